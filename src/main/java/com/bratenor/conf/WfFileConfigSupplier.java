/*
 * Loads one config branch from a file into the in-memory supplier it extends, and writes the
 * branch back when it is dirty. Construct gets a file manager from the global factory and picks a
 * plain or AES-CBC-PKCS5 reader by mEncType. A parser then fills the node map from that reader. A
 * missing file gives an empty branch, and any other failure empties the branch and deletes the
 * file. Persist writes each key as a "[path]" header followed by "name = T/value" lines, and runs
 * from Sync or when the last open child closes. The shared global lock guards persisting, and
 * mLoading stops persisting while the file is being read.
 */
package com.bratenor.conf;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TEncType;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Config supplier backed by a (plain or encrypted) file.
 */
class WfFileConfigSupplier extends WfMemoryConfigSupplier {

	private static final String mModule = "WfConfig";

	
	/**
	 * Callers must go through this factory, because the constructor only stores fields and
	 * Construct then loads the file. Construct swallows most load failures, so only errors from
	 * the base construction or from opening the file manager reach the caller.
	 */
	public static WfFileConfigSupplier Create(WfConfigItf config, WfConfigNotifyItf changeNotifier,
			String wefiRootDir, String fileName, String rootPath, TEncType encType) throws IOException, WfException {
		WfFileConfigSupplier self = new WfFileConfigSupplier(config, changeNotifier, wefiRootDir, fileName, rootPath, encType);
		self.Construct();
		return self;
	}

	/**
	 * Writes to disk only if the branch is dirty; otherwise Persist just clears the dirty flag.
	 */
	public void Sync() throws IOException, WfException {
		Persist();
	}

	@Override
	public int ChildIsOpened() {
		return super.ChildIsOpened();
	}

	@Override
	public int ChildIsClosed() {
		synchronized(mConfigCritical) {
			int numOpenChilds = super.ChildIsClosed();
			// The branch is saved only after the last open child closes, and not while loading.
			// For example, with two open children the first close returns 1 and nothing is
			// written, and the second returns 0 and triggers the save. A failure is logged and
			// swallowed, so closing a child never throws.
			if (numOpenChilds == 0  &&  !mLoading) {//no more open children
            	try {
                	Persist(); //also clears dirty flag
            	}
            	catch (Exception e) {
        			if (WfLog.mLevel >= 1) {
            			WfLog.Err(mModule, new StringBuilder("Exception during Persist(): ").append(e.toString()));
            		}
            	}
			}
		return numOpenChilds;
		}
	}

	
	protected void Construct() throws IOException, WfException {
		super.DoConstruct();
		
		boolean shouldDeleteFile = false;
    	FileMgrItf mgr = CreateFileMgr();
    	WfTextFileReader file = null;
    	boolean success = true;
    	
    	try {
        	//Does the file exists?
        	if (!mgr.FileExists(mFileName))
        		throw WfLog.LogThrowable("WfFileConfigSupplier", new FileNotFoundException());
        	
        	if (mEncType == TEncType.PLAIN) {
	    		//Create appropriate reader according to encryption type. 
	    		file = WfTextFileReader.Create(mgr); //Plain reader
        	}
        	else if (mEncType == TEncType.AES_CBC_PKCS5) {
    			file = WfTextFileReader.CreateEncrypted(mgr); //Encrypted reader
        	}
        	else
        	{
        		throw WfLog.LogThrowable("WfFileConfigSupplier", 
        									new WfException("Encryption type " + mEncType + " not supported by config supplier"));
        	}

        	//Prepare supplier and nodes for construction
            file.Open(mFileName);
            // This is set before parsing so that a child closing during the parse cannot reach
            // Persist. CloseReadFile resets it on every path.
            mLoading = true;
        	ReadConfigFile(file);
        	// The memory now matches the file, so the flag is cleared to avoid rewriting unchanged
        	// contents on the next close.
        	ClearDirtyFlag();
        }
    	catch (FileNotFoundException e) {
    		//new branch
    		success = false;
            if (WfLog.mLevel >= 4) {
                WfLog.Debug(mModule, new StringBuilder("Cannot find file ").append(mFileName)
                						.append(". Creating empty branch: ").append(GetPath()));
            }
        	// A missing file leaves the file untouched and starts the branch empty. success=false
        	// only suppresses the "Loaded" debug message.
        	ResetContents();
    	}
    	catch (Exception e) {
    		//Possibly a parser error. Delete whole file.
            if (WfLog.mLevel >= 1) {
                WfLog.Err(mModule, new StringBuilder("Parsing error in file ").append(mFileName).append(": ")
                									.append(e.toString()).append(". Creating empty branch: ").append(GetPath()));
            }
        	ResetContents();
    		// Any other failure, including an unsupported encryption type or a parser error,
    		// empties the branch and marks the file for deletion in CloseReadFile.
    		shouldDeleteFile = true;
    		success = false;
    	}
    	finally
    	{
    		// Runs on every path: it closes the reader and the manager, deletes the file when
    		// flagged and clears mLoading.
    		CloseReadFile(mgr, file, shouldDeleteFile);
    	}
    	if (success  &&  WfLog.mLevel >= 4) {
			WfLog.Debug(mModule, new StringBuilder("Loaded config file: \"").append(RelativeFileName()).append("\""));
		}
	}


