/*
 * Holds one key of an in-memory configuration tree: its named int, long and string values and a
 * reference-counted open state. Sub-keys are not kept here but looked up by slash-joined full path
 * in the shared supplier, which also counts open nodes and supplies the change notifier. Reads and
 * writes need the node to be opened first, and every node shares one global lock. Setters record
 * copies of old and new values, and Close hands those changes to the notifier after leaving the
 * lock.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WfMemoryConfigNode implements WfConfigKeyItf
{
	/**
	 * Builds the node in two steps, constructor then Construct, so the value map exists before the
	 * node is returned; registering it with the supplier is left to AddNode.
	 */
	public static WfMemoryConfigNode Create(String fullPath, WfMemoryConfigSupplierItf branchSupplier, WfConfigItf config)
	{
		WfMemoryConfigNode self = new WfMemoryConfigNode(fullPath, branchSupplier, config);
		self.Construct();
		return self;
	}
	private WfMemoryConfigNode(String fullPath, WfMemoryConfigSupplierItf branchSupplier, WfConfigItf config)
	{
		mDirty = false;
		mChangedValues = null;
		mConfig = config;
		mFullPath = fullPath;
		mOpenCount = 0;
		mBranchSupplier = branchSupplier;
		// Every node and the supplier synchronize on this same global object, so one lock guards
		// all trees.
		mConfigCritical = WfConfigCritical.mGlobalCritical;
	}
	private void Construct()
	{
		mValues = new HashMap<WfStringAdapter, WfConfigValue>();
	}
	private WfHashMapIterator<WfStringAdapter, WfConfigValue> CreateValueIterator()
	{
		WfHashMapIterator<WfStringAdapter, WfConfigValue> iter = new WfHashMapIterator<WfStringAdapter, WfConfigValue>(mValues); 
		return iter;
	}
	/**
	 * Returns the node already stored at that path if there is one, otherwise a new one; either
	 * way this parent is marked dirty.
	 */
	private WfConfigKeyItf CreateSubNode(String name)throws WfException
	{
		WfConfigKeyItf node = AddNode(name);
		mDirty = true;
		return node;
	}
	private boolean RemoveSubNode(String name)throws WfException
	{
		// Removal works on the full path, so the supplier drops the child and everything stored
		// below it.
		String subKeyName = SubName(name);
		boolean removed = mBranchSupplier.RemoveNode(subKeyName);
		if( removed ){
			mDirty = true;
		}
		return removed;
	}

	private WfConfigKeyItf GetSubNode(String name)throws WfException
	{
		// Only looks up; returns null when nothing is stored at this node's path plus "/" plus
		// name, and creates nothing.
		WfConfigKeyItf node = GetNode(mBranchSupplier, mFullPath, name);
		return node;
	}
	/**
	 * Called first, under the lock, by the accessors and mutators; throws unless Open has been
	 * called more times than Close.
	 */
	private void ThrowIfClosed()throws WfException
	{
		if( mOpenCount==0 ){
			throw WfLog.LogThrowable("WfMemoryConfigNode", new WfException("key is not opened"));
		}
	}

	private WfConfigKeyItf AddNode(String subkey)
	{
		// For example, a node at "/cfg" with subkey "net" looks up "/cfg/net"; a new node is
		// stored under that path so later lookups find it.
		String fullPath = SubName(subkey);
		WfConfigKeyItf nodeItf = mBranchSupplier.GetNode(fullPath);
		if( nodeItf==null ){
			WfMemoryConfigNode node = Create(fullPath, mBranchSupplier, mConfig);				
			nodeItf = node;
			mBranchSupplier.PutNode(fullPath, nodeItf);
		}
		return nodeItf;
	}
	private WfConfigValue GetValue(String name)
	{
		// Each lookup wraps the name in a fresh adapter, so matching depends on the adapter's
		// equality and hash, not on object identity.
		WfStringAdapter adapter = WfStringAdapter.Create(name);
		WfConfigValue value = mValues.get(adapter); 
		return value;
	}
	private void PutValue(String name, WfConfigValue value)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(name);
		mValues.put(adapter, value);
	}
	/**
	 * Static so a caller holding only a supplier can resolve key + "/" + subkey; returns null when
	 * nothing is stored there.
	 */
	public static WfConfigKeyItf GetNode(WfMemoryConfigSupplierItf branchSupplier, String key, String subkey)throws WfException
	{
		StringBuilder sb = new StringBuilder(key);
		sb.append('/');
		sb.append(subkey);
		String fullPath = sb.toString();
		WfConfigKeyItf node = branchSupplier.GetNode(fullPath); 
		return node;
	}
	/**
	 * The list is created lazily and detached by Close; each entry carries the value's full path,
	 * node path plus "/" plus name, e.g. "/cfg/port".
	 */
	private void AddChange(String name, WfConfigValueItf oldValue, WfConfigValueItf newValue)throws WfException
	{
		if( mChangedValues==null ){
			mChangedValues = new ArrayList<WfConfigChange>();
		}
		StringBuilder sb = new StringBuilder(GetFullPath());
		sb.append('/');
		sb.append(name);
		WfConfigChange change = WfConfigChange.Create(sb.toString(), oldValue, newValue);
		mChangedValues.add( change );
	}
	@Override
	public void Close()
	{
		boolean isNodeClosed = false;
		ArrayList<WfConfigChange> changedValues = null; 
		// Counter and pending list change together under the lock; detaching the list means
		// changes made after this point start a new list.
		synchronized(mConfigCritical){
			// Only the step from 1 to 0 counts as the node closing; Close on an already closed
			// node leaves the counter at zero.
			if( mOpenCount==1 ){
				isNodeClosed = true;
			}
			if( mOpenCount>0) {
				mOpenCount--;
			}
			changedValues = mChangedValues;
			mChangedValues = null;
		}
		// Don't lock WfMemCfgSupplier
		if( isNodeClosed ){
			mBranchSupplier.ChildIsClosed();
		}
		// Pending changes are flushed on every Close, not only the last one, and reported in the
		// order they were made, outside the lock.
		if( changedValues !=null ){
			WfConfigNotifyItf notifier = mBranchSupplier.GetChangeNotifier();
			int count = changedValues.size();
			for(int i = 0; i<count; i++ ){
				WfConfigChange change = changedValues.get(i);
				String changedKeyName = change.GetFullPath();
				WfConfigValueItf oldValue = change.GetOldValue(); 
				WfConfigValueItf newValue = change.GetNewValue();
				notifier.WfConfigNotify_OnChange(changedKeyName, oldValue, newValue);
			}
		}
	}
	@Override
	public WfConfigKeyItf CreateSub(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigKeyItf node = CreateSubNode(name);
			mDirty = true;
			return node;
		}
	}
	@Override
	public boolean RemoveSub(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			boolean removed = RemoveSubNode(name);
			if( removed ){
				mDirty = true;
			}
			return removed;
		}
	}
	@Override
	public WfConfigArrayItf CreateSubArray(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigKeyItf subItf = CreateSubNode(name);
			mDirty = true;            
			// The array wrapper sits over the plain sub-node created or found just above.
			WfMemoryArrayNode arrayNode = WfMemoryArrayNode.Create(mBranchSupplier, subItf);
			return arrayNode;
		}
	} 
	@Override
	public WfConfigArrayItf GetSubArray(String name)throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigKeyItf node = GetSubNode(name);
			WfConfigArrayItf arrayItf;
			if( node==null ){
				arrayItf = null;
			}else{
				// A new wrapper is built on each call; null means no sub-node with that name
				// exists.
				WfMemoryArrayNode array = WfMemoryArrayNode.Create(mBranchSupplier, node);
				arrayItf = array;
			}
			return arrayItf;
		}
	}
	@Override
	public Integer GetInt32(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			Integer integer;
			// A missing value yields null rather than an exception; GetInt64 and GetString behave
			// the same way.
			if( val!=null ){
				integer = val.GetInt32();
			}else{
				integer = null;
			}
			return integer;
		}
	}
	@Override
	public Long GetInt64(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			Long longValue;
			if( val!=null ){
				longValue = val.GetInt64();
			}else{
				longValue = null;
			}
			return longValue;
		}
	}
	@Override
	public String GetString(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			String strValue;
			if( val!=null ){
				strValue = val.GetString();
			}else{
				strValue = null;
			}
			return strValue;
		}
	}
	@Override
	public WfConfigKeyItf GetSub(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigKeyItf node = GetSubNode(name);
			return node;
		}
	}
	@Override
	public boolean IsOpen()
	{
		return mOpenCount>0;
	}
	@Override
	public void Open() throws WfException
	{
		boolean isNodeOpened = false;
		synchronized(mConfigCritical){
			// The first Open, taking the count from 0 to 1, adds the node to the supplier's
			// open-child count; nested opens only raise this counter.
			mOpenCount++;                
			if( mOpenCount==1 ){
				isNodeOpened = true;
			}else{
				isNodeOpened = false;
			}
		}
		// Don't lock WfMemCfgSupplier
		if( isNodeOpened ){
			mBranchSupplier.ChildIsOpened();
		}
	}
	@Override
	public void SetInt32(String name, int value) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfConfigValue val = GetValue(name);
			WfConfigValueItf oldValueClone = null;
			// A value not yet present is stored directly and recorded with a null old value.
			if( val==null ){
				val = WfConfigValue.Create(value);
				PutValue(name, val);
			}else{
				Integer oldValueObj = val.GetInt32();
				int oldValue = oldValueObj.intValue();
				// Writing the value already stored is a no-op: the dirty flag is not set and no
				// change is recorded.
				if( oldValue==value ){
					return;
				}
				// Old and new values are recorded as separate copies made through the config, so
				// later writes to the stored value cannot alter a pending change.
				oldValueClone = mConfig.CreateValue( TConfigValueType.CVT_INT32);
				oldValueClone.SetInt32(oldValue);
				val.SetInt32(value);
			}                           
			WfConfigValueItf newValueClone = mConfig.CreateValue(TConfigValueType.CVT_INT32);
			newValueClone.SetInt32(value);
			mDirty = true;
			AddChange(name, oldValueClone, newValueClone);
		}    
	}
	@Override
	public void SetInt64(String name, long value) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();            
			WfConfigValue val = GetValue(name);
			WfConfigValueItf oldValueClone = null;
			if( val==null ){
				val = WfConfigValue.Create(value);
				PutValue(name, val);
			}else{
				Long oldValueObj = val.GetInt64();
				long oldValue = oldValueObj.longValue();
				if( oldValue==value ){
					return;
				}
				oldValueClone = mConfig.CreateValue(TConfigValueType.CVT_INT64);
				oldValueClone.SetInt64(oldValue);
				val.SetInt64(value);
			}                   
			WfConfigValueItf newValueClone = mConfig.CreateValue(TConfigValueType.CVT_INT64);
			newValueClone.SetInt64(value);
			mDirty = true;
			AddChange(name, oldValueClone, newValueClone);
		}
	}
	@Override
	public void SetString(String name, String value) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			// A null string deletes the value instead of storing it, and that path records no
			// change.
			if( value==null ){
				RemoveValue(name);
			}else{
				WfConfigValue val = GetValue(name);
				WfConfigValueItf oldValueClone = null;
				if( val==null ){
					val = WfConfigValue.Create(value);
					PutValue(name, val);
				}else{
					String oldValue = val.GetString();
					if( oldValue.equals(value) ){
						return;
					}
					oldValueClone = mConfig.CreateValue(TConfigValueType.CVT_STRING);
					oldValueClone.SetString(oldValue);
					val.SetString(value);
				}            
				WfConfigValueItf newValueClone = mConfig.CreateValue( TConfigValueType.CVT_STRING);
				newValueClone.SetString(value);
				mDirty = true;
				AddChange(name, oldValueClone, newValueClone);
			}
		}
	}
	@Override
	public void RemoveValue(String name) throws WfException
	{
		synchronized(mConfigCritical){
			ThrowIfClosed();
			WfStringAdapter str = WfStringAdapter.Create(name);
			mValues.remove(str);
			// Marks the node dirty even when no value with that name existed.
			mDirty = true;
		}
	}
	@Override
	public String GetFullPath()
	{
		return mFullPath;
	}
	@Override
	public ArrayList<WfConfigNameValueItf> GetValues() throws WfException
	{
		// Each pair uses the stored value object itself and the name text taken back out of its
		// adapter; order follows the hash map.
		ArrayList<WfConfigNameValueItf> arr = new ArrayList<WfConfigNameValueItf>();
		synchronized(mConfigCritical){
			WfHashMapIterator<WfStringAdapter, WfConfigValue> iter = CreateValueIterator();
			while( iter.hasNext() ){
				Map.Entry<WfStringAdapter, WfConfigValue> entry = iter.next();
				WfStringAdapter adapter = entry.getKey();
				WfConfigValue value = entry.getValue();
				WfConfigValueItf valueItf = value;
				String strName = adapter.GetValue();
				WfConfigNameValueItf pair = mConfig.CreateNameValue(strName, valueItf);
				arr.add(pair);
			}
			return arr;
		}        
	}
	/**
	 * Called by the supplier's rename for this node and each node below it; the new path counts as
	 * a change to persist.
	 */
	public void UpdateFullPath(String fullPath)
	{
		synchronized(mConfigCritical){
			mFullPath = fullPath;
			mDirty = true;
		}
	}
	/**
	 * Set by value writes, sub-key creation or removal and renames; cleared only by
	 * ClearDirtyFlag.
	 */
	public boolean IsDirty()
	{
		return mDirty;
	}
	public void ClearDirtyFlag()
	{
		synchronized(mConfigCritical){
			mDirty = false;
		}
	}
	/**
	 * SubName("net") on a node at "/cfg" gives "/cfg/net"; slashes inside the argument are not
	 * checked.
	 */
	public String SubName(String relative)
	{
		StringBuilder sb = new StringBuilder(GetFullPath());
		sb.append('/');
		sb.append(relative);
		String s = sb.toString();
		return s;
	}
	
	/**
	 * Only values live here, keyed by name relative to this node; sub-keys live in the supplier's
	 * flat path map.
	 */
	private HashMap<WfStringAdapter /*relative*/, WfConfigValue> mValues;
	/**
	 * Null until the first recorded change; Close takes it and resets it to null.
	 */
	private ArrayList<WfConfigChange> mChangedValues;
	private WfConfigItf mConfig;
	private String mFullPath;
	/**
	 * Number of Open calls minus Close calls, never below zero.
	 */
	private int mOpenCount;
	private WfMemoryConfigSupplierItf mBranchSupplier;
	private boolean mDirty;
	private WfConfigCritical mConfigCritical;
}
