/*
 * Holds the registration values that a data supplier pushes in through the DataSetterRegisterItf
 * setters, so RegisterHandler can copy them into its request. Setters only store what they are
 * given, except that RaiseSetupFlag accumulates bits and SetOsInfo builds its object through
 * HandlerUtils with the supplier passed at construction.
 */
package com.bratenor.srvr.hand;

import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TSetupFlag;

import wefi.cl.Cmpgn;
import wefi.cl.OsInfoV10;

public class RegisterData implements DataSetterRegisterItf
{
    public Cmpgn   mCampaign;
    public long    mFlags;       // Setup flags: corresponding to TSetupFlag
    public String  mManuf;
    public String  mModel;
    public OsInfoV10 mOsInfo;
    public int     mResX;
    public int     mResY;
    public int     mSecSinceInst;
    public String  mAdvertisingId;
    public String  mUniqIdStr;
    public String  mMobileEquipmentId;
    public String  mPersistentDeviceId;
    /**
     * Passed to HandlerUtils.CreateOsInfo whenever SetOsInfo runs.
     */
    private ServerTalkerDataSupplierItf mDataSupplier;

    public RegisterData(
            ServerTalkerDataSupplierItf dataSupplier)
    {
        mDataSupplier = dataSupplier;
    }

    @Override
    public void RaiseSetupFlag(TSetupFlag setupFlag)
    {
        // Bits accumulate across calls and nothing here clears them, so raising the same flag
        // twice is harmless; e.g. a flag whose int value is 3 ORs in 8. The long shift gives
        // positions 0 to 63 distinct bits.
        mFlags |= (1L << setupFlag.FromEnumToInt());
    }

    @Override
    public void SetCampaign(
            int channel, int id, int keyword,
            int creative, String referringUrl, int landPage,
            long downloadDate, String cookie)
    {
        // Each call builds a fresh campaign, so values from an earlier call are replaced, not
        // merged.
        mCampaign = new Cmpgn();
        mCampaign.setChannel(channel);
        mCampaign.setId(id);
        mCampaign.setKeyword(keyword);
        mCampaign.setCreative(creative);
        mCampaign.setReferringUrl(referringUrl);
        mCampaign.setLandPage(landPage);
        mCampaign.setDownloadDate(downloadDate);
        mCampaign.setCookie(cookie);
    }

    @Override
    public void SetManufacturer(String manuf)
    {
        mManuf = manuf;
    }

    @Override
    public void SetModel(String model)
    {
        mModel = model;
    }

    @Override
    public void SetOsInfo(int osMajor, int osMinor, short osServicePack, int osBuild,
                          int osRevision, String osEdition, int osLanguage)
    {
        // Stays null if the supplier never calls this setter, and RegisterHandler rejects the
        // registration in that case.
        mOsInfo = HandlerUtils.CreateOsInfo(mDataSupplier, osMajor, osMinor, osServicePack, osBuild,
                osRevision, osEdition, osLanguage);
    }

    @Override
    public void SetScreenResolution(int resX, int resY)
    {
        mResX = resX;
        mResY = resY;
    }

    @Override
    public void SetSecondsSinceInstallation(int secondsSinceInstallation)
    {
        mSecSinceInst = secondsSinceInstallation;
    }

    @Override
    public void SetAdvertisingId(String advertisingId)
    {
        mAdvertisingId = advertisingId;
    }

    @Override
    public void SetUniqueId(String uniqueIdStr)
    {
        mUniqIdStr = uniqueIdStr;
    }

    @Override
    public void SetMobileEquipmentId(String value) {
        mMobileEquipmentId = value;
    }

    @Override
    public void SetPersistentDeviceId(String value) {
        mPersistentDeviceId = value;
    }
}