	///////////////////////////////////////////////////////////////////////////////////////
	//
	//                            Private
	//
	///////////////////////////////////////////////////////////////////////////////////////

    private void ReadConfigFile(WfTextFileReader reader) throws IOException, WfException {
    	// The parser writes straight into this supplier's own node map, using GetPath() as the
    	// branch root.
    	HashMap<WfStringAdapter, WfConfigKeyItf> nodes = GetNodes();
    	WfConfigFileParser parser = WfConfigFileParser.Create(reader, GetPath(), nodes);
    	parser.Parse();
    }

    private WfFileConfigSupplier(WfConfigItf config, WfConfigNotifyItf changeNotifier, 
    				String wefiRootDir, String fileName, String path, TEncType encType) {
    	super(path, config, changeNotifier);
    	// The root dir is joined as is, so it must already end with a separator.
    	mFileName = wefiRootDir + fileName;
    	mLoading = false;
    	mEncType = encType;
    	// Every file supplier shares this one lock, so persists and child-close counting are
    	// serialized across all branches.
    	mConfigCritical = WfConfigCritical.mGlobalCritical; //take the global (single) one.
    }
    
	private void Persist() throws IOException, WfException {
		synchronized(mConfigCritical) {
	        // When the branch is clean, no file manager is opened at all.
	        if (IsDirty()) {
	    		FileMgrItf mgr = CreateFileMgr();
	    		WfTextFileWriter file = null;
	            
	        	try {
	            	if (mEncType == TEncType.PLAIN) {
	            		//Create "plain" writer
	            		file = WfTextFileWriter.Create(mgr);
	            	}
	            	else if(mEncType == TEncType.AES_CBC_PKCS5) {
	            		//Create "encrypted" writer
	            		file = WfTextFileWriter.CreateEncrypted(mgr);
	            	}
	            	else
	            	{
	            		throw WfLog.LogThrowable("WfFileConfigSupplier", 
	            							     new WfException("Encryption type " + mEncType + " not supported by config supplier"));
	            	}
	
	            	//Write supplier's contents to file
	                file.Replace(mFileName);
	                DumpNodes(file);
	             }
	    		finally {
	    	    	CloseWriteFile(mgr, file);
	    		}
	        }
	        // This is reached only if the write did not throw. A failed write leaves the flag set,
	        // so a later Persist tries again.
	        ClearDirtyFlag();
		}
	}

    private void DumpNodes(WfTextFileWriter writer) throws IOException, WfException {
    	synchronized(mConfigCritical) {
	    	// Keys are separated by a single blank line, with none after the last one. Two keys
	    	// produce "[a]", a's values, "", "[b]", b's values.
	    	ArrayList<WfConfigKeyItf> keys = GetAllKeys();
	    	int size = keys.size();
	    	
	    	for (int i=0; i < size; ++i) {
	    		WfConfigKeyItf node = keys.get(i);
	    		DumpNode(writer, node);
	    		//empty line between keys
	    		if (i < (size-1)) {
	    			writer.WriteLine("");
	    		}
	     	}
    	}
    }
    
    private void DumpNode(WfTextFileWriter writer, WfConfigKeyItf node) throws IOException, WfException {
    	String path = node.GetFullPath();
    	DumpHeader(writer, path);
    	ArrayList<WfConfigNameValueItf> lst = node.GetValues();
    	DumpValues(writer, lst);
    }
    
    private void DumpValues(WfTextFileWriter writer, ArrayList<WfConfigNameValueItf> lst)
    															throws IOException {
    	// An empty value list writes only the header line for that key.
    	int size = lst.size();
    	
    	for (int i=0; i < size; ++i) {
    		WfConfigNameValueItf itf = lst.get(i);
    		String name = itf.GetName();
    		WfConfigValueItf valueItf = itf.GetValue();
    		String value = GetAsString(valueItf);
    		String valueType = GetTypeAsString(valueItf);
    		DumpSingleValue(writer, name, valueType, value);
    	}
    }
    
    private String GetTypeAsString(WfConfigValueItf valueItf) {
    	String type = null;
    	
    	// A type outside the three cases leaves the tag null, which is then written as "null".
    	switch(valueItf.GetType()) {
    		case CVT_INT32:
    			type = "I";
    			break;
    		case CVT_INT64:
    			type = "L";
    			break;
    		case CVT_STRING:
    			type = "S";
    			break;
    	}
    		
    	return type;
    }
    
