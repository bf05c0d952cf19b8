/*
 * Shows a user's monthly WiFi data usage as a bar graph, with a second mode that turns that usage
 * into dollar savings at a chosen cellular price per gigabyte. On creation the fragment asks the
 * Controller for usage data and passes its observer. The observer stores the WiFiDataUsageInfo
 * response on the UI thread and calls configureUI, which builds the device list, graphs the
 * combined totals and sends a summary to a menu item. Device picks and mode toggles go through
 * onDeviceSelect, which converts bytes to one shared unit, prices them if needed and hands both
 * series to drawGraph. updateUIMode must run afterwards because it displays the totals
 * onDeviceSelect computes. The instance is retained across configuration changes, so the loaded
 * response, the selections and the savings baseline survive rotation and are redrawn once layout
 * completes.
 */
package com.gallania.wififinder.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renrivan.sar.SmartApplicationRater;
import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiDataUsesGraphActivity;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.model.WiFiDataUsageInfo.MonthTotalWiFiUsage;
import com.gallania.wififinder.model.WiFiDataUsageInfo.UserWiFiUsage;
import com.gallania.wififinder.model.WiFiDataUsageInfo.UserWiFiUsage.DeviceDetails;
import com.gallania.wififinder.model.WiFiDataUsageInfo.UserWiFiUsage.DeviceDetails.DeviceWiFiUsage;
import com.gallania.wififinder.utils.ProgressGraph;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class for showing WiFi data usage page
 *
 */
public class TWCWiFiDataUsageFragment extends Fragment implements OnClickListener, OnCancelListener
{
    private static final String TAG = "WiFiDataUsage";
    /**
     * Status code that configureUI treats as a successful response; it is compared ignoring case.
     */
    private static final String STATUS_CODE_SUCCESS = "S0000";
    /**
     * Role value, compared ignoring case, that makes device labels include the owning user's name.
     */
    private static final String ROLE_ADMIN = "Administrator";
    /**
     * Separates the user name from the device name in administrator labels.
     */
    private static final String DELIMITER = ":";

    private View mHolderForGraph;
    private RelativeLayout mGraphLayout = null;
    private TextView mErrorTextView;
    private TextView mGraphTitleTextView;
    private TextView mGraphInfoTV;
    private TextView mSavingCalculatorDescTV;
    private TextView mGraphTimeStampTV;
    
    private Button mDeviceSelectorButton;
    private Button mUsageButton;
    private Button mSavingsButton;
    
    private WiFiDeviceNameAdapter mDeviceNamesAdapter;
    
    private Controller mController;
    
    /**
     * Keyed by MAC id plus display label, in insertion order. The first entry has an empty key and
     * a null value that stands for all devices, so list index 0 means the combined totals.
     */
    private HashMap<String, DeviceDetails> mDevicesHashMap;
    /**
     * Built with exactly the same keys as mDevicesHashMap and in the same order, so a label's
     * index in the picker matches the index of its DeviceDetails in that map.
     */
    private HashMap<String, String> mDeviceSelectionSpinnerHashMap;
    
    /**
     * Unit label (KB, MB or GB) chosen by the most recent getYAxisValues call; callers read it
     * right after that call.
     */
    private String mUsageRange;
    private String mGraphTotalUsageValue;
    private String mGraphTimeStamp;
    /**
     * All-devices monthly values, already in the unit stored in mMonthlyTotalWiFiUsageRange.
     * Savings are priced from these values, and they stay set until resetUsageValues runs for a
     * new response.
     */
    private List<Double> mMonthlyTotalWiFiUsage;
    private String mMonthlyTotalWiFiUsageRange;
    /**
     * Unit label handed to the graph in savings mode; it is copied from mUsageRange whenever the
     * baseline is captured.
     */
    private String mUsageDollarRange;
    private String mGraphTotalSavingValue;
    
    /**
     * Set once a response or an error arrives. Because the instance is retained, onActivityCreated
     * uses it after recreation to redraw from the stored response instead of waiting for a new
     * one.
     */
    private boolean mIsRequestCompleted;
    
    public static final String DATA_USAGE_FILE_PATH = "/dataUsage/";
    public static final String DATA_USAGE_FILE_NAME = "data.jsn";
    public static final String DATE_FORMAT = "yyyyMM";
    public static final String DATE_FORMAT_RANGE = "MMM";
    
    /**
     * Binary units of 2^30, 2^20 and 2^10 bytes, so 1 GB here is 1,073,741,824 bytes.
     */
    public static final double ONE_GB_IN_BYTES = Math.pow(2, 30);
    public static final double ONE_MB_IN_BYTES = Math.pow(2, 20);
    public static final double ONE_KB_IN_BYTES = Math.pow(2, 10);
    
    public static final String GB_STRING = "GB";
    public static final String MB_STRING = "MB";
    public static final String KB_STRING = "KB";
    
    /**
     * Indexed by the zero-based month from Date.getMonth, so index 7 gives "Aug". June, July and
     * Sept are longer than three letters, which affects the punctuation configureUI adds after the
     * month.
     */
    public static final String[] MONTH_NAMES_SHORT = new String[]
    { "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec" };
    
    public static final int MODE_WiFi_USAGE = 1;
    public static final int MODE_WiFi_SAVINGS = 2;
    
    /**
     * Prices in dollars per gigabyte: calculateSaving multiplies GB values directly by the chosen
     * rate and scales KB or MB values down to match.
     */
    Integer[] mCellularDataRates = new Integer[] { 7, 10, 12, 15 };

    /**
     * -1 means no device has been picked yet; onDeviceSelect treats it like 0 and graphs all
     * devices.
     */
    private int mSelectedDevicePosition = -1;
    /**
     * The default index 1 selects the rate of 10 from mCellularDataRates.
     */
    private int mSelectedDataRatePosition = 1;
    private int mCurrentModeOfGraph = MODE_WiFi_USAGE;

    private ProgressDialog mProgressDialog;
    
    private WiFiDataUsageInfo mWiFiDataUsageInfo;
    /**
     * Month label to bytes for the graph last drawn in usage mode; savings mode takes its x-axis
     * labels from the keys of this map.
     */
    private Map<String, Long> monthlyDataUsed = null;

    /**
     * Limits the rating-points award in configureUI to once per instance; onDestroy sets it back.
     */
    private boolean add_points = true;
    /**
     * Set when the one-time tip had to wait because the fragment was not resumed; onResume shows
     * the tip then.
     */
    private boolean mShowOneTimePopup;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields through configuration changes such as rotation, which
        // lets onActivityCreated redraw without sending a new request.
        setRetainInstance(true);
        
