/*
 * Encodes the three responses to a favorite prompt as 1 to 3. FromIntToEnum returns the matching
 * constant by a linear scan. 0 has no constant and, like any code outside 1 to 3, throws a
 * WfException through WfLog.LogThrowable.
 */
package com.bratenor.types.hes;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TFavoritePopupResponse {
	FPR_FAVORITE(1),
	FPR_NOT_FAVORITE(2),
	FPR_DONT_ASK_AGAIN(3);

	private int mId;

	private TFavoritePopupResponse(final int n) {
		mId = n;
	}

	public static TFavoritePopupResponse FromIntToEnum(final int n)
			throws WfException {
		TFavoritePopupResponse[] as = TFavoritePopupResponse.values();

		for (TFavoritePopupResponse a : as) {
			if (a.mId == n) {
				return a;
			}
		}
		throw WfLog.LogThrowable("TFavoritePopupResponse",
				new WfException("Illegal TFavoritePopupResponse: " + n));
	}

	public int FromEnumToInt() {
		return mId;
	}
}
