package com.bratenor.cache.opn;

import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.core.AccessPointItf;

/**
 * Interface to extract records containing OPNs associated with APs and WiFi Places, according to
 * network information mentioned in the records' canonical names.
 */
interface WfOpnPickWifiItf extends WfUnknownItf
{
    /**
     * Adds an OPN record to the pick decision tree.
     *
     * @param name canonical name of the record
     * @param record The OPN being added to the decision tree.
     */
    public void  AddRecord(WfCanonicalNameItf name, WfOpnRecord record);

    /**
     *  Given an access point, picks the matching OPN record from the tree.
     *
     * @param ap access point of which we are looking for OPN
     * @return the access point's record
     */
    public WfOpnRecord PickRecord(AccessPointItf ap);

    /**
     *  Given a place, picks the matching OPN record from the tree.
     *
     * @param place Place of which we are looking for OPN
     * @return  the place's record
     */
    public WfOpnRecord PickRecord(WfWifiPlaceItf place);
}
