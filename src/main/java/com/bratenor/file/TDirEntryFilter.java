/*
 * Selects which entries a folder listing returns: files, directories or everything.
 */
package com.bratenor.file;

public enum TDirEntryFilter
{
    FILES_ONLY, DIRECTORIES_ONLY, ALLITEMS
}
