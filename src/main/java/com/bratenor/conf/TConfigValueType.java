/*
 * Three value kinds; their ordinals follow declaration order, CVT_INT32 first.
 */
package com.bratenor.conf;

public enum TConfigValueType {
	CVT_INT32,
	CVT_INT64, 
	CVT_STRING
}
