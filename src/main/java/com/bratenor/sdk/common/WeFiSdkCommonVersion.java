/*
 * Exposes the shared common version number 1 as a constant on a WeFiParcelable subclass.
 */
package com.bratenor.sdk.common;

public class WeFiSdkCommonVersion extends WeFiParcelable {    
    public static final int s_version = 1;
}