        mController = Controller.getInstance(getActivity().getApplicationContext());
        // Posting with no delay runs the request check after the current main-thread work
        // finishes, rather than inside onCreate.
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (wfcommon.isNetworkAvailable(getActivity())) {
		            // Only subscribed and eligible accounts send a request here; a subscribed but
		            // ineligible account gets no request and no popup from this block.
		            if (mController.isSubscribedForInternet()
		                    && mController.isEligibleForWiFi()) {
		                Log.d(TAG, "Network available, get WiFi usage details");
		                showProgressDialog(getActivity()
		                        .getString(R.string.loading),
		                        false);
		                mController
		                        .sendDataUsageRequest(
		                                mUsageResponseObserver,
		                                true);
		            }
		        } else {
		            Log.d(TAG,
		                    "Network not available, show error popup");
		            ((WifiDataUsesGraphActivity) getActivity())
		                    .showPopupForCredentialsError(getString(R.string.network_error));
		        }
			}
        	
        }, 0);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    
        // onDestroyView dismisses the progress dialog. When a retained instance gets a new view
        // while the Controller still reports a request in progress, the dialog is shown again
        // here.
        if (mController.isSubscribedForInternet() && mController.isWiFiDataUsageReqInProgress())
        {
            showProgressDialog(getActivity().getString(R.string.loading), false);
        }
        
        return inflater.inflate(R.layout.wifi_data_usage_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Set footer
        TextView footerTextView = (TextView) getActivity().findViewById(R.id.action_dm);
        footerTextView.setText(getActivity().getString(R.string.wifi_data_usage_footer));
        footerTextView.setClickable(true);
        // Opens the device management screen only when a network is available; otherwise the
        // activity shows the network error popup.
        footerTextView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Go to device management page
            	if (wfcommon.isNetworkAvailable(getActivity()))
                {
                    Log.d(TAG, "Network available, get WiFi usage details");
                    startActivity(new Intent(getActivity(),WifiDeviceManagmentActivity.class));

                }else{
                    Log.d(TAG, "Network not available, show error popup");
                    ((WifiDataUsesGraphActivity) getActivity()).showPopupForCredentialsError(getString(R.string.network_error));
                }
            }
        });
        
        // Set help
        Button helpButton = (Button) getActivity().findViewById(R.id.help_dm);
        helpButton.setOnClickListener(this);
        
        // Add drawable as left drawable
        addTitleIcon();
        
        // These views are looked up through the activity, whose hierarchy holds this fragment's
        // inflated layout by the time onActivityCreated runs.
        mHolderForGraph = getActivity()
                .findViewById(R.id.progress_graph_layout_scrollView);
        mGraphLayout = (RelativeLayout) getActivity().findViewById(R.id.my_progress_graph_layout);
        mErrorTextView = (TextView) getActivity().findViewById(R.id.error_textView);
        mErrorTextView.setVisibility(View.GONE);
        mGraphTitleTextView = (TextView) getActivity().findViewById(R.id.graph_title_tv);
        
        mDeviceSelectorButton = (Button) getActivity().findViewById(R.id.device_selector_button);
        mDeviceSelectorButton.setOnClickListener(this);
        
        mGraphInfoTV = (TextView) getActivity().findViewById(R.id.graph_info_tv);
        
        mUsageButton = (Button) getActivity().findViewById(R.id.button_wifi_usage);
        mUsageButton.setBackgroundResource(R.drawable.button_usage_on);

        mSavingsButton = (Button) getActivity().findViewById(R.id.button_wifi_savings);
        mSavingsButton.setBackgroundResource(R.drawable.button_savings_off);
        
        mGraphTimeStampTV = (TextView) getActivity().findViewById(R.id.graph_time_tv);
        mSavingCalculatorDescTV = (TextView) getActivity().findViewById(R.id.wifi_calc_tv);
        
		// set title.
        ((TextView) getActivity().findViewById(R.id.title_text_view))
                .setText(getActivity().getString(R.string.wifi_data_usage_title));
        
        getActivity().findViewById(R.id.requestHotspotHelp).setVisibility(View.GONE);
        ImageView appLogo = (ImageView) getActivity().findViewById(R.id.app_logo);
        appLogo.setOnClickListener(this);
        // Phones are locked to portrait
        if(wfcommon.getDeviceType(getActivity()) == 0){
        	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        // After recreation with data already loaded, waits for the first layout pass so drawGraph
        // can read real view heights. It then rebuilds the UI from the stored response with
        // isOrientationChanged set to true, so a failed response does not repeat its popup.
        if (mIsRequestCompleted)
        {
            ViewTreeObserver treeObserver = mGraphLayout.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {
                @Override
                @TargetApi(16)
                public void onGlobalLayout()
                {
                    // The listener is removed first so it runs only once; API 16 renamed the
                    // removal method, so both calls are needed.
                    if (Build.VERSION.SDK_INT >= 16)
                    {
                        mGraphLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else
                    {
                        mGraphLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    
                    configureUI(mWiFiDataUsageInfo, true);
                }
            });
        }
        
        // Unsubscribed accounts get inline error text and no footer instead of a graph.
        if (!mController.isSubscribedForInternet())
        {
            hideProgressDialog();
            String errorMessage = getActivity().getString(R.string.no_internet_service_error);
            getActivity().findViewById(R.id.footer_layout).setVisibility(View.GONE);
            showErrorText(errorMessage);
        }
        
        // The stored preference flag keeps the tip appearing only until it has been shown once.
        if (!TDefaultsManager.getAppBoolean("my_wifi_one_time_tip", false))
        {
            showOneTimeTip();
        }
    }
    
    /**
     * Method to add icon for this page
     */
    private void addTitleIcon()
    {
        // Adds the icon at runtime beside the title; the negative right margin pulls it 10 pixels
        // toward the title text.
        RelativeLayout parent = (RelativeLayout) getActivity().findViewById(R.id.content);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.title_text_view);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = -10;
        ImageView v = new ImageView(getActivity());
        v.setImageDrawable(getResources().getDrawable(R.drawable.title_icon_wifi));
        v.setLayoutParams(layoutParams);
        parent.addView(v);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    /**
     * Show progress dialog
     * 
     * @param msg
     *
     */
    private void showProgressDialog(String msg, boolean cancellable)
    {
        // Creates a dialog only when none exists, so repeated calls while loading do not stack
        // dialogs. The fragment is its cancel listener, so a back press runs onCancel.
        if (mProgressDialog == null)
        {
            Log.v("WifiDataUsesActivity","showProgress() START");
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(this);
            mProgressDialog.setOnCancelListener(this);
            if (mProgressDialog != null)
            {
                mProgressDialog.show();
            }
        }
    }
    
	@Override
	public void onResume() {

        super.onResume();
        if (mShowOneTimePopup)
        {
            showOneTimeTip();
        }
	}
    
    /**
     * Hide progress dialog
     */
    private void hideProgressDialog()
    {
        // Clears the reference only after dismissing a showing dialog, which lets the next
        // showProgressDialog call create a fresh one.
        if ((mProgressDialog != null) && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * Perform refresh operation by making request to WiFi data usage API
     * 
     * @param isLaunchedFromOtherScreen
     */
    public void performRefreshOperation(boolean isLaunchedFromOtherScreen)
    {
        // Hides the previous graph and controls while the new request loads; updateUIMode and
        // drawGraph make them visible again.
        if (isLaunchedFromOtherScreen)
        {
            mGraphTitleTextView.setVisibility(View.INVISIBLE);
            mDeviceSelectorButton.setVisibility(View.INVISIBLE);
            mGraphInfoTV.setVisibility(View.INVISIBLE);
            mGraphTimeStampTV.setVisibility(View.INVISIBLE);
            mUsageButton.setVisibility(View.INVISIBLE);
            mSavingsButton.setVisibility(View.INVISIBLE);
            mSavingCalculatorDescTV.setVisibility(View.INVISIBLE);
        	mHolderForGraph.setVisibility(View.INVISIBLE);
        }
        
        // Show progress and get the WiFi data usage stats
        if (mController.isSubscribedForInternet())
        {
            // Subscribed but ineligible accounts get a popup; its text switches to the network
            // error when there is no connection.
            if (mController.isEligibleForWiFi())
            {
                showProgressDialog(getActivity().getString(R.string.loading), false);
                mController.sendDataUsageRequest(mUsageResponseObserver, true);
            }
            else
            {
                hideProgressDialog();
                String errorMessage = getActivity().getString(
                        R.string.account_sync_error_innerscreen);
                if (!wfcommon.isNetworkAvailable(getActivity()))
                {
                    errorMessage = getActivity().getString(R.string.network_error);
                }
                ((WifiDataUsesGraphActivity) getActivity())
                        .showPopupForCredentialsError(errorMessage);
            }
        }
        else
        {
            hideProgressDialog();
            String errorMessage = getActivity().getString(R.string.no_internet_service_error);
            getActivity().findViewById(R.id.footer_layout).setVisibility(View.GONE);
            showErrorText(errorMessage);
        }
    }
    
    /**
     * Show device selection picker
     */
    private void showDeviceSelectionPicker()
    {
	    final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // With more than five entries the window height is capped at 270 dp, converted to pixels,
        // so the list scrolls; both branches use the same layout.
        if(mDeviceNamesAdapter.getCount() > 5){
        	dialog.setContentView(R.layout.custom_dialog_layout);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = (int) wfcommon.convertDpToPixel(270,getActivity());
            lp.width = LayoutParams.WRAP_CONTENT;
        }else{
        	dialog.setContentView(R.layout.custom_dialog_layout);
        }
        
        
        final TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
        title.setText(mCurrentModeOfGraph == MODE_WiFi_USAGE ? R.string.wifi_select_device
                : R.string.wifi_select_data_cost);
        
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        // The check mark comes from the remembered position for the current mode: the device index
        // in usage mode, or the price index in savings mode.
        if(mCurrentModeOfGraph == MODE_WiFi_USAGE)
        {
        	mDeviceNamesAdapter.setSelectedPosition(mSelectedDevicePosition);
        }
        else
        {
        	mDeviceNamesAdapter.setSelectedPosition(mSelectedDataRatePosition);
        }
        listView.setAdapter(mDeviceNamesAdapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped row's text becomes the button label. updateUIMode then shows the
                // totals that onDeviceSelect just recomputed.
                dialog.dismiss();
                onDeviceSelect(mWiFiDataUsageInfo, position,
                        mDeviceNamesAdapter.getItem(position).toString());
                updateUIMode(mCurrentModeOfGraph);
            }
        });
        dialog.show();
    }
    
    /**
     * Returns the devices map and also rebuilds mDeviceSelectionSpinnerHashMap, so the two maps
     * stay aligned by index.
     */
    private HashMap<String, DeviceDetails> getDevicesData(WiFiDataUsageInfo wifiDataUsageInfo)
    {
        HashMap<String, DeviceDetails> devicesData = new LinkedHashMap<String, DeviceDetails>();
        mDeviceSelectionSpinnerHashMap = new LinkedHashMap<String, String>();
        
        // Placeholder entry at index 0 for the combined all-devices view.
        devicesData.put("", null);
        mDeviceSelectionSpinnerHashMap.put("", getActivity().getString(R.string.wifi_all_devices));
        
        // Administrators see each user's devices labelled with that user's name; other roles see
        // plain device names.
        boolean isAdmin = ROLE_ADMIN.equalsIgnoreCase(wifiDataUsageInfo.mRole);
        
        // Reads the user list from the mWiFiDataUsageInfo field; every shown call path reaches
        // here with that same object as the argument.
        List<WiFiDataUsageInfo.UserWiFiUsage> userWiFiUsageInfo = mWiFiDataUsageInfo.mUserLevelWiFiUsage;
        for (int i = 0; i < userWiFiUsageInfo.size(); i++)
        {
            UserWiFiUsage userDetails = userWiFiUsageInfo.get(i);
            List<DeviceDetails> deviceDetails = userDetails.mDeviceDetails;
            for (DeviceDetails device : deviceDetails)
            {
                // The key is the MAC id followed by the label, for example the MAC followed by
                // "user1: Laptop" for an administrator. A repeated key overwrites the value but
                // keeps its first position in both maps.
                StringBuilder mapKey = new StringBuilder(device.mMacId);
                String deviceName = isAdmin ? new StringBuilder().append(userDetails.mUser)
                        .append(DELIMITER).append(" ").append(device.mDeviceName).toString()
                        : device.mDeviceName;
                
                mapKey = mapKey.append(deviceName);
                Log.d(TAG, "Adding device to list. Device [" + deviceName + "] Mac Id["
                        + device.mMacId + "]");
                devicesData.put(mapKey.toString(), device);
                mDeviceSelectionSpinnerHashMap.put(mapKey.toString(), deviceName);
            }
        }
        
        return devicesData;
    }
    
    /**
     * Maps month label to bytes for one device, in list order. Entries whose date fails to parse
     * are skipped, and a second entry for the same month overwrites the bytes but keeps the first
     * position.
     */
    private Map<String, Long> getMonthlyDataUsedByDevice(List<DeviceWiFiUsage> monthlyDataOfDevice)
    {
        Map<String, Long> deviceData = new LinkedHashMap<String, Long>();
        
        // DATE_FORMAT expects strings such as "201408", which becomes "Aug".
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String monthString;
        
        for (int i = 0; i < monthlyDataOfDevice.size(); i++)
        {
            DeviceWiFiUsage singleMonthData = monthlyDataOfDevice.get(i);
            monthString = getMonthName(format, singleMonthData.mDate);
            
            if (monthString != null)
            {
                deviceData.put(monthString, singleMonthData.mDeviceTotalBytes);
                Log.d(TAG, "Month [" + monthString + "] Total bytes ["
                        + singleMonthData.mDeviceTotalBytes + "]");
            }
        }
        
        return deviceData;
    }
    
    /**
     * On destroy, reset the rating points flag.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        add_points = true;
    }
    
    /**
     * On destroy view, hide dialog if visible
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dismisses the dialog along with the view; onCreateView shows it again if the request is
        // still running.
        hideProgressDialog();
    }
    
    /**
     * isOrientationChanged is true only when redrawing from a stored response after recreation,
     * and it suppresses the failure popup.
     */
    private void configureUI(WiFiDataUsageInfo wifiDataUsageInfo, boolean isOrientationChanged)
    {
        if (wifiDataUsageInfo != null)
        {
            Log.d(TAG, "WiFi data usage status code [" + wifiDataUsageInfo.mStatusCode + "]");
            if (wifiDataUsageInfo.mStatusCode.equalsIgnoreCase(STATUS_CODE_SUCCESS))
            {
		        // Static flag on MapActivity that records that a successful usage response has
		        // arrived.
		        MapActivity.sWiFiDataUsageResponseReceived = true;

                Log.d(TAG, "User role is [" + wifiDataUsageInfo.mRole + "]");
                
                List<MonthTotalWiFiUsage> monthlyData = wifiDataUsageInfo.mMonthlyTotalWiFiUsage;
                if (monthlyData != null && monthlyData.size() != 0)
                {
                    // Set timestamp on top of the graph
                    if (mGraphTimeStamp == null)
                    {
                        mGraphTimeStamp = getGraphTimeStamp();
                    }
                    
                    SharedPreferences mSharedPreferences = wfcommon.getApplicationContext().getSharedPreferences("credentials_shared_prefs", 0);
                    String userName = mSharedPreferences.getString("username", "");
                    String password = mSharedPreferences.getString("password", "");

                    // Rating points are added only when a user name and password are both saved,
                    // and only once per instance.
                    if(!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("") && add_points)
                    {
                        SmartApplicationRater smartApplicationRater = SmartApplicationRater.getInstance(wfcommon.getApplicationContext());
                        smartApplicationRater.addPoints(SmartApplicationRater.EVENT_TYPE.WIFI_DATA_USAGE);
                        add_points = false;
                    }

                    mGraphTimeStampTV.setText(getActivity()
                            .getString(R.string.wifi_graph_date_time, mGraphTimeStamp));
                    mGraphTimeStampTV.setVisibility(View.VISIBLE);
                    
                    // Must run before onDeviceSelect, which indexes into mDevicesHashMap and uses
                    // the labels built here.
                    mDevicesHashMap = getDevicesData(wifiDataUsageInfo);
                    
                    // Position and label come from the current mode, so a rotation in savings mode
                    // redraws savings at the remembered price. getAdapterAndSpinnerText runs
                    // first, as an argument, and rebuilds the picker adapter.
                    onDeviceSelect(wifiDataUsageInfo, mCurrentModeOfGraph == MODE_WiFi_USAGE ? mSelectedDevicePosition : mSelectedDataRatePosition, getAdapterAndSpinnerText(mCurrentModeOfGraph));
                    // Called after onDeviceSelect because it displays the totals that call
                    // computes.
                    updateUIMode(mCurrentModeOfGraph);
                    
                    // Formats the most recent month's total on its own scale; for example,
                    // 1,610,612,736 bytes gives "1.5 GB".
                    String latestMonthDataUsage = getYAxisValuesForLastMonth(monthlyData.get(monthlyData.size() - 1).mMonthTotalBytes);

	                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT,Locale.getDefault());
	                String latestMonth = getMonthName(sdf, monthlyData.get(monthlyData.size() - 1).mDate);
	                String tempDate;
	                // May, June and July are full words in MONTH_NAMES_SHORT, so they get no
	                // abbreviation period. "Aug" gives "used since Aug. 1)", while "June" gives
	                // "used since June 1)".
	                if(latestMonth != null && (latestMonth.equalsIgnoreCase("may") || latestMonth.equalsIgnoreCase("june") || latestMonth.equalsIgnoreCase("july")))
	                	tempDate = " 1)";
	                else
	                	tempDate = ". 1)";

                    String textToShow = String.format(getString(R.string.string_usage_updated),
                            "(" + latestMonthDataUsage + " used since " + latestMonth + tempDate);
		            
					// The summary reaches the menu item only when credentials are saved; the
					// numeric id is passed unchanged to Controller.updateRightMenuItem.
					if (wfcommon.isCredentialsSaved(wfcommon
							.getApplicationContext())) {
						Controller.getInstance(getActivity().getApplicationContext())
								.updateRightMenuItem(getActivity().getApplicationContext(),
										10002,
										textToShow);
					}
                    
                }
                else
                {
                    // A success with no months asks for the no-data text; showErrorText decides
                    // whether it appears.
                    showErrorText(getActivity().getString(R.string.wifi_no_data_available));
                }
            }
            else if (!isOrientationChanged)
            {
                ((WifiDataUsesGraphActivity) getActivity())
                        .showPopupForCredentialsError(wifiDataUsageInfo.mStatusMsg);
            }
        }
        else
        {
            Log.d(TAG, "Don't have WiFi data usage stats");
            showErrorText(getActivity().getString(R.string.wifi_no_data_available));
        }
    }
    
    /**
     * Rebuilds mDeviceNamesAdapter for the given mode and returns the selector button text. That
     * text is the chosen device label, the generic prompt when no device has been picked, or the
     * chosen price label.
     */
    private String getAdapterAndSpinnerText(int uiMode)
    {
        String selectedDeviceName = getActivity().getString(R.string.wifi_select_device);
        
        if (uiMode == MODE_WiFi_USAGE)
        {
            Collection<String> listOfDevices = mDeviceSelectionSpinnerHashMap.values();
            String[] array = listOfDevices.toArray(new String[listOfDevices.size()]);
            mDeviceNamesAdapter = new WiFiDeviceNameAdapter(getActivity(), array,
                    mSelectedDevicePosition);
            if(mSelectedDevicePosition != -1)
            {
            	selectedDeviceName = mDeviceNamesAdapter.getItem(mSelectedDevicePosition).toString();
            }
        }
        else
        {
            String[] cellularDataRatesStringArray = new String[mCellularDataRates.length];
            for (int i = 0; i < mCellularDataRates.length; i++)
            {
                cellularDataRatesStringArray[i] = getActivity().getString(R.string.wifi_cellular_data,
                        mCellularDataRates[i]);
            }
            mDeviceNamesAdapter = new WiFiDeviceNameAdapter(getActivity(),
                    cellularDataRatesStringArray, mSelectedDataRatePosition);
            // The price index is only ever set from positions in a list of the same four prices.
            selectedDeviceName = cellularDataRatesStringArray[mSelectedDataRatePosition];
        }
        return selectedDeviceName;
    }
    
    /**
     * Sets the mode, then refreshes the totals text, the title and the toggle buttons.
     * mGraphTotalUsageValue or mGraphTotalSavingValue must already be computed by onDeviceSelect.
     */
    private void updateUIMode(int uiMode)
    {
    	mCurrentModeOfGraph = uiMode;
    	if(mCurrentModeOfGraph == MODE_WiFi_USAGE){
    		mGraphInfoTV.setText(String.format(Locale.getDefault(),getString(R.string.wifi_usage_value),mGraphTotalUsageValue));
    		// The title range spans the first and last month of the account-wide monthly list,
    		// whichever device is selected.
    		setMonthRangeTitle(mWiFiDataUsageInfo.mMonthlyTotalWiFiUsage,getActivity().getString(R.string.wifi_usage_graph_title));
    		mSavingCalculatorDescTV.setVisibility(View.INVISIBLE);
    		mUsageButton.setBackgroundResource(R.drawable.button_usage_on);
    		mSavingsButton.setBackgroundResource(R.drawable.button_savings_off);
    	} else {
    		mGraphInfoTV.setText(String.format(Locale.getDefault(),getString(R.string.wifi_savings_value),mGraphTotalSavingValue));
    		setMonthRangeTitle(mWiFiDataUsageInfo.mMonthlyTotalWiFiUsage,getActivity().getString(R.string.wifi_savings_graph_title));
    		mSavingCalculatorDescTV.setVisibility(View.VISIBLE);
    		mUsageButton.setBackgroundResource(R.drawable.button_usage_off);
    		mSavingsButton.setBackgroundResource(R.drawable.button_savings_on);
    	}
    	mUsageButton.setOnClickListener(this);
    	mSavingsButton.setOnClickListener(this);
    	
		mGraphInfoTV.setVisibility(View.VISIBLE);
		mUsageButton.setVisibility(View.VISIBLE);
		mSavingsButton.setVisibility(View.VISIBLE);		

    }
    
    /**
     * Stores position as the device index in usage mode or the price index in savings mode, then
     * computes values and draws. mCurrentModeOfGraph must already hold the target mode.
     */
    private void onDeviceSelect(WiFiDataUsageInfo wifiDataUsageInfo, int position,
            String selectedItemName)
    {
        mDeviceSelectorButton.setText(selectedItemName);

        List<Double> calculatedSavingsYAxisValues;
        
        if (mCurrentModeOfGraph == MODE_WiFi_USAGE)
        {
        	mSelectedDevicePosition = position;
			String selectedItemUserNameSrting;
        	String deviceName;
        	
        	if(selectedItemName.contains("@") && selectedItemName.contains(DELIMITER)){
	        	String[] selectedItemUserNameAndDeviceNameArray = selectedItemName.split(":");
			    selectedItemUserNameSrting = selectedItemUserNameAndDeviceNameArray[0];
			    deviceName = selectedItemUserNameAndDeviceNameArray[1];
        	    selectedItemUserNameSrting = selectedItemUserNameSrting.split("@")[0]+":"+deviceName;
        	}

            Map<String, Long> monthlyDataUsed;
            
            // Position 0 is the all-devices placeholder and -1 means nothing has been picked yet;
            // both graph the account totals.
            if ((position == 0) || (position == -1))
            {
                // All devices selected
                List<MonthTotalWiFiUsage> monthlyData = wifiDataUsageInfo.mMonthlyTotalWiFiUsage;
                monthlyDataUsed = getMonthlyDataUsedByUser(monthlyData);
            }
            else
            {
                // Indexes the map's insertion-ordered values. Index 0 is the null placeholder, so
                // real devices start at position 1.
                ArrayList<DeviceDetails> arrayList = new ArrayList<DeviceDetails>(
                        mDevicesHashMap.values());
                DeviceDetails deviceDetails = arrayList.get(position);

                Log.d(TAG, "Selected device name [" + deviceDetails.mDeviceName
                        + "] Mac Id [" + deviceDetails.mMacId + "]");

                List<DeviceWiFiUsage> monthlyWiFiUsageOfDevice = deviceDetails.mMonthlyWiFiUsageOfDevice;
                monthlyDataUsed = getMonthlyDataUsedByDevice(monthlyWiFiUsageOfDevice);
            }

            this.monthlyDataUsed = monthlyDataUsed;
            
            // Converts to one unit and, as side effects, sets mUsageRange and
            // mGraphTotalUsageValue.
            List<Double> yAxisValues = getYAxisValues(new ArrayList<Long>(monthlyDataUsed.values()));
            
            // The first "all devices" usage computation (position -1 or 0) becomes the
            // baseline for savings; resetUsageValues clears it when a new response arrives.
            if (mMonthlyTotalWiFiUsage == null && ((position == 0) || (position == -1)))
            {
                mMonthlyTotalWiFiUsage = yAxisValues;
                mMonthlyTotalWiFiUsageRange = mUsageRange;
                mUsageDollarRange = mUsageRange;
            }
            
        	// updateUIMode, called after this method, replaces this text with the formatted total.
        	mGraphInfoTV.setText(String.format(Locale.getDefault(),getString(R.string.wifi_usage_value),mUsageRange));

            calculatedSavingsYAxisValues = null;
            drawGraph(monthlyDataUsed.keySet().toArray(new String[monthlyDataUsed.size()]),
                    yAxisValues, calculatedSavingsYAxisValues);
        }
        else
        {
            // Savings reuse the all-devices baseline, whichever device was last shown in usage
            // mode.
            mSelectedDataRatePosition = position;

            if (mMonthlyTotalWiFiUsage == null)
            {
                List<MonthTotalWiFiUsage> monthlyData = wifiDataUsageInfo.mMonthlyTotalWiFiUsage;
                // This assigns the field, so when the baseline is rebuilt the x-axis labels below
                // come from the account totals. Otherwise they are the labels from the last
                // usage-mode draw.
                monthlyDataUsed = getMonthlyDataUsedByUser(monthlyData);
                mMonthlyTotalWiFiUsage = getYAxisValues(new ArrayList<Long>(monthlyDataUsed.values()));
                mMonthlyTotalWiFiUsageRange = mUsageRange;
                mUsageDollarRange = mUsageRange;
            }
            
            // Indexes the four prices; for example, position 1 prices at 10 dollars per GB.
            calculatedSavingsYAxisValues = calculateSaving(mMonthlyTotalWiFiUsage, mCellularDataRates[position]);
            drawGraph(monthlyDataUsed.keySet().toArray(new String[monthlyDataUsed.size()]),
                    mMonthlyTotalWiFiUsage, calculatedSavingsYAxisValues);
        }
    }
    
    /**
     * Converts each value from the baseline unit to whole dollars, rounding each month up, and
     * stores the sum as mGraphTotalSavingValue.
     */
    private List<Double> calculateSaving(List<Double> yAxisValues, int dataRate)
    {
        List<Double> savingsYAxisValues = new ArrayList<Double>();
        
        double priceMultiplicationFactor = 1;
        double price = dataRate;

        // Scales the per-GB price to the unit of the values. In MB the factor is 10 * 2^20 / 2^30
        // = 10/1024, about 0.00977 dollars per MB, so 700 MB gives 6.84, which ceil makes 7. Any
        // other label keeps a factor of 1.
        if (mMonthlyTotalWiFiUsageRange.equalsIgnoreCase(KB_STRING))
        	priceMultiplicationFactor = (price / ONE_GB_IN_BYTES) * ONE_KB_IN_BYTES;
        else if(mMonthlyTotalWiFiUsageRange.equalsIgnoreCase(MB_STRING))
        	priceMultiplicationFactor = (price / ONE_GB_IN_BYTES) * ONE_MB_IN_BYTES;
        else if(mMonthlyTotalWiFiUsageRange.equalsIgnoreCase(GB_STRING))
			priceMultiplicationFactor = price;
        

        // Each month added here is already a whole number after ceil, so the int cast below only
        // removes the decimal part.
        float totalSaving = 0;
        
        for (int i = 0; i < yAxisValues.size(); i++)
        {
            savingsYAxisValues.add(Math.ceil(yAxisValues.get(i) * priceMultiplicationFactor));
            totalSaving += savingsYAxisValues.get(i);
            Log.d(TAG, "Month saving [" + String.valueOf(savingsYAxisValues.get(i)) + "]");
        }
        
        Log.d(TAG, "Total money saved for past 5 months [" + totalSaving + "]");
        mGraphTotalSavingValue = "$"+String.valueOf((int)totalSaving);
        
        return savingsYAxisValues;
    }
    
    /**
     * Shows the text only while no monthly data is loaded, so a graph already on screen is not
     * covered by an error.
     */
    private void showErrorText(String text)
    {
        if (mWiFiDataUsageInfo == null || mWiFiDataUsageInfo.mMonthlyTotalWiFiUsage == null)
        {
            mErrorTextView.setText(text);
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Same month-keyed conversion as getMonthlyDataUsedByDevice, but over the account-wide monthly
     * totals.
     */
    private Map<String, Long> getMonthlyDataUsedByUser(List<MonthTotalWiFiUsage> monthlyUsageList)
    {
        Map<String, Long> deviceData = new LinkedHashMap<String, Long>();
        
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        String monthString;
        
        for (int i = 0; i < monthlyUsageList.size(); i++)
        {
            MonthTotalWiFiUsage singleMonthData = monthlyUsageList.get(i);
            monthString = getMonthName(format, singleMonthData.mDate);
            
            if (monthString != null)
            {
                long bytes = singleMonthData.mMonthTotalBytes;
                deviceData.put(monthString, bytes);
                Log.d(TAG, "Month [" + monthString + "] Total bytes [" + bytes + "]");
            }
        }
        
        return deviceData;
    }


    /**
     * Get month name
     *
     * @param dateInMonthFormat
     */
    public static String getMonthName(SimpleDateFormat format, String dateInMonthFormat)
    {
        String monthString = null;

        try
        {
            Date date = format.parse(dateInMonthFormat);
            monthString = MONTH_NAMES_SHORT[date.getMonth()];
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return monthString;
    }

    /**
     * Reads the first and last entries, so the list must hold at least one month; a single month
     * gives the same start and end.
     */
    private void setMonthRangeTitle(List<MonthTotalWiFiUsage> monthlyData, String titleText)
    {
        // Set month range
        String startingMonth = getMonthNameForRange(monthlyData.get(0).mDate);
        String endingMonth = getMonthNameForRange(monthlyData.get(monthlyData.size() - 1).mDate);

        // An empty name comes from a parse failure in getMonthNameForRange and hides the title.
        if (startingMonth.length() > 0 && endingMonth.length() > 0)
        {
            String title = String.format(titleText, startingMonth, endingMonth);

            mGraphTitleTextView.setText(title);
            
            mGraphTitleTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            mGraphTitleTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like getMonthName, but returns an empty string instead of null when the date cannot be
     * parsed.
     */
    private String getMonthNameForRange(String dateInMonthFormat)
    {
        String monthName = "";
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT,Locale.getDefault());

        try
        {
            Date date = format.parse(dateInMonthFormat);
            monthName = MONTH_NAMES_SHORT[date.getMonth()];
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return monthName;
    }

    /**
     * Picks one unit for all bars from the largest value, then rounds each bar to one decimal.
     * Example: max 3 GB gives GB; 1.5e9 bytes / 2^30 = 1.397, which becomes 1.4. An empty list
     * is treated as a maximum of 0.
     */
    private List<Double> getYAxisValues(List<Long> values)
    {
        List<Double> yAxisValues = new ArrayList<Double>(values.size());

        long maxValue = values.isEmpty() ? 0 : Collections.max(values);

        double factor = ONE_KB_IN_BYTES;
        
        mUsageRange = KB_STRING; 
        
        // The comparisons are strict, so a maximum of exactly 2^30 bytes stays in MB and shows as
        // 1024. A maximum at or below 1 MB stays in KB.
        if (maxValue > ONE_GB_IN_BYTES)
        {
            factor = ONE_GB_IN_BYTES;
            mUsageRange = GB_STRING; 
            Log.d(TAG, "Max value is [" + (maxValue / ONE_GB_IN_BYTES) + "] GB");
        }
        else if (maxValue > ONE_MB_IN_BYTES)
        {
            factor = ONE_MB_IN_BYTES;
            mUsageRange = MB_STRING; 
            Log.d(TAG, "Max value is [" + (maxValue / ONE_MB_IN_BYTES) + "] MB");
        }

        double totalUsage = 0;

        Log.d(TAG, "Y Axis values are in [" + mUsageRange + "]");

        double valueAfterconversion;
        double roundOffValue;

        for (Long value : values)
        {
            valueAfterconversion = ((double) value) / factor;

            // Rounds to one decimal before summing, so the total is the sum of the displayed
            // values: 1.44 and 1.46 become 1.4 and 1.5, for a total of 2.9.
            roundOffValue = Math.round(valueAfterconversion * 10d) / 10d;

            totalUsage += roundOffValue;
            yAxisValues.add(roundOffValue);
        }

        // "#.#" drops a trailing zero, so 3.0 prints as "3"; it uses the default locale's decimal
        // separator.
        DecimalFormat format = new DecimalFormat("#.#");
        mGraphTotalUsageValue = format.format(totalUsage) + " " + mUsageRange; 

        return yAxisValues;
    }
    
    /**
     * Single-value form of getYAxisValues. It chooses the unit from this value alone and changes
     * no fields; for example, 524,288 bytes is not above 1 MB and gives "512 KB".
     */
    public static String getYAxisValuesForLastMonth(Long maxValue) {

        double factor = ONE_KB_IN_BYTES;

        String mUsageRange = KB_STRING;

        if (maxValue > ONE_GB_IN_BYTES) {
            factor = ONE_GB_IN_BYTES;
            mUsageRange = GB_STRING;
            Log.d(TAG,
                    "Max value is ["
                            + (maxValue / ONE_GB_IN_BYTES) + "] GB");
        } else if (maxValue > ONE_MB_IN_BYTES) {
            factor = ONE_MB_IN_BYTES;
            mUsageRange = MB_STRING;
            Log.d(TAG,
                    "Max value is ["
                            + (maxValue / ONE_MB_IN_BYTES) + "] MB");
        }

        double totalUsage = 0;

        Log.d(TAG, "Y Axis values are in [" + mUsageRange + "]");

        double valueAfterconversion;
        double roundOffValue;


        valueAfterconversion = ((double) maxValue) / factor;

        roundOffValue = Math.round(valueAfterconversion * 10d) / 10d;

        totalUsage += roundOffValue;

        DecimalFormat format = new DecimalFormat("#.#");
        String mTotalUsage = format.format(totalUsage) + " " + mUsageRange;

        return mTotalUsage;
    }
    
    /**
     * Method to handle click for various views
     * 
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

        case R.id.help_dm:
        	Bundle args = new Bundle();
            args.putString("dialog_message", getActivity().getString(R.string.wifi_graph_desc));
            args.putString("neutral_button_text", getString(android.R.string.ok));
            args.putString("dialog_message_align", "left");
            args.putBoolean("dialog_is_animated", true);

            WFFDialog.WFFDialogNeutral(getActivity(), args, null);
	        break;
	        
		case R.id.requestHotspotHelp:
			Bundle args1 = new Bundle();
			args1.putInt("dialog_type", 1);

			args1.putString("dialog_message",
					getActivity().getString(R.string.wifi_graph_desc));
			args1.putString("neutral_button_text", getString(android.R.string.ok));
			args1.putString("dialog_message_align", "left");
			
			WFFDialogFragment f1 = new WFFDialogFragment();
			f1.setArguments(args1);
			f1.show(getActivity().getSupportFragmentManager(), "wff_dialog_nuetral_tag");
			
		    break;
		case R.id.app_logo:
			AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > MainScreen > Map", "");
			getActivity().onBackPressed();
			break;
        case R.id.button_wifi_usage:
        case R.id.button_wifi_savings:
        	String url = "WiFi Finder > My WiFi > WiFi Data Usage > Usage";
        	String param = "Usage";
        	// Toggles between the two modes. The position is the remembered index for the mode
        	// being entered, so leaving usage uses mSelectedDataRatePosition. The analytics label
        	// names the mode being entered.
        	int tempCurrentModeOfGraph = mCurrentModeOfGraph == MODE_WiFi_SAVINGS ? MODE_WiFi_USAGE
        			: MODE_WiFi_SAVINGS;
        	int position = mCurrentModeOfGraph == MODE_WiFi_SAVINGS ? mSelectedDevicePosition
                    : mSelectedDataRatePosition;
        	if(mCurrentModeOfGraph != MODE_WiFi_SAVINGS) {
        		url = "WiFi Finder > My WiFi > WiFi Data Usage > Savings";
        		param = "Savings";
        	} 
            // Must be set before the next two calls, because both branch on mCurrentModeOfGraph.
            mCurrentModeOfGraph = tempCurrentModeOfGraph;
            
            AnalyticsHelper.trackEvent(wfcommon.GetActivity(), url, param, null);
            
            // getAdapterAndSpinnerText runs first, as an argument, and rebuilds the picker adapter
            // for the new mode before the graph is drawn.
            onDeviceSelect(mWiFiDataUsageInfo, position,
            		getAdapterAndSpinnerText(mCurrentModeOfGraph));
            updateUIMode(mCurrentModeOfGraph);
            
            break;
        case R.id.device_selector_button:
            showDeviceSelectionPicker();
            break;

        default:
            break;
        }
        
        
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if ((mProgressDialog != null))
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        
        // Disable the observer since user had cancelled the request.
        mController.setWiFiUsageResponseObserver(null);
        
        // Closes the screen when nothing has been loaded yet; if data arrived earlier, the old
        // graph stays.
        if (mWiFiDataUsageInfo == null) {
			getActivity().finish();
		}
    }
    
    /**
     * Draw graph and show it on UI
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void drawGraph(String xAxisValues[], List<Double> yAxisValues, List<Double> savingsYAxisValues)
    {
        mHolderForGraph.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        mDeviceSelectorButton.setVisibility(View.VISIBLE);

    	int version = Build.VERSION.SDK_INT;
        
        float availableAreaForGraph = mHolderForGraph.getMeasuredHeight();
        // Tablets in landscape use the full measured height
        if(!(wfcommon.getDeviceType(getActivity()) == 1 && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))){
			float selectDeviceButtonStartY;
			float wifiDetailDescTextViewStartY;
			if (version >= 11) {
				selectDeviceButtonStartY = mSavingCalculatorDescTV.getY();
				wifiDetailDescTextViewStartY = mGraphTitleTextView.getY()+mGraphTitleTextView.getHeight();
			} else {
				selectDeviceButtonStartY = mSavingCalculatorDescTV.getTop();
				wifiDetailDescTextViewStartY = mGraphTitleTextView.getTop()+mGraphTitleTextView.getHeight();
			}

			// Outside tablet landscape, the graph gets the vertical gap between the bottom of the
			// title and the top of the savings description. This is read through getY from API 11,
			// or getTop below that.
			availableAreaForGraph = selectDeviceButtonStartY - wifiDetailDescTextViewStartY;
        }

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = null;
		if (version >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point point = new Point();
			display.getSize(point);
			size = point;
		} 
        
        double maxValue;
        // The scale follows the plotted series: usage values in usage mode, dollar values in
        // savings mode.
        if(mCurrentModeOfGraph == MODE_WiFi_USAGE)
        	maxValue = yAxisValues.isEmpty() ? 0 : Collections.max(yAxisValues);
        else
			maxValue = Collections.max(savingsYAxisValues);
        
        // For example, a maxValue of 37 gives a tick of 5 and ceil(37/5) = 8 ticks.
        double tickValue = calculateTickValueForGraph(maxValue, 10);
        int numOfTicks = (int) Math.ceil(maxValue / tickValue);
        ProgressGraph pg;
        Log.d(TAG, "Number of ticks in Y-Axis[" + numOfTicks + "]");
        
        if (mCurrentModeOfGraph == MODE_WiFi_USAGE)
        {
            pg = new ProgressGraph(getActivity(), xAxisValues, yAxisValues, null, mUsageRange, availableAreaForGraph,tickValue,numOfTicks);
        }
        else
        {
            // Savings mode plots dollars as the main series and passes the usage values as the
            // second series.
            pg = new ProgressGraph(getActivity(), xAxisValues, savingsYAxisValues, yAxisValues, mUsageDollarRange, availableAreaForGraph,tickValue,numOfTicks);
        }
        
        // Clearing all children keeps the new graph at child 0, which the delayed scroll below
        // casts and reads.
        mGraphLayout.removeAllViews();
        mGraphLayout.addView(pg, 0);
        // After 100 ms, once the new graph has been laid out, scrolls the holder horizontally to
        // the x coordinate the graph reports for its last three bars.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mHolderForGraph == null || mGraphLayout == null) {
					return;
				}

				ProgressGraph progressGraph = (ProgressGraph) mGraphLayout.getChildAt(0);
				mHolderForGraph.scrollTo(progressGraph.getXCoOrdinateToShowLastThreeBars(), 0);
			}
		}, 100);

    }
    
    /**
     * Picks a round step of 1, 2, 5 or 10 times a power of ten, no smaller than maxValue /
     * maxNumOfTicks. For example, 0.84 / 10 = 0.084 gives magnitude 0.01 and residual 8.4, which
     * is above 5, so the tick is 0.1 and there are 9 ticks.
     */
    private double calculateTickValueForGraph(double maxValue, int maxNumOfTicks)
    {
        double minimum = maxValue / maxNumOfTicks;
        double magnitude = Math.pow(10, Math.floor(Math.log10(minimum)));
        double residual = minimum / magnitude;
        
        double tick;  
        if (residual > 5)
        {
            tick = 10 * magnitude;
        }
        else if (residual > 2)
        {
            tick = 5 * magnitude;
        }
        else if (residual > 1)
        {
            tick = 2 * magnitude;
        }
        else
        {
            tick = magnitude;
        }
        
        Log.d(TAG, "Tick value [" + tick + "]");

        return tick;
    }
    
    /**
     * Time.format uses strftime codes: weekday name, month/day/two-digit ISO year, 12-hour time
     * and lowercase am/pm.
     */
    private String getGraphTimeStamp()
    {
        Time now = new Time();
        now.setToNow();
        String currentDate = now.format("%A %m/%d/%g %I:%M %P");
        
        return currentDate;
    }
    
    
    /**
     * Called for each new response so the baseline, totals and timestamp are recomputed from it
     * instead of carried over.
     */
    private void resetUsageValues()
    {
        mMonthlyTotalWiFiUsage = null;
        mGraphTotalUsageValue = null;
        mGraphTotalSavingValue = null;
        mMonthlyTotalWiFiUsageRange = null;
        mGraphTimeStamp = null;
    }
    
    /**
     * Show the one time tip, or remember to show it once the fragment is resumed
     */
    private void showOneTimeTip()
    {
        // The dialog is shown only while the fragment is resumed; otherwise the flag defers it to
        // onResume.
        if (isResumed())
        {
            Bundle args = new Bundle();
            args.putString("dialog_message", getActivity().getString(R.string.my_wifi_tip));
            args.putString("neutral_button_text", getString(android.R.string.ok));
            args.putString("dialog_message_align", "left");
            args.putBoolean("dialog_is_animated", true);

            final WFFDialogFragment fragment = WFFDialog.WFFDialogNeutral(getActivity(), args, null);
            // Marks the tip as seen at the moment it is shown.
            TDefaultsManager.setAppBoolean("my_wifi_one_time_tip", true);
            // Style the neutral button once the dialog is shown
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Dialog dialog = fragment.getDialog();
                    if (dialog != null)
                    {
                        Button button = (Button) dialog.findViewById(R.id.button_neutral);
                        if (button != null)
                        {
                            button.setBackgroundResource(R.drawable.selector_flat_button);
                        }
                    }
                }
            }, 150);
            mShowOneTimePopup = false;
        }
        else
        {
            mShowOneTimePopup = true;
        }
    }
    
    /**
     * Observer class which receives callback when data usage response is
     * received
     *
     */
    public static interface WiFiUsageResponseObserver
    {
        public void onResponseReceived(Object response);
        
        public void onErrorReceived(String errorCode);
    }
    
    /**
     * Public field passed to Controller.sendDataUsageRequest; onCancel clears it from the
     * Controller so a late result is not handled.
     */
    public WiFiUsageResponseObserver mUsageResponseObserver = new WiFiUsageResponseObserver()
    {
        
        @Override
        public void onResponseReceived(final Object response)
        {
            // Does nothing once the fragment is detached; otherwise it moves to the UI thread
            // because it touches views.
            if (getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideProgressDialog();
                        
                        // Only a WiFiDataUsageInfo replaces the stored data; any other object just
                        // hides the dialog and marks the request complete.
                        if (response instanceof WiFiDataUsageInfo)
                        {
                            Log.d(TAG, "Request completed. Parse the response");
                            mWiFiDataUsageInfo = (WiFiDataUsageInfo) response;
                            // Clearing must happen before configureUI so the baseline and
                            // timestamp are rebuilt from this response.
                            resetUsageValues();
                            configureUI(mWiFiDataUsageInfo, false);
                        }
                        
                        mIsRequestCompleted = true;
                    }
                });
            }
        }
        
        @Override
        public void onErrorReceived(String errorCode)
        {
            // Also skipped when detached. Otherwise it hides the dialog and shows a popup chosen
            // by current connectivity: the network error when offline, the account sync error
            // otherwise.
            if (getActivity() != null)
            {
                Log.d(TAG, "Network not available");
                
                hideProgressDialog();

                String errorMessage = getActivity().getString(
                        R.string.account_sync_error_innerscreen);
                if (!wfcommon.isNetworkAvailable(getActivity()))
                {
                    errorMessage = getActivity().getString(R.string.network_error);
                }
                ((WifiDataUsesGraphActivity) getActivity())
                        .showPopupForCredentialsError(errorMessage);
                mIsRequestCompleted = true;
            }
        }
    };
    
    /**
     * Custom adapter for showing list of device names
     */
    public static class WiFiDeviceNameAdapter extends BaseAdapter
    {
        
        private String[] mDevicesArray;
        private Context mContext;
        private int mSelectedPosition;
        
        /**
         * Keeps the array it is given; each label's array index is the position reported back on
         * click.
         */
        public WiFiDeviceNameAdapter(Context context, String[] objects, int selectedPosition)
        {
            mContext = context;
            mDevicesArray = objects;
            mSelectedPosition = selectedPosition;
        }
        
        public void setSelectedPosition(int selectedPosition)
        {
            mSelectedPosition = selectedPosition;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View listItem = convertView;
            
            if (listItem == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = inflater.inflate(R.layout.wifi_device_name_list_item, parent, false);
            }
            
            CheckedTextView textView = (CheckedTextView) listItem.findViewById(R.id.device_name);
            textView.setText((mDevicesArray[position].toString()));
            
            // Recycled rows keep their last checked state, so the flag is set both ways.
            if (mSelectedPosition == position)
            {
                textView.setChecked(true);
            }
            else
            {
                textView.setChecked(false);
            }
            
            return listItem;
        }
        
        @Override
        public int getCount()
        {
            return mDevicesArray.length;
        }
        
        @Override
        public Object getItem(int position)
        {
            return mDevicesArray[position];
        }
        
        @Override
        public long getItemId(int position)
        {
            // Ids are not used; the click handler works from the position.
            return 0;
        }
    }
    
}
