package com.bratenor.conf;

import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * WfConfig implementation
 */
public class WfConfig implements WfConfigInternalItf, WfConfigNotifyItf {

    static final String module = "WfConfig";

    /**
     * Factory method for requesting the global instance of WfConfig.
     * It is said to be *global* because there is only one instance of WfConfig, where listeners can
     * set and get configruation values.
     * @return WfConfigItf the global configuration
     */
    public static WfConfigItf GetInstance() {
        // Only Create assigns the single instance, so calling this before Create always throws
        // instead of returning null.
        if (mTheInstance == null) {
            throw WfLog.LogThrowable(module, new NullPointerException("WfConfig was not initialized"));
        }
        return mTheInstance;
    }

    /**
     * Factory method for WfConfig
     * @param initializer Optional initializer: an implementer of WfConfigInitItf
     *                    If it is supplied, it will be used for installing supplementary
     *                    branch suppliers to WfConfig.
     * @param root the WeFi root directory
     * @param weConfDefaults the configuration defaults
     * @return if successful - a newly created WfConfig
     * @throws WfException
     */
    public static WfConfig Create(
                    WfConfigInitItf initializer,
                    String root,
                    WfConfDefaultsItf weConfDefaults) throws WfException {

        // A second Create is rejected, so the supplier list and notification queue of the first
        // instance are never replaced.
        if(mTheInstance!=null) {
            throw WfLog.LogThrowable(module, new IllegalStateException("WfConfig already created"));
        }

        WfConfigCritical.Create();
        String dir = WeFiFileUtils.NormalizeDir(root);
        // NormalizeDir runs before the constructor, so later steps that look at the last character
        // of mWefiRootDir or append a file name to it use the normalized form.
        WfConfig self = new WfConfig( dir);
        self.Construct(initializer, weConfDefaults);
        // The instance is published only after Construct returns; if Construct throws, GetInstance
        // keeps failing and Create may be called again.
        mTheInstance = self;
        return self;
    }

    /**
     * Gets the item at given absolute path
     * @param path the full path to the given item
     * @return if successful: the item at the requested path
     * @throws WfException
     */
    @Override
    public WfConfigKeyItf GetItemByAbsolutePath(String path) throws WfException {
        return GetKeyByAbsolutePath( path, false/*a'la get*/);
    }

    /**
     * Verifies and possibly creates the absolute path to the requested key.
     * Of course the creation is limited by branch suppliers.
     * @param path the full path to the requested key.
     * @return if successful: A representation of the key at the requested path
     * @throws WfException
     */
    @Override
    public WfConfigKeyItf CreateByAbsolutePath(String path) throws WfException {
        return GetKeyByAbsolutePath(path, true/*a'la create*/);
    }

    /**
     * API method for verifying existence of a supplier.
     * @param branch the name of an absolute branch (full path) to verify.
     * @return true if a supplier was defined for the given branch
     *         Also, if the given branch is at a upper level (closer to root), which has a supplier, then
     *         a true result is return for any code path beneath that supplier.
     */
    @Override
    public boolean HasSupplier(String branch) {
        WfConfigSupplier sup = GetSupplier( branch);
        return sup != null;
    }

    /**
     * API methods for adding supplier for given branch.
     * @param branch must be an absolute path (full path from the global configuration root
     *               and below: i.e. "/.../.../name"
     * @param rootKey must be a root key supplier to be used for all accesses to all sub keys
     *                of the given path
     * @throws WfException
     * @throws IllegalArgumentException in case of an illegal branch or a containment relation with another
     *         branch
     */
    @Override
    public void AddSupplier(String branch, WfConfigKeyItf rootKey) throws WfException {
        // Suppliers are stored without a trailing slash, which lets the prefix checks below
        // compare plain strings.
        String normalBranch = VerifyBranchValidityAndNormalize("AddSupplier", branch);

        // make sure the inserted branch is *not* related to any other branches.
        // If the new branch is a sub-branch of an existing branch then it should be set as the supplier
        // of the latter.
        // If an existing branch is a sub-branch of the new branch then the new branch should be set
        // before the former, and then it is ambiguous which branch should supply a sub-path
        int count = mSuppliers.size();
        int sn;
        WfConfigSupplier sup;
        for( sn = 0; sn < count; ++sn) {
            sup = mSuppliers.get( sn);
            String supplierBranch = sup.GetPath();
            // This is a plain prefix test, not a path-segment test, so "/ab" is refused next to an
            // existing "/a" even though the two are not parent and child.
            if( EitherBranchContainsTheOther(supplierBranch, normalBranch)) {
                throw WfLog.LogThrowable(module, new IllegalArgumentException(
                                "AddSupplier: cannot add branch\":" + branch + "\"" +
                                ", because it has a containment relation with another branch: \"" +
                                supplierBranch + "\"."));
            }
        }

        WfConfigSupplier newSupplier = WfConfigSupplier.Create( normalBranch, rootKey);
        // Insertion order does not matter for lookups, because no two stored branches may be
        // prefixes of each other.
        mSuppliers.add( newSupplier);
    }

