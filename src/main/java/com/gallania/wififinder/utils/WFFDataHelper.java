/*
 * Copies each SDK search result, field by field, into the app's WFFWeAndSFSearchResponse model and
 * returns the new list. It also logs the SSID and encryption type of every encrypted entry.
 */
package com.gallania.wififinder.utils;

import android.util.Log;

import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WFFDataHelper
{
    
    /**
     * Holds the list from the latest call that had a non-null argument.
     */
    private List<WFFWeAndSFSearchResponse> mWFFSearchResponseList = null;
    private static Random sRandom ;
    
    public WFFDataHelper()
    {
        if (sRandom == null) {
            sRandom = new Random();
        }
        mWFFSearchResponseList = null;
    }

	public List<WFFWeAndSFSearchResponse> getSearchResponseData(final List<WeANDSFSearchResponse> searchResponseList)
    {
    	// A null argument skips the copy, so the result is null on a new helper, or else the list
    	// from the previous call.
    	if(null != searchResponseList){
    		mWFFSearchResponseList = new ArrayList<WFFWeAndSFSearchResponse>();
    		for (WeANDSFSearchResponse weANDSFSearchResponse : searchResponseList) {
    			WFFWeAndSFSearchResponse wFFWeAndSFSearchResponse = new WFFWeAndSFSearchResponse();
    			wFFWeAndSFSearchResponse.setDistance(weANDSFSearchResponse.getDistance());
    			wFFWeAndSFSearchResponse.setEncType(weANDSFSearchResponse.getEncType());
    			wFFWeAndSFSearchResponse.setIsCaptivePortal(weANDSFSearchResponse.getIsCaptivePortal());
    			wFFWeAndSFSearchResponse.setOperatorRelationship(weANDSFSearchResponse.getOperatorRelationship());
    			wFFWeAndSFSearchResponse.setSSID(weANDSFSearchResponse.getSSID());
    			wFFWeAndSFSearchResponse.setVenue(weANDSFSearchResponse.getVenue());
    			wFFWeAndSFSearchResponse.setCategory(weANDSFSearchResponse.getCategory());
    			// The id is the source object's hashCode, not a field of the response.
    			wFFWeAndSFSearchResponse.setId(weANDSFSearchResponse.hashCode());
    			// Only encrypted entries are logged; every entry is copied the same way.
    			if((weANDSFSearchResponse.getEncType()) != WeANDSFEncryptionType.NOT_ENCRYPTED) {
    				Log.d("ENC_TYPE", "SSID: " +weANDSFSearchResponse.getSSID()+", Encryption Type: "+weANDSFSearchResponse.getEncType());

    			}
    			mWFFSearchResponseList.add(wFFWeAndSFSearchResponse);
    		}
    	}
		return mWFFSearchResponseList;
    	
    }
    
}
