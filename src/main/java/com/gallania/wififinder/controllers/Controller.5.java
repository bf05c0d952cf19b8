package com.gallania.wififinder.controllers;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.IConnectivityAvailableObserver;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.bratenor.helpers.WeFiWifiHelper;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeANDSFWifiInfo;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates hotspot connection for the app: picks a scanned hotspot, supplies credentials where
 * needed, connects, and drives the dialogs shown around it. Dialog callbacks arrive through the
 * global dismiss and async task listener interfaces.
 */
public class Controller implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener  {

    /**
     * Static, so every Controller instance shares one activity context for showing dialogs and
     * starting activities; it holds whichever activity set it last.
     */
    private static Context mActivityContext;
    private Context mContext;
    private State mState;
    private UiState mUiState;
    private WeANDSFSearchResponse mNearestTwcHotSpot = null;
    private Timer mTimer = null;
    private boolean mIsSignInFromNotification = false;
    private String mConnectingSsid = null;
    private IConnectivityAvailableObserver mIConnectivityAvailableObserver = null;

    public enum PROGRESS_DIALOG_TYPE {
        NONE,
        TURN_WIFI_ON,
        START_SCAN,
        START_CONNECT
    }
    public enum CONNECT_STATUS {
        SUCCESS, FAILED, IGNORED
    }

