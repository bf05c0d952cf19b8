package com.gallania.wififinder.controllers;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class Controller
        implements WFFDialogFragment.IWFFDialogFragmentGlobalDismissListener, AsyncTaskListener {
    private static Controller sController;

    private static Context mActivityContext;

    private Context mContext;

    private WiFiDataUsageInfo mWiFiDataUsageInfo;
    private State mState;

    private UiState mUiState;

    /***
     * Last known internet connectivity status, used to update the Status related UI parts.
     */
    private CaptivePortalUtility.ConnectivityStatus mCurrentConnectivityStatus = null;

    private ExecutorService mThreadPool = null;

    public static final LinkedHashSet<String> PARTNER_HOTSPOTS = new LinkedHashSet<String>(
            Arrays.asList("TWCWiFi-Passpoint", "TWCWiFi", "BHN Secure", "CableWiFi",
                    "Boingo Hotspot"));

    private AUTO_CONNECT_PROCESS mAutoConnectProcess;

    /**
     * Cancelled once connected to Wi-Fi.
     */
    private Timer mTimer = null;

    /**
     * When set, the next state update is pushed to the UI before the internet check completes.
     */
    private boolean mCanUpdateUIWithoutInternetCheck = false;

    public static enum AUTO_CONNECT_PROCESS {
        NONE, STARTED, COMPLETED
    }

    public static enum PROGRESS_DIALOG_TYPE {
        NONE, TURN_WIFI_ON, START_SCAN, START_CONNECT
    }

    public void updateUiState() {
        Log.v("WifiFinder__Controller", "Controller : updateUiState START. "
                + "Progress dialog type [" + getProgressDialogType() + "]");

        // Close the scan dialog before re-reading state, because a new scan result would otherwise
        // leave it showing stale progress.
        if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_SCAN) {
            // Since Scan dialog is getting updated with scans, need to cancel the dialog
            hideProgressDialog();
        }

        /* Re-read whole state */
        mState.update(sController);

        Log.i("WifiFinder__Controller", "Controller : State " + mState.toString());

        // The click listeners are attached only when the UiState is first built; later calls reset
        // only the values, so the listeners stay the same.
        if (mUiState == null) {
            Log.v("WifiFinder__Controller", "mUiState is null, initializing it");
            mUiState = new UiState();
            mUiState.setBetterConnectionClickListener(mBetterConnectionClickListener);
            mUiState.setConnectTwcWiFiClickListener(mConnectTwcWiFiClickListener);
            mUiState.setMapClickListener(mMapClickListener);
            mUiState.setSignInClickListener(mSignInClickListener);
            mUiState.setTagClickListener(mTagClickListener);
            mUiState.setWifiOnClickListener(mWifiOnClickListener);
            // Third-party connect reuses the sign-in listener, so both buttons do the same thing.
            mUiState.setConnectThirdPartyClickListener(mSignInClickListener);
        } else {
            Log.v("WifiFinder__Controller", "mUiState is not null, reseting it");
            mUiState.reset();
        }

        CaptivePortalUtility.ConnectivityStatus connectivityStatus =
                CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE;

        switch (mState.getStatus()) {
            case NOT_CONNECTED:
                mUiState.setStatus(mContext.getString(R.string.status_not_connected));
                mUiState.setStatusIcon(UiState.STATUS_ICON.NO_CONNECTION);
                mUiState.setInformationText(mContext.getString(R.string.find_hotspots_information));

                // In the beginning, we might get Not connected and auto connect in
                // progress in that case we will not update it here, the connectivity is
                // not done.
                if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_CONNECT
                        || mState.getWiFiRadio() == WifiRadio.OFF
                        || mAutoConnectProcess != AUTO_CONNECT_PROCESS.STARTED) {
                    if (mState.getWiFiRadio() == WifiRadio.OFF) {
                        mUiState.setWifiOnText(mContext.getString(R.string.turn_on));
                    }
                    mITaskObserver.onConnectivityUpdateUI(
                            CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE, false);
                }
                // Recorded even when the UI update above is held back, so later updates see
                // NOT_AVAILABLE rather than a stale value.
                mCurrentConnectivityStatus = CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE;
                break;

            case CONNECTED_TO_CELLULAR:
                mUiState.setStatus(mContext.getString(R.string.status_connected_to_cellular));
                mUiState.setStatusIcon(UiState.STATUS_ICON.NO_CONNECTION);
                mUiState.setInformationText(mContext.getString(R.string.find_hotspots_information));
                mCurrentConnectivityStatus = CaptivePortalUtility.ConnectivityStatus.AVAILABLE;
                // This is the reverse of the NOT_CONNECTED test: the status is recorded as
                // AVAILABLE either way, but the UI is pushed only when no auto connect is hiding
                // it.
                if (getProgressDialogType() != PROGRESS_DIALOG_TYPE.START_CONNECT
                        && mState.getWiFiRadio() != WifiRadio.OFF
                        && mAutoConnectProcess == AUTO_CONNECT_PROCESS.STARTED) {
                    /**
                     * While connected to Cellular and doing an auto connect the UI is not
                     * updated here.
                     */
                    break;
                }
                mITaskObserver.onConnectivityUpdateUI(
                        CaptivePortalUtility.ConnectivityStatus.AVAILABLE, false);
                break;

            case CONNECTED_TO_WIFI:
                // The timer only matters until Wi-Fi connects, so once connected it is cancelled
                // and purged to drop any task still queued.
                if (mTimer != null) {
                    Log.v("WifiFinder_", "cancelling the Timer ");
                    mTimer.cancel();
                    mTimer.purge();
                }
                String ssid = mState.getConnectedSsid();
                mUiState.setStatus(mContext.getString(R.string.status_connected_to_Wifi) + " "
                        + ssid);
                mUiState.setStatusIcon(UiState.STATUS_ICON.CONNECTED);
                mUiState.setInformationText(mContext.getString(R.string.find_hotspots_information));

                // Update the status UI now if connectivity is already known, otherwise check it
                // in the background.
                synchronized (sController) {
                    if (mCurrentConnectivityStatus != null) {
                        // A pending scan dialog or a running auto connect is closed here, and true
                        // is passed so the observer knows this update ends that process rather
                        // than being a plain refresh.
                        if (getProgressDialogType() == PROGRESS_DIALOG_TYPE.START_SCAN
                                || mAutoConnectProcess == AUTO_CONNECT_PROCESS.STARTED) {
                            setProgressDialogType(PROGRESS_DIALOG_TYPE.NONE);
                            mITaskObserver.onConnectivityUpdateUI(
                                    mCurrentConnectivityStatus, true);
                        } else {
                            mITaskObserver.onConnectivityUpdateUI(mCurrentConnectivityStatus, false);
                        }
                    } else {
                        // With no known status yet, the internet check runs on the thread pool and
                        // the observer updates the UI once it finishes; mThreadPool must be set
                        // before the first connect to Wi-Fi.
                        Task task = new Task(mContext,
                                TaskActions.CONNECTIVITY_UPDATE_UI, mITaskObserver);
                        mThreadPool.execute(task);
                    }
                }
                break;

            default:
                break;
        }
        // Repeated after the switch so the "turn on" text is set for every status, including ones
        // the switch leaves alone.
        if (mState.getWiFiRadio() == WifiRadio.OFF) {
            mUiState.setWifiOnText(mContext.getString(R.string.turn_on));
        }

        if (mState.getConnectedSsid() != null
                && PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())) {
            // connectivityStatus is set once to NOT_AVAILABLE above and never reassigned, so this
            // branch never runs as written; the thanks text and session usage are reached only if
            // that local is assigned from mCurrentConnectivityStatus or a check result.
            if (connectivityStatus == CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
                mUiState.setInformationText(mContext.getString(R.string.thanks_text_1) + " "
                        + mState.getConnectedSsid()
                        + "! " + mContext.getString(R.string.thanks_text_2));
                String[] sessionData = getSessionUsageAndDateRange(mWiFiDataUsageInfo);
                if (sessionData[0].length() > 1) {
                    mUiState.setSessionUsageText(mContext.getString(
                            R.string.wifi_usage_value, sessionData[0]));
                }

                if (sessionData[1].length() > 1) {
                    mUiState.setSessionDurationText(sessionData[1]);
                }
            }
        }else if(mState.getConnectedSsid() != null
                 && !PARTNER_HOTSPOTS.contains(mState.getConnectedSsid())){
            //should show partner network available scenario when already connected network is not a partner hotspot
            if(isPartnerHotspotAvailable(mState)){
                // The checks run in a fixed order (Passpoint, TWCWiFi, BHN, CableWiFi, Boingo), so
                // when several are in range only the first one available is offered.
                if (mState.getTwcWifiPasspointAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.passpoint_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext.
                            getString(R.string.connect_to_passpoint));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                } else if (mState.getTwcWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.twc_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_twcwifi));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.TWC_ICON);
                    mUiState.setConnectDisclaimerText(null);
                } else if (mState.getTwcWifiBHNAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.bhn_available));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_bhn));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                } else if (mState.getCableWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.cable_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_cablewifi));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                } else if (mState.getBoingoAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.boingo_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_boingo));
                    mUiState.setAvailableTwcWifiIcon(UiState.ICON.CABLE_ICON);
                    mUiState.setConnectDisclaimerText(mContext
                            .getString(R.string.connect_disclaimer));
                }
                // Information and nearest-hotspot text are cleared so the partner offer takes
                // their place, and the action icon switches to connect.
                mUiState.setInformationText(null);
                mUiState.setInformationIcon(UiState.ICON.NO_ICON);
                mUiState.setNearestTwcWiFiAddress(null);
                mUiState.setNearestTwcWiFiText(null);
                mUiState.setTWCActionIcon(UiState.ACTION_ICON.CONNECT_WIFI);
            }
        } else if (mState.getConnectedSsid() == null) {
            if(isPartnerHotspotAvailable(mState)){
                if (mState.getTwcWifiPasspointAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.passpoint_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext.
                            getString(R.string.connect_to_passpoint));
                } else if (mState.getTwcWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.twc_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_twcwifi));
                } else if (mState.getTwcWifiBHNAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.bhn_available));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_bhn));
                } else if (mState.getCableWifiAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.cable_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_cablewifi));
                } else if (mState.getBoingoAvailability()
                        == Availability.AVAILABLE) {
                    mUiState.setAvailableTwcWiFiText(mContext
                            .getString(R.string.boingo_avaialbe));
                    mUiState.setConnectTwcWifiText(mContext
                            .getString(R.string.connect_to_boingo));
                }
                mUiState.setInformationText(null);
                mUiState.setInformationIcon(UiState.ICON.NO_ICON);
                mUiState.setNearestTwcWiFiAddress(null);
                mUiState.setNearestTwcWiFiText(null);
                mUiState.setTWCActionIcon(UiState.ACTION_ICON.CONNECT_WIFI);
            }
        }

        if(mState.getStatus() == Status.CONNECTED_TO_WIFI){
            Log.v("WifiFinder__Controller", "Going to invoke getBetterNetworkThanConnected()");
            // A better network can only be picked from scanned access points; with an empty or
            // null list nothing is looked up here.
            if (mState.getScannedAccessPointsList() != null
                    && mState.getScannedAccessPointsList().size() > 0) {
                Log.v("WifiFinder__Controller",
                        "Scanned access points are available so goin to find better network");
                ControllerResponseCodes controllerResponseCodes =
                        getBetterNetworkThanConnected();
                Log.v("WifiFinder__Controller",
                        "controllerResponseCodes for getBetterNetworkThanConnected() : "
                                + controllerResponseCodes);
            } else {
                Log.v("WifiFinder__Controller",
                        "Scanned access points are NOT available so goin to search networks");
            }
        }
        Log.d("WifiFinder__Controller", "Connectin status [" + mState.getStatus()
                + "] auto connect status [" + mAutoConnectProcess + "]");
        // A single early push of the last known status, with the flag cleared so only the next
        // update skips the internet check; NOT_CONNECTED is skipped since its branch already sent
        // NOT_AVAILABLE.
        if(mState.getStatus() != Status.NOT_CONNECTED && mCanUpdateUIWithoutInternetCheck){
            Log.d("WifiFinder__Controller",
                    "Update the current state in UI, will update true internet status later");
            // mCurrentConnectivityStatus may still be null here, for example when connected to
            // Wi-Fi before any check has finished.
            mITaskObserver.onConnectivityUpdateUI(mCurrentConnectivityStatus, false);
            mCanUpdateUIWithoutInternetCheck = false;
        }
        Log.v("WifiFinder__Controller", "Controller : updateUiState END");
    }

    /******
     * Check if we have partner hotspots are available or not in the State object.
     *
     * @param state The State object to be checked.
     * @return true Partner hotspots are available in state.
     */
    private boolean isPartnerHotspotAvailable(State state){
        // Must list the same five availabilities as the branches in updateUiState, or a network
        // could be found yet show no text.
        boolean isAvailable = false;
        if (state.getTwcWifiAvailability() == Availability.AVAILABLE
                || state.getCableWifiAvailability() == Availability.AVAILABLE
                || state.getTwcWifiPasspointAvailability() == Availability.AVAILABLE
                || state.getTwcWifiBHNAvailability() == Availability.AVAILABLE
                || state.getBoingoAvailability() == Availability.AVAILABLE){
            isAvailable = true;
        }
        return isAvailable;
    }

    /********
     * Shows the dialog to tag the hotspot as Home or Work, with the current tag info if any.
     *
     * @param context The activity context.
     */
    private void showTagDialog(Context context) {
        ((CustomActivity) mActivityContext).mCurrentShownDialog = CustomActivity.DIALOG_TAG;
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        final String tagedAs;

        dialog.setContentView(R.layout.dialog_tag_wifi);

        String[] taggedInformation = getTagName();
        tagedAs = taggedInformation[0];

        RelativeLayout homeLayout = (RelativeLayout) dialog.findViewById(R.id.home);
        final RadioGroup homeRadioGroup = (RadioGroup) dialog.findViewById(R.id.home_radio_group);
        final RadioButton homeRadioButton = (RadioButton) dialog.findViewById(R.id.home_radio_button);
        final TextView homeText = (TextView) dialog.findViewById(R.id.home_text);

        RelativeLayout officeLayout = (RelativeLayout) dialog.findViewById(R.id.office);
        final RadioGroup officeRadioGroup = (RadioGroup) dialog
                .findViewById(R.id.office_radio_group);
        final RadioButton officeRadioButton = (RadioButton) dialog
                .findViewById(R.id.office_radio_button);
        final TextView workText = (TextView) dialog.findViewById(R.id.work_text);
        // A choice saved by the Home or Work row click outlives a re-created dialog, for example
        // on rotation; 1 means Home, 2 means Work, -1 means none.
        int currentSelectedOptionBeforeOrientation = (int) TDefaultsManager.
                getAppLong("tag_dialog_selected_option", -1L);
        if(currentSelectedOptionBeforeOrientation == 1){
            homeRadioButton.setChecked(true);
        } else if(currentSelectedOptionBeforeOrientation == 2){
            officeRadioButton.setChecked(true);
        }

        // An existing tag is applied after the saved choice, so it checks its own button too; the
        // radio buttons sit in separate groups, so both can end up checked.
        if (tagedAs != null) {
            if (tagedAs.equals("Home")) {
                String data = "Home (" + taggedInformation[1] + ")";
                homeText.setText(data);
                homeRadioButton.setChecked(true);
            } else if (tagedAs.equals("Work")) {
                String data = "Work (" + taggedInformation[1] + ")";
                officeRadioButton.setChecked(true);
                workText.setText(data);
            }
        }

        homeLayout.setOnClickListener(new View.OnClickListener() {
            /*
             * On Click Listener for Home Layout
             */
            @Override
            public void onClick(View v) {
                // Home and Work are in different RadioGroups, so the other group is cleared by
                // hand to keep a single choice.
                officeRadioGroup.clearCheck();
                homeRadioButton.setChecked(true);
                TDefaultsManager.setAppLong("tag_dialog_selected_option", 1L);
            }
        });

        officeLayout.setOnClickListener(new View.OnClickListener() {
            /*
             * On Click Listener for Office Layout
             */
            @Override
            public void onClick(View v) {
                homeRadioGroup.clearCheck();
                officeRadioButton.setChecked(true);
                TDefaultsManager.setAppLong("tag_dialog_selected_option", 2L);
            }
        });

        // listener for the done button
        Button doneButton = (Button) dialog.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = false;
                // The dialog is cancelled first, and that runs the dismiss listener, which removes
                // the saved option; the button states read below are not changed by that.
                dialog.cancel();
                if(homeRadioButton.isChecked()){
                    TDefaultsManager.setAppLong("tag_dialog_selected_option", 1L);
                    // Picking the tag the hotspot already has opens a confirmation dialog instead
                    // of setting the tag again.
                    if(tagedAs != null && tagedAs.equals("Home")){
                        showConfirmationDialog(mActivityContext, "Home");
                    }else{
                        status = setTag("Home");
                    }
                } else if(officeRadioButton.isChecked()){
                    TDefaultsManager.setAppLong("tag_dialog_selected_option", 2L);
                    if(tagedAs != null && tagedAs.equals("Work")){
                        showConfirmationDialog(mActivityContext, "Work");
                    }else{
                        status = setTag("Work");
                    }
                }

                AnalyticsHelper.trackEvent((Activity) mActivityContext,
                        "WiFi Finder > MainScreen > Tag", "", null);

                Log.v("WifiFinder__Controller", "Tagged WiFi updated[" + status + "]");
            }

        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the saved option on dismiss means a newly opened dialog starts from the
                // stored tag and not from a past session.
                TDefaultsManager.removeValue("mobileedge_appdefaults", "tag_dialog_selected_option");
                ((CustomActivity)mActivityContext).mCurrentShownDialog = -1;
            }
        });
        dialog.show();
    }

    /**
     * Return what it has been tagged as.
     * 
     * @return the tag name and its SSID, or nulls if none.
     */
    public String[] getTagName() {

        // Both entries stay null when nothing is tagged Home or Work; the first matching hotspot
        // in list order wins.
        String[] taggedAs = new String[2];
        List<TagedHotSpot> taggedHotspots = this.getTagedHotSpots();
        for (TagedHotSpot taggedHotSpot : taggedHotspots) {
            // getTag() is called on every hotspot, so an entry with a null tag throws here.
            if (taggedHotSpot.getTag().equals("Home")) {
                taggedAs[0] = "Home";
                taggedAs[1] = taggedHotSpot.getSsid();
                break;
            } else if (taggedHotSpot.getTag().equals("Work")) {
                taggedAs[0] = "Work";
                taggedAs[1] = taggedHotSpot.getSsid();
                break;
            }
        }
        return taggedAs;
    }

    /**
     * This function convert MAC string to bytes
     * 
     * @param str String MAC address to convert to bytes
     * @return byte array of MAC address or null if parameter invalid
     */
    private byte[] convertMacStringToBytes(String str) {
        byte[] val = null;
        // Only a 12-digit hex string without separators is accepted; for example "001A2B3C4D5E"
        // gives six bytes 00 1A 2B 3C 4D 5E. Any other length returns null, and a non-hex digit
        // throws NumberFormatException.
        if (str.length() != 12)
            return val;
        val = new byte[6];
        for (int i = 0, ac = 0; i < 12; i += 2, ac++)
            val[ac] = this.parseByte(str, i, i + 2);
        return val;
    }

    private byte parseByte(String s, int start, int end) throws NumberFormatException {
        int len = end - start;
        if (len < 1 || len > 2)
            throw new NumberFormatException();
        // Two hex digits give 0 to 255; the cast to byte stores values above 127 as negatives, for
        // example "FF" becomes -1.
        return (byte) Integer.parseInt(s.substring(start, end), 16);
    }

    /**
     * Converting bytes of BSSID to mac string
     * 
     * @param bytes of BSSID to be converted to MAC string.
     * @param displayColon if colon to be placed between each two character in MAC string.
     * @return MAC string of bytes passed in.
     */
    private String convertBytesToMacString(byte[] bytes, boolean displayColon) {
        String macAddress = "";
        
        // Null or empty input returns an empty string.
        if (bytes != null && bytes.length != 0) {
            final int N = bytes.length;
            StringBuilder ret = new StringBuilder(N * 3);
            for (int i = 0; i < N; i++) {
                // Masking with 0xFF undoes sign extension, so -1 prints as "ff" and not
                // "ffffffff".
                int b = bytes[i] & 0xFF;
                // Values below 0x10 get a leading zero so every byte is two characters, for
                // example 0x0A becomes "0a".
                if (b < 0x10)
                    ret.append('0');
                ret.append(Integer.toHexString(b));
                if (displayColon) {
                    ret.append(":");
                }
            }
            if (displayColon) {
                // Drops the colon left after the last byte, so six bytes give "00:1a:2b:3c:4d:5e".
                ret.deleteCharAt(ret.length() - 1);
            }
            macAddress = ret.toString();
        }
        return macAddress;
    }
}