    /** API call for activating the configuration: notifies the observers of queued changes.
     */
    @Override
    public void Activate() {
        // Changes only queue up through WfConfigNotify_OnChange; observers hear about them when
        // this is called.
        mNotifQueue.NotifyObservers();
    }

    ////////////////////////
    // PRIVATE PART
    ////////////////////////

    // A guaranteed root for the construction of all keys and branches
    private String mWefiRootDir;

    // Array of WfConfigSupplier instances
    private ArrayList<WfConfigSupplier> mSuppliers;

    private WfConfDefaultsItf mDefaults;
    private WfConfigNotifQueue mNotifQueue;

    private static WfConfigItf mTheInstance;


    private WfConfig( String wefiRootDir) {
        mWefiRootDir = wefiRootDir;
        // The list stays null until Construct runs, so no supplier method can work before then.
        mSuppliers = null;
    }

    private void Construct( WfConfigInitItf externalInitializer,
                            WfConfDefaultsItf weConfDefaults) throws WfException {
        mDefaults = weConfDefaults;
        mSuppliers = new ArrayList<WfConfigSupplier>();
        // The toString call is guarded by the level check, so it is not built unless debug logging
        // is on.
        if( WfLog.mLevel >= 4) {
            WfLog.Debug(module, "WfConfDefaults: " + weConfDefaults.toString());
        }
        mNotifQueue = WfConfigNotifQueue.Create();
        // This runs before any supplier is added or any branch is loaded, so files are already in
        // their new place when the loaders read the root directory.
        HandleBackwardCompatibility();

        // now construct additional suppliers
        if( externalInitializer!=null) {
            // External branches are added before the mandatory ones are loaded, and because
            // AddSupplier refuses overlapping branches, a conflict raises an exception here.
            externalInitializer.WfConfigInit_InitBranches(this);
        }

        LoadAndVerifyMandatoryBranches();
    }


    private void HandleBackwardCompatibility() {
        // The root is expected to end with a slash. For "/data/wefi/", lastIndex is 10 and the
        // search starts at index 9, so containingFolder is "/data/" and relativeDir is "wefi".
        int lastIndex = mWefiRootDir.length()-1;
        if( lastIndex > 0) {
            int index = lastIndex;
            if( mWefiRootDir.charAt(lastIndex) == WeFiFileUtils.Slash()) {
                --index;
            }
            index = mWefiRootDir.lastIndexOf( WeFiFileUtils.Slash(), index);
            if( index >= 0) {
                // the last slash in the root dir was found
                String containingFolder = mWefiRootDir.substring(0, index + 1);
                // The end index is lastIndex, which drops the final character; that is only
                // correct when the root ends with a slash.
                String relativeDir = mWefiRootDir.substring(index+1, lastIndex);
                FileFactoryItf fileFactory = FileGlobals.GetFactory();
                FileMgrItf fileMgr = fileFactory.CreateFileMgr();
                StringBuilder indSb = new StringBuilder(mWefiRootDir);
                indSb.append("bc_4_3_0_47.ind");
                String indicator = indSb.toString();
                try {
                    fileMgr.Open();
                    // The indicator file is created after the first attempt, so the move runs
                    // once; MarkBcDone runs even when the copy failed.
                    if( !fileMgr.FileExists(indicator)) {
                        ArrayList<DirEntryElementItf> sublist = fileMgr.EnumFolderContents(containingFolder, TDirEntryFilter.FILES_ONLY);
                        MoveEntries(fileMgr, sublist, containingFolder, relativeDir);
                        MarkBcDone( fileMgr, indicator);
                    }
                }
                catch (Throwable e) {
                    // Any failure here is logged and swallowed, so a failed migration never stops
                    // configuration from being created.
                    if( WfLog.mLevel >= 2) {
                        WfLog.Warn(module, new StringBuilder("Backward compatibility failed: ").append(e.toString()));
                    }
                }
                finally {
                    fileMgr.Close();
                }
            }
        }
    }

