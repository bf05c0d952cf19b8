/*
 * Declares empty inner classes with no fields or methods, so each is a distinct type that can be
 * supplied as the T of QFloat, QInt or QRange, whose bodies never use T. Because they are
 * non-static inner classes, creating an instance needs an enclosing QParam object.
 */
package com.bratenor.cache.qual.param;

public class QParam {

	// global
	public class QRssiCell{};
	public class QRssiWifi{};
	public class QMaxCapex{};
	public class QMaxOpex{};
	public class QCellF{};
	public class QWifiF{};
	public class QCapexF{};
	public class QOpexF{};
	public class QCellCongestionFc{};

	// car
	public class QOpnCorporateFw{};
	public class QOpnCompetitorFw{};
	public class QOpnPartnerFw{};
	public class QOpnOwnFw{};
	public class QInternationalRoamingFc{};
	public class QNationalRoamingFc{};
	public class QEncryptedFw{};
	public class QPrivateFw{};
	public class QPublicFw{};
	public class QCellRssiScore{};
	public class QWifiRssiScore{};
	/**
	 * Every DefaultH_ class is a separate type even though all are empty, so swapping one for
	 * another changes the static type of whatever it tags.
	 */
	public class QDefaultH_WiMAX{};
	public class QDefaultH_LTE{};
	public class QDefaultH_iDen{};
	public class QDefaultH_HSUPA{};
	public class QDefaultH_HSPA_PLUS{};
	public class QDefaultH_HSPA{};
	public class QDefaultH_HSDPA{};
	public class QDefaultH_GPRS{};
	public class QDefaultH_EVDO_B{};
	public class QDefaultH_EVDO_A{};
	public class QDefaultH_EVDO{};
	public class QDefaultH_Ethernet{};
	public class QDefaultH_eHRPD{};
	public class QDefaultH_EDGE{};
	public class QDefaultH_CDMA{};
	public class QDefaultH_1xRTT{};
	public class QDefaultH_UnknownCell{};
	public class QDefaultH_WiFi{};

	// user
	public class QMaxQc{};
	public class QMaxQw{};
	public class QPid{};
}