    /**
     * Returns IGNORED while a user-initiated connect is in progress, FAILED for a null scan result
     * or a failed attempt, and SUCCESS only when the connect request was accepted, not when the
     * link is actually up.
     */
    public CONNECT_STATUS connectToWiFiHotSpot(ScanResult scanResult) {

        Log.v("WifiFinder__Controller", "Controller : connectToWiFiHotSpot() START");

        if (scanResult != null) {
            Log.v("WifiFinder__Controller", "Controller : scanResult : " + scanResult.toString());
        }
        else {
            Log.v("WifiFinder__Controller", "Controller : scanResult is null");
        }

        CONNECT_STATUS ret = CONNECT_STATUS.FAILED;

        // A START_CONNECT progress dialog marks a connect already running; a second request here
        // would compete with it, so it is dropped.
        if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_CONNECT) {

            ret = CONNECT_STATUS.IGNORED;
            Log.v("WifiFinder__Controller", "Ignoring this connect request as user initiated connect to TWC is in process");
            Log.v("WifiFinder__Controller", "Controller : connectToWiFiHotSpot() END");
        }
        else {

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

            if (scanResult != null)	{

                // Looks up an existing saved configuration matching this scan result so an already
                // configured network is re-enabled rather than added twice.
                WifiConfiguration configuredWifi = WeFiWifiHelper.getWifiConfigurationByAcanResult(scanResult, configuredNetworks);
                WifiInfo connectedWifi = wifiManager.getConnectionInfo();
                if (connectedWifi != null) {
                    // This block is empty; the current connection does not affect which branch is
                    // taken below.
                    if (connectedWifi.getNetworkId() != -1) {

                    }
                }

                // Enterprise (EAP) networks need the stored username and password; if either is
                // empty the attempt fails without trying to connect.
                if (isEnterprise(scanResult)) {
                    Log.d("AutoConnect", "Connect to EAP access point");
                    EAPWiFiConnect eapWiFiConnect = new EAPWiFiConnect(mContext.getApplicationContext());
                    String username = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
                    String password = TDefaultsManager.getString("credentials_shared_prefs", "password", "");
                    Log.d("WifiFinder__ControllerAutConnect", "User Name ["+username+"]");
                    if (username.length() > 0 && password.length() > 0) {
                        if (eapWiFiConnect.connectToEAP(scanResult.SSID, scanResult.BSSID, username, password))
                            ret = CONNECT_STATUS.SUCCESS;
                        else
                            ret = CONNECT_STATUS.FAILED;
                    } else {
                        ret = CONNECT_STATUS.FAILED;
                    }
                } else if (mState != null && mState.getConnectedSsid() != null && mState.getConnectedSsid().equals("Boingo Hotspot")) {
                    Log.d("WifiFinder__Controller", "Initiating wispr login for connectToWiFiHotSpot()");
                    initiateWisprLogin(false);
                    CredentialHelper mCredentialHelper = CredentialHelper.getInstance();
                    mCredentialHelper.setWisprCompleteListener(wisPrCompleteListener);
                } else if (null != configuredWifi) {
                    // Passing true as the second argument disables the other configured networks
                    // so the device moves to this one.
                    boolean bConnected = wifiManager.enableNetwork(configuredWifi.networkId, true);

                    if (true == bConnected)	{
                        ret = CONNECT_STATUS.SUCCESS;
                    } else {
                        ret = CONNECT_STATUS.FAILED;
                    }
                }
                else {
                    // Not yet configured: add it as an open network, then connect
                    Log.d("AutoConnect", "Connect to public access point");
                    // The new network id is passed straight to enableNetwork; a failed add shows
                    // up as a FAILED result from that call.
                    int netId = configurePublicWiFiHotSpot(scanResult);
                    boolean bConnected = wifiManager.enableNetwork(netId,true);
                    if(true == bConnected) {
                        ret = CONNECT_STATUS.SUCCESS;
                    } else {
                        ret = CONNECT_STATUS.FAILED;
                    }
                }
            }

            // Clears the list returned by WifiManager once lookups are done; it is not used after
            // this point.
            if (null != configuredNetworks) {
                configuredNetworks.clear();
            }

            Log.v("WifiFinder__Controller", "Is able to connect connectStatus : " + ret);
            Log.v("WifiFinder__Controller", "Controller : connectToWiFiHotSpot() END");
        }
        return ret;
    }

    /*
     * Builds the message for the dialog offering the first better hotspot.
     */
    private String getBetterConnectionDialogMessage() {

        StringBuilder dialogMessage = new StringBuilder();
        String betterSsid = null;

        // Only the first better hotspot is named in the message. If the list is null or empty,
        // betterSsid stays null and String.format inserts the text "null".
        List<WeANDSFNetworkInfo> hotspots = mState.getBetterHotspots();
        if (null != hotspots && hotspots.size() > 0) {
            betterSsid = ((WeANDSFWifiInfo)hotspots.get(0)).getSSID();
            Log.v("WifiFinder__Controller", "Better than connected, SSID = " + betterSsid + " BSSID = " + ((WeANDSFWifiInfo)hotspots.get(0)).getBSSID());
        }

        dialogMessage.append(mContext.getString(R.string.better_network_available));
        dialogMessage.append("\n");

        dialogMessage.append(mContext.getString(R.string.better_network_same_ssid));
        dialogMessage.append("\n\n");

        dialogMessage.append(String.format(
                Locale.getDefault(),
                mContext.getString(R.string.connect_text),
                betterSsid));

        return dialogMessage.toString();
    }

    /**
     * Returns true only when connectToWiFiHotSpot reports SUCCESS for the chosen hotspot.
     */
    private boolean connectToBetterNetwork() {

        Log.v("WifiFinder__Controller", "Controller : connectToBetterNetwork() START");
        CONNECT_STATUS isConnected = CONNECT_STATUS.FAILED;

        ScanResult scannedTwc = null;
        // mState is dereferenced here before the null check below, so that check never protects
        // this call.
        Map<String, ScanResult> aScannedAccessPointsMap = mState.getScannedAccessPointsMap();

        WeANDSFNetworkInfo eachWeANDSFNetworkInfo = null;

        if (mUiState.getBetterConnectionText() != null
                && mState != null && mState.getBetterHotspots() != null
                && aScannedAccessPointsMap != null) {

            // Only the first Wi-Fi entry of the better hotspots is tried
            Iterator<WeANDSFNetworkInfo> betterHotspotsIter = mState.getBetterHotspots().iterator();
            // Non-Wi-Fi entries are skipped, and the loop breaks after the first Wi-Fi entry
            // whatever the result, so later entries are never tried.
            while (betterHotspotsIter.hasNext()) {
                eachWeANDSFNetworkInfo = betterHotspotsIter.next();
                isConnected = CONNECT_STATUS.FAILED;

                if (eachWeANDSFNetworkInfo instanceof WeANDSFWifiInfo) {
                    final WeANDSFWifiInfo weANDSFWifiInfo = (WeANDSFWifiInfo)eachWeANDSFNetworkInfo;
                    // Scanned access points are keyed by BSSID in MAC string form, so the raw
                    // BSSID bytes are converted to match that key.
                    final String bssidStr = convertBytesToMacString(weANDSFWifiInfo.getBSSID(), true);
                    scannedTwc = aScannedAccessPointsMap.get(bssidStr);
                    if (scannedTwc != null) {
                        isConnected = connectToWiFiHotSpot(scannedTwc);
                    }

                    if (isConnected == CONNECT_STATUS.SUCCESS) {
                        Log.v("WifiFinder__Controller", "Connected to : " + weANDSFWifiInfo.getSSID());
                    } else {
                        Log.v("WifiFinder__Controller", "Could not connect to : " + weANDSFWifiInfo.getSSID());
                    }

                    break;
                }
            }
        } else {
            Log.v("WifiFinder__Controller", "Either mBetterConnectionText, mState, scannedAccessPointsMap or mBetterHotSpots list is null, can't proceed for connection");
        }

        Log.v("WifiFinder__Controller", "Controller : connectToBetterNetwork() END");

        return isConnected == CONNECT_STATUS.SUCCESS ? true : false;
    }

    /*
     * Asks the user to confirm tagging the network.
     */
    private void showConfirmationDialog(
            final Context activityContext,
            final String taggedAs) {

        Bundle dialogConfig = new Bundle();
        dialogConfig.putString("dialog_title", mContext.getString(R.string.tag_wifi));
        dialogConfig.putString("dialog_message", mContext.getString(R.string.tag_confirmation_text));
        dialogConfig.putString("positive_button_text", mContext.getString(android.R.string.yes));
        dialogConfig.putString("negative_button_text", mContext.getString(android.R.string.no));
        dialogConfig.putBoolean("button_background", true);
        dialogConfig.putString("dialog_message_align", "center");

        WFFDialog.WFFDialogYesNo(
                activityContext,
                dialogConfig,
                new WFFDialogFragment.WFFDialogYesNoCallback() {

                    @Override
                    public void WFFDialogYesNo_onComplete(boolean isYes) {
                        if (isYes) {
                            boolean isTagged = setTag(taggedAs);
                            Log.v("WifiFinder__Controller", "Tagged the network [" + isTagged + "]");

                        }
                    }
                });
    }

    /*
     * Shows a message with an OK button. When sign-in was started from a
     * notification, OK opens the map screen.
     */
    private void showDialog(String message) {

        Bundle dialogConfig = new Bundle();
        dialogConfig.putString("dialog_message", message);
        dialogConfig.putString("neutral_button_text", mActivityContext.getString(android.R.string.ok));
        dialogConfig.putString("dialog_message_align", "center");

        WFFDialog.WFFDialogNeutral(mActivityContext, dialogConfig, new WFFDialogFragment.WFFDialogNeutral() {

            @Override
            public void WFFDialogNeutral_onComplete() {
                if (mIsSignInFromNotification) {
                    if (mActivityContext != null) {
                        final Intent landingPageIntent = new Intent(mActivityContext, MapActivity.class);
                        mActivityContext.startActivity(landingPageIntent);
                    }
                    // Reset after one use so a later plain dialog does not also open the map.
                    mIsSignInFromNotification = false;
                }
            }
        });
    }


    /*
     * Connects to the first available hotspot, in order: TWC Passpoint, TWC WiFi,
     * BHN Secure, Cable WiFi, Boingo. Asks for credentials first where they are needed.
     */
    public void tryConnectToHotspot(
            final IConnectivityAvailableObserver connectivityAvailableObserver) {

        // Kept so the observer can be notified once the connection state is known.
        mIConnectivityAvailableObserver = connectivityAvailableObserver;
        Log.v("WifiFinder__Controller", "Controller : mConnectTwcWiFiClickListener() START");

        String bssid = null;
        if (mState.getTwcWifiPasspointAvailability() == Availability.AVAILABLE
                && mState.getScannedTwcPasspointBssid() != null)	{
            Log.v("WifiFinder__Controller", "Found TWC Passpoint");
            if ((TDefaultsManager.getString("credentials_shared_prefs", "username", "").length() == 0)
                    || (TDefaultsManager.getString("credentials_shared_prefs", "password", "").length() == 0)) {
                launchCredentialsActivity(mActivityContext, "TWCWiFi-Passpoint", true);
                return;
            }
            bssid = mState.getScannedTwcPasspointBssid();
        } else if (mState.getTwcWifiAvailability() == Availability.AVAILABLE
                && mState.getScannedTwcBssid() != null) {
            Log.v("WifiFinder__Controller", "Found TWC WiFi");
            bssid = mState.getScannedTwcBssid();
        } else if (mState.getTwcWifiBHNAvailability() == Availability.AVAILABLE
                && mState.getScannedBHNBssid() != null) {
            Log.v("WifiFinder__Controller", "Found BHN Secure");
            // Ask for credentials if username or password is missing
            if ((TDefaultsManager.getString("credentials_shared_prefs", "username", "").length() == 0)
                    || (TDefaultsManager.getString("credentials_shared_prefs", "password", "").length() == 0)) {
                launchCredentialsActivity(mActivityContext, "TWCWiFi-Passpoint", true);
                return;
            }
            bssid = mState.getScannedBHNBssid();
        } else if (mState.getCableWifiAvailability() == Availability.AVAILABLE
                && mState.getScannedCableBssid() != null) {
            Log.v("WifiFinder__Controller", "Found Cable WiFi");
            bssid = mState.getScannedCableBssid();
        } else if (mState.getBoingoAvailability() == Availability.AVAILABLE
                && mState.getScannedBoingoBssid() != null) {
            Log.v("WifiFinder__Controller", "Found Boingo WiFi");
            // The BSSID is set before the credentials check, but the early return below means it
            // is used only when both credentials exist.
            bssid = mState.getScannedBoingoBssid();
            // Ask for credentials if username or password is missing
            if ((TDefaultsManager.getString("credentials_shared_prefs", "username", "").length() == 0)
                    || (TDefaultsManager.getString("credentials_shared_prefs", "password", "").length() == 0)) {
                launchCredentialsActivity(mActivityContext, "Boingo Hotspot", true);
                return;
            } else {
                CredentialHelper cHelper = CredentialHelper.getInstance();
                // Attaches the listener only when none is set, so an existing listener is not
                // replaced.
                if (null == cHelper.getWisprCompleteListener()) {
                    //There is no listener attached, so lets add one
                    cHelper.setWisprCompleteListener(wisPrCompleteListener);
                }
            }
        }

        // If no hotspot matched above, bssid stays null and the lookup yields null;
        // connectToWiFiHotSpot then returns FAILED (or IGNORED) with no dialog shown.
        if (mState.getScannedAccessPointsMap() != null) {

            Log.v("WifiFinder__Controller", "Found corresponding scan result");
            ScanResult scannedTwc = mState.getScannedAccessPointsMap().get(bssid);

            if (scannedTwc != null && scannedTwc.SSID != null) {
                // Remembered so the progress text and later dialogs can name the network being
                // joined.
                mConnectingSsid = scannedTwc.SSID;
            }

            CONNECT_STATUS isConnected = connectToWiFiHotSpot(scannedTwc);

            Log.v("WifiFinder__Controller", "isConnected to TWC/Cable : " + isConnected);
            Log.v("WifiFinder__Controller", "Controller : mConnectTwcWiFiClickListener() END");

            final boolean isAutoConnectEnabled = TDefaultsManager.getAppBoolean(
                    "AutoConnectStatus", true);

            final boolean isAutoConnectDontShow = TDefaultsManager.getAppBoolean(
                    "AutoConnectDontShow", false);

            // The progress dialog and timeout appear only after a successful connect request. If
            // auto-connect is off, the user is offered the option to turn it on instead.
            if (isAutoConnectEnabled == true || isAutoConnectDontShow == true) {

                if (isConnected == CONNECT_STATUS.SUCCESS) {

                    // Setting the START_CONNECT dialog type also makes overlapping connect
                    // requests return IGNORED until the dialog is cleared.
                    showProgressDialog(
                            String.format(
                                    mContext.getString(R.string.connecting_hotspot),
                                    mConnectingSsid), PROGRESS_DIALOG_TYPE.START_CONNECT);

                    // Launch timer for connect timed out duration.
                    try {
                        // Replaces the reference to any earlier timer without cancelling it, so an
                        // earlier timeout can still fire.
                        mTimer = null;
                        mTimer = new Timer();
                        // ConnectionTimeOut runs after 20 s (20 * 1000 ms) if the connection has
                        // not completed.
                        mTimer.schedule(new ConnectionTimeOut(),
                                (20 * 1000));
                    }
                    catch (Exception e) {
                        Log.e("WifiFinder__Controller", e.getMessage(), e);
                    }
                }
            } else {
                // AutoConnect is off and its dialog is not suppressed: offer to turn it on.
                showTurnOnAutoConnectDialog(mActivityContext, PROGRESS_DIALOG_TYPE.START_CONNECT);
            }
        } else {

            // Reached only when the scan map is null, meaning no scan results are available.
            Log.v("WifiFinder__Controller", "Could not find corresponding scan result");
            Bundle dialogConfig = new Bundle();
            dialogConfig.putString("dialog_message", mContext.getString(R.string.out_of_range));
            dialogConfig.putString("neutral_button_text", mContext.getString(android.R.string.ok));
            dialogConfig.putString("dialog_message_align", "center");
            WFFDialog.WFFDialogNeutral(mActivityContext, dialogConfig, new WFFDialogFragment.WFFDialogNeutral() {

                @Override
                public void WFFDialogNeutral_onComplete() {
                }
            });
        }
    }

    // Show map screen with the nearest TWC hotspot
    private void launchMap() {

        // Requires mNearestTwcHotSpot to be set; a null value fails when the venue is read below.
        final WeANDSFSearchResponse twcHotspot = mNearestTwcHotSpot;
        String hotspotData = null;

        JSONArray list = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        WeANDSFVenue address = twcHotspot.getVenue();
        try {
            Log.i("WifiFinder__Controller", "Hotspot Name[" + twcHotspot.getSSID() + "]");

            jsonObj.put("name", twcHotspot.getSSID());
            jsonObj.put("latitude", address.getLatitude());
            jsonObj.put("longitude", address.getLongitude());
            jsonObj.put("streetName", address.getStreet());
            jsonObj.put("city", address.getCity());
            jsonObj.put("state", address.getState());
            jsonObj.put("zipcode", address.getZipCode());
            jsonObj.put("type", address.getLocationType());
            jsonObj.put("category", twcHotspot.getCategory());
            // If any put fails, the object is left out of the list and the map receives an empty
            // items array.
            list.put(jsonObj);

        } catch (JSONException e) {

            Log.e("WifiFinder__Controller", "Exception[" + e + "]");
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("items", list);
            // If this fails, hotspotData stays null and the map is started with a null extra.
            hotspotData = jsonObject.toString();
        } catch (JSONException e) {

            Log.e("WifiFinder__Controller", "Exception[" + e + "]");
        }
        final Intent mapIntent = new Intent(mActivityContext, MapActivity.class);
        mapIntent.putExtra("hotspotsData", hotspotData);
        mapIntent.putExtra("hotSpotCategory", mActivityContext.getString(R.string.twc_only));
        mActivityContext.startActivity(mapIntent);

    }

    public UiState getUiState() {
        return mUiState;
    }

}