    private static void MarkBcDone( FileMgrItf fileMgr, String indicator) {
        WfBinFileWriter indWriter = WfBinFileWriter.Create( fileMgr);
        try {
            // Replace writes the indicator file; this method only needs the file to exist, not any
            // content.
            indWriter.Replace(indicator);
            indWriter.Close();
        }
        catch (Throwable e) {
            if( WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Failed to write BC indicator file ").append(indicator).append(": ").append(e.toString()));
            }
        }
    }

    private void MoveEntries(FileMgrItf fileMgr,
                             ArrayList<DirEntryElementItf> sublist,
                             String containingFolder,
                             String relativeDir) {
        ArrayList<WfStringAdapter> sources = CreateStringList();
        ArrayList<WfStringAdapter> target = CreateStringList();
        FillBadFileNames( fileMgr, sublist, containingFolder, relativeDir, sources, target);

        // try first to copy the files
        boolean success = true;
        try {
            Copy(fileMgr, sources, target);
        }
        catch (Throwable e) {
            // A failure at any file ends the copy loop, and the rollback below then deletes every
            // target name, including names that were never written.
            success = false;
        }

        // now delete the source files, but only if the copy succeeded
        if( success) {
            // Sources are deleted only after every copy has succeeded, so no file loses both its
            // old and its new copy.
            Delete(fileMgr, sources);
        }
        // operation failed: now delete the target (if any)
        else {
            Delete(fileMgr, target);
        }
    }

    private static void FillBadFileNames(
        FileMgrItf fileMgr,
        ArrayList<DirEntryElementItf> sublist,
        String containingFolder,
        String relativeDir,
        ArrayList<WfStringAdapter> sources,
        ArrayList<WfStringAdapter> target) {

        int index;
        int count = sublist.size();

        for( index = 0; index < count; ++index) {
            DirEntryElementItf entry = sublist.get(index);
            if( entry.IsFile()) {
                String srcName = entry.GetName();
                // a "bad" file name starts with the relativeDir, without any slashes.
                int slashIndex = srcName.indexOf( relativeDir);
                // The name must start with relativeDir. For relativeDir "wefi", the file
                // "weficonf.dat" in "/data/" is copied to "/data/wefi/conf.dat". The length check
                // also passes for a name equal to relativeDir, which gives an empty file name
                // after the slash.
                if( (slashIndex == 0) &&
                    (relativeDir.length() < srcName.length()+1)) {
                    // that's a bad name. Now need to add a new entry
                    StringBuilder sourceSB = new StringBuilder(containingFolder);
                    sourceSB.append(srcName);
                    // the remainder of the name after relativeDir
                    String relFileName = srcName.substring( relativeDir.length());
                    // now build the name inside relativeDir
                    StringBuilder targetSB = new StringBuilder(containingFolder);
                    targetSB.append(relativeDir).append(WeFiFileUtils.Slash()).append(relFileName);
                    sources.add(WfStringAdapter.Create(sourceSB.toString()));
                    target.add(WfStringAdapter.Create(targetSB.toString()));
                }
            }
        }
    }

    private static void Copy(FileMgrItf fileMgr, ArrayList<WfStringAdapter> sources, ArrayList<WfStringAdapter> target) throws Exception {
        int index;
        int count = sources.size();
        // The two lists are filled in step, so element i of sources always maps to element i of
        // target.
        if( count != target.size()) {
            throw WfLog.LogThrowable(module, new WfException("BC cannot copy files because of an internal error: srcList and dstList are of different sizes"));
        }

        for( index = 0; index < count; ++index) {
            WfStringAdapter source = sources.get( index);
            WfStringAdapter targ = target.get( index);
            fileMgr.CopyFile( source.GetValue(), targ.GetValue());
        }
    }

    private static void Delete( FileMgrItf fileMgr, ArrayList<WfStringAdapter> fileNames) {
        int index;
        int count = fileNames.size();

        for( index = 0; index < count; ++index) {
            WfStringAdapter name = fileNames.get( index);
            try {
                // Each deletion is tried on its own, so one failure does not stop the rest of the
                // cleanup.
                fileMgr.DeleteFile(name.GetValue());
            }
            catch (IOException e) {
                if( WfLog.mLevel >= 2) {
                    WfLog.Warn(module, new StringBuilder("Failed to delete file ").append(name.GetValue()).append(": ").append(e.toString()));
                }
            }
        }
    }

