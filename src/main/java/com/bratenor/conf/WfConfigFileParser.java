package com.bratenor.conf;

import com.bratenor.file.WfTextFileReader;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Parses a text config file into the key tree held in mNodes. The first non-empty line must be a
 * header equal to mPath, and every later header must lie below mPath.
 */
class WfConfigFileParser implements WfUnknownItf {
    private static String module = "WfConfig";

    private String mPath;
    private HashMap<WfStringAdapter, WfConfigKeyItf> mNodes;

    private int mCurrentLine;
    private boolean mEmptyLine;
    private String mCurrentHeader, mCurrentKeyName, mCurrentValueName, mCurrentValueData;
    /**
     * This is only the initial value. SetCurrentType overwrites it whenever a value line names its
     * type.
     */
    private TConfigValueType mCurrentType = TConfigValueType.CVT_INT32;
    private WfTextFileReader mFile;
    private WfConfigKeyItf mLastConfigKey;

    public static WfConfigFileParser Create(WfTextFileReader file,
                                            String path, HashMap<WfStringAdapter, WfConfigKeyItf> nodes)
    {
        WfConfigFileParser self = new WfConfigFileParser(file, path, nodes);
        return self;
    }

    /**
     * This runs in two passes over one reader. The first pass consumes lines up to and including
     * the root header; the second pass continues from the following line.
     */
    public void Parse() throws IOException, WfException
    {
        boolean gotFirstHeader = false;
        for (;;) {
            String line = GetNextLine();
            if (line == null) {
                break;
	        }
            int length = line.length();
		    if (length == 0) {
			    continue;
            }
            // Any non-blank line ahead of the root header ends parsing with an exception,
            // including a value line.
            if (!IsHeader(line)) {
                throw new WfException("First line in not a valid header file");
		    }
            //--------------------------------------------------
            // We expect the first header to match the chosen path
            //--------------------------------------------------
            if (mCurrentHeader.compareTo(mPath) != 0) {
                StringBuilder sb = new StringBuilder("Got illegal header ... it is expected that the first header will match against expected path [");
                sb.append(mPath);
                sb.append("]");
                LogErrorAndThrow(sb);
        	    continue;
            }
		    //--------------------------------------------------
            // Find root key by name
            //--------------------------------------------------
            mLastConfigKey = GetNodeByString(mPath);
            if (mLastConfigKey == null) {
                String err = "Internal error: It is expected that data tree will contain the supplier path upon creation; got null instead";
                if (WfLog.mLevel >= 1) {
                    WfLog.Err(module, err);
                }
                throw WfLog.LogThrowable("WfConfigFileParser", new WfException(err));
            }
            gotFirstHeader = true;
            break;
        }
        if (!gotFirstHeader) {
            String err = "no appropriate header was found on input file";
            if (WfLog.mLevel >= 1) {
                WfLog.Err(module, err);
            }
            throw WfLog.LogThrowable("WfConfigFileParser", new WfException(err));
        }
        for (;;) {
            String line = GetNextLine();
            if (line == null) {
                break;
            }
            int length = line.length();
            if (length == 0) {
                continue;
            }
            if (IsHeader(line)) {
                // Example with mPath "A": the header "A/B/C" gives parent "A/B", and
                // mCurrentKeyName becomes "C".
                String parent = GetParent(mCurrentHeader);
                if (parent == null) {
                    StringBuilder sb = new StringBuilder("invalid header observed ");
                    sb.append(mCurrentHeader);
                    LogErrorAndThrow(sb);
                }
                WfStringAdapter adpt = WfStringAdapter.Create(parent);
                // The parent must already be present in mNodes. Nothing in this class adds a newly
                // created sub key to mNodes.
                WfConfigKeyItf node = mNodes.get(adpt);
                if (node == null) {
                    StringBuilder sb = new StringBuilder("Illegal key. no parent path exists on tree");
                    LogErrorAndThrow(sb);
                }
                // The node is opened before CreateSub. The finally block closes it even when
                // CreateSub throws.
                node.Open();
                try {
                    mLastConfigKey = node.CreateSub(mCurrentKeyName);
                }
                finally {
                    node.Close();
                }
            }
            else if (IsValue(line)) {
                // AddValue writes into mLastConfigKey, which is the key named by the most recent
                // header.
                AddValue();
            }
            else if (mEmptyLine) {
                mEmptyLine = false;
            }
            else {
                StringBuilder sb = new StringBuilder("Illegal config file entry: not a header neither a valid value.");
                LogErrorAndThrow(sb);
            }
        }
    }

