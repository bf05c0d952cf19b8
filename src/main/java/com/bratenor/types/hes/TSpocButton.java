/*
 * Three button choices with no codes; ordinal() follows declaration order, 0 to 2.
 */
package com.bratenor.types.hes;

public enum TSpocButton 
{
	SPB_YES,
	SPB_NO,
	SPB_LATER;
}
