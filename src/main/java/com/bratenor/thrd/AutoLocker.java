/*
 * An empty class with no fields and no methods.
 */
package com.bratenor.thrd;

public class AutoLocker
{
}