    private static ArrayList<WfStringAdapter> CreateStringList() {
        ArrayList<WfStringAdapter> lst = new ArrayList<WfStringAdapter>();
        return lst;
    }

    private static boolean EitherBranchContainsTheOther( String branch1, String branch2) {
        // Return true if either string "contains" the other, starting from the beginning
        // of both.
        return branch1.indexOf(branch2) == 0 ||
               branch2.indexOf(branch1) == 0;
    }

    private WfConfigKeyItf GetKeyByAbsolutePath(String path, boolean bCreate) throws WfException {
        String normalizedPath = VerifyBranchValidityAndNormalize("GetItemByAbsolutePath", path);
        WfConfigSupplier sup = GetSupplier( normalizedPath);

        WfConfigKeyItf item;
        if( sup == null) {
            if( bCreate) {
                throw WfLog.LogThrowable(module, new WfException("Cannot create key " +
                        "\"" + path + "\": No branch supplier was set for it"));
            }
            item = null;
        }
        else {
            // take the root-key for that particular branch
            item = sup.GetRootKey();
            String supplierBranch = sup.GetPath();
            int branchLength = supplierBranch.length();
            // The raw path is used for this test, so a path with a trailing slash just past the
            // branch, like "/a/", skips the descent and returns the root key.
            if( path.length() > branchLength) {
                // A path that shares characters with the branch but goes on past it, such as "/ab"
                // under "/a", is rejected here.
                if( path.charAt( branchLength) != '/') {
                    throw WfLog.LogThrowable(module, new WfException(
                            "Path " + "\"" + path + "\" is not separated from branch " +
                            "\"" + supplierBranch + "\" by a '/'"));
                }
                // The descent starts one character after the slash that ends the branch.
                if( path.length() > branchLength+1) {
                    item = RecursiveGet(
                            item,
                            normalizedPath,
                            branchLength + 1, /*skip the / */
                            bCreate);
                }
            }
        }
        return item;
    }

    private WfConfigKeyItf RecursiveGet(
            WfConfigKeyItf item,
            String path,
            int start,
            boolean bCreate)
    throws WfException {
        int len = path.length();
        int nextSlashIndex;
        int nextStart;
        WfConfigKeyItf result=null;

        // The loop stops early if a level is missing and nothing is created; the result is then
        // null, not an exception.
        while( start < len && item!=null) {
            nextSlashIndex = path.indexOf('/', start);
            if( nextSlashIndex < 0) {
                nextSlashIndex = len;
            }
            String sub = path.substring(start, nextSlashIndex);

            try {
                // open per sub, so that creation can be atomic only as to lower-level
                // sub-branches.
                item.Open();
                result = item.GetSub( sub);
                if( result == null && bCreate) {
                    // In create mode, missing levels are made one at a time, so a failure partway
                    // leaves the levels above already created.
                    result = item.CreateSub( sub);
                }
            }
            finally {
                item.Close();
            }

            nextStart = nextSlashIndex+1;
            start = nextStart;
            item = result;
        }
        return result;
    }

    private WfConfigSupplier GetSupplier(String branch) {
        int count = mSuppliers.size();
        int sn;
        for( sn = 0; sn < count; ++sn) {
            WfConfigSupplier supplier = mSuppliers.get(sn);
            String entryPath = supplier.GetPath();
            if( branch.indexOf(entryPath) == 0) {
                // well, it's possible that the given branch begins with a string that is a supplier
                // name, and yet they are not at the same path-level.
                // e.g.: given branch:  "png/wefi/x" ; supplier: "png/we" -- they should not match
                //                                                          the supplier is not any
                //                                                          legal supplier for the
                //                                                          given branch
                // fortunately, these cases can be easily checked by the length of the supplier's name
                // and/or the character at the last+1 position of the name.
                // It should either be equal to the length of the given branch, or at the same position
                // there should be a slash ('/'), which divides the branch into parts, and root
                // parts cannot be cut through the name.
                int length = entryPath.length();
                // For branch "/a/b" and supplier "/a", the character at index 2 is '/', so this is
                // a match. Because stored branches never overlap, at most one supplier can match.
                if( branch.length() == length ||
                    branch.charAt( length) == '/') {
                    // it must be a match: the length of the given branch is *at least* the length
                    // of the match, and it makes sense to get a supplier only from the *full* parent
                    // path of the branch.
                    return supplier;
                }
            }
        }
        return null;
    }


