package com.bratenor.infra.event;

/** Listener type */
public enum WeFiEventsLstnrType {
	/** WeFi GUI client */
	GUI,
	/** SDK wefi client */
	SDK,
	/** Crash manager wefi client */
	CRASH_MNGR,
	/** Notification manager client */
	NOTIF_MAN,
	/** Statistics compilation wefi client */
	STATISTICS,
	/** Sound manager client */
	SOUND_MAN,
	/** FTP manager client */
	FTP_MAN,
	/** Popup manager client */
	POPUP_MAN,
	/** Disconnect reason analyzer */
	DISCONNECT_REASON;
} //WeFiEventsLstnrType
