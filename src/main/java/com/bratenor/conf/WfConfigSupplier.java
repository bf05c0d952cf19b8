/*
 * Immutable pairing of a hierarchy path with the root key that supplies its subtree. Create is the
 * only way to build one, since the constructor is private, and the getters hand back the path and
 * key exactly as given.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;

class WfConfigSupplier
    implements WfUnknownItf
{
    public static WfConfigSupplier Create(String path, WfConfigKeyItf rootKey)
    {
        WfConfigSupplier self = new WfConfigSupplier(path, rootKey);
        return self;
    }
    //-----------------------------------------------------------
    // Getters
    //-----------------------------------------------------------
    public final String GetPath()
    {
        return mPath;
    }
    public WfConfigKeyItf   GetRootKey()
    {
        return mRootKey;
    }

    private WfConfigSupplier(String path, WfConfigKeyItf rootKey)
    {
        mPath = path;
        mRootKey = rootKey;
    }
    //-----------------------------------------------------------
    // Data
    //-----------------------------------------------------------
    private String   mPath;
    private WfConfigKeyItf   mRootKey;
}