    /**
     * Strings are wrapped in quotes, with each quote inside doubled; for example a"b becomes
     * "a""b". A line break inside stays as it is, so the value goes on over the next lines. If the
     * getter throws, null is returned and written as "null".
     */
    private String GetAsString(WfConfigValueItf valueItf) {
    	String result = null;
    	
    	try {
	    	switch(valueItf.GetType()) {
	    		case CVT_INT32:
		    		{
		    			Integer intObj = valueItf.GetInt32();
		    			result = intObj.toString();
		    			break;
		    		}
	    		case CVT_INT64:
		    		{
		    			Long longObj = valueItf.GetInt64();
		    			result = longObj.toString();
		    			break;
		    		}
	    		case CVT_STRING:
		    		{

		    			String value = valueItf.GetString();
		    			// The capacity covers the two added quotes. Doubled inner quotes can make
		    			// the builder grow past it.
		    			StringBuilder sb = new StringBuilder(value.length() + 2);
		    			sb.append("\"").append(value.replace("\"", "\"\"")).append("\"");
		    			result = sb.toString();
		    			break;
		    		}
	    	}
    	} catch (WfException e) {
    		//Ignored; result stays null.
    	}

    	return result;
    }

    private void DumpSingleValue(WfTextFileWriter writer,  String name, 
    								String valueType, String value) throws IOException {
		// For a name "port" holding int 80 the line is "port = I/80"; for the string abc under
		// "title" it is "title = S/"abc"".
		StringBuilder sb = new StringBuilder(name);
		sb.append(" = ");
		sb.append(valueType).append("/");
		sb.append(value);
		writer.WriteLine((sb.toString()));
	}

    private void DumpHeader(WfTextFileWriter writer, String fullPath) throws IOException {
    	// Every key's block starts with its full path in brackets, which marks where one key's
    	// values end and the next begin.
    	writer.WriteLine("[" + fullPath + "]"); //start of a node dump.
    	
	}

	private FileMgrItf CreateFileMgr() throws WfException {
    	FileFactoryItf factory = FileGlobals.GetFactory();
    	FileMgrItf mgr = factory.CreateFileMgr();
    	try {
			// Each manager opened here is later closed and released to the factory by
			// CloseReadFile or CloseWriteFile. An IOException is rethrown as a logged WfException.
			mgr.Open();
		} catch (IOException e) {
    		throw WfLog.LogThrowable("WfFileConfigSupplier", new WfException(e.toString()));
		}
    	return mgr;
    }
    
    private static void ReleaseFileMgr(FileMgrItf mgr) throws WfException {
    	if (mgr != null) {
    		FileFactoryItf factory = FileGlobals.GetFactory();
    		factory.ReleaseFileMgr(mgr);
    	}
    }

    /**
     * Closes Read File.
     * @param shouldDeleteFile delete the file in case of 
     * 			un-recoverable failures as parser errors
     */
    private void CloseReadFile(FileMgrItf fileMgr, WfTextFileReader file, boolean shouldDeleteFile) {
    	if (file != null) {
	    	try {
	        	
				file.Close();
			} catch (IOException e) {
				//Empty catch. No one is expected to care.
			}
    	}
    	// Deletion is done through the still-open manager, before it is closed and released.
    	if (fileMgr != null) {
    		if (shouldDeleteFile) {
    	    	try {
    				fileMgr.DeleteFile(mFileName);
    			} catch (IOException e) {
    				//Empty catch. No one is expected to care.
    			}
    		}
	    	fileMgr.Close();
	    	try {
				ReleaseFileMgr(fileMgr);
			} catch (WfException e) {
				//Empty catch. No one is expected to care.
			}
    	}
    	// Cleared even when the reader or manager is null, so a failed load never leaves
    	// persisting blocked.
    	mLoading = false; //finished loading to memory and closing fd
    }

    /**
     * Unlike CloseReadFile, this never deletes the file and does not touch mLoading.
     */
    private static void CloseWriteFile(FileMgrItf fileMgr, WfTextFileWriter file) {
    	if (file != null) {
	    	try {
	        	
				file.Close();
			} catch (IOException e) {
				//Empty catch block.
			}
    	}
    	if (fileMgr != null) {
	    	fileMgr.Close();
	    	try {
				ReleaseFileMgr(fileMgr);
			} catch (WfException e) {
				//Empty catch block.
			}
    	}
	}

	private String RelativeFileName() {
    	// Used only for the debug message. "/data/cfg/app.conf" gives "app.conf", and a name with
    	// no separator is returned whole.
    	int slash = mFileName.lastIndexOf(WeFiFileUtils.Slash());
    	return (slash < 0) ? mFileName : mFileName.substring(slash + 1, mFileName.length());
    }

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//                            Private Data
	//
	///////////////////////////////////////////////////////////////////////////////////////
    
    private WfConfigCritical mConfigCritical;
    private TEncType  mEncType;
    private boolean mLoading; //means its loading the file and not modifying it.
    private String mFileName;


}
