package com.bratenor.srvr;

/// <summary>
/// Interface for setting data fields needed for the server-talker to continue current conversation
/// </summary>
public interface DataSetterRegisterItf extends DataSetterRegisterAndConnectItf
{
	/**
	 * Filled by ServerTalkerDataSupplierItf.GetRegisterData before the register packet is built;
	 * each setter stores one field of that packet.
	 */
	void SetMobileEquipmentId(String meid);
	void SetUniqueId(String instId);
	void SetAdvertisingId(String androidId);
	void SetSecondsSinceInstallation(int seconds_since_installation);
	void SetManufacturer(String manufacture);
	void SetModel(String model);
	void SetScreenResolution(int width, int height_h);
	void SetCampaign(int campgType, int campgId, int affId, int subId, String referrer, int idd, long installedInApk, String clickTime);
	void SetPersistentDeviceId (String id);
	
}
