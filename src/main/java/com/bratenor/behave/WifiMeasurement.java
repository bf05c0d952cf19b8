package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

import wefi.cl.ConnSession;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiSession;

/**
 * Wi-Fi connection measurement; adds AP identity, encryption, profile and device fields to the
 * common measurement and persists them after the base fields.
 */
class WifiMeasurement extends ConnMeasurement {

    /**
     * Shared placeholder used when no BSSID is known, so Hessian and CSV output always carry a
     * BSSID value; created lazily by Create.
     */
    private static Bssid zeroBssid;

    /**
     * Instantiates a new wifi measurement.
     *
     * @return the wifi measurement
     */
    public static WifiMeasurement Create() {
        // ToCsvString dereferences zeroBssid without a null check, so an instance built any other
        // way than through Create must not reach it first.
        if (zeroBssid == null)
            zeroBssid = new Bssid();
        // Unlike WimaxMeasurement.Create, Initialize is not called here; callers must invoke it
        // before use.
        WifiMeasurement self = new WifiMeasurement();
        return self;
    }

    private WifiMeasurement() {
        super();
        this.mMeasurementName = "wifi";
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#Initialize(com.bratenor.behave.TVirtualSession)
     */
    @Override
    public void Initialize(TVirtualSession virtualSession) {
        super.Initialize(virtualSession);
        // Wi-Fi identity and failure state survive re-initialization of a virtual session; only a
        // non-virtual session starts from scratch.
        if (virtualSession == TVirtualSession.VS_NON_VIRTUAL_SESSION) {
            cnr = 0;
            bssid = null;
            ssid = null;
            encType = TEncMode.ENC_UNKNOWN;
            profileStatus = (byte) TProfileStatus.PFS_UNKNOWN.FromEnumToInt();
            internetFailure = false;
            // -1 marks "no connected device"; ToHessian and ToCsvString only emit the mask when
            // connDev is above 0.
            connDev = -1;
            connDevMask = 0;
            internetFailureReported = false;
        }
        // Connection state is reset for every session kind, so connectedTime is taken afresh on
        // the next SetConnected.
        this.connected = false;
        this.connectedTime = -1;
        apConnTm = -1;
    }

    /**
     * Copy.
     *
     * @param other the other
     * @return the wifi measurement
     */
    public WifiMeasurement Copy(WifiMeasurement other) {
        this.connected = other.connected;
        this.connectedTime = other.connectedTime;
        this.cnr = other.cnr;
        // BSSID and SSID are duplicated so the copy does not share them with the source.
        CopyBssid(other);
        CopySsid(other);
        this.apConnTm = other.apConnTm;
        this.connDev = other.connDev;
        this.connDevMask = other.connDevMask;
        this.profileStatus = other.profileStatus;
        this.internetFailure = other.internetFailure;
        this.encType = other.encType;
        this.internetFailureReported = other.internetFailureReported;
        // The base part is copied last; it returns this so calls can be chained.
        super.Copy(other);
        return this;
    }

    /**
     * Copy BSSID
     *
     * @param other the other
     */
    private void CopyBssid(WifiMeasurement other) {

        if (other.bssid == null)
            bssid = null;
        else
            bssid = other.bssid.Duplicate();
    }

    /**
     * Copy SSID
     *
     * @param other the other
     */
    private void CopySsid(WifiMeasurement other) {

        if (other.ssid == null)
            ssid = null;
        else
            ssid = other.ssid.Duplicate();
    }

    /**
     * Sets the connected.
     *
     * @param timestamp the timestamp
     * @param cnr       the cnr
     * @param bssid     the bssid
     * @param ssid      the ssid
     * @param encType   the enc type
     */
    public void SetConnected(long timestamp, long cnr, Bssid bssid, Ssid ssid, TEncMode encType) {
        // connectedTime keeps the first connect time; repeated calls while connected only refresh
        // AP details.
        if (!this.connected)
            this.connectedTime = timestamp;
        this.encType = encType;
        this.connected = true;
        this.cnr = cnr;
        // bssid and ssid are stored by reference, unlike Copy which duplicates them.
        this.bssid = bssid;
        this.ssid = ssid;
    }
    
    /**
     * Gets the cnr.
     *
     * @return the cnr
     */
    public long GetCnr() {
        return cnr;
    }

    /**
     * Gets the bssid.
     *
     * @return the bssid
     */
    public Bssid GetBssid() {
        return bssid;
    }

    /**
     * Gets the ssid.
     *
     * @return the ssid
     */
    public Ssid GetSsid() {
        return ssid;
    }

    /**
     * Gets the enc type.
     *
     * @return the enc type
     */
    public TEncMode GetEncMode() {
        return encType;
    }


    /**
     * Gets the connected timestamp.
     *
     * @return the connected timestamp
     */
    public long GetConnectedTimestamp() {
        return connectedTime;
    }

    /**
     * On cnr change.
     *
     * @param cnr   the cnr
     * @param bssid the bssid
     */
    public void OnCnrChange(long cnr, Bssid bssid) {
        // Marks the measurement connected without touching connectedTime, so a CNR update before
        // SetConnected leaves it at -1.
        this.connected = true;
        this.cnr = cnr;
        this.bssid = bssid;
    }

    /**
     * To hessian.
     *
     * @return the wifi session
     */
    public WifiSession ToHessian() {
        WifiSession hessianObj = new WifiSession();
        ConnSession conn = hessianObj;
        super.ToHessian(conn);
        hessianObj.setEncType((byte) encType.FromEnumToInt());
        hessianObj.setSsid((ssid != null) ? ssid.toString()
                : WfStringUtils.NullString());
        hessianObj.setConnDev(connDev);
        // The mask is only meaningful with a device; connDev of 0 or -1 sends 0.
        hessianObj.setConnDevBitmask((connDev > 0) ? connDevMask : 0);
        hessianObj.setCnr(cnr);
        hessianObj.setBssid(WeFiHesConv
                .HessianValue((bssid == null) ? zeroBssid : bssid));
        return hessianObj;
    }

    /**
     * Checks if is connected.
     *
     * @return true, if is connected
     */
    public boolean IsConnected() {
        return connected;
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#FromFile(com.bratenor.file.WfBinFileReader, long)
     */
    @Override
    public void FromFile(WfBinFileReader in, long localMinusServer)
            throws IOException {
        // Field order must match ToFile exactly, since the file holds no tags.
        super.FromFile(in, localMinusServer);
        if (WfLog.mLevel >= 5) {
            WfLog.Noise("DisconnectReason", new StringBuilder("FromFile: disconnectReason=").append(disconnectReason));
        }
        this.connected = in.ReadBoolean();
        this.connectedTime = in.ReadInt64();
        this.cnr = in.ReadInt64();
        ReadBssid(in);
        ReadSsid(in);
        // The raw byte is read now and converted after all fields, so a bad value fails only once
        // the stream is fully consumed for this record.
        byte encTypeByte = in.ReadInt8();
        this.apConnTm = in.ReadInt64();
        this.connDev = in.ReadInt32();
        this.connDevMask = in.ReadInt64();
        // profileStatus stays a raw byte; ProfileStatus() maps unknown values to PFS_UNKNOWN
        // instead of failing.
        this.profileStatus = in.ReadInt8();
        this.internetFailure = in.ReadBoolean();
        try {
            this.encType = TEncMode.FromIntToEnum(encTypeByte);
        } catch (Exception e) {
            String s = e.toString();
            // Any enum conversion failure is rethrown as IOException so callers treat it as a
            // corrupt file.
            throw WfLog.LogThrowable(
                    "WifiMeasurement",
                    new IOException("Illegal enum values read from file: " + s));
        }
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.StorageItemItf#GetStorageItemType()
     */
    @Override
    public int GetStorageItemType() {

        // Storage type id written alongside items; must differ from other item types, e.g. 4 for
        // WimaxMeasurement.
        return 1;
    }

    /**
     * Read BSSID
     *
     * @param in the in
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void ReadBssid(WfBinFileReader in) throws IOException {

        // Length byte -1 encodes a null BSSID; any other value but 6 is rejected.
        int bssidLen = (int) in.ReadInt8();
        if (bssidLen == -1)
            bssid = null;
        else {
            if (bssidLen != BehaveUtils.BSSID_LEN)
                throw WfLog.LogThrowable("WifiMeasurement",
                        new IOException("ReadBssid: BSSID length is not 6"));
            byte[] b = new byte[BehaveUtils.BSSID_LEN];
            in.Read(b, 0, bssidLen);
            bssid = new Bssid(b, bssidLen);
        }
    }

    /**
     * Read SSID
     *
     * @param in the in
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void ReadSsid(WfBinFileReader in) throws IOException {
        // Length -1 encodes a null SSID; 0 to 32 are accepted, so an empty SSID is distinct from a
        // missing one.
        int ssidLen = in.ReadInt8();
        if (ssidLen == -1)
            ssid = null;
        else {
            // ReadInt8 yields a signed byte, so only -128..127 can appear; the check keeps it
            // within 0..32.
            if ((ssidLen < 0) || (ssidLen > BehaveUtils.MAX_SSID_LEN))
                throw WfLog.LogThrowable("WifiMeasurement",
                        new IOException(
                                "ReadSsid: Found SSID with illegal length"));
            byte[] b = new byte[BehaveUtils.MAX_SSID_LEN];
            in.Read(b, 0, ssidLen);
            ssid = new Ssid(b, ssidLen);
        }

    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#ToFile(com.bratenor.file.WfBinFileWriter)
     */
    @Override
    public void ToFile(WfBinFileWriter out) throws IOException {
        // Written order here defines the format FromFile reads back.
        super.ToFile(out);
        if (WfLog.mLevel >= 5) {
            WfLog.Noise("DisconnectReason", new StringBuilder("ToFile: disconnectReason=").append(disconnectReason));
        }
        out.WriteBoolean(connected);
        out.WriteInt64(connectedTime);
        out.WriteInt64(cnr);
        WriteBssid(out);
        WriteSsid(out);
        out.WriteInt8((byte) encType.FromEnumToInt());
        out.WriteInt64(apConnTm);
        out.WriteInt32(connDev);
        out.WriteInt64(connDevMask);
        // Written as-is, so an unmapped status byte round-trips unchanged.
        out.WriteInt8(profileStatus);
        out.WriteBoolean(internetFailure);
    }
    
    /**
     * Get the Profile Status
     *
     * @return TProfileStatus
     */
    public TProfileStatus ProfileStatus() {
        TProfileStatus status;
        try {
            status = TProfileStatus.FromIntToEnum(profileStatus);
        } catch (WfException e) {
            status = TProfileStatus.PFS_UNKNOWN;
        }
        return status;
    }

    /**
     * Write BSSID
     *
     * @param out the out
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void WriteBssid(WfBinFileWriter out) throws IOException {
        if (bssid == null)
            out.WriteInt8((byte) -1);
        else {
            int bssidLen = bssid.Length();
            // Only 6-byte BSSIDs can be written, matching the check in ReadBssid.
            if (bssidLen != 6)
                throw WfLog.LogThrowable("WifiMeasurement",
                        new IOException("WriteBssid: BSSID length is not 6"));
            out.WriteInt8((byte) bssidLen);
            out.Write(bssid.Value(), 0, bssid.Length());
        }
    }

    /**
     * Write SSID
     *
     * @param out the out
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void WriteSsid(WfBinFileWriter out) throws IOException {
        if (ssid == null)
            out.WriteInt8((byte) -1);
        else {
            int ssidLen = ssid.Length();
            // Same 0..32 range as ReadSsid, so anything written can be read back; 32 also fits in
            // the signed length byte.
            if ((ssidLen < 0) || (ssidLen > BehaveUtils.MAX_SSID_LEN))
                throw WfLog
                        .LogThrowable("WifiMeasurement", new IOException(
                                "WriteSsid: Found SSID with illegal length"));
            out.WriteInt8((byte) ssidLen);
            out.Write(ssid.Value(), 0, ssid.Length());
        }
    }

    // conversion / logging

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#GetHeadersCsvString()
     */
    @Override
    public String GetHeadersCsvString() {
        // Column order must match ToCsvString.
        StringBuilder sb = new StringBuilder(super.GetHeadersCsvString());
        sb.append(',').append("encType");
        sb.append(',').append("ssid");
        sb.append(',').append("connDev");
        sb.append(',').append("connDevMask");
        sb.append(',').append("cnr");
        sb.append(',').append("bssid");
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#ToCsvString()
     */
    @Override
    public String ToCsvString() {
        StringBuilder sb = new StringBuilder(super.ToCsvString());
        sb.append(',').append(encType.FromEnumToInt());
        sb.append(',').append((ssid != null) ? ssid.toString() : WfStringUtils.NullString());
        sb.append(',').append(connDev);
        // Same rule as ToHessian: the mask is printed as 0 without a device.
        sb.append(',').append((connDev > 0) ? connDevMask : 0);
        sb.append(',').append(cnr);
        String bssidStr = zeroBssid.toString();
        if (bssid != null) bssidStr = bssid.toString();
        sb.append(',').append(bssidStr);
        return sb.toString();
    }

    // members

    /**
     * service set identifier - 0...32
     */
    private Ssid ssid;

    /**
     * basic service set identifier
     */
    private Bssid bssid;

    /**
     * encryption mode
     */
    private TEncMode encType = TEncMode.ENC_UNKNOWN;

    /**
     * last CNR
     */
    private long cnr;

    /**
     * Last time we were connected to the AP
     */
    public long apConnTm;

    /**
     * Last connected device
     */
    public int connDev;

    /**
     * see the WifiSession connDevBitmask
     */
    public long connDevMask;

    /**
     * current profile status
     */
    public byte profileStatus;

    /**
     * current internet failure status
     */
    public boolean internetFailure;

    /**
     * Was the internet failure reported
     */
    public boolean internetFailureReported;

    /**
     * is the current CNR measurement on?
     */
    private boolean connected;

    /**
     * if connected, when was connected
     */
    private long connectedTime;
}
