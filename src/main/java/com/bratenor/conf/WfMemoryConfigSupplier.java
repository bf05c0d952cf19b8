/*
 * Owns an in-memory configuration tree as one flat map from full slash-separated path to node,
 * with the root node stored under the supplier's own path. Its key-interface methods forward to
 * that root, while the supplier interface serves nodes for lookup, registration, prefix-based
 * removal and renaming of whole subtrees. It also counts open nodes, hands out the change notifier
 * nodes report to, and combines or clears the nodes' dirty flags. All map access uses the same
 * global lock as the nodes.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class WfMemoryConfigSupplier implements WfConfigKeyItf, WfMemoryConfigSupplierItf
{
	public static WfMemoryConfigSupplier Create(String path, WfConfigItf config, WfConfigNotifyItf changeNotifier)
	{
		WfMemoryConfigSupplier self = new WfMemoryConfigSupplier(path, config, changeNotifier);
		self.DoConstruct();
		return self;
	}
  protected WfMemoryConfigSupplier(String path, WfConfigItf config, WfConfigNotifyItf changeNotifier)
	{
		mPath = path;
		mConfig = config;
		mChangeNotifier = changeNotifier;
		// Shared with every node, so supplier and node methods always lock the same object.
		mConfigCritical = WfConfigCritical.mGlobalCritical;
	}
	/**
	 * Runs after the constructor; ResetContents creates the root, so the map and comparer must
	 * exist first.
	 */
	protected void DoConstruct()
	{
		mComparer = WfConfigKeyComparator.Create();
		mNodes = new HashMap<WfStringAdapter /*full path*/, WfConfigKeyItf>(); 
		ResetContents();
	}
	/**
	 * Discards every node, sub-keys included, and starts over with a fresh, closed, empty root at
	 * the same path; the open count restarts at zero.
	 */
	protected void ResetContents()
	{
		synchronized(mConfigCritical){
			mNodes.clear();
			WfStringAdapter key = WfStringAdapter.Create(mPath);
			mRootNode = WfMemoryConfigNode.Create(mPath, this, mConfig);
			WfConfigKeyItf nodeItf = mRootNode;
			mNodes.put(key, nodeItf);
			mOpenedChilds = 0;            
		}
	}
	private WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> CreateKeyIterator()
	{
		WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> iter = new WfHashMapIterator<WfStringAdapter, WfConfigKeyItf>(mNodes); 
		return iter;
	}
	/**
	 * Returns an empty list presized to the current node count; callers fill it.
	 */
	private ArrayList<WfConfigKeyItf> CreateKeyArrayList()
	{
		int size = mNodes.size();
		ArrayList<WfConfigKeyItf> lst = new ArrayList<WfConfigKeyItf>(size);
		return lst;
	}
	/**
	 * Re-registers each node under the path it now reports, so this must run after UpdateFullPath.
	 */
	private void InsertNodes(ArrayList<WfConfigKeyItf> nodes)
	{
		int size = nodes.size();
		for(int i=0; i<size; i++){
			WfConfigKeyItf node = nodes.get(i);
			PutNode(node.GetFullPath(), node);
		}
	}
	protected String GetPath()
	{
		return mPath;
	}
	protected HashMap<WfStringAdapter, WfConfigKeyItf> GetNodes()
	{
		return mNodes;
	}

	/**
	 * This and the key methods below go straight to the root node, which does its own locking and
	 * open checks.
	 */
	@Override
	public void Close()
	{
		mRootNode.Close();
	}
	@Override
	public WfConfigKeyItf CreateSub(String name)throws WfException
	{
		return mRootNode.CreateSub(name);
	}
	@Override
	public boolean RemoveSub(String name) throws WfException
	{		
		return mRootNode.RemoveSub(name);
	}	
	@Override
	public WfConfigKeyItf GetSub(String name) throws WfException
	{
		return mRootNode.GetSub(name);
	}	
	@Override
	public WfConfigArrayItf CreateSubArray(String name) throws WfException
	{
		return mRootNode.CreateSubArray(name);
	}
	@Override
	public WfConfigArrayItf GetSubArray(String name) throws WfException
	{
		return mRootNode.GetSubArray(name); 
	}
	@Override
	public Integer GetInt32(String name) throws WfException
	{
		Integer intObj = mRootNode.GetInt32(name);
		return intObj;
	}
	@Override
	public Long GetInt64(String name) throws WfException
	{
		Long longObj = mRootNode.GetInt64(name);
		return longObj;
	}
	@Override
	public String GetString(String name) throws WfException
	{
		return mRootNode.GetString(name);
	}
	@Override
	public boolean IsOpen()
	{
		return mRootNode.IsOpen();
	}
	@Override
	public void Open() throws WfException{
		mRootNode.Open();
	}
	@Override
	public void SetInt32(String name, int value) throws WfException
	{
		mRootNode.SetInt32(name, value);
	}
	@Override
	public void SetInt64(String name, long value) throws WfException
	{
		mRootNode.SetInt64(name, value);
	}
	@Override
	public void SetString(String name, String value) throws WfException
	{
		mRootNode.SetString(name, value);
	}
	@Override
	public void RemoveValue(String name) throws WfException
	{
		mRootNode.RemoveValue(name);
	}
	@Override
	public String GetFullPath()
	{
		return mRootNode.GetFullPath();
	}
	@Override
	public ArrayList<WfConfigNameValueItf> GetValues() throws WfException
	{
		return mRootNode.GetValues();
	}
	@Override
	public /*thread safe*/ void PutNode(String fullPath, WfConfigKeyItf node)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(fullPath);
		synchronized(mConfigCritical){
			mNodes.put(adapter, node); 
		}
	}
	@Override
	public /*thread safe*/ WfConfigKeyItf GetNode(String fullPath)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(fullPath);
		synchronized(mConfigCritical){
			WfConfigKeyItf node = mNodes.get(adapter); 
			return node;
		}
	}
	/**
	 * Removes every stored path below the given path, including the node
	 * itself. Returns false, and changes nothing, when no node is stored at exactly that path.
	 */
	@Override
	public boolean RemoveNode(String fullPath)
	{
		synchronized(mConfigCritical){
			final boolean removed;
			// Java monitors are reentrant, so the nested lock taken in GetNode does not block
			// here.
			if( GetNode(fullPath)==null ){
				removed = false;
			}else{
				WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> iter = CreateKeyIterator();
				while( iter.hasNext() ){
					Map.Entry<WfStringAdapter, WfConfigKeyItf> entry = iter.next();
					WfStringAdapter adapter = entry.getKey();
					String keyStr = adapter.GetValue();
					// The added "/" spares siblings sharing a prefix: removing "/r/a" drops "/r/a"
					// and "/r/a/b" but keeps "/r/ab".
					if( keyStr.equals(fullPath) || keyStr.startsWith(fullPath + "/") ){
						iter.remove();
					}
				}
				removed = true;
			}
			return removed;
		}
	}
	@Override
	public WfConfigNotifyItf GetChangeNotifier()
	{
		return mChangeNotifier;
	}
	@Override
	public /*thread safe*/ int ChildIsOpened()
	{
		synchronized(mConfigCritical){
			mOpenedChilds++;
			return mOpenedChilds;
		}
	}
	@Override
	public /*thread safe*/ int ChildIsClosed()
	{
		synchronized(mConfigCritical){
			mOpenedChilds--;
			return mOpenedChilds;
		}
	}
	/**
	 * Moves a key and every key below it to a new name under the same parent, updating both each
	 * node's stored path and its map key.
	 */
	@Override
	public void RenameNode(String parentPath, String oldName, String newName)
	{
    synchronized(mConfigCritical){
			WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> iter = CreateKeyIterator();
		
			StringBuilder sb = new StringBuilder(parentPath);
			sb.append('/');
			sb.append(oldName);
			String oldPathRoot = sb.toString();
			
			StringBuilder newPathBuilder = new StringBuilder(parentPath);
			newPathBuilder.append('/');
			newPathBuilder.append(newName);
			int newPathBaseLength = newPathBuilder.length();			
			ArrayList<WfConfigKeyItf> renamedNodes = CreateKeyArrayList();
			while( iter.hasNext() ){
				Map.Entry<WfStringAdapter, WfConfigKeyItf> entry = iter.next();
				WfStringAdapter adapter = entry.getKey();
				String oldPath = adapter.GetValue();
				// For parent "/r", old "a", new "b": "/r/a/x" has suffix "/x" and becomes
				// "/r/b/x", while "/r/ab" does not match.
				if( oldPath.equals(oldPathRoot) || oldPath.startsWith(oldPathRoot + "/") ){
					int len = oldPathRoot.length(); 
					String suffix = oldPath.substring(len, oldPath.length());
					
					// Truncating back to "parent/newName" lets one builder serve every match.
					newPathBuilder.setLength(newPathBaseLength);
					newPathBuilder.append(suffix);
					
					WfConfigKeyItf keyItf = entry.getValue();
					WfMemoryConfigNode node = (WfMemoryConfigNode)keyItf;
					node.UpdateFullPath( newPathBuilder.toString() );
					
					renamedNodes.add(keyItf);
					// Matches leave the map during the walk and return only afterwards, so no keys
					// are added mid-iteration; a node already at a new path is overwritten.
					iter.remove();
				}
			}
			InsertNodes(renamedNodes);
		}
	}
	/**
	 * Returns a snapshot of every node, root included, ordered by the key comparator.
	 */
	protected ArrayList<WfConfigKeyItf> GetAllKeys()
	{
		ArrayList<WfConfigKeyItf> keys = CreateKeyArrayList();
		synchronized(mConfigCritical){
			WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> iter = CreateKeyIterator();
			while( iter.hasNext() ){
				Map.Entry<WfStringAdapter, WfConfigKeyItf> entry = iter.next();
				WfConfigKeyItf key = entry.getValue();
				keys.add(key);
			}
			Collections.sort(keys, mComparer);
			return keys;
		}
	}
	/**
	 * True as soon as one node is dirty; the walk stops at the first.
	 */
	public boolean IsDirty()
	{
		synchronized(mConfigCritical){
			WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> iter = CreateKeyIterator();
			while( iter.hasNext() ){
				Map.Entry<WfStringAdapter, WfConfigKeyItf> entry = iter.next();
				WfConfigKeyItf key = entry.getValue();
				// The cast requires every node in the map to be a WfMemoryConfigNode.
				WfMemoryConfigNode node = (WfMemoryConfigNode)key;
				if( node.IsDirty() ){
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * Resets the flag on every stored node within one hold of the lock.
	 */
	public void ClearDirtyFlag()
	{
		synchronized(mConfigCritical){
			WfHashMapIterator<WfStringAdapter, WfConfigKeyItf> iter = CreateKeyIterator();
			while( iter.hasNext() ){
				Map.Entry<WfStringAdapter, WfConfigKeyItf> entry = iter.next();
				WfConfigKeyItf key = entry.getValue();
				WfMemoryConfigNode node = (WfMemoryConfigNode)key;
				node.ClearDirtyFlag();
			}
		}
	}
	private String mPath;
	private WfConfigItf mConfig;
	/**
	 * Flat map from full path to node, holding the root and every descendant.
	 */
	private HashMap<WfStringAdapter, WfConfigKeyItf> mNodes;
	private WfMemoryConfigNode mRootNode;
	private WfConfigNotifyItf mChangeNotifier;
	/**
	 * Number of nodes currently opened at least once.
	 */
	private int mOpenedChilds;
	private WfConfigKeyComparator mComparer;
	private WfConfigCritical mConfigCritical;
}
