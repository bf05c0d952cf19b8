/*
 * Implements GlobalSetter by forwarding debug toast requests to SingleWeFiApp.debugToast.
 */
package com.bratenor.infra;

public class WeFiGlobalSetter implements GlobalSetter
{
	@Override
	public void debugToast(boolean longMsg, Object... msgPrms)
	{
		 SingleWeFiApp.debugToast(longMsg, msgPrms);
	}
}