    private String VerifyBranchValidityAndNormalize(String checker, String branch) {
        // verify that it begins with a slash
        if( branch.length()==0) {
            throw WfLog.LogThrowable(module, new IllegalArgumentException(
                    checker + ": Illegal branch length: 0"));
        }

        if( branch.charAt(0) != '/') {
            throw WfLog.LogThrowable(module, new IllegalArgumentException(
                    checker + ": Illegal branch\":" + branch + "\"" +
                    ". Branch must start with a slash (/)."));
        }

        // verify that it does not contain back-to-back //
        if( branch.indexOf("//")>=0) {
            throw WfLog.LogThrowable(module, new IllegalArgumentException(
                    checker + ": Illegal branch\":" + branch + "\"" +
                    ". Branch must not contain two consecutive " +
                    "slashes (//)."));
        }

        // normalize by trimming the final slash
        StringBuilder sb = new StringBuilder(branch);
        // Only one trailing slash is removed; a lone "/" becomes an empty string.
        if( branch.charAt( branch.length()-1) == '/') {
            // the last slash is removed
            sb.setLength( sb.length()-1);
        }
        return sb.toString();
    }

    private void LoadAndVerifyMandatoryBranches() throws WfException {
        // load the configuration branches from the WeFi root directory
        WfCpInitConfig.LoadBranches( this, this, mWefiRootDir);
    }

    @Override
    public WfConfigWrapperItf GetWrapper() {
        WfConfigWrapper wrapper = WfConfigWrapper.Create(this);
        return wrapper;
    }

    @Override
    public WfConfigValueItf CreateValue(TConfigValueType valType) {
        WfConfigValue value;
        switch(valType) {
            case CVT_INT32:
                value = WfConfigValue.Create(0);
                break;
            case CVT_INT64:
                value = WfConfigValue.Create(0L);
                break;
            case CVT_STRING:
                value = WfConfigValue.Create("");
                break;
            default:
                // Only the three value types in these cases are supported; any other type throws.
                throw WfLog.LogThrowable(module, new IllegalArgumentException());
        }
        return value;
    }

    @Override
    public WfConfigNameValueItf CreateNameValue(String name, WfConfigValueItf value) {
        WfMemoryNameValue ret = WfMemoryNameValue.Create( name, value);
        return ret;
    }

    @Override
    public void AddObserver(String observedPath, WfConfigObserverItf listener) throws WfException {
        mNotifQueue.AddObserver(observedPath, listener);
    }

    @Override
    public void RemoveObserver(String observedPath, WfConfigObserverItf listener) {
        mNotifQueue.RemoveObserver(observedPath, listener);
    }

    @Override
    public void SetBoolean(String fullKeyPath, String valName, boolean value) throws WfException {
        // Booleans are stored as int32, 1 for true and 0 for false; any nonzero value reads back
        // as true.
        int intVal = value?1:0;
        SetInt32(fullKeyPath, valName, intVal);
    }

    @Override
    public boolean GetBoolean(String fullKeyPath, String valName, boolean defVal) {
        int defIntVal = defVal?1:0;
        int intVal = GetInt32(fullKeyPath, valName, defIntVal);
        return intVal != 0 ? true : false;
    }

    @Override
    public boolean GetBoolean(WfConfigKeyItf key, String valName, boolean defVal) {
        int defIntVal = defVal?1:0;
        int intVal = GetInt32(key, valName, defIntVal);
        return intVal != 0 ? true : false;
    }

    @Override
    public void SetInt32(String fullKeyPath, String valName, int val) throws WfException {
        // Setters create missing keys, so they throw when no supplier covers the path.
        WfConfigKeyItf key = CreateByAbsolutePath(fullKeyPath);
        key.Open();
        try {
            key.SetInt32(valName, val);
        }
        finally {
            key.Close();
        }
    }
    @Override
    public int GetInt32(String fullKeyPath, String valName, int defVal) {
        int ret = defVal;
        WfConfigKeyItf key = null;
        try {
            key = GetItemByAbsolutePath(fullKeyPath);
            if (key != null) {
                key.Open();
                Integer value = key.GetInt32(valName);
                if( value!=null) {
                    ret = value;
                }
            }
        }
        catch (Exception e) {
            if( WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Failed to get int32 at ").append(fullKeyPath).append(": ").append(e.toString()));
            }
        }
        finally {
            if( key != null) {
                key.Close();
            }
        }
        return ret;
    }

