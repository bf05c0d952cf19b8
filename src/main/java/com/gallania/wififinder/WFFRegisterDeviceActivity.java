/*
 * Drives a screen where the user adds, edits, renews or removes a registered device, identified by
 * a name and a MAC address. onCreate reads the launching bundle, and initializeUi then sets up the
 * fields, the labels and the submit state for the requested action. Text watchers and focus
 * listeners validate both fields as they change, and they enable the submit button only when both
 * are valid. onClick sends confirmed actions through updateDevice. That method passes the stored
 * credentials and a bundle to the singleton CredentialHelper and registers this activity as its
 * listener. The helper answers in onDeviceRegistrationComplete, which hides the spinner and either
 * returns to the device list or shows a dialog. mRequestInProgress is saved across recreation, so
 * a rebuilt activity shows the spinner again and re-registers as listener.
 */
package com.gallania.wififinder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.gallania.wififinder.WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.controllers.ICredentialHelperCallback;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialog;
import com.gallania.wififinder.views.WFFDialogFragment;

public class WFFRegisterDeviceActivity extends CustomActivity implements OnClickListener, ICredentialHelperCallback{

	private static final String TAG = "WifiFinder__WFFRegisterDeviceActivity";
	/**
	 * Key under which mRequestInProgress is saved in, and restored from, the instance state
	 * bundle.
	 */
	private static final String REQ_IN_PROGRESS = "req_in_progress";
	/**
	 * Accepts six hex pairs joined by one separator, either '-' or ':'. The first separator is
	 * captured, and \1 forces the other four to match it. For example "AA-BB-CC-DD-EE-FF" passes,
	 * while "AA-BB:CC-DD-EE-FF" fails.
	 */
	private static final String MAC_ID_REGEX = "[0-9a-fA-F]{2}([-:])[0-9a-fA-F]{2}(\\1[0-9a-fA-F]{2}){4}$";
	/**
	 * One or more letters, digits, hyphens, apostrophes or spaces, so an empty name never matches.
	 */
	private static final String DEVICE_NAME_REGEX = "^[a-zA-Z0-9-' ]+$";
	private TextView mDeviceNameErrorTV;
	private EditText mDeviceNameET;
	private EditText mMacIdET;
	private CheckBox mTermsCheckBox;
    private Button	 mSubmitButton;
    /**
     * Picks the labels, the visible controls, the help text and the analytics event. Overwritten
     * from the launching bundle in initializeUi.
     */
    private DEVICE_REGISTRATION_TYPE mActionType = DEVICE_REGISTRATION_TYPE.ADD;
    private ImageView appLogo;
    /**
     * True from the moment a request is sent until its completion callback arrives; saved in
     * onSaveInstanceState.
     */
    private boolean mRequestInProgress;
    private CredentialHelper mCredentialHelper;
    private ProgressDialog mProgressDialog;
    /**
     * Stays false until the user types into the name field, so focus-loss errors are not shown for
     * untouched prefilled text.
     */
    private boolean mIsDeviceNameEnteredOnce ;
    /**
     * Name and MAC as received from the launching bundle. Removal sends these values, not the
     * current text in the fields.
     */
    private String mRegisteredDeviceName;
    /**
     * Same role as mIsDeviceNameEnteredOnce, but for the MAC field; it is set only by the MAC
     * watcher, which exists in ADD mode.
     */
    private boolean mIsMacEnteredOnce;
    private String mMacID;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_device);
		Bundle data = null;
		if (getIntent() != null) {
			// A launching intent without this bundle is rejected at once, because initializeUi
			// reads every starting value from it.
			data = getIntent().getBundleExtra("DEVICE_MANAGEMENT_BUNDLE");
			if(data == null){
				throw new IllegalArgumentException("Bundle shouldn't be null");
			}
		}
		
		if (savedInstanceState != null) {
			mRequestInProgress = savedInstanceState.getBoolean(REQ_IN_PROGRESS,
					false);
			// The recreated activity re-attaches itself to the singleton helper, so the pending
			// result is delivered here rather than to the destroyed instance.
			if(mRequestInProgress){
				showProgressDialog(getString(R.string.dm_loading_msg), true);
				mCredentialHelper = CredentialHelper.getInstance();
				mCredentialHelper.setListener(this);
			}
		}
		initializeUi(data, savedInstanceState);
	}

	/**
	 * Initialize the UI of the register device screen
	 */
	public void initializeUi(Bundle data, Bundle savedInstanceState)
	{
		// The bundle must carry non-null name and MAC strings, because their lengths are read
		// further down.
		mRegisteredDeviceName = data.getString("DEVICE_MANAGEMENT_DEVICE_NAME");
		mMacID = data.getString("DEVICE_MANAGEMENT_MACID");
		DEVICE_REGISTRATION_TYPE actionType = (DEVICE_REGISTRATION_TYPE) data.getSerializable("DEVICE_MANAGEMENT_ACTION");
		mActionType = actionType;
		String infoString = getString(R.string.register_device_default_text);
		String titleString = getString(R.string.dm_register_device_title);
		mSubmitButton = (Button) findViewById(R.id.continue_button);
    	mSubmitButton.setOnClickListener(this);
    	// Only a renewal of an already valid name and MAC starts with submit enabled. In the other
    	// modes the text watchers enable it once both fields validate.
    	if (actionType == DEVICE_REGISTRATION_TYPE.RENEW
    			&& isValidDeviceName(mRegisteredDeviceName) && isValidMACAddress(mMacID)) {
    		mSubmitButton.setEnabled(true);
    	} else {
    		mSubmitButton.setEnabled(false);
    	}
    	String deviceName = mRegisteredDeviceName;
    	String macAddress = mMacID;
		mTermsCheckBox = (CheckBox) findViewById(R.id.register_device_checkbox);
    	mMacIdET = (EditText) findViewById(R.id.mac_id_et);
		TextView actionTV = (TextView) findViewById(R.id.action_dm);
		actionTV.setText("");
		if(actionType == DEVICE_REGISTRATION_TYPE.RENEW){
			infoString = getString(R.string.dm_renew_device);
			titleString = getString(R.string.dm_renew_device_title);
    		mSubmitButton.setText(getString(R.string.dm_renew));
		}else if(actionType == DEVICE_REGISTRATION_TYPE.EDIT){
			infoString = getString(R.string.dm_edit_device);
			titleString = getString(R.string.dm_edit_device_title);
    		mTermsCheckBox.setVisibility(View.GONE);
		}
		// The MAC field gets the disabled look in EDIT and RENEW, and a remove-device link appears
		// in those modes.
		if(actionType != DEVICE_REGISTRATION_TYPE.ADD){
    		mMacIdET.setBackgroundResource(R.drawable.search_field_disabled);
    		actionTV.setText(getString(R.string.dm_remove_device));
    		actionTV.setOnClickListener(this);
		}
		addTitleIcon();
    	//Setup listeners
    	Button mHelpButton = (Button) findViewById(R.id.help_dm);
    	mHelpButton.setOnClickListener(this);

		TextView mTitleTextView = (TextView) findViewById(R.id.title_text_view);
    	mTitleTextView.setText(titleString);
    	//Hide the unused title button.
    	View saveButton = findViewById(R.id.requestHotspotHelp);
    	saveButton.setVisibility(View.GONE);
		appLogo = (ImageView) findViewById(R.id.app_logo);
		appLogo.setOnClickListener(this);
		
		TextView infoTextView = (TextView) findViewById(R.id.dm_info_text);
		infoTextView.setText(infoString);
    	mDeviceNameET = (EditText) findViewById(R.id.et_device_name);
    	mDeviceNameET.setText(deviceName);
    	mDeviceNameET.setSelection(deviceName.length());
    	mDeviceNameET.addTextChangedListener(mDeviceNameTextChangedListener);
    	mDeviceNameErrorTV = (TextView) findViewById(R.id.device_name_error_tv);
    	mDeviceNameET.setOnFocusChangeListener(new OnFocusChangeListener() {
			
    		// Add error when focus is lost
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && mIsDeviceNameEnteredOnce) {
					validateDeviceName(mDeviceNameET.getText().toString());
						
				}
			}
		});
		mDeviceNameET.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumed = false;
				// 6 is the IME "done" action; hiding the keyboard and clearing focus also triggers
				// the focus-loss validation above.
				if (actionId == 6) {
					// Editor pressed done button
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mDeviceNameET.getWindowToken(), 0);

					// Remove focus from textview
					mDeviceNameET.clearFocus();
					consumed = true;
				}
				return consumed;
			}
		});
    	mMacIdET.setText(macAddress);
    	// A prefilled valid MAC locks the field, so an existing device's address cannot be
    	// changed.
    	if(macAddress.length() > 1 && isValidMACAddress(macAddress))
    	{
    		mMacIdET.setClickable(false);
    		mMacIdET.setEnabled(false);
    		mMacIdET.setFocusable(false);
    		mMacIdET.setFocusableInTouchMode(false);
    	}
    	// Automatic hyphen formatting and MAC-driven submit enabling are attached only when adding
    	// a device.
    	if(actionType == DEVICE_REGISTRATION_TYPE.ADD){
    		registerAfterMacTextChangedCallback();
    	}
		final TextView macIDErrorTV = (TextView) findViewById(R.id.mac_id_error_tv);
    	mMacIdET.setOnFocusChangeListener(new OnFocusChangeListener() {
			
    		// Add error when focus is lost
			public void onFocusChange(View v, boolean hasFocus) {

				// Empty input gets its own message. A non-empty value that fails MAC_ID_REGEX gets
				// the invalid message. INVISIBLE rather than GONE keeps the layout from shifting.
				if (!hasFocus && mIsMacEnteredOnce) {
					if (mMacIdET.getText().length() == 0) {
						macIDErrorTV.setText(getString(R.string.dm_mac_address_empty));
						macIDErrorTV.setVisibility(View.VISIBLE);
					} else if (!isValidMACAddress(mMacIdET.getText().toString())) {
						macIDErrorTV.setText(getString(R.string.dm_mac_address_invalid));
						macIDErrorTV.setVisibility(View.VISIBLE);
					} else {
						macIDErrorTV.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
    	
    	int checkBoxLeftPadding = 0;
    	// Skipped in EDIT, where the checkbox is hidden. Below API 17 the left padding of a
    	// CheckBox includes its button drawable, so the drawable's width is added to keep the text
    	// clear of the box.
    	if(mTermsCheckBox.getVisibility() == View.VISIBLE){
	    	if(Build.VERSION.SDK_INT >= 17){
	    		checkBoxLeftPadding = getResources().getDimensionPixelSize(R.dimen.wff_dialog_check_box_left_padding);
	    	}else{
	    		checkBoxLeftPadding = getResources().getDrawable(R.drawable.checkbox_on).getIntrinsicWidth() + getResources().getDimensionPixelSize(R.dimen.wff_dialog_check_box_left_padding);
	    	}
			mTermsCheckBox.setText(Html.fromHtml(getString(R.string.register_device_checkbox_text)));
			mTermsCheckBox.setLinkTextColor(getResources().getColor(R.color.white));
			// LinkMovementMethod makes the links in the HTML terms text tappable.
			mTermsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
	    	mTermsCheckBox.setPadding(checkBoxLeftPadding, mTermsCheckBox.getPaddingTop(), mTermsCheckBox.getPaddingRight(), mTermsCheckBox.getPaddingBottom());
    	}
	}
	
	/**
	 * Adds a wifi icon to the left of the title in code. The -10 px right margin overlaps it
	 * slightly with the title.
	 */
	private void addTitleIcon(){
		RelativeLayout contentRelLayout = (RelativeLayout) findViewById(R.id.content);
		LayoutParams wifiIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wifiIconParams.addRule(RelativeLayout.LEFT_OF, R.id.title_text_view);
		wifiIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		wifiIconParams.rightMargin = -10;
		ImageView wifiIconIV = new ImageView(this);
		wifiIconIV.setImageDrawable(getResources().getDrawable(R.drawable.title_icon_wifi));
		wifiIconIV.setLayoutParams(wifiIconParams);
		contentRelLayout.addView(wifiIconIV);
	}

	@Override
	public void onClick(View v) {

    	switch (v.getId())
    	{
    		case R.id.continue_button:
    		{
    			// An invalid name only shows the inline error. A valid name proceeds when editing,
    			// or when the terms box is checked; otherwise the terms alert is shown.
    			if (!isValidDeviceName(mDeviceNameET.getText().toString())) {
					validateDeviceName(mDeviceNameET.getText().toString());
    			} else  if(mActionType == DEVICE_REGISTRATION_TYPE.EDIT || mTermsCheckBox.isChecked()){
					if (mActionType == DEVICE_REGISTRATION_TYPE.EDIT) {
						AnalyticsHelper.trackEvent(wfcommon.GetActivity(), "WiFi Finder > My WiFi > WiFi Device Management > Edit Devices", "Edit Devices", null);
					} else if (mActionType == DEVICE_REGISTRATION_TYPE.ADD) {
						AnalyticsHelper.trackEvent(wfcommon.GetActivity(), "WiFi Finder > My WiFi > WiFi Device Management > Add Devices", "Add Devices", null);
					} else if (mActionType == DEVICE_REGISTRATION_TYPE.RENEW) {
						AnalyticsHelper.trackEvent(wfcommon.GetActivity(), "WiFi Finder > My WiFi > WiFi Device Management > Renew Devices", "Renew Devices", null);
					}
					// The analytics event is logged before the request is sent, whatever the
					// request's outcome.
					updateDevice(mDeviceNameET.getText().toString(), mMacIdET.getText().toString(), mActionType);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("dialog_message", getString(R.string.tos_alert));
					bundle.putString("neutral_button_text", getString(android.R.string.ok));
					bundle.putString("dialog_message_align", "center");
					final WFFDialogFragment dialogFragment = WFFDialog.WFFDialogNeutral (
							this, bundle,
							null
						);
					
					(new Handler()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Dialog dialog = dialogFragment.getDialog();
							 if(dialog != null)
							 {
								 View okButton = dialog.findViewById(R.id.button_neutral);
								okButton.setBackgroundResource(R.drawable.selector_flat_button);
							 }
						}
					}, 150);
					
				}
    			break;
    		}
    		case R.id.help_dm:
    		{
    			String helpText = getString(R.string.dm_help_add_device);
    			if(mActionType == DEVICE_REGISTRATION_TYPE.EDIT){
    				helpText = getString(R.string.dm_help_edit_device);
    			}else if(mActionType == DEVICE_REGISTRATION_TYPE.RENEW){
    				helpText = getString(R.string.dm_help_renew_device);
    			}
    			Bundle data = new Bundle();
        		data.putString("dialog_message", helpText);
        		data.putString("neutral_button_text", getString(android.R.string.ok));
        		data.putString("dialog_message_align", "left");
        		data.putBoolean("dialog_is_animated", true);
    			WFFDialog.WFFDialogNeutral (
	        			 this, data,
	        			 null
	        			);
    			break;
    		}
    		case R.id.action_dm:
    		{
    			Bundle data = new Bundle();
        		data.putString("dialog_message", getString(R.string.dm_remove_device_confirmation));
        		data.putString("positive_button_text", getString(R.string.positive_button_text));
        		data.putString("negative_button_text", getString(R.string.negative_button_text));
        		data.putString("dialog_message_align", "center");
    			final WFFDialogFragment dialogFragment = WFFDialog.WFFDialogYesNo (
	        			 this, data,
	        			 new WFFDialogFragment.WFFDialogYesNoCallback() {
		   						
		   						@Override
								public void WFFDialogYesNo_onComplete(boolean answer) {
									// Removal runs only on "yes". It uses the name and MAC the
									// screen was opened with, even if the name field was edited.
									if(answer)
									{
										updateDevice(mRegisteredDeviceName, mMacID, DEVICE_REGISTRATION_TYPE.REMOVE);
										AnalyticsHelper.trackEvent(wfcommon.GetActivity(), "WiFi Finder > My WiFi > WiFi Device Management > Remove Devices", "Remove Devices", null);
									}
								}	
		   					}
	        			);
				(new Handler()).postDelayed(new Runnable() {

					@Override
					public void run() {
						Dialog dialog = dialogFragment.getDialog();
						if (dialog != null) {
							View negativeButton = dialog.findViewById(R.id.button_negative);
							negativeButton.setBackgroundResource(R.drawable.selector_flat_button);
							View positiveButton = dialog.findViewById(R.id.button_positive);
							positiveButton.setBackgroundResource(R.drawable.selector_flat_button);
						}
					}
				}, 150);
    			break;
    		}
    		case R.id.app_logo:
    		{
    			Intent intent = new Intent(this, MapActivity.class);
	    		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing map screen and drops the screens
	    		// above it. finish() also closes this one.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		AnalyticsHelper.trackPage(this, "WiFi Finder > MainScreen > Map", "");
	    		this.finish();
    			break;
    		}
    	}
    }	
	
	
	/**
	 * Shows a spinner and sends one device request with the stored username and password. With no
	 * network, an error popup is shown and nothing is sent.
	 */
	private void updateDevice(String deviceName, String macID, DEVICE_REGISTRATION_TYPE actionType){
		if (wfcommon.isNetworkAvailable(getApplicationContext())) {
			showProgressDialog(getString(R.string.dm_loading_msg), true);

			mCredentialHelper = CredentialHelper.getInstance();
			mCredentialHelper.setListener(this);
			
			// Mode 0 is private mode. A missing username or password is sent as an empty string.
			SharedPreferences sharedPreferences = getSharedPreferences("credentials_shared_prefs", 0);
			String username = sharedPreferences.getString("username", "");
			String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
			Bundle b = new Bundle();
			// Null or empty name and MAC values are left out of the bundle rather than sent empty.
			if(deviceName != null && deviceName.length() > 0){
				b.putString("DEVICE_MANAGEMENT_DEVICE_NAME", deviceName);
			}
			if(macID != null && macID.length() > 0){
				b.putString("DEVICE_MANAGEMENT_MACID", macID);
			}
			b.putSerializable("DEVICE_MANAGEMENT_ACTION", actionType);
			mCredentialHelper.sendDeviceRegistrationRequest(username, password, b, false);
			// Set after the send, so onSaveInstanceState can restore the spinner.
			mRequestInProgress = true;
		} else {
			Log.d(TAG, "Network not available, show error popup");
			showPopupForCredentialsError(getString(R.string.network_error)); 
		}
	}
	
	/**
	 * String.matches requires the whole string to match, and a null argument would throw. Callers
	 * pass field text or bundle values.
	 */
	private boolean isValidMACAddress(String macID) {
		if (!macID.matches(MAC_ID_REGEX)) {
			return false;
		}
		return true;
	}
	
	private boolean isValidDeviceName(String macID) {
		if (!macID.matches(DEVICE_NAME_REGEX)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Shows the empty-name message, the invalid-name message, or hides the error, in that order of
	 * checks.
	 */
	private void validateDeviceName(String deviceName) {
		if (deviceName.length() == 0) {
			mDeviceNameErrorTV.setText(getString(R.string.dm_device_name_empty));
			mDeviceNameErrorTV.setVisibility(View.VISIBLE);
		} else if (!deviceName.matches(DEVICE_NAME_REGEX)) {
			mDeviceNameErrorTV.setText(getString(R.string.dm_device_name_invalid));
			mDeviceNameErrorTV.setVisibility(View.VISIBLE);
		} else {
			mDeviceNameErrorTV.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void dismissLoading() {
		// Called by the helper to take down the spinner without a result.
		hideProgressDialog();
	}
	
    /**
	 * Login results are not used on this screen.
	 */
	@Override
	public void onLoginComplete(boolean success, Object jsonString) {
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(REQ_IN_PROGRESS, mRequestInProgress);
	}

	/**
	 * Any result clears the in-progress flag and the spinner before it is handled. "S0000" returns
	 * to the device list with CLEAR_TOP. Every other code shows a dialog.
	 */
	@Override
	public void onDeviceRegistrationComplete(String errorCode, String message) {
		hideProgressDialog();
		mRequestInProgress = false;
		String responseText = getString(R.string.dm_server_error);
		// equalsIgnoreCase returns false for a null argument, so a null code reaches the
		// network-error branch below.
		if("S0000".equalsIgnoreCase(errorCode))
		{
			Intent intent = new Intent(this, WifiDeviceManagmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else{
			
			// Only "E1000" shows the server's own message. For example, "E2000" keeps the generic
			// server error, and null shows the network error.
			if("E1000".equalsIgnoreCase(errorCode))
			{
				responseText = message;
			}else if(errorCode == null){
				responseText = getString(R.string.network_error);
			}
			Bundle bundle = new Bundle();
			bundle.putString("dialog_message", responseText);
			bundle.putString("neutral_button_text", getString(android.R.string.ok));
			bundle.putString("dialog_message_align", "left");
			final WFFDialogFragment dialogFragment = WFFDialog.WFFDialogNeutral (
					this, bundle,
					null
				);
			
			(new Handler()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					  Dialog dialog = dialogFragment.getDialog();
					  if(dialog != null)
					  {
						  // Phone numbers in the left-aligned message become tappable links in the
						  // link colour.
						  TextView tv = (TextView) dialog.findViewById(R.id.dialog_message_left_align);
						  tv.setLinkTextColor(getResources().getColor(R.color.link_color));
						  Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);
					  }
				}
			}, 150);
		}
	}

	
	private TextWatcher mDeviceNameTextChangedListener = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count > 0 means characters were inserted. Deletions alone never mark the field as
			// entered.
			if (count > 0) {
				mIsDeviceNameEnteredOnce = true;
			}

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();

			// Enables submit only when both the name and the MAC are valid, and it reruns on every
			// name edit.
			if (isValidDeviceName(text) && (mMacIdET.getText().length() > 0) && isValidMACAddress(mMacIdET.getText().toString())) {
				mSubmitButton.setEnabled(true);
			} else {
				mSubmitButton.setEnabled(false);
			}
		
		}
	};
	
	private void showProgressDialog(String message, boolean cancelable) {
		// A dialog already in place is reused. Its message stays as first set, because message and
		// listener are applied only on creation.
		if (mProgressDialog == null) {
			Log.v("WifiDataUsesActivity", "showProgress() START");
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling detaches this activity from the helper, so a later completion
					// callback is not delivered here.
					mCredentialHelper.setListener(null);
				}
			});
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
		}
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// The field is cleared so the next showProgressDialog builds a fresh dialog.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private void registerAfterMacTextChangedCallback()
	{
		mMacIdET.addTextChangedListener(new TextWatcher() {
			
			// Last formatted text this watcher accepted. It is used to spot hyphen deletions and
			// to roll back overflowing input.
			String mPreviousMac = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{	
				if (count > 0) {
					mIsMacEnteredOnce = true;
				}
			    // Reformats on every change and keeps the cursor in place. For example, typing
			    // "abc" cleans to "abc" and formats to "ab-c". The cursor was at 3, so lengthDiff
			    // 1 moves it to 4.
			    String enteredMac = mMacIdET.getText().toString();
			    //Remove all non-MAC Address characters such as "-"
			    String cleanMac = clearNonMacCharacters(enteredMac);
			    //Add "-"
			    String formattedMac = formatMacAddress(cleanMac);
			    
			    int selectionStart = mMacIdET.getSelectionStart();
			    formattedMac = handleColonDeletion(enteredMac, formattedMac, selectionStart);
			    int lengthDiff = formattedMac.length() - enteredMac.length();
			    setMacEdit(cleanMac, formattedMac, selectionStart, lengthDiff);
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String macAddress = s.toString();

				// Disables submit unless the MAC matches the pattern and the name is valid. The
				// formatter always uses '-', so formatted input passes the separator check.
				if (!isValidMACAddress(macAddress) || (s.toString().length() <= 0) || !isValidDeviceName(mDeviceNameET.getText().toString())) {
					mSubmitButton.setEnabled(false);
				} else {
					mSubmitButton.setEnabled(true);
				}
			}
			
			// Keeps only hex digits. For example, "ab-cd" becomes "abcd".
			private String clearNonMacCharacters(String input){
				return input.toString().replaceAll("[^A-Fa-f0-9]", "");
			}
			
			// Adds '-' after each pair of digits. For example, "abcd" becomes "ab-cd-". The
			// trailing hyphen is kept so the next digit starts a new group. It is dropped only at
			// 12 digits: "aabbccddeeff" gives "aa-bb-cc-dd-ee-ff".
			private String formatMacAddress(String cleanString) {
				int grouppedCharacters = 0;
				String formattedMac = "";
				for (int i = 0; i < cleanString.length(); ++i) {
					formattedMac += cleanString.charAt(i);
					++grouppedCharacters;
					if (grouppedCharacters == 2) {
						formattedMac += "-";
						grouppedCharacters = 0;
					}
				}
				// Removing trailing '-'
				if (cleanString.length() == 12) {
					formattedMac = formattedMac.substring(0,
							formattedMac.length() - 1);
				}
				return formattedMac;
			}

			// Example: the previous text was "ab-cd-" and a backspace at the end leaves "ab-cd",
			// cursor 5. The hyphen count falls from 2 to 1. The reformatted "ab-cd-" loses the
			// character at index 4, giving "ab-c-", which cleans and formats to "ab-c". lengthDiff
			// -1 then puts the cursor at 4.
			private String handleColonDeletion(String stringBeforeColonRemoved,
					String stringAfterColonRemoved, int cursorLocation) {
				// Skipped until at least two characters have been accepted, so the first edits are
				// never treated as hyphen deletions.
				if (mPreviousMac != null && mPreviousMac.length() > 1) {
					int previousColonCount = colonCount(mPreviousMac);
					int currentColonCount = colonCount(stringBeforeColonRemoved);
					// A backspace that only removed a hyphen would get it re-added at once by
					// formatting. This also deletes the character before the cursor so the
					// deletion takes effect. It is skipped when the cursor is at the start, and
					// assumes cursorLocation is within the text.
					if (currentColonCount < previousColonCount && cursorLocation > 0) {
						stringAfterColonRemoved = stringAfterColonRemoved.substring(0,cursorLocation - 1)
								+ stringAfterColonRemoved.substring(cursorLocation);
						stringAfterColonRemoved = clearNonMacCharacters(stringAfterColonRemoved);
						stringAfterColonRemoved = formatMacAddress(stringAfterColonRemoved);
					}
				}
				return stringAfterColonRemoved;
			}
			
			// Counts hyphens; colons play no part in the formatted text.
			private int colonCount(String s) {
				return s.replaceAll("[^-]", "").length();
			}
			private void setMacEdit(String cleanString,String formattedMac,int selectionStart,int lengthDiff)
			{
				// The watcher is detached while setText runs. Otherwise replacing the text would
				// call onTextChanged again and reformat recursively.
				mMacIdET.removeTextChangedListener(this);
				// More than 12 hex digits means the edit overflowed. The last valid text is
				// restored with the cursor at its end. Before any earlier edit, mPreviousMac is
				// empty.
				if (cleanString.length() <= 12) {
					mMacIdET.setText(formattedMac);
					// The cursor moves by the length change from formatting. An inserted hyphen
					// pushes it one place right.
					mMacIdET.setSelection(selectionStart + lengthDiff);
					mPreviousMac = formattedMac;
				} else {
					mMacIdET.setText(mPreviousMac);
					mMacIdET.setSelection(mPreviousMac.length());
				}
				// Re-attaching the watcher is needed so the next user edit is formatted again.
				mMacIdET.addTextChangedListener(this);
			}
		});
	}
}
