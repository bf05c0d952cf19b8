package com.bratenor.conf;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * For keys that constitute an array.
 */
class WfMemoryArrayNode implements WfConfigArrayItf {


	/**
	 * Wraps a key whose subkeys are named by GetArrayKeyName(0..n-1); the stored subkeys must stay
	 * contiguous from 0 so that loading finds them all.
	 */
	public static WfMemoryArrayNode Create(WfMemoryConfigSupplierItf branchSupplier, WfConfigKeyItf mainNode) throws WfException {
		WfMemoryArrayNode self = new WfMemoryArrayNode(branchSupplier, mainNode);
		self.Construct();
		return self;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//                         WfConfigArrayItf
	//
	///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public WfConfigKeyItf AddItem() throws WfException {
		int idx = mArray.size();
		String subKey = WfMemoryConfigUtils.GetArrayKeyName(idx);
		WfConfigKeyItf node = mNode.CreateSub(subKey);
		mArray.add(node);
		return node;
	}

	@Override
	public WfConfigKeyItf AddItem(int index) throws WfException {
		int sz = mArray.size();
		if (index < 0  ||  index > sz) {
			throw WfLog.LogThrowable(mModule, new WfException("illegal index"));
		}
		// index == size is a plain append; a smaller index shifts the later items up first.
		return (index == sz) ? AddItem() : ExpandIndices(index); 
	}

	@Override
	public WfConfigKeyItf GetItem(int index) throws WfException {
		if (index < 0  ||  index >= mArray.size()) {
			// Valid range is 0..Size()-1.
			throw WfLog.LogThrowable(mModule, new WfException("index is out of bounds"));
		}
		WfConfigKeyItf node = mArray.get(index);
		return node;
	}

	@Override
	public int Size() {
		return mArray.size();
	}

	@Override
	public boolean IsOpen() {
		return mNode.IsOpen();
	}

	@Override
	public void Open() throws WfException {
		mNode.Open();
	}

	@Override
	public void Close() {
		mNode.Close();
	}

	@Override
	public void RemoveAll() throws WfException {
		//Iterating backwards so as to avoid index correction
		for(int i=mArray.size()-1; i >= 0; --i) {
			String subKey = WfMemoryConfigUtils.GetArrayKeyName(i);
			// Removes the stored subkeys as well as the in-memory list, so both stay in step.
			mNode.RemoveSub(subKey);
		}
		mArray.clear();
	}

	@Override
	public void RemoveItem(int index) throws WfException {
		//First, remove from persistent supplier.
		String subKey = WfMemoryConfigUtils.GetArrayKeyName(index);
		// The index is not range-checked here; an out-of-range index still reaches RemoveSub
		// before mArray.remove throws.
		mNode.RemoveSub(subKey);
		
		//Now remove item.
		mArray.remove(index);
		
		//Now Correct indices
		CollapseIndices(index);
		
		return;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////
	//
	//                            Private
	//
	///////////////////////////////////////////////////////////////////////////////////////
	private static final String mModule = "WfMemoryArrayNode";

	private WfMemoryArrayNode(WfMemoryConfigSupplierItf branchSupplier, WfConfigKeyItf mainNode) {
		mNode = mainNode;
		mBranchSupplier = branchSupplier;
	}
	
	private void Construct() throws WfException {
		mArray = new ArrayList<WfConfigKeyItf>();
		FillChildNodes();
	}

	private void FillChildNodes() throws WfException {
		String path = mNode.GetFullPath();
		// Loading stops at the first missing index, so any gap in the stored names hides every
		// later item.
		for(int i=0;;++i) {
			String subKey = WfMemoryConfigUtils.GetArrayKeyName(i);
			
			//get key that is using our supplier.
			WfConfigKeyItf node = WfMemoryConfigNode.GetNode(mBranchSupplier, path, subKey); //This method is in WfMemoryConfigNode
			if (node == null)
				break; //null returned if key was not found.
			
			//put the item in the array
			mArray.add(node); //i is the position
		}
		
	}
	
	/**
	 * Runs after the item is removed from mArray, so count is the new size. Example: size 4,
	 * remove index 1: names 2 and 3 are renamed to 1 and 2.
	 */
	private void CollapseIndices(int removedIdx) throws WfException {
		String fullPath = mNode.GetFullPath();
		int count = mArray.size();
		
		for(int i = removedIdx; i < count; ++i) {
			String oldName = WfMemoryConfigUtils.GetArrayKeyName(i+1); //Name of the node to be changed.
			String newName = WfMemoryConfigUtils.GetArrayKeyName(i); //Name proper current index.
			mBranchSupplier.RenameNode(fullPath, oldName, newName);
		}
	}

	private WfConfigKeyItf ExpandIndices(int newIdx) throws WfException {
		String fullPath = mNode.GetFullPath();
		int sz = mArray.size();
		//Translate all nodes one index right. Iterating backwards to prevent duplicate names.
		for (int i = sz - 1; i >= newIdx; --i) {
			String oldName = WfMemoryConfigUtils.GetArrayKeyName(i); //Name of the node to be changed.
			String newName = WfMemoryConfigUtils.GetArrayKeyName(i+1); //Name proper next index.
			mBranchSupplier.RenameNode(fullPath, oldName, newName);
		}
		String subKey = WfMemoryConfigUtils.GetArrayKeyName(newIdx);
		WfConfigKeyItf node = mNode.CreateSub(subKey);
		mArray.add(newIdx, node); //Add to desired place in array.
		return node;
	}
	
	

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//                            Private Data
	//
	///////////////////////////////////////////////////////////////////////////////////////

	private ArrayList<WfConfigKeyItf> mArray;
	private WfConfigKeyItf mNode;
	private WfMemoryConfigSupplierItf mBranchSupplier;
}
