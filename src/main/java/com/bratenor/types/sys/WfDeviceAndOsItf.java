package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TOsCode;

/**
 * An interface that holds information about the host device and its OS.
 */
public interface WfDeviceAndOsItf extends WfUnknownItf
{
	/**
	 *  Get the OS code.
	 *
	 * @return OsCode (Mac, Android, etc.)
	 */
	TOsCode GetOsCode();

	/**
	 *  Get the OS version string.
	 *
	 * @return OsVersionString
	 */
	String GetOsVersionString();

	/**
	 *  Get the Device manufacturer.
	 *
	 * @return Device manufacturer
	 */
	String GetManufacturer();

	/**
	 *  Get the Device model.
	 *
	 * @return Device model
	 */
	String GetModel();

	/**
	 *  Get the Device Home-Carrier.
	 *
	 * @return Device Home-Carrier
	 */
	String GetHomeCarrier();

	/**
	 * @return true if the device supports EAP-SIM.
	 */
	boolean SupportsEapSim();

	/**
	 * @return true if SPRINT CM is installed on the device.
	 */
	boolean SprintCmInstalled();

	/**
	 *  Get the Carrier PLMN.
	 *
	 * @return Carrier PLMN
	 */
	String GetCarrierPlmn();

	/**
	 * Get Ueid.
	 *
	 * @return Ueid
	 */
	String GetUeid();
}
