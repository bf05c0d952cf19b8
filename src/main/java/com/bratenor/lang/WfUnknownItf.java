/*
 * Empty marker interface used as a common base by wrapper and logger types.
 */
package com.bratenor.lang;

public interface WfUnknownItf {


}
