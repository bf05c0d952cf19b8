/*
 * Holds the name and kind of one directory listing entry and is built only through Create, since
 * the constructor is private. IsFolder is the negation of IsFile, so each entry is exactly one of
 * the two.
 */
package com.bratenor.file;

public class DirEntryElement implements DirEntryElementItf
{
    public static DirEntryElement Create(String name, boolean isFile)
    {
	DirEntryElement self = new DirEntryElement(name, isFile);
	return self;
    }

    public String GetName()
    {
        return mName;
    }

    public boolean IsFile()
    {
        return mIsFile;
    }

    public boolean IsFolder()
    {
        return !IsFile();
    }

    private String mName;
    private boolean mIsFile;

    private DirEntryElement(String name, boolean isFile)
    {
        mName = name;
        mIsFile = isFile;
    }
}
