/*
 * Holds a snapshot of a device's identity, operating system and carrier details behind
 * WfDeviceAndOsItf, with no setters, so values stay as set at construction. The private
 * constructor forces creation through Create, and CloneInterface copies any implementation of the
 * interface into a new WfDeviceAndOs by reading each of its nine getters.
 */
package com.bratenor.core.sys;

import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.sys.WfDeviceAndOsItf;

public class WfDeviceAndOs implements WfDeviceAndOsItf{

	private String mUeid;
	private String mManufacturer;
	private String mModel;
	private TOsCode mOsCode;
	private String mOsVersionString;
	private String mHomeCarrier;
	private boolean mSupportsEapSim;
	private String mCarrierPlmn;
	private boolean mSprintCmInstalled;

	/**
	 * A null input yields null rather than an exception; otherwise the copy keeps whatever
	 * references the source's getters return.
	 */
	public static WfDeviceAndOsItf CloneInterface (WfDeviceAndOsItf i) {
		WfDeviceAndOsItf result;
		if (i == null)
			result = null;
		else
			result = Create (
					i.GetUeid (), i.GetManufacturer (), i.GetModel (), i.GetOsCode (), i.GetOsVersionString (),
					i.GetHomeCarrier (), i.SupportsEapSim (), i.GetCarrierPlmn (), i.SprintCmInstalled ());
		return result;
	}
	
	public static WfDeviceAndOs Create (String ueid, String manufacturer, String model, TOsCode osCode, String osVersionString, 
			String homeCarrier, boolean supportsEapSim, String carrierPlmn, boolean sprintCmInstalled) {
		WfDeviceAndOs self = new WfDeviceAndOs (ueid, manufacturer, model, osCode, osVersionString, 
		homeCarrier, supportsEapSim, carrierPlmn, sprintCmInstalled);
		return self;
	}
	
	/**
	 * Each argument is stored as given, without null or format checks, so any getter may return
	 * null.
	 */
	private WfDeviceAndOs (String ueid, String manufacturer, String model, TOsCode osCode, String osVersionString, 
			String homeCarrier, boolean supportsEapSim, String carrierPlmn, boolean sprintCmInstalled) {
		mUeid = ueid;
		mManufacturer = manufacturer;
		mModel = model;
		mOsCode = osCode;
		mOsVersionString = osVersionString;
		mHomeCarrier = homeCarrier;
		mSupportsEapSim = supportsEapSim;
		mCarrierPlmn = carrierPlmn;
		mSprintCmInstalled = sprintCmInstalled;
	}


	@Override
	public String GetUeid() {
		return mUeid;
	}


	@Override
	public String GetManufacturer() {
		return mManufacturer;
	}


	@Override
	public String GetModel() {
		return mModel;
	}


	@Override
	public TOsCode GetOsCode() {
		return mOsCode;
	}


	@Override
	public String GetOsVersionString() {
		return mOsVersionString;
	}


	@Override
	public String GetHomeCarrier() {
		return mHomeCarrier;
	}


	@Override
	public boolean SupportsEapSim() {
		return mSupportsEapSim;
	}


	@Override
	public String GetCarrierPlmn() {
		return mCarrierPlmn;
	}


	@Override
	public boolean SprintCmInstalled() {
		return mSprintCmInstalled;
	}
}
