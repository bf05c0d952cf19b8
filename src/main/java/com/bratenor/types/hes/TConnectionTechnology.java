/*
 * Maps connection technologies to the contiguous codes 0 to 7 and back. The codes differ from
 * TConnType for shared names: CNT_WIMAX is 2 here but 4 there, so a code must be decoded by the
 * enum that produced it. Unknown codes throw a WfException.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TConnectionTechnology {
	CNT_UNKNOWN(0),
	CNT_WIFI(1),
	CNT_WIMAX(2),
	CNT_CELL(3),
	CNT_BLUETOOTH(4),
	CNT_USB(5),
	CNT_ETHERNET(6),
	CNT_OTHER(7);
	
	private int mId;

	private TConnectionTechnology(final int n) {
		mId = n;
	}

	public static TConnectionTechnology FromIntToEnum(final int n)
			throws WfException {
		TConnectionTechnology[] as = TConnectionTechnology.values();

		for (TConnectionTechnology a : as) {
			if (a.mId == n) {
				return a;
			}
		}
		throw WfLog.LogThrowable("TConnectionTechnology",
				new WfException("Illegal TConnectionTechnology: " + n));
	}

	public int FromEnumToInt() {
		return mId;
	}
}
