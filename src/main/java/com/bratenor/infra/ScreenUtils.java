/*
 * Two static checks of device state, each asking a system service and answering false when looking
 * up or calling that service throws, after reporting the error.
 */
package com.bratenor.infra;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.bratenor.infra.ers.ErrorReportsMngr;

public class ScreenUtils {
/*--------------------------------------------------------------------------*/
	public static boolean isScreenOn(Context ctx) {
		boolean screenOn = false;
		// Any Throwable, including a NullPointerException from a null service, is reported with
		// the service name and leaves the result false.
		try {
			PowerManager pm =
					(PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
			screenOn = pm.isScreenOn();
		}
		catch(Throwable e)
		{
			ErrorReportsMngr.developerForcedError(e,"PowerManager");
		}
		return screenOn;
	}
/*--------------------------------------------------------------------------*/
	public static boolean isScreenLock(Context ctx) {
		boolean locked = false;
		try        {
			KeyguardManager km =
					(KeyguardManager)ctx.getSystemService(Context.KEYGUARD_SERVICE);
			// True while the keyguard restricts input, which is while the lock screen is shown.
			locked = km.inKeyguardRestrictedInputMode();
		}
		catch(Throwable e)
		{
			ErrorReportsMngr.developerForcedError(e,"KeyguardManager");
		}
		return locked;
	}
}
