package com.bratenor.infra.event;

/** WeFi init failed reason */ 
public enum WeFiEventsInitFailedReason {
	/** no failure reason */
	NO_FAIL_REASON(0),
	/** user did not accept EULA yet */
	NOT_ACCEPTED_EULA(1),
	/** not allowed by carrier */
	NOT_ALLOWED_BY_CARRIER(2),
	/** WeFi already installed */
	WEFI_ALREADY_INSTALLED(3),
	/** invalid key */
	INVALID_KEY(4),
	/** key expired */
	KEY_EXPIRED(5),
	/** key level too low */
	KEY_LEVEL_TOO_LOW(6),
	/** not master wefi app */
	NOT_MASTER_WEFI_APP(7),
	/** binding failed */
	BINDING_FAILED(8),
	/** wefi stays in dormant mode */
	STAY_IN_DORMANT_MODE(9);
	
	private int m_value;

	private WeFiEventsInitFailedReason(int value) {
		this.m_value = value;
	}

	/**
	 * Code for passing the reason as an int. fromInt turns it back into the constant.
	 */
	public int value() {
		return m_value;
	}

	/**
	 * Unknown codes, including 0, negatives and anything above 9, decode to NO_FAIL_REASON. A
	 * constant added to the enum needs its own case here, or its value() will not round-trip.
	 */
	public static WeFiEventsInitFailedReason fromInt(int value) {
		WeFiEventsInitFailedReason res = NO_FAIL_REASON;
		switch (value) {
		case 1:
		      res = NOT_ACCEPTED_EULA;
		      break;
            case 2:
		      res = NOT_ALLOWED_BY_CARRIER;
		      break;
            case 3:
		      res = WEFI_ALREADY_INSTALLED;
		      break;
            case 4:
		      res = INVALID_KEY;
		      break;
            case 5:
		      res = KEY_EXPIRED;
		      break;
            case 6:
              res = KEY_LEVEL_TOO_LOW;
		      break;
            case 7:
		      res = NOT_MASTER_WEFI_APP;
		      break; 
            case 8:
              res = BINDING_FAILED;
		      break;
		      
            case 9:
              res = STAY_IN_DORMANT_MODE;
		      break; 

		} //switch

		return res;
	} //fromInt
}
