/*
 * Cache-file manager for OPA rule files. It claims only files whose relative name maps to the OPA
 * pid type, loads each one through WfOpaFileReader, and gives callers cloned copies of the first
 * file's rules. WfSimpleCacheFilesMgr supplies the file list through GetFiles and calls the
 * overridden hooks to recognise, open and validate files. Instances come only from Create, so
 * Construct always runs after the constructor.
 */
package com.bratenor.cache.opa;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfSimpleCacheFilesMgr;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.file.FileMgrItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfOpaFileMgr extends WfSimpleCacheFilesMgr
{
    private static int MAX_FILES_DEFAULT = 1;
    // simple module name to be used for logging
    private final static String 	module = "CommCache";
	
	public static WfOpaFileMgr Create( int _maxFiles, WfCacheFileMgrObserverItf _fileReleaseObserver )  throws WfException
	{
		// A non-positive limit falls back to MAX_FILES_DEFAULT, so both Create(0, obs) and
		// Create(-3, obs) allow one file.
		if( 0 >= _maxFiles ){
			_maxFiles = MAX_FILES_DEFAULT;
		}
		WfOpaFileMgr self = new WfOpaFileMgr( _maxFiles, _fileReleaseObserver );
		self.Construct();
		return self;
	}

	@Override
	protected void Construct() throws WfException 
	{
		super.Construct();
	}

	private	WfOpaFileMgr( int _maxFiles, WfCacheFileMgrObserverItf _fileReleaseObserver )
	{
		super( _maxFiles, _fileReleaseObserver );
	}
	
	@Override
	public String PrefixForDebug()
	{
		String prefix = WeFiComCacheUtils.GetPrefix( TPidFileType.PFT_OPA );
		return prefix;
	}
	
	@Override
	public boolean CaresAboutFile( String _relativeFileName )
	{
		TPidFileType type = WeFiComCacheUtils.GetPidType( _relativeFileName );
		return ( type == TPidFileType.PFT_OPA );
	}

	@Override
	public WfCacheFileItf CreateAndOpenFile( FileMgrItf _fileMgr, int _num, String _path ) throws WfException 
	{
		// The reader loads the whole file into memory as it is created; a load failure sets its
		// error flag instead of throwing here.
		WfOpaFileReader file = WfOpaFileReader.CreateLoadAndClose( _fileMgr, _path );
		return file;
	}
	
	/** 
	 * Provide a clone of the rules held by the first loaded OPA file
	 * @return clone of the OPA records, otherwise empty list (never null)
	 */
	public ArrayList<WfOpaRuleRecord> CloneOpaRuleList()
	{
		ArrayList<WfOpaRuleRecord> lst = CreateEmptyRulesList();
		ArrayList<WfCacheFileItf> fs = GetFiles();
		if( null == fs ){
			return lst;
		}
		int numFiles = fs.size();
		if( 0 == numFiles ){
			// no opa files, just return
			return lst;
		}
		if( numFiles > 1 ){
			// 2 = warning log level
			if( WfLog.mLevel >= 2 )
			{
				WfLog.Warn( module, "Opa File Manager does not yet support more than one file. Results will be partial.");
			}
		}
		// only the first file is used
		WfCacheFileItf fileItf = fs.get( 0 );
		// The cast assumes every managed file came from CreateAndOpenFile. Each rule is copied
		// through Clone before it is added to the returned list.
		WfOpaFileReader file = WfOpaFileReader.UpCast( fileItf );
		ArrayList<WfOpaRuleRecord> originalLst = file.GetOpaRecordsList();
		// A file whose load failed may hold a null list, and SafeSize turns that into zero items,
		// so the caller gets an empty list.
		int items = SafeSize( originalLst );
		for( int i = 0; i < items; i++ ){
			WfOpaRuleRecord orgItem = originalLst.get( i );
			// now clone each individual rules
			WfOpaRuleRecord cloneItem = orgItem.Clone();
			lst.add( cloneItem );
		}
		return lst;
	}
	
	private static ArrayList<WfOpaRuleRecord> CreateEmptyRulesList()
	{
		ArrayList<WfOpaRuleRecord> lst = new ArrayList<WfOpaRuleRecord>();
		return lst;
	}
	
	private static int SafeSize( ArrayList<WfOpaRuleRecord> _lst )
	{
		if( null == _lst ){
			// empty list
			return 0;
		}
		return _lst.size();
	}

	@Override
	public boolean PostLoadValidity(WfCacheFileItf _file, int _fileType) 
	{
		// Every loaded file is accepted, including one whose reader has set its error flag.
		return true;
	}
}
