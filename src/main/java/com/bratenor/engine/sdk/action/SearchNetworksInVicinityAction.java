package com.bratenor.engine.sdk.action;

import android.os.RemoteException;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * This class is used for handling requests of type 'Search Networks In Vicinity' API:
 * 1) Check that all Filter fields are valid.
 * 1.1) If a filter field contains ssid then the ssid should not be empty.
 * 2) Check if current location is needed, if it is needed, check the last location:
 * 2.1) Needed and all location services are disabled (no GPS nor Network) send error NO_LOCATION_SERVICES
 * 2.2) Network location is disabled and last location is empty send error NETWORK_SERVICE_LOCATION_DISABLED
 * 2.3) Last location is empty and network location is enabled send error NO_LOCATION_AVAILABLE
 * 2.4) Else set location to last location
 */
public class SearchNetworksInVicinityAction extends SdkDirectRunnable {
    /**
     * Filter received from the client; activate may overwrite its focus location with the last
     * known location before passing it on.
     */
    private WeANDSFSearchFilter m_searchRequest;
    /**
     * Reported back with every error so the client can tell a search failure from a count failure.
     */
    private WeFiRequests m_request = WeFiRequests.SEARCH_NETWORKS_IN_VICINITY;
    private boolean m_countRequires;

    /**
     * Constructor - store fields for later use.
     *
     * @param clntId        - the client id.
     * @param sdkEvntsHndlr - the sdk events handler
     * @param req           - the request object to save
     * @param countNtwk     - If true , this call is to count networks. Otherwise, this is a ful-fetched call
     */
    public SearchNetworksInVicinityAction(WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, WeANDSFSearchFilter req, boolean countNtwk) {
        super(clntId, sdkEvntsHndlr);
        m_searchRequest = req;
        m_countRequires = countNtwk;
        // The constructor is the only place the request type is chosen, so every error callback
        // from this action carries COUNT_NETWORKS_IN_VICINITY when counting.
        if (countNtwk)
            m_request = WeFiRequests.COUNT_NETWORKS_IN_VICINITY;
    }

    @Override
    public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
        SdkService.LOG.i("count:" + m_countRequires + ",SearchNetworksInVicinityRequest from SDK for: " + this.m_searchRequest);
        /// 1) Check that all Filter fields are valid.
        String[] ssidArr = m_searchRequest.getSsidMatch();
        // A null or zero-length ssid list means no ssid filter and passes; only a present but
        // empty or null entry is rejected.
        if ((ssidArr != null) && (ssidArr.length > 0)) {
            for (int i = 0; i < ssidArr.length; i++) {
                if (TextUtils.isEmpty(ssidArr[i])) {
                	SdkService.LOG.e("SearchNetworksInVicinityRequest - one of the ssid match is null or empty - send INVALID_SEARCH_FILTER ");
                    clnt.callback().onRequestError(m_request, WeANDSFResults.INVALID_SEARCH_FILTER);
                    return;
                }
            }
        }

        // 2) Check if current location is needed, if it is needed, check the last location:
        boolean bCurrentLocIsNeeded = ((m_searchRequest.isUseCurrentLocation()) && (m_searchRequest.getFocusLocation() == null)) ? true : false;

        // Read before the branch even though only the needed-location path uses it.
        boolean bAllServicesLocationAreDisabled = WeFiLocationDetector.isAllLocationServicesDisabled();
        if (bCurrentLocIsNeeded) {
            // 2.1) Needed and all location services are disabled (no GPS nor Network) send error
            //      NO_LOCATION_SERVICES
            if (bAllServicesLocationAreDisabled) {
            	SdkService.LOG.w("SearchNetworksInVicinityRequest - location services not available - send NO_LOCATION_SERVICES");
                clnt.callback().onRequestError(m_request, WeANDSFResults.NO_LOCATION_SERVICES);
                return;
            }

            // 2.2) Network location is disabled and last location is empty send error
            //      NETWORK_SERVICE_LOCATION_DISABLED
            WeFiLocation lastLoc = WeFiLocationDetector.getLastLocation();
            // Stays false when lastLoc is null, so each later check tests lastLoc == null
            // separately.
            boolean bLastLocIsEmpty = false;
            if (lastLoc != null) {
                bLastLocIsEmpty = BaseUtil.isNoLocationValues(lastLoc.getLatitude(), lastLoc.getLongitude());
            }
            boolean bNetworkLocationDisabled = !WeFiLocationDetector.isNetworkLocationProviderEnabled();
            // Checked before the plain no-location case so that a disabled network provider is
            // reported in preference to NO_LOCATION_AVAILABLE.
            if (bNetworkLocationDisabled && ((lastLoc == null) || bLastLocIsEmpty)) {
            	SdkService.LOG.w("SearchNetworksInVicinityRequest - location services not available - send NETWORK_SERVICE_LOCATION_DISABLED");
                clnt.callback().onRequestError(m_request, WeANDSFResults.NETWORK_SERVICE_LOCATION_DISABLED);
                return;
            }
            // 2.3) Last location is empty and network location is enabled send error
            //      NO_LOCATION_AVAILABLE
            if ((lastLoc == null) || (bLastLocIsEmpty)) {
            	SdkService.LOG.w("SearchNetworksInVicinityRequest - there is no current location - send NO_LOCATION_AVAILABLE ");
                clnt.callback().onRequestError(m_request, WeANDSFResults.NO_LOCATION_AVAILABLE);
                return;
            }
            // 2.4) Else set location to last location
            WeANDSFLocation wfLoc = new WeANDSFLocation();
            // Only latitude and longitude are copied into the filter; other fields of the last
            // location are not carried over.
            wfLoc.setLatitude(lastLoc.getLatitude());
            wfLoc.setLongitude(lastLoc.getLongitude());
            m_searchRequest.setFocusLocation(wfLoc);
            SdkService.LOG.d("SearchNetworksInVicinity set last location to request: " + wfLoc);
        }

        // Reached when a focus location was given, current location was not asked for, or the last
        // location was filled in above.
        try {
			((ServiceCmds)(SingleServiceContext.getInstance().cmds())).findWifi(m_searchRequest, clnt, m_countRequires);
		} 
        catch (WfFindWifiException e)
		{
        	// Only FWR_NO_FILES and FWR_ILLEGAL_SERACH have their own result codes; every other
        	// reason falls back to GENERAL_ERROR.
        	switch (e.GetReason())
        	{
        	case FWR_NO_FILES:
        		clnt.callback().onRequestError(m_request, WeANDSFResults.SEARCH_FILES_NOT_FOUND);
        		break;
        	case FWR_ILLEGAL_SERACH:
        		clnt.callback().onRequestError(m_request, WeANDSFResults.INVALID_SEARCH_FILTER);
        		break;
        	default:
        		clnt.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);		
        		break;
        	}   		
		}
		catch(Throwable ex){
			// Any other failure, including runtime errors, is still reported to the client instead
			// of escaping the action.
			clnt.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);
		}
    }

    @Override
    public boolean nullCallbackAllowed() {
        // A client callback is required because every outcome here is delivered through it.
        return false;
    }
}
