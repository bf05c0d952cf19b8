/*
 * Access mode passed when opening a random-access file: read or write.
 */
package com.bratenor.file;


public enum TOpenMode
{
    READ,
    WRITE,
}
