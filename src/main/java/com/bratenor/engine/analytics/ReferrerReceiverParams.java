/*
 * Holds the five values taken from an install referrer (campaign ID, channel ID, source carrier,
 * installation tag and medium) as public fields that callers read and overwrite directly. The
 * referrer receiver builds one from stored preferences, passing -1 for the medium, and then lets
 * its parser replace whichever fields the referrer supplies.
 */
package com.bratenor.engine.analytics;

import android.text.TextUtils;

/**
 * Helper class used to pack the paramters from the referrer extension
 *
 */
public class ReferrerReceiverParams {

	//Members
    public int m_campaignID;
    public int m_channelID;
    public String m_sourceCarrier;
    public String m_installationTag;
    public int m_medium;

    /**
     * -1 for the numbers and null for the strings mark values that are not yet known.
     */
    public ReferrerReceiverParams() {
        m_campaignID = -1;
        m_channelID = -1;
        m_sourceCarrier = null;
        m_installationTag = null;
        m_medium = -1;
    }

    public ReferrerReceiverParams(int campaignID, int channelID, String sourceCarrier, String installTag, int medium){

        m_campaignID = campaignID;
        m_channelID = channelID;
        m_sourceCarrier = sourceCarrier;
        m_installationTag = installTag;
        m_medium = medium;

    }

    /*
    * (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
    @Override
    public boolean equals(Object other) {
        boolean ans = false;
        if (other instanceof ReferrerReceiverParams) {
            ReferrerReceiverParams toCompare = (ReferrerReceiverParams)other;
            // Equal only when all five fields match; TextUtils.equals treats two null strings as
            // equal, so nulls need no special case.
            if (m_campaignID == toCompare.m_campaignID &&
                    m_channelID == toCompare.m_channelID &&
                    TextUtils.equals(m_sourceCarrier, toCompare.m_sourceCarrier) &&
                    TextUtils.equals(m_installationTag, toCompare.m_installationTag) &&
                    m_medium == toCompare.m_medium) {
                ans = true;
            }
        }
        return ans;
    }
}
