/*
 * Outcome of a removal: the item was removed, or it did not exist.
 */
package com.bratenor.file;

public enum TRemoveResult
{
    REMOVED, DID_NOT_EXIST,
}
