/*
 * Position passed to OpenEx that says where writing starts: the start or the end of the file.
 */
package com.bratenor.file;

public enum TOpenPos
{
    START,
    END,
}