    @Override
    public int GetInt32(WfConfigKeyItf key, String valName, int defVal) {
        int ret = defVal;
        try {
            if( key == null) {
                // This throw is caught just below, so a null key only causes a warning and returns
                // defVal.
                throw WfLog.LogThrowable(module,
                        new NullPointerException("Attempted to get value " + valName + " from Null key"));
            }
            Integer value = key.GetInt32( valName);
            if( value!=null) {
                ret = value;
            }
        }
        catch (Throwable t) {
            if( WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Failed to get int32 value (").append(valName).append(") from ").append(KeyFullPath(key)).append(": ").append(t.toString()));
            }
        }
        return ret;
    }

    @Override
    public void SetInt64(String fullKeyPath, String valName, long val) throws WfException {
        WfConfigKeyItf key = CreateByAbsolutePath(fullKeyPath);
        key.Open();
        try {
            key.SetInt64(valName, val);
        }
        finally {
            key.Close();
        }
    }
    @Override
    public long GetInt64(String fullKeyPath, String valName, long defVal) {
        long ret = defVal;
        WfConfigKeyItf key = null;
        try {
            key = GetItemByAbsolutePath(fullKeyPath);
            if (key != null) {
                key.Open();
                Long value = key.GetInt64(valName);
                if( value!=null) {
                    ret = value;
                }
            }
        }
        catch (Exception e) {
            if( WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Failed to get int64 at ").append(fullKeyPath).append(": ").append(e.toString()));
            }
        }
        finally {
            if( key != null) {
                key.Close();
            }
        }
        return ret;
    }

    @Override
    public long GetInt64(WfConfigKeyItf key, String valName, long defVal) {
        long ret = defVal;
        try {
            if( key == null) {
                throw WfLog.LogThrowable(module,
                        new NullPointerException("Attempted to get value " + valName + " from Null key"));
            }
            Long value = key.GetInt64( valName);
            if( value!=null) {
                ret = value;
            }
        }
        catch (Throwable t) {
            if( WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Failed to get int64 value (").append(valName).append(") from ").append(KeyFullPath(key)).append(": ").append(t.toString()));
            }
        }
        return ret;
    }

    @Override
    public void SetString(String fullKeyPath, String valName, String val) throws WfException {
        WfConfigKeyItf key = CreateByAbsolutePath(fullKeyPath);
        key.Open();
        try {
            key.SetString(valName, val);
        }
        finally {
            key.Close();
        }
    }
    @Override
    public String GetString(String fullKeyPath, String valName, String defVal) {
        String ret = defVal;
        WfConfigKeyItf key = null;
        try {
            key = GetItemByAbsolutePath(fullKeyPath);
            if (key != null) {
                key.Open();
                String value = key.GetString(valName);
                if( value!=null) {
                    ret = value;
                }
            }
        }
        catch (Exception e) {
            if( WfLog.mLevel >= 2) {
                // This warning says int64 even though the value read is a string.
                WfLog.Warn(module, new StringBuilder("Failed to get int64 at ").append(fullKeyPath).append(": ").append(e.toString()));
            }
        }
        finally {
            if( key != null) {
                key.Close();
            }
        }
        return ret;
    }
    @Override
    public String GetString(WfConfigKeyItf key, String valName, String defVal) {
        String ret = defVal;
        try {
            if( key == null) {
                throw WfLog.LogThrowable(module,
                        new NullPointerException("Attempted to get value " + valName + " from Null key"));
            }
            String value = key.GetString(valName);
            if( value!=null) {
                ret = value;
            }
        }
        catch (Throwable t) {
            if( WfLog.mLevel >= 2) {
                WfLog.Warn(module, new StringBuilder("Failed to get string value (").append(valName).append(") from ").append(KeyFullPath(key)).append(": ").append(t.toString()));
            }
        }
        return ret;
    }
    @Override
    public void WfConfigNotify_OnChange(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
        // delegate to the notif queue
        mNotifQueue.AddItem( fullPath, oldValue, newValue);
    }

    private static String KeyFullPath(WfConfigKeyItf key) {
        return key == null ? "Null" : key.GetFullPath();
    }

    @Override
    public WfConfDefaultsItf GetDefaults() {
        return mDefaults;
    }
}
