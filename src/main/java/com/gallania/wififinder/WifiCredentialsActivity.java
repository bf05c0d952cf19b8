/*
 * Captures a user ID and password, stores them, and drives the sign-in chain in which each
 * callback starts the next step. The chain runs login request, onLoginComplete, services request,
 * serviceResponseReceived, device registration, then onDeviceRegistrationComplete. For one
 * particular SSID, the stored credentials first go through a WISPr login or a hotspot connection,
 * and onWisprComplete or the connectivity observer then sends the same login request. Two panels
 * in one layout, loginScreen and signOutScreen, are swapped according to the saved-credential
 * state. The shared CredentialHelper singleton holds this activity as its listener until a result,
 * a cancel or onDestroy clears it, and one tagged progress dialog covers every request.
 */
package com.gallania.wififinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivan.sar.listeners.IDialogOnClickListener;
import com.renrivan.sar.view.SARDialog;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.controllers.ICredentialHelperCallback;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.IConnectivityAvailableObserver;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.SettingsActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.gallania.wififinder.wispr.WISPrCompleteListener;

public class WifiCredentialsActivity extends CustomActivity implements
		View.OnClickListener, View.OnTouchListener,IDialogOnClickListener,ICredentialHelperCallback,WISPrCompleteListener,WFFDialogFragment.InternetRestrictionDismissed{

	/**
	 * Labels on the sign-out panel that show the stored user name and the stored password masked
	 * by ChangePass; initialize and onLoginComplete refresh them from storage.
	 */
	TextView mUserNameTV;
	TextView mPasswordTV;
	private static final String LOG_TAG = "CredentialHelper";
	private static final String FORGOT_USERNAME_URL = "https://registration.isp.example/username/forgot";
	private static final String FORGOT_PASSWORD_URL = "https://registration.isp.example/password/reset";
	/**
	 * Editable login fields. serviceResponseReceived sends their current text, not the stored
	 * values, to device registration, so they must still hold the credentials when that callback
	 * arrives.
	 */
	private EditText mUsername, mPassword;
	private RelativeLayout mRootLayout = null, mSignOutView;
	private Button mMenuButton = null;
	private TextView mSignoutCredential, mRegistrationMessageTV,
			mPasspointMessage;
	private TextView forogtPasswd, forgotUser;
	ImageView appLogo;
	SharedPreferences mSharedPreferences;
	/**
	 * Mutually exclusive panels: loginScreen while no complete credentials are saved,
	 * signOutScreen once they are; every method that shows one hides the other.
	 */
	View loginScreen, signOutScreen;
	Button signOutCredential;
	private Controller mController = null;
	/**
	 * Both come from the launching intent's extras in onCreate; when the extras are absent they
	 * stay false and null.
	 */
	private boolean mIsAutoConnect = false;
	private String mAutoConnectSsid = null;
	/**
	 * Shared helper; it is fetched again before each request because onDestroy sets this field to
	 * null.
	 */
	private CredentialHelper mCredentialHelper ;
	/**
	 * Fragment tag used by showProgressForCredentials and dismissLoading to find the single
	 * progress dialog.
	 */
	private static final String CREDENTIALS_PROGRESS_DIALOG = "credentials_progress_dialog";
	
	/**
	 * Once the connectivity is available, this observer is invoked to proceed
	 * with the login using the saved credentials.
	 */
	private IConnectivityAvailableObserver mIConnectivityAvailableObserver = new IConnectivityAvailableObserver() {
		
		@Override
		public void onConnectivityAvailable() {
			
			// Registers this activity again because the registration and cancel paths clear the
			// listener. Credentials are read back from storage, where the save branch of onClick
			// wrote them before connecting, and the result arrives in onLoginComplete.
			mCredentialHelper = CredentialHelper.getInstance();
			mCredentialHelper.setListener(WifiCredentialsActivity.this);
			
			showProgressForCredentials(true, String.format(getString(R.string.connecting_hotspot),mAutoConnectSsid));
			String userName = TDefaultsManager.getString(
					"credentials_shared_prefs", "username", "");
			String password = TDefaultsManager.getEncryptedString(
					"credentials_shared_prefs", "password", "");

			mCredentialHelper.sendLoginRequest(userName, password);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_credentials);
		// Masking screenLayout leaves the size class; values below 3 (SCREENLAYOUT_SIZE_LARGE)
		// mean small or normal screens, which are locked to portrait.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < 3) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
        // Opened before initialize, which reads the stored user name and the Credentials_saved
        // flag from it.
        mSharedPreferences = getSharedPreferences("credentials_shared_prefs", MODE_PRIVATE);
        initialize();
        
        mCredentialHelper = CredentialHelper.getInstance();
		mCredentialHelper.setListener(this);
		
		boolean isAutoPop = false, changeTheView = false;
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null) {
			mIsAutoConnect = mBundle.getBoolean("connectHotspot", false);
			mAutoConnectSsid = mBundle.getString("connectHotspotSsid");
			isAutoPop = mBundle.getBoolean("credentials_show_tip", false);
			changeTheView = mBundle.getBoolean("password_expired_change_view", false);
		}
		
		// The help popup appears once, only when the caller asked for it through
		// credentials_show_tip, no help was shown before and no credentials are saved. The flag is
		// committed at once so later launches skip it.
		if(mSharedPreferences != null 
				&& !mSharedPreferences.getBoolean("credentialhelp", false) 
				&& !mSharedPreferences.getBoolean("Credentials_saved", false) && isAutoPop ) {
	        	showPopupForCredentialsHelp();
	        	SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putBoolean("credentialhelp" , true);
				editor.commit();
		}
		// The page is tracked only when initialize left the login panel showing, that is, when no
		// complete credentials were found.
		if (loginScreen != null
				&& loginScreen.getVisibility() == View.VISIBLE) {
			if (mSharedPreferences != null) {
				if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_NotLoggedin", "Portrait");
				}else if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
					AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_NotLoggedin", "Landscape");
				}
			}
		}
		
		// The call is posted to the main-thread handler so changeView runs after onCreate has
		// returned and the views are laid out.
		if(changeTheView){
			Handler handler = new Handler();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					changeView();					
				}

			});
		}
	}
	
	/**
	 * This API is used to do all the required initialization. All the components
	 * of the activity are also initialized here.
	 */
	public void initialize() {
		
		// Also called from onConfigurationChanged after setContentView, so every view field is
		// bound again to the new view tree; references taken before that call become stale.
		mRootLayout = (RelativeLayout) findViewById(R.id.wifi_credential);
        mRootLayout.setOnTouchListener(this);
        
        appLogo=(ImageView)findViewById(R.id.app_logo);
    	appLogo.setOnClickListener(this);
    	
    	mController = Controller.getInstance(TApplication.getContext());
    	
    	TextView userName = (TextView)findViewById(R.id.onetime_Username);
    	userName.setText(R.string.onetime_username);
    	
    	TextView password = (TextView)findViewById(R.id.onetime_password);
    	password.setText(R.string.onetime_password);

        // The login panel is forced visible here; the saved-credential check further down may swap
        // it for the sign-out panel.
        loginScreen= mRootLayout.findViewById(R.id.login_credentials);
        loginScreen.setOnTouchListener(this);
        loginScreen.setVisibility(View.VISIBLE);
        
        forogtPasswd=(TextView)loginScreen.findViewById(R.id.forgotPasswd);
        forogtPasswd.setOnClickListener(this);
    	forgotUser=(TextView)loginScreen.findViewById(R.id.forgotUser);
    	forgotUser.setOnClickListener(this);
    	
    	signOutScreen= mRootLayout.findViewById(R.id.sign_out_credentials);
    	signOutScreen.setOnTouchListener(this);
    	signOutCredential=(Button)signOutScreen.findViewById(R.id.credentials_signout);
        mSignOutView=(RelativeLayout)signOutScreen.findViewById(R.id.credentials_benifits_list);
		signOutCredential.setOnClickListener(this);
		mSignoutCredential = (TextView)signOutScreen.findViewById(R.id.credentials_description);
		mSignoutCredential.setMovementMethod(LinkMovementMethod.getInstance());
		mSignoutCredential.setLinkTextColor(getResources().getColor(R.color.white));	
		
		ImageView helpImage = (ImageView)findViewById(R.id.onetime_bullet_help);
		helpImage.setOnClickListener(this);
		
		Button saveCredentials = (Button)findViewById(R.id.onetime_credentials_save);
		saveCredentials.setOnClickListener(this);
		
		Button cancelCredentials = (Button)findViewById(R.id.onetime_credentials_cancel);
				
		mUsername = (EditText)findViewById(R.id.onetime_Username_edittext);
		
		TextView userTV = (TextView)signOutScreen.findViewById(R.id.credentials_username);
		userTV.setText("TWC ID:");
		
		mUserNameTV = (TextView)signOutScreen.findViewById(R.id.credentials_username1);
		mUserNameTV.setText(R.string.onetime_username);
		mPasswordTV = (TextView)signOutScreen.findViewById(R.id.credentials_password1);
		
		// Fields are prefilled from storage; the cursor goes to the end of the name, and the
		// password label shows one asterisk per stored character.
		if(mSharedPreferences!=null){
			mUsername.setText(mSharedPreferences.getString("username", ""));
			mUsername.setSelection(mUsername.getText().length());
			mUserNameTV.setText(mSharedPreferences.getString("username", ""));
			mPasswordTV.setText(ChangePass(TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "")));
			mPasswordTV.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		mPassword = (EditText)findViewById(R.id.onetime_password_edittext);
		
		// The cancel button is never shown, and the sign-out panel stays hidden until the
		// saved-credential check below.
		cancelCredentials.setVisibility(View.GONE);
		signOutScreen.setVisibility(View.GONE);

		if (mRootLayout != null) {
			mRootLayout.setOnClickListener(this);

			mMenuButton = (Button) findViewById(R.id.menu_land);
			mMenuButton.setVisibility(View.GONE);
			mMenuButton.setOnClickListener(this);
		}
		
		// The sign-out panel is shown only when the stored name and the decrypted password each
		// have more than one character and Credentials_saved is true. For example, "ab", "xy" and
		// true give the signed-in view; "a" keeps the login panel, which the else branch leaves
		// visible.
		if(mSharedPreferences!=null && mSharedPreferences.getString("username", "").length()>1 && TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "").length()>1 && mSharedPreferences.getBoolean("Credentials_saved", false)) {
			signOutScreen.setVisibility(View.VISIBLE);
			loginScreen.setVisibility(View.GONE);
		}
		else if (loginScreen != null
				&& loginScreen.getVisibility() == View.VISIBLE) {
			if (mSharedPreferences != null) {
				signOutScreen.setVisibility(View.GONE);
				loginScreen.setVisibility(View.VISIBLE);
			}
		}

		// The registration message starts empty; showCredentialSuccessMessage fills or hides it
		// later.
		mRegistrationMessageTV = (TextView)findViewById(R.id.credentials_benifit_3);
		mRegistrationMessageTV.setText("");
		mPasspointMessage = (TextView)findViewById(R.id.credentials_benifit_2);
	}
	
	/**
	 * <pre>
	 * API Description: This is called when any view is clicked.
	 * </pre>
	 * @param v  The view which is clicked.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.wifi_credential:
			
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}
			break;

		case R.id.onetime_credentials_save:

			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}

			// The name is trimmed but the password is not, so leading or trailing spaces count as
			// part of the password.
			String username = mUsername.getText().toString().trim();
			String password = mPassword.getText().toString();

			// Both values need at least two characters.
			if (password.length() >1 && username.length() >1) {
				// Only this SSID name, compared case-sensitively, goes through WISPr. Credentials
				// are saved first because onWisprComplete and the connectivity observer read them
				// back from storage rather than from the fields.
				if (mAutoConnectSsid != null && mAutoConnectSsid.equals("Boingo Hotspot")) {
					
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					
					editor.putString("username", username);
					TDefaultsManager.setEncryptedString("credentials_shared_prefs", "password", password);
					editor.putBoolean("Credentials_saved", true);
					editor.commit();
					
					mCredentialHelper = CredentialHelper.getInstance();
					mCredentialHelper.setWisprCompleteListener(this);
					// With auto-connect, the hotspot connection comes first and the observer sends
					// the login once connectivity is available; otherwise WISPr login starts now
					// and its result comes to onWisprComplete, registered just above.
					if(mIsAutoConnect){
						Log.d(LOG_TAG, "Auto Connecte SSID ["+mAutoConnectSsid+"]");
						mController.tryConnectToHotspot(mIConnectivityAvailableObserver);
					}else{
						showProgressForCredentials(true, getString(R.string.sign_in_please_wait));
						mController.initiateWisprLogin(false);
					}
				}else {
					// Other networks log in directly through the helper and write nothing to
					// storage in this branch; without a network only an error popup is shown.
					if (wfcommon.isNetworkAvailable(getApplicationContext())){
						mCredentialHelper = CredentialHelper.getInstance();
						mCredentialHelper.setListener(this);
						showProgressForCredentials(true, getString(R.string.sign_in_please_wait));
						mCredentialHelper.sendLoginRequest(username, password);
						AnalyticsHelper.kPage_PassPoint_MODE = "TWC ID screen";
					} else {
						showPopupForCredentialsError(getString(R.string.network_error));
					}
				}
			} else {
				// A toast appears only for an empty field. For example, name "a" with any
				// non-empty password reaches this branch, but neither check matches, so nothing is
				// shown.
				String mErrorMsg = null;
				if (username.length() == 0) {
					mErrorMsg = getString(R.string.invalid_username);
				} else if (password.length() == 0) {
					mErrorMsg = getString(R.string.invalid_password);
				}
				if (mErrorMsg != null) {
					showToastMessage(mErrorMsg);
				}
			}
			
			break;
			
		case R.id.credentials_signout:
			
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			}

			showPopupForSignoutCredentials();
			
			break;
			
   //Display the WiFi Credentials help Dialog
		case R.id.onetime_bullet_help:
			showPopupForCredentialsHelp();
	        break;
	        
	    // Opens the fixed address in whatever app handles ACTION_VIEW for it.
	    case R.id.forgotUser:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(FORGOT_USERNAME_URL));
			startActivity(i);
			break;
		case R.id.forgotPasswd:
			Intent p = new Intent(Intent.ACTION_VIEW);
			p.setData(Uri.parse(FORGOT_PASSWORD_URL));
			startActivity(p);
			break;
		
		// A second tap closes an open menu. Offline, the menu offers refresh, request a hotspot
		// and credentials; online and subscribed, refresh and credentials; online and not
		// subscribed, refresh, credentials and my Wi-Fi.
		case R.id.menu_land:
			if (mRootLayout != null && mMenuDialog != null
					&& mMenuDialog.isShowing()) {
				mMenuDialog.dismiss();
				mMenuDialog = null;
			} else {
				if (mController.getCurrentConnectivityStatus() != CaptivePortalUtility.ConnectivityStatus.AVAILABLE) {
						
					showMenuDialog(mRootLayout, R.id.menu_land,
							R.drawable.menu_popup_6b, new int[] {R.id.menu_refresh,
							R.id.menu_request_a_hotspot,R.id.menu_credentials });
					
				} else {
					if (isSubscribedForInternet()) {
						showMenuDialog(mRootLayout, R.id.menu_land,
								R.drawable.menu_popup_7b, new int[] {R.id.menu_refresh,
								R.id.menu_credentials });
					} else {
						showMenuDialog(mRootLayout, R.id.menu_land,
								R.drawable.menu_popup_6b, new int[] {R.id.menu_refresh,
								R.id.menu_credentials, R.id.menu_my_wifi });
					}
				}
			}
			break;
		// The logo acts as a back button after tracking the map page.
		case R.id.app_logo :
			AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > MainScreen > Map", "");
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This API is used to show the progress dialog during the SignIn and Registration process.
	 * @param omnitureTrack  It represents the Omniture to be tracked or not.
	 * @param message		 Message to be displayed on the screen
	 */
	public void showProgressForCredentials(boolean omnitureTrack, String message) {
		
		// Looking the dialog up by tag keeps repeated calls from stacking dialogs. If one is
		// already added, it stays with its first message and the new message is dropped.
		SARDialog progressDialog = (SARDialog) getSupportFragmentManager().findFragmentByTag(CREDENTIALS_PROGRESS_DIALOG);
		if(progressDialog == null || !progressDialog.isAdded()) {
			progressDialog = new SARDialog();
			Bundle info = new Bundle();
			// Arguments read by SARDialog; setting this activity as its listener routes button
			// presses to the on…ButtonClicked methods below.
			info.putInt("dialog_type", 12);
			info.putBoolean("omniture_track", omnitureTrack);
			info.putString("dialog_message", message);
			progressDialog.setArguments(info);
			progressDialog.setDialogListner(this);
			progressDialog.show(getSupportFragmentManager(), CREDENTIALS_PROGRESS_DIALOG);
		}
	}
	
	public void onMenuOptionClicked(View view) {

		// The menu popup is closed before navigating so it does not outlive the choice.
		if (mRootLayout != null && mMenuDialog != null
				&& mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}

		Intent intent;

		switch (view.getId()) {
		
		case R.id.menu_home:
			intent=new Intent(getApplicationContext(),MapActivity.class);
			// With CLEAR_TOP, an existing instance of the target further down the task is brought
			// back and the activities above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > MainScreen > Map", "");
			startActivity(intent);
			break;

		case R.id.menu_settings:
			intent = new Intent(this, SettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_request_a_hotspot:
			intent = new Intent(WifiCredentialsActivity.this, RequestAHotspotActivity.class);
			startActivity(intent);
			break;
		
		case R.id.menu_my_wifi:
			intent = new Intent(this, WifiDataUsesGraphActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_help:
			intent = new Intent(this, WebHelpViewActivity.class);
			startActivity(intent);
			break;

		case R.id.menu_twcapps:
			intent = new Intent(this, TwcAppsList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.menu_exit:
			onExitApp();
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumeEvent = false;

		// Back with the menu open only closes the menu and consumes the event; otherwise the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mRootLayout != null
				&& mMenuDialog != null && mMenuDialog.isShowing()) {

			mMenuDialog.dismiss();
			mMenuDialog = null;
			consumeEvent = true;
		} else {
			consumeEvent = super.onKeyUp(keyCode, event);
		}

		return consumeEvent;
	}
	
	/**
	 * <pre>
	 * API Description: 		This API is used to change the representation of the password
	 * 							to avoid plain text display.
	 * </pre>
	 * @param		 passText   Password to be replaced
	 * @return		 String     Converted password by replacing with ***
	 */
	public static String ChangePass(String passText){
		// Builds one asterisk per character by repeated concatenation; for example, "abc" gives
		// "***" and an empty string gives "".
		String Userpass = "";
		Integer passlen= passText.length();
			
		for (int len = 0; len <= passlen-1; len++) {
		   Userpass=Userpass+"*";
		}
	    return Userpass;
	}
	
	/**
	 * <pre>
	 * API Description: 		This routine modifies the user interface to display the
	 * 							Login Capture screen
	 * </pre>
	 * @return void
	 */
	public void changeView() {
				
        // Marks the credentials as not saved, zeroes expiryTime and writes an empty password
        // entry, then refills the fields. The password field therefore reads back "" after the
        // commit.
        if(mSharedPreferences!=null){
        	Log.d(LOG_TAG, "Clearing password");
        	SharedPreferences.Editor editor = mSharedPreferences.edit();
    		editor.putString("password", "");
    		editor.putBoolean("Credentials_saved", false);
    		editor.putLong("expiryTime", 0);
    		editor.commit();
    		
    		mUsername.setText(mSharedPreferences.getString("username", ""));
    		mUsername.setSelection(mUsername.getText().length());
    		mPassword.setText(mSharedPreferences.getString("password", ""));
        }
 
	 // Drops the cached subscription values and resets the two MapActivity flags, so those
	 // responses count as not received; the three right-menu entries keyed 10001–10003 get their
	 // plain labels back.
	 TDefaultsManager.removeValue("mobileedge_appdefaults", "internet_subscription_status");
     TDefaultsManager.removeValue("mobileedge_appdefaults", "internet_subscription_status_time");
     TDefaultsManager.removeValue("mobileedge_appdefaults", "internet_standard");
     MapActivity.sWiFiDeviceManagementResponseReceived=false;
     MapActivity.sWiFiDataUsageResponseReceived=false;
       
	 Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10001, getString(R.string.string_id));
	 Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10002, getString(R.string.string_usage));
	 Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10003, getString(R.string.string_manager));
	 mController.deleteDataUsageResponse();
	 // Returns to the login panel with the benefits list hidden.
	 if(mSignOutView.getVisibility()==View.VISIBLE){
		 mSignOutView.setVisibility(View.GONE);
	 }
	 	signOutScreen.setVisibility(View.GONE);
		loginScreen.setVisibility(View.VISIBLE);
		
		if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_NotLoggedin", "Portrait");
		}else if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_NotLoggedin", "Landscape");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Focus is recorded before the layout is rebuilt, because setContentView and initialize
		// discard focus and typed text.
		boolean muser = false, mpass = false;
		
		if(mUsername.isFocused()) {
			muser = true;
		}
		else if(mPassword.isFocused()){
			mpass = true;
		}
		
		super.onConfigurationChanged(newConfig);
		
		
		if (mRootLayout != null && mMenuDialog != null
				&& mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		
		// Snapshot of typed text, benefits-list visibility and registration message, taken before
		// the view tree is replaced.
		String tempUsername = mUsername.getText().toString().trim();
		String tempPassword = mPassword.getText().toString();
		int signoutVisibility = mSignOutView.getVisibility();
		String registrationMessage = mRegistrationMessageTV.getText().toString();
		
		// This method runs only for configuration changes the activity handles itself, so the
		// layout is reloaded here to pick up orientation-specific resources.
		setContentView(R.layout.activity_wifi_credentials);
		
		initialize();
		
		mUsername.setText(tempUsername);
		mPassword.setText(tempPassword);
		
		if(muser)
			mUsername.requestFocus();
		else if(mpass){
			mPassword.requestFocus();
		}
		
		// A visible benefits list means the success view was showing; showCredentialSuccessMessage
		// rebuilds it with the saved message and shows the sign-out panel again.
		if (signoutVisibility == View.VISIBLE) {
			showCredentialSuccessMessage(registrationMessage);
		} else {
			mSignOutView.setVisibility(View.GONE);
		}
		
		if (loginScreen != null
				&& loginScreen.getVisibility() == View.VISIBLE) {
			if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_NotLoggedin", "Portrait");
			}else if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_NotLoggedin", "Landscape");
			}
		}
		} 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Any touch on the root or on either panel closes the menu; returning false lets the touch
		// continue to normal handling.
		if (mRootLayout != null && mMenuDialog != null
				&& mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
		return false;
	}

	@Override
	public void onPositiveButtonClicked(boolean isOmnitureTracked) {	
		
	}

	@Override
	public void onNegativeButtonClicked(boolean isOmnitureTracked) {
		
	}

	/**
	 * Detaches this activity from the helper, so results of a request still in flight are not
	 * delivered here.
	 */
	@Override
	public void onNeutralButtonClicked(boolean isOmnitureTracked) {
		
		Log.d(LOG_TAG, "onCancelled started.");
		if(null != mCredentialHelper) {
			mCredentialHelper.setListener(null);
		}
	}
	
	/**
	 * This API is used to show quick toast messages on your screen.
	 * @param message		 Message to be displayed
	 */
	private void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * This API is used to do all the required UI changes when the succes response is received from 
	 * the server after adding the credintials
	 * @param message  It represents the message to be displayed or not.
	 */
	public void showCredentialSuccessMessage(String message) {
		Log.d(LOG_TAG,"showCredentialSuccessMessage");
		ImageView iv_help = (ImageView)findViewById(R.id.onetime_bullet_help_new_3);
		loginScreen.setVisibility(View.GONE);	
		// Only on API 23 and above, when the named Passpoint profile is installed, an extra tip is
		// shown and the app flag show_passpoint_popup is turned off.
		if(Build.VERSION.SDK_INT>=23){
			if(wfcommon.isProfilePresent("TWCWiFi-Passpoint")) {
				mPasspointMessage.setText(getString(R.string.cred_success_dia_tip_4));
				TDefaultsManager.setAppBoolean("show_passpoint_popup", false);
			}
		}
		if (signOutScreen != null) {
			mSignOutView.setVisibility(View.VISIBLE);
			mSignoutCredential.setMovementMethod(LinkMovementMethod.getInstance());
			mSignoutCredential.setLinkTextColor(getApplicationContext().getResources().getColor(R.color.white));
			// A null or empty message hides both the help icon and the message line; any other
			// text shows both.
			if (message != null && message.length() != 0) {
				mRegistrationMessageTV.setText(message);
				iv_help.setVisibility(View.VISIBLE);
				mRegistrationMessageTV.setVisibility(View.VISIBLE);
			} else {
				mRegistrationMessageTV.setText("");
				iv_help.setVisibility(View.GONE);
				mRegistrationMessageTV.setVisibility(View.GONE);
			}
		}
			signOutScreen.setVisibility(View.VISIBLE);	
	}

	/**
	 * Once you login successfully and the response from the service call is internet restricted this API is used 
	 * to do all the required UI changes
	 */
	public void showCredentialRestrictionMessage() {
		
		// The restriction popup is shown, then changeView clears the stored password and swaps
		// back to the login panel, so the sign-out panel shown here is hidden again in the same
		// call.
		Log.d(LOG_TAG,"showCredentialRestrictionessage");			
		signOutScreen.setVisibility(View.VISIBLE);
		loginScreen.setVisibility(View.GONE);	
		if (signOutScreen != null) {
			mSignOutView.setVisibility(View.GONE);
			mSignoutCredential.setMovementMethod(LinkMovementMethod.getInstance());
			mSignoutCredential.setLinkTextColor(getApplicationContext().getResources().getColor(R.color.white));	
			showPopupForRestrictionInternet();
			changeView();
		}
	}
	
	/**
	 * 
	 * This API is used to notify the status of the Login request (authenticate registered user),
	 * if the login request is successful then the services request will be triggered.
	 * The password field is cleared if the login fails for a reason other than a network error.
	 * @param isSuccess	true is login is success, else false in case of failure.
	 * @param message   It represents any information.
	 * 
	 */
	@Override
	public void onLoginComplete(boolean isSuccess, Object message) {
		// Refreshes the sign-out labels from storage, puts the name into right-menu entry 10001
		// when it is non-empty, then requests services; serviceResponseReceived continues the
		// chain.
		if (isSuccess){
			mUserNameTV.setText(mSharedPreferences.getString("username", ""));
			mPasswordTV.setText(ChangePass(TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "")));
			String userNameText = mSharedPreferences.getString("username", "");
			if(!userNameText.equalsIgnoreCase("")) {
				Controller.getInstance(getApplicationContext()).updateRightMenuItem(getApplicationContext(), 10001, String.format(getString(R.string.string_id_register),userNameText));
			}
			
			mCredentialHelper.setServiceRequestListener(this);			
			mCredentialHelper.sendServicesRequest(true);

		} else {
			// The expired-password message with saved credentials leads to the expiry popup. Any
			// other failure clears the typed password, except a network error, which leaves it in
			// place, and shows the message.
			if(message.toString().equalsIgnoreCase(getString(R.string.string_msg_pswd_expired))
					&& wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())) {
				showCredentialExpiredPopup(null);
			} else {
				String messageString = message.toString();
				if(!messageString.equalsIgnoreCase(getString(R.string.network_error))){
					mPassword.setText("");
				}
				showPopupForCredentialsError(message.toString());
			}
		}
		
	}
	
	/**
	 * 
	 * Once the Device Registration response is success/fail, then update the UI screen accordingly.
	 * @param 	errorCode	Success/Failure /Restricted response.
	 * @param	message		InformationMessage, which depends on the errorCode of response.
	 * 
	 */
	@Override
	public void onDeviceRegistrationComplete(String errorCode, String message) {
		// Progress is closed and both listeners are detached first, so no further helper callbacks
		// reach this instance during the navigation below.
		dismissLoading();
		mCredentialHelper.setListener(null);
		mCredentialHelper.setWisprCompleteListener(null);
		
		// The server message is passed on only for code "S0000", compared ignoring case; any other
		// code shows the success view without a message.
		if ("S0000".equalsIgnoreCase(errorCode)) {
			showCredentialSuccessMessage(message);
		}else{
			showCredentialSuccessMessage(null);
		}
		
		// The connectivity observer registers this activity as listener again before sending its
		// login, undoing the detachment above.
		if(mIsAutoConnect){
			Log.d(LOG_TAG, "Device registration success, so try connect to available hotspot");
			mController = Controller.getInstance(this);
			mController.setActivityContext(this);
			mController.tryConnectToHotspot(mIConnectivityAvailableObserver);
		}
		
		// The controller's own progress dialog is hidden only when the SSID being connected
		// matches that one name, compared ignoring case.
		if (mController.getState() != null && mController.getState().getConnectingSsid() != null) {
			if (mController.getState().getConnectingSsid().equalsIgnoreCase("Boingo Hotspot")) {
				mController.hideProgressDialog();
			}
		}
		
		if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_Saved", "Portrait");
		}else if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(WifiCredentialsActivity.this,"WiFi Finder > Settings > TWCID_Saved", "Landscape");
		}
		
		// Extras decide the next screen and are checked in order: the usage graph, then device
		// management, then just closing. Only the first true flag applies.
		Bundle mBundle=getIntent().getExtras();
		if(mBundle!=null){
			boolean mLaunchUsageScreen =mBundle.getBoolean("launchUsageScreen",false);
			boolean mLaunchManageScreen =mBundle.getBoolean("launchManageScreen",false);
			boolean mLaunchMapScreen =mBundle.getBoolean("launchMapScreen",false);
			if(mLaunchUsageScreen){
				finish();
				Intent intent = new Intent(WifiCredentialsActivity.this, WifiDataUsesGraphActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else if(mLaunchManageScreen){
				finish();
				Intent intent = new Intent(WifiCredentialsActivity.this, WifiDeviceManagmentActivity.class);
				startActivity(intent);
			}else if(mLaunchMapScreen){
				finish();
			}
		}
	}

	/**
	 * This API is used to notify the status of the service request from API server 
	 * after the login is succesful. If the response from the service request api is success,
	 * call the device registration api with username and password and if the response is internet restricted 
	 * update the UI screen accordingly.
	 * @param serviceResCode	success/Failure/Restricted response
	 */
	@Override
	public void serviceResponseReceived(String serviceResCode,boolean showPopup) {
		// Re-registers if the helper field is null. The service listener is cleared so a repeated
		// response is not handled twice.
		if(null == mCredentialHelper) {
			mCredentialHelper = CredentialHelper.getInstance();
			mCredentialHelper.setListener(this);
		}
		mCredentialHelper.setServiceRequestListener(null);
		// Offnet defaults to true when the internet_standard flag was never stored.
		boolean offnetEnabled = TDefaultsManager.getAppBoolean("internet_standard", true);
		
		// "E3001", compared ignoring case, means expired credentials. Otherwise registration runs
		// for codes starting with lowercase "e" (case-sensitive) or when offnet and subscription
		// are both true. For example, "e100" registers, while "E100" with subscription false falls
		// to the restricted branch.
		if (serviceResCode != null && serviceResCode.equalsIgnoreCase("E3001")) {
			showCredentialExpiredPopup(null);
		}
		else if ((null != serviceResCode && serviceResCode.startsWith("e")) || (offnetEnabled &&
					TDefaultsManager.getAppBoolean("internet_subscription_status", false))) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("DEVICE_MANAGEMENT_ACTION", WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE.ADD);
			mCredentialHelper.sendDeviceRegistrationRequest(mUsername.getText().toString().trim(), mPassword.getText().toString(), bundle, true);
		} else {
			// Any other result is treated as restricted: progress is stopped, the restriction view
			// is shown and both listeners are detached.
			dismissLoading();
			showCredentialRestrictionMessage();
			mCredentialHelper.setListener(null);
			mCredentialHelper.setWisprCompleteListener(null);
		}
	}

	@Override
	public void dismissLoading() {
		// dismissAllowingStateLoss avoids the exception a plain dismiss throws after state is
		// saved. executePendingTransactions removes the fragment at once, so a following
		// showProgressForCredentials finds no stale tag; the controller's dialog is hidden as
		// well.
		FragmentManager fragmenetMgr = getSupportFragmentManager();
		SARDialog progressDialog = (SARDialog) fragmenetMgr.findFragmentByTag(CREDENTIALS_PROGRESS_DIALOG);
		if(progressDialog != null && progressDialog.isAdded()) {
			Log.d(LOG_TAG, "Dismiss progress dialog");
			progressDialog.dismissAllowingStateLoss();
			fragmenetMgr.executePendingTransactions();
		}
		mController.hideProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the helper's listener so the singleton stops calling into this destroyed
		// instance.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		mCredentialHelper.setListener(null);
		mCredentialHelper = null;
	}

	@Override
	public void onWisprComplete(int resultCode, String message) {
		
		Log.d(LOG_TAG, "onWISPRComplete called, code: "+resultCode+" , message: "+message);
		// 50 signals a successful WISPr authentication
		if (resultCode == 50) {
			
			// Sends the login again with the stored credentials when a network is available; its
			// result comes to onLoginComplete. Without a network the chain stops here with only a
			// log line.
			if (wfcommon.isNetworkAvailable(getApplicationContext())) {

				mCredentialHelper = CredentialHelper.getInstance();
				mCredentialHelper.setListener(this);

				String userName = TDefaultsManager.getString(
						"credentials_shared_prefs", "username", "");
				String password = TDefaultsManager.getEncryptedString(
						"credentials_shared_prefs", "password", "");

				mCredentialHelper.sendLoginRequest(userName, password);
			} else {
				Log.d(LOG_TAG, "Don't have true internet connectivity");
			}
			
			// Right-menu entry 10001 is updated with the stored name even when no login was sent.
			String userNameText = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
			if(!userNameText.equalsIgnoreCase("")) {
				Controller.getInstance(getApplicationContext()).
				updateRightMenuItem(getApplicationContext(), 10001, 
						String.format(getString(R.string.string_id_register),userNameText));
			}
		} else {
			// Both progress dialogs are closed. Code 100 with the credentials-error text shows
			// that text and clears the typed password; any other code shows the generic Wi-Fi
			// error.
			dismissLoading();
			if(null != mController) {
				mController.hideProgressDialog();
			}
			if(resultCode == 100
					&& message.equalsIgnoreCase(getString(R.string.credentials_error))) {
				showPopupForCredentialsError(message);
				mPassword.setText("");
			} else {
				showPopupForCredentialsError(getString(R.string.wifi_error));
			}
		}
	}
}