    private WfConfigFileParser (WfTextFileReader file, String path,
                              HashMap<WfStringAdapter, WfConfigKeyItf> nodes)
    {
        mNodes = nodes;
        mFile = file;
        mPath = path;
    }

    /**
     * Stores the name, type and data that IsValue parsed into the current key. A
     * NumberFormatException from parsing the number is not caught by this method.
     */
    private void AddValue() throws WfException
    {
        boolean isOpen = false;
        try {
            mLastConfigKey.Open();
            isOpen = true;
            switch (mCurrentType) {
            case CVT_INT32:
                int val = Integer.parseInt(mCurrentValueData);
                mLastConfigKey.SetInt32(mCurrentValueName, val);
                break;
            case CVT_STRING:
                mLastConfigKey.SetString(mCurrentValueName, mCurrentValueData);
                break;
            case CVT_INT64:
                long val2 = Long.parseLong(mCurrentValueData);
                mLastConfigKey.SetInt64(mCurrentValueName, val2);
                break;
            } // end switch
        }
        catch (WfException e) {
            StringBuilder sb = new StringBuilder(e.toString());
            LogErrorAndThrow(sb);
        }
        finally {
            if (isOpen) {
                mLastConfigKey.Close();
            }
        }
    }

    /**
     * Scans backwards, but never below mPath's length, so a header equal to mPath yields null.
     * Side effect: sets mCurrentKeyName to the text after the last slash.
     */
    private String GetParent(String header)
    {
        int headerLength = header.length();
        int pathLength = mPath.length();
        for (int i=headerLength-1; i>=pathLength; i--) {
            char c = header.charAt(i);
            if (c == '/') {
                String parent = header.substring(0, i);
                mCurrentKeyName = header.substring(i+1);
                return parent;
            }
        } // end for
        return null;
    }

    /**
     * Accepts lines of the form name = T / data, where T is I, L or S. S data must be in double
     * quotes, for example: size = I / 42 or title = S / "abc". Fills mCurrentValueName,
     * mCurrentValueData and mCurrentType.
     */
    private boolean IsValue(String line) throws IOException
    {
        final int gws = 0; // looking for value name
        final int gvn = 1; // getting value name
        final int gvs = 2; // got value name; this is here for bug detection (after value name there should be an equal or spaces only)
        final int gvv = 3; // got value name; getting value type
        final int gve = 4; // got value type: looking for a slash
        final int gvd = 5; // got everything: getting next data
        final int gvi = 6; // got non string value data
        final int gve2 = 7; // got everything: looking for a string data (after a \" char)
        final int gvdn = 8; // got value data. Looking for end of line
        
        int length = line.length();
        int state = gws;
        int sbegin = -1;
        int i;
        for (i=0; i<length; i++) {
            char c = line.charAt(i);
            switch (state) {
            case gws:
                // Every '=' is non-whitespace, so this check catches it first. The '=' branch
                // below is never taken.
                if (!Character.isWhitespace(c)) {
                    state = gvn;
                    sbegin = i;
                } else if (c == '=') {
                    return false; // illegal param name value
                }
                break;
            case gvn:
                if ( Character.isWhitespace(c) || c == '=') {
                    mCurrentValueName = line.substring(sbegin, i);
                    if (c == '=') {
                        state = gvv;
                    }
                    else {
                        state = gvs;
                    }
                }
                break;
            case gvs:
                if (c == '=') {
                    state = gvv;
                }
                else if (!Character.isWhitespace(c)) {
                    return false; // illegal char after param name value
                }
                break;
            case gvv:
                if (!Character.isWhitespace(c)) {
                    if (!SetCurrentType(c)) {
                        return false; // illegal value char (type specifier) observed
                    }
                    state = gve;
                }
                break;
            case gve:
                if (c == '/') {
                    state = gvd;
                }
                else if (!Character.isWhitespace(c)) {
                    return false; // illegal char; expected a slash
                }
                break;
            case gvd:
                if (!Character.isWhitespace(c)) {
                    if (mCurrentType == TConfigValueType.CVT_STRING) {
                        if (c != '"') {
                            return false; // illegal char: expected \"
                        }
                        sbegin=i + 1;
                        state = gve2;
                    } else {
                        sbegin = i;
                        state = gvi; 
                    }
                }
                break;
            case gvi:
                // Unquoted data ends at the first whitespace. Anything after it except whitespace
                // is rejected.
                if (Character.isWhitespace(c)) {
                    mCurrentValueData = line.substring(sbegin, i);
                    state = gvdn;
                }
                break;
            case gve2:
                // Quoted data ends at the next single quote; a doubled quote stands for one quote in
                // the data, e.g. "a""b" reads as a"b.
                if (c == '"' && i + 1 < length && line.charAt(i + 1) == '"') {
                    i++;
                }
                else if (c == '"') {
                    mCurrentValueData = line.substring(sbegin, i).replace("\"\"", "\"");
                    state = gvdn;
                }
                break;
            case gvdn:  // looking for end of line
                if (!Character.isWhitespace(c)) {
                    return false; // illegal char at end of line
                }
                break;
            default:
                if (WfLog.mLevel >= 1) {
                    WfLog.Err(module, "IsValue: Unknown parse state");
                }
                return false;
            } // end switch
        } // end for
        // A quoted value with a line break in it goes on over the next line.
        if (state == gve2) {
            String next = GetNextLine();
            if (next != null) {
                return IsValue(line + "\n" + next);
            }
        }
        boolean res;
        // A blank line is not reported as a value line; it only raises mEmptyLine.
        if (state == gws) {
            // just a bunch of whitespaces
            res = false;
            mEmptyLine = true;
        }
        else if (state == gvi) {
            // Unquoted data that runs to the end of the line is captured here, since no trailing
            // whitespace closed it.
            mCurrentValueData = line.substring(sbegin, i);
            res = true;
        }
        else {
            // Lines that stop mid-way are rejected, for example a missing slash or a quote left
            // open at the end of the file.
            res = state == gvdn;
        }
        return res;
    }
    /**
     * Maps a type letter to a value type. Only uppercase I, L and S are accepted.
     */
    private boolean SetCurrentType(char c)
    {
        boolean ok = true;
        switch (c) {
        case 'I':
            mCurrentType = TConfigValueType.CVT_INT32;
            break;
        case 'L':
            mCurrentType = TConfigValueType.CVT_INT64;
            break;
        case 'S':
            mCurrentType = TConfigValueType.CVT_STRING;
            break;
        default:
            ok = false;
        } // end switch
        return ok;
    }

