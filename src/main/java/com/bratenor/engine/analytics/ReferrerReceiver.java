package com.bratenor.engine.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.BroadcastLogData;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiBroadcastReceiver;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;

import java.util.HashMap;

/**
 * Broadcast receiver for the referrer extension - retrieve the cmp & channelID from the referrer
 *
 *	Get the campaignID from utm_content parameter
 *	Get the channelID from utm_term parameter
 *	Get the SourceCarrier from utm_source parameter
 *	Get the installation source from the utm_campaign parameter
 *	Get the Medium from the utm_medium parameter	
 */	
public class ReferrerReceiver extends WeFiBroadcastReceiver {

    private static final String REFERRER_KEY 	= "referrer";
    private static final String CAMPAIGN_ID 	= "utm_content";			// for CampaignID
    private static final String CHANNEL_ID 		= "utm_term";				// for channelID
    private static final String SOURCE 			= "utm_source";				// for SourceCarrier
    private static final String CAMPAIGN 		= "utm_campaign";			// for InstallationTag
    private static final String MEDIUM 			= "utm_medium";				// for Medium

    public ReferrerReceiver() {
        // This listens for the Play Store install-referrer broadcast, and the work runs on the
        // shared global task pool.
        super("com.android.vending.INSTALL_REFERRER", PoolExecutor.GLOBAL_TASKS);
    }

    /**
     * override the base inReceive() from <code>WefiBroadcastReceiver</code>
     */
    @Override
    public void inReceive(Context context, Intent intent, BroadcastExtraData broadcastedData) {

        // initialize all params with current existing values
        ReferrerReceiverParams params = null;
        String refererKey = null;

        try {

            // Initializing the app singletons must come before the EnginePrefs,
            // SingleServiceContext and UpgradeManager calls. This receiver can be the first code
            // to run after install.
            SingleWeFiApp.init(context.getApplicationContext(),
                    new SingleServiceContext());

            SingleServiceContext.getInstance().setInfoAvailable(false);

            EnginePrefsItf prefs = EnginePrefs.getInstance();
            // Starting from the stored values means any field the referrer lacks or can't parse is
            // written back unchanged.
            params = new ReferrerReceiverParams(
                    prefs.getCampaignID(),
                    prefs.getChannelID(),
                    prefs.getInstallationCarrier(),
                    prefs.getInstallationTag(),
                    -1
            );

            // track first_install/install_upgrade event
			IAnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            FlowLogger.i("Started ReferrerReceiver.onReceive");

            // This decides between an install event and an upgrade event. The event is queued and
            // then dispatched right away, before the referrer is parsed.
            if (UpgradeManager.getInstance().isFirstInstall()) {
                analyticsManager.trackInstallEvent();
            } else {
                analyticsManager.trackUpgradeEvent();
            }

            // force an immediate dispatch of events to the analytics service
            analyticsManager.sendEventsNow();

            refererKey = intent.getStringExtra(REFERRER_KEY);
            updateParams(params, refererKey);

            // All four values are written only after parsing finishes, so an exception while
            // parsing leaves every preference untouched.
            prefs.setCampaginID(params.m_campaignID);
            prefs.setChannelID(params.m_channelID);
            prefs.setInstallationCarrier(params.m_sourceCarrier);
            prefs.setStaticInstallationTag(params.m_installationTag);

        } catch (Throwable e) {
            // If the failure happens before params is built, params is still null here, so its
            // fields are reported as null in that case.
            ErrorReportsMngr.errorReport(
                    e,
                    "refererKey=", refererKey,
                    ", CampaignID=" + (params == null ? null : params.m_campaignID),
                    ", channelID=" + (params == null ? null : params.m_channelID)
                    + " SourceCarrier=" + (params == null ? null : params.m_sourceCarrier)
                    + " installTag=" + (params == null ? null : params.m_installationTag)
            );

        }
    }

