package com.bratenor.types.qual;

/**
 * Network Technologies
 *
 */
public enum TNetTech
{
	/**
	 * Only the order defines each constant's ordinal; inserting a constant shifts every later
	 * ordinal.
	 */
	TNT_WiFi,					/**< WiFi */
	TNT_UnknownCell,			/**< Cellular, but not yet known which one */
	TNT_1xRTT,
	TNT_CDMA,
	TNT_EDGE,
	TNT_eHRPD,
	TNT_Ethernet,
	TNT_EVDO,
	TNT_EVDO_A,
	TNT_EVDO_B,
	TNT_GPRS,
	TNT_HSDPA,
	TNT_HSPA,
	TNT_HSPA_PLUS,
	TNT_HSUPA,
	TNT_iDen,
	TNT_LTE,					/**< 4G */
	TNT_WiMAX,					/**< 4G */

	/**
	 * Reserved slots keep TNT_NUMBER_OF_ITEMS fixed when a reserved slot is renamed to a real
	 * technology.
	 */
	TNT_RESERVED_10,			/**< Reserved */
	TNT_RESERVED_9,				/**< Reserved */
	TNT_RESERVED_8,				/**< Reserved */
	TNT_RESERVED_7,				/**< Reserved */
	TNT_RESERVED_6,				/**< Reserved */
	TNT_RESERVED_5,				/**< Reserved */
	TNT_RESERVED_4,				/**< Reserved */
	TNT_RESERVED_3,				/**< Reserved */
	TNT_RESERVED_2,				/**< Reserved */
	TNT_RESERVED_1,				/**< Reserved */
	
	/**
	 * Must stay last; its ordinal equals the count of constants before it.
	 */
	TNT_NUMBER_OF_ITEMS, 		/**< Number of items */


}
