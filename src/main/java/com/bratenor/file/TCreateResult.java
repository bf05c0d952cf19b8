/*
 * Outcome of creating a directory: newly made now, or already present.
 */
package com.bratenor.file;

public enum TCreateResult
{
    CREATED_NOW, ALREADY_EXISTED,
}