    /**
     * Only the space character is skipped around the brackets, not tabs. The text between the
     * brackets must start with mPath, or this method throws.
     */
    private boolean IsHeader(String line) throws WfException
    {
		// skip over whitspaces until scanning a starting [ with optional preceded & followed whitespaces.
		// scan until chahracter = ']'
		// from there: get char by char back: skip & trail whitespaces. the first non whitespace char should be a ']'
		// this is the header, and it should have a valid path string name
        boolean foundLeft = false;
        boolean foundRight = false;
        int length = line.length();
        char c;
        int leftIdx=-1, rightIdx=-1;
        // find first bracket or fail
        for (int i=0; i<length; i++) {
            c = line.charAt(i);
            if (c == ' ') {
                continue;
            }
            if (c != '[') {
                return false;
            }
            leftIdx = i;
            foundLeft = true;
            break;
        } // end for
        if (foundLeft) {
            for (int i=length-1; i > leftIdx; i--) {
                c = line.charAt(i);
                if (c == ' ') {
                    continue;
                }
                if (c != ']') {
                    return false;
                }
                rightIdx = i;
                foundRight = true;
                break;
            } // end for
        }
        if (foundRight) {
            String path = line.substring(leftIdx+1, rightIdx);
            // This is a plain prefix test, so with mPath "A" the header "AB" also passes here.
            boolean isSubPath = path.startsWith(mPath);
            if (!isSubPath) {
                StringBuilder sb = new StringBuilder(
                        "Got illegal path: ");
                sb.append(mPath);
                LogErrorAndThrow(sb);
            }
            mCurrentHeader = path;
            return true;
        }
        return false;
    }

    private WfConfigKeyItf GetNodeByString(String fullPath)
    {
        WfStringAdapter adpt = WfStringAdapter.Create(fullPath);
        WfConfigKeyItf node = mNodes.get(adpt);
        return node;
    }

    /**
     * The counter is advanced before reading, so mCurrentLine is the 1-based number of the line
     * just returned.
     */
    private String GetNextLine() throws IOException
    {
        mCurrentLine++;
        String line = mFile.ReadLine();
        return line;
    }

    private void AppendLineInfo(StringBuilder sb) {
        sb.append(" line: ");
        sb.append(mCurrentLine);
    }
    /**
     * Always throws. Callers depend on this to stop processing.
     */
    private void LogErrorAndThrow(StringBuilder sb) throws WfException {
        AppendLineInfo(sb);
        String err = sb.toString();
        if (WfLog.mLevel >= 1) {
            WfLog.Err(module, err);
        }
        throw WfLog.LogThrowable("WfConfigFileParser", new WfException(err));
    }
}
