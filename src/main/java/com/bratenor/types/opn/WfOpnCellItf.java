/*
 * Cellular operator network contract that adds only a type-specific Clone.
 */
package com.bratenor.types.opn;

public interface WfOpnCellItf extends WfOpnBaseItf
{
	WfOpnCellItf Clone();
}