    /**
     * Extract the params from the referrer string, and override the preexisting params.
     */
    public void updateParams(ReferrerReceiverParams params, String refererString) {

        FlowLogger.i("ReferrerReceiver REFERRER_KEY=", refererString);
        // A null or empty referrer leaves params unchanged and logs nothing more.
        if (!TextUtils.isEmpty(refererString)) {

            HashMap<String, String> refererParamsMap = parseReferrerStr(refererString);
            if (refererParamsMap != null) {

                // Get the campaignID from utm_content
                // if fails, leave current campaign ID
                try {
                    // A missing utm_content gives get() a null, and parseInt(null) throws
                    // NumberFormatException. That is caught here, so an absent key keeps the
                    // stored value just as a non-numeric one does.
                    params.m_campaignID = Integer.parseInt(refererParamsMap.get(CAMPAIGN_ID));
                } catch (NumberFormatException ex) {
                    FlowLogger.w("ReferrerReceiver - inReceive: utm_content=", refererParamsMap.get(CAMPAIGN_ID));
                }

                // Get the channelID from utm_term
                // if fails, leave current channel ID
                try {
					params.m_channelID = Integer.parseInt(refererParamsMap.get(CHANNEL_ID));
                } catch (NumberFormatException ex) {
                    FlowLogger.w("ReferrerReceiver - inReceive: utm_term=", refererParamsMap.get(CHANNEL_ID));
                }

                // Get the SourceCarrier from utm_source
                String sourceString = refererParamsMap.get(SOURCE);
                // "_ALL_" (any case) is a placeholder and never overwrites the stored carrier. An
                // empty value still replaces it.
                if ((sourceString != null) && (!sourceString.equalsIgnoreCase("_ALL_"))) {
                    params.m_sourceCarrier = sourceString;
                }

                // Get the campaign from utm_campaign
                String campaignString = refererParamsMap.get(CAMPAIGN);
                if (campaignString != null) {
                    params.m_installationTag =  campaignString;
                }

                // Get the Medium from the utm_medium
                try {
                    // Medium always starts at -1 here and is never saved to prefs, so it is only
                    // logged.
                    params.m_medium = Integer.parseInt(refererParamsMap.get(MEDIUM));
                } catch (NumberFormatException ex) {
                    FlowLogger.w("ReferrerReceiver - inReceive: utm_medium=", refererParamsMap.get(MEDIUM));
                }
            }

            FlowLogger.i(
                    "refererKey =" ,refererString,
                    " CampaignID=",params.m_campaignID,
                    " ChannelID=",params.m_channelID,
                    " SourceCarrier=", params.m_sourceCarrier,
                    " InstallationTag=", params.m_installationTag,
                    " Medium=",params.m_medium
            );
        }
    }

    private HashMap<String, String> parseReferrerStr(String referrerString){

        String origReferrerString = referrerString;

        // Each "%3D" and "%26" is turned back into "=" and "&" before splitting, so both encoded
        // and plain referrers split the same way. For example "utm_content%3D12%26utm_term%3D7"
        // gives {utm_content=12, utm_term=7}. Other percent-escapes are kept as they are.
        String[] splittedString = origReferrerString.replaceAll("%3D","=")
                .replaceAll("%26", "&").split("&");
        HashMap<String, String> paramsMap = new HashMap<>();
        for (int i = 0; i < splittedString.length; i++){
            String[] currentString = splittedString[i].split("=");
            // The first pair that is not exactly key=value, such as "a", "a=b=c" or an empty
            // piece, stops the parse. Pairs after it are dropped, not skipped. The map may be
            // empty but is never null.
            if(currentString.length != 2) {
                break;
            }
            paramsMap.put(currentString[0],currentString[1]);
        }
        return paramsMap;
    }

    @Override
    protected BroadcastExtraData getExtraData(Context context, Intent intent) {
        return new BroadcastLogData("<ReferrerReceiver> event received");
    }


}
