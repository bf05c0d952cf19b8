/*
 * WiMAX counterpart of the connection measurements. It adds no fields of its own, so copying,
 * Hessian conversion and binary file reading and writing all delegate to ConnMeasurement, and the
 * stored record is exactly the base record. Create is the only way to build one, and it runs
 * Initialize with the non-virtual session before returning the object.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

import wefi.cl.ConnSession;
import wefi.cl.WimaxSession;

public class WimaxMeasurement extends ConnMeasurement {

    /**
     * Instantiates a new wimax measurement.
     *
     * @return the wimax measurement
     */
    public static WimaxMeasurement Create() {
        WimaxMeasurement self = new WimaxMeasurement();
        self.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
        return self;
    }

    private WimaxMeasurement() {
        super();
        this.mMeasurementName = "wimax";
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#Initialize(com.bratenor.behave.TVirtualSession)
     */
    @Override
    public void Initialize(TVirtualSession virtualSession) {
        super.Initialize(virtualSession);
    }

    /**
     * Copy.
     *
     * @param other the other
     */
    public void Copy(WimaxMeasurement other) {
        // The upcast makes the base-class Copy the one called; the inherited fields are all there
        // is to copy.
        ConnMeasurement conn = other;
        super.Copy(conn);
    }

    /**
     * To hessian.
     *
     * @return the wimax session
     */
    public WimaxSession  ToHessian() {
        WimaxSession hessianObj = new WimaxSession();
        ConnSession conn = hessianObj;
        // The base fills the shared ConnSession fields; WimaxSession gets nothing extra.
        super.ToHessian(conn);
        return hessianObj;
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#ToFile(com.bratenor.file.WfBinFileWriter)
     */
    @Override
    public void ToFile(WfBinFileWriter out) throws IOException {
        super.ToFile(out);
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.ConnMeasurement#FromFile(com.bratenor.file.WfBinFileReader, long)
     */
    @Override
    public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException {
        super.FromFile(in, localMinusServer);
    }

    /* (non-Javadoc)
     * @see com.bratenor.behave.StorageItemItf#GetStorageItemType()
     */
    @Override
    public int GetStorageItemType() {
        // This storage type code tags WiMAX records; WifiMeasurement in this package returns 1.
        return 4;
    }

}
