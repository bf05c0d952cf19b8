package com.gallania.wififinder.views;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.WFFLocationListener;
import com.gallania.wififinder.utils.wfcommon;
import com.renrivan.sar.SmartApplicationRater;
import com.renrivan.sar.view.SARDialog;

/**
 * Base of the app's screens: the shared menu popup, the exit confirmation, the credential,
 * restriction, passpoint and speed-test popups, the location client and the app's visibility
 * for the controller.
 */
public class CustomActivity extends FragmentActivity implements
        WFFDialogFragment.InternetRestrictionDismissed, WFFDialogFragment.CredentialExpiredDismissed {

    /** True while the nearest hotspot is to be shown after the next search. */
    public static boolean mNearestHotspotShow = false;

    public static final int DIALOG_NO_GPS = 1;
    public static final int DIALOG_TAG = 2;

    /** The dialog id shown on this screen, -1 for none. */
    public int mCurrentShownDialog = -1;

    protected boolean mMapTouch = false;
    protected boolean refreshMap = false;
    protected boolean firstLaunch = false;
    protected boolean oneTimeTipPopup = false;

    /** The shared menu popup while it shows. */
    protected PopupWindow mMenuDialog = null;

    private boolean mWFFActivityOpened = false;
    private Location mCurrentLocation = null;
    private WFFLocationListener mLocationListener = null;
    private LocationListener mLocationClient = null;
    private final Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        mWFFActivityOpened = false;
        wfcommon.setActivity(this);
        Controller controller = Controller.getInstance(TApplication.getContext());
        controller.setAppVisible(true);
        // On Wi-Fi the speed test starts when a screen shows; initConfigurationRequest asks only
        // with a network, and the configuration's SSID list says where the test runs.
        if (controller.getSpeedTestState().equals(Controller.SPEED_TEST_STATE.NONE.toString())
                && wfcommon.isWiFiAvailable(this)) {
            controller.setSpeedTestState(Controller.SPEED_TEST_STATE.STARTING.toString());
            controller.initConfigurationRequest(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Controller controller = Controller.getInstance(TApplication.getContext());
        controller.setAppVisible(false);
        controller.setAppBackgroundSince(System.currentTimeMillis());
    }

    /** Notes that one of the app's own screens is being opened from this one. */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getComponent() != null
                && getPackageName().equals(intent.getComponent().getPackageName())) {
            mWFFActivityOpened = true;
        }
        super.startActivity(intent);
    }

    /** True when this screen is leaving for another of the app's screens. */
    public boolean isWFFActivityOpened() {
        return mWFFActivityOpened;
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Shows the shared menu below the given view of root, without the items given; each item
     * calls the screen's onMenuOptionClicked(View).
     */
    public void showMenuDialog(RelativeLayout root, int anchorViewId, int backgroundDrawableId,
            int[] hiddenMenuItems) {
        View menuLayout = LayoutInflater.from(this).inflate(R.layout.dialog_menu, null);
        menuLayout.setBackgroundResource(backgroundDrawableId);
        for (int id : hiddenMenuItems) {
            menuLayout.findViewById(id).setVisibility(View.GONE);
        }
        mMenuDialog = new PopupWindow(menuLayout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mMenuDialog.setOutsideTouchable(true);
        mMenuDialog.showAsDropDown(root.findViewById(anchorViewId));
    }

    /** Asks before closing the screen, unless the user chose not to be asked again. */
    public void onExitApp() {
        if (TDefaultsManager.getAppBoolean("dont_confirm_exit", false)) {
            AnalyticsHelper.trackLink(this, "WiFi Finder > App Exit");
            finish();
            return;
        }
        Bundle configBundle = new Bundle();
        configBundle.putString("dialog_message", getString(R.string.gen_confirm_exit));
        configBundle.putString("positive_button_text", getString(R.string.positive_button_text));
        configBundle.putString("negative_button_text", getString(R.string.negative_button_text));
        configBundle.putString("checkbox_text", getString(R.string.gen_confirm_exit_check));
        configBundle.putBoolean("checkbox_check_default", true);
        configBundle.putString("dialog_message_align", "center");
        WFFDialog.WFFDialogYesNoCheck(this, configBundle, new WFFDialogFragment.WFFDialogYesNoCheckCallback() {
            @Override
            public void WFFDialogYesNoCheckCallback_onComplete(int which, boolean checked) {
                if (!checked) {
                    TDefaultsManager.setAppBoolean("dont_confirm_exit", true);
                }
                if (which == 1) {
                    AnalyticsHelper.trackLink(CustomActivity.this, "WiFi Finder > App Exit");
                    finish();
                }
            }
        });
    }

    public boolean isSubscribedForInternet() {
        return Controller.getInstance(TApplication.getContext()).isSubscribedForInternet();
    }

    /** Offers the rating dialog when the rater's points allow it and canShow is true. */
    public void checkSARStatus(boolean canShow) {
        Bundle data = new Bundle();
        data.putInt(SARDialog.SAR_DIALOG_TYPE, SARDialog.SAR_RATING_DIALOG);
        data.putString("dialog_title", getString(R.string.sar_dialog_title));
        data.putString(SARDialog.SAR_DIALOG_MESSAGE, getString(R.string.sar_dialog_message));
        data.putString("positive_button_text", getString(R.string.sar_dialog_positive_button_text));
        data.putString("negative_button_text", getString(R.string.sar_dialog_negative_button_text));
        data.putString("neutral_button_text", getString(R.string.sar_dialog_neutral_button_text));
        data.putString("application_package", getPackageName());
        SmartApplicationRater.getInstance(wfcommon.getApplicationContext())
                .showRatingPopup(data, getSupportFragmentManager(), canShow);
    }

    public void showGeneralNotificationDialog(Context context, String message) {
        Bundle data = new Bundle();
        data.putString("dialog_title_text", context.getString(R.string.Notification_title));
        data.putString("dialog_message", message);
        data.putString("neutral_button_text", context.getString(android.R.string.ok));
        data.putString("dialog_message_align", "left");
        WFFDialog.WFFDialogNeutral(context, data, null);
    }

    private void showSARDialog(int type, String message, String tag) {
        SARDialog dialog = (SARDialog) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null && dialog.isAdded()) {
            return;
        }
        dialog = new SARDialog();
        Bundle data = new Bundle();
        data.putInt(SARDialog.SAR_DIALOG_TYPE, type);
        data.putString(SARDialog.SAR_DIALOG_MESSAGE, message);
        dialog.setArguments(data);
        dialog.show(getSupportFragmentManager(), tag);
    }

    public void showPopupForCredentialsError(String errorMessage) {
        showSARDialog(SARDialog.SAR_TWC_ERROR_DIALOG, errorMessage, "credentials_error_dialog");
    }

    public void showPopupForCredentialsHelp() {
        showSARDialog(SARDialog.SAR_CREDENTIALS_DIALOG, null, "credentials_help_dialog");
    }

    public void showPopupForSignInCredentials() {
        showSARDialog(SARDialog.SAR_TWC_CREDENTIAL_SIGN_IN_DIALOG, null, "credentials_sign_in_dialog");
    }

    public void showPopupForSignoutCredentials() {
        showSARDialog(SARDialog.SAR_TWC_CREDENTIAL_SIGN_OUT_DIALOG, null, "credentials_sign_out_dialog");
    }

    public void showPopupForRequestHotspot() {
        showSARDialog(SARDialog.SAR_HOTSPOT_DIALOG, null, "request_hotspot_tips");
    }

    private void showWFFDialog(int type, String title, String message, String tag) {
        WFFDialogFragment fragment = (WFFDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt(WFFDialogFragment.WFF_DIALOG_TYPE, type);
        data.putString(wfcommon.REG_SUCCESS_TITLE, title);
        data.putString(wfcommon.REG_SUCCESS_MSG, message);
        fragment = new WFFDialogFragment();
        fragment.setArguments(data);
        fragment.setDialogListner(this);
        fragment.setExpirationDialogListener(this);
        fragment.show(getSupportFragmentManager(), tag);
    }

    public void showPopupForRestrictionInternet() {
        showWFFDialog(WFFDialogFragment.WFF_DIALOG_INTENET_RESTRICTION,
                getString(R.string.title_internet_restriction),
                getString(R.string.string_internet_restriction),
                WFFDialogFragment.WFF_DIALOG_INTERNET_RESTRICTION_TAG);
    }

    public void showPassPointPopup() {
        showWFFDialog(WFFDialogFragment.WFF_PASSPOINT_DIALOG, getString(R.string.connect_to_passpoint),
                getString(R.string.passpoint_avaialbe), WFFDialogFragment.WFF_PASSPOINT_DIALOG_TAG);
    }

    public void showCredentialExpiredPopup(String launchScreen) {
        showWFFDialog(WFFDialogFragment.WFF_DIALOG_CREDENTIAL_EXPIRED,
                getString(R.string.string_title_pswd_expired),
                getString(R.string.string_msg_pswd_expired),
                WFFDialogFragment.WFF_DIALOG_CREDENITAL_EXPIRED_TAG);
    }

    public void showSpeedTestResultPopup(String message) {
        showWFFDialog(WFFDialogFragment.WFF_DIALOG_SPEED_TEST, getString(R.string.session_stats),
                message, WFFDialogFragment.WFF_DIALOG_SPEED_TEST_TAG);
    }

    /** Runs the speed test again after the delay, if it still waits for a retry. */
    public void startTimerToRetrySpeedTest(long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Controller controller = Controller.getInstance(TApplication.getContext());
                if (controller.getSpeedTestState().equals(Controller.SPEED_TEST_STATE.RETRY.toString())) {
                    controller.initConfigurationRequest(CustomActivity.this);
                }
            }
        }, delayMillis);
    }

    @Override
    public void internetRestrictionPopupDismissed() {
    }

    /** "Update" opens the credentials screen in its sign-in view. */
    @Override
    public void credentialExpiredPopupDismissed(String launchScreen, boolean upgradeClicked) {
        if (upgradeClicked) {
            Intent intent = new Intent(this, WifiCredentialsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("password_expired_change_view", true);
            startActivity(intent);
        }
    }

    /**
     * Reply of the service request after a login: an expired password asks for an update, a
     * plan without internet service shows the restriction popup.
     */
    public void serviceResponseReceived(String response, boolean afterLogin) {
        if (response != null && response.equalsIgnoreCase("E3001")) {
            showCredentialExpiredPopup(null);
        } else if (!isSubscribedForInternet()) {
            showPopupForRestrictionInternet();
        }
    }

    /** Starts location updates from the enabled providers. */
    public void connectLocationClient() {
        if (mLocationClient != null) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mLocationClient = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mCurrentLocation = location;
                if (mLocationListener != null) {
                    mLocationListener.updateLocation(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 60000L, 0f, mLocationClient);
            }
        } catch (SecurityException e) {
            mLocationClient = null;
        }
    }

    public void disconnectLocationClient() {
        if (mLocationClient != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationClient);
            mLocationClient = null;
        }
    }

    /** The last fix received, else the newest one any provider knows; null when none. */
    public Location getCurrentLocation() {
        if (mCurrentLocation == null) {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (mCurrentLocation == null
                            || location.getTime() > mCurrentLocation.getTime())) {
                        mCurrentLocation = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return mCurrentLocation;
    }

    /** The listener told of each new location; null stops telling. */
    public void setLocationListener(WFFLocationListener listener) {
        mLocationListener = listener;
        if (listener != null) {
            connectLocationClient();
        }
    }
}
