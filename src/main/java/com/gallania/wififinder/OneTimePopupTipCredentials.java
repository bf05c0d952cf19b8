/*
 * Shows a one-time form where the user enters a username and password, then drives sign-in through
 * the shared CredentialHelper and Controller. Tapping save either stores the credentials and
 * starts a WISPr login, when the connected SSID matches a fixed hotspot name and connectivity is
 * NOT_AVAILABLE or WISPR_SUPPORTED, or sends a direct login request when any network is active.
 * Results come back through the callbacks: onWisprComplete may trigger the login request, and
 * onLoginComplete may trigger a services request. serviceResponseReceived and
 * onDeviceRegistrationComplete close the screen and detach listeners. A single progress dialog,
 * found by its fragment tag, spans the whole chain and is removed by dismissLoading.
 */
package com.gallania.wififinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivan.sar.listeners.IDialogOnClickListener;
import com.renrivan.sar.view.SARDialog;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.CredentialHelper;
import com.gallania.wififinder.controllers.ICredentialHelperCallback;
import com.gallania.wififinder.controllers.State;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.views.WFFDialogFragment;
import com.gallania.wififinder.wispr.WISPrCompleteListener;

/**
 * This class is used for showing the once only user credentials screen/tip from where user can enter his/her twc
 * credentials.
 */
public class OneTimePopupTipCredentials extends Fragment implements IDialogOnClickListener, ICredentialHelperCallback, WISPrCompleteListener {

    /**
     * Static, so it is shared by every instance; newInstance overwrites it, and onCreateView
     * prefers it over getActivity() when opening the preferences.
     */
    static Context mcontext;
    ImageButton cancelButton;
    private final String LOG_TAG = "OneTimePopupTipCredentials";
    // this should be same as tag name in FragmentManager
    private static final String CREDENTIALS_PROGRESS_DIALOG = "credentials_progress_dialog";
    /**
     * Never assigned here, so it stays null.
     */
    private Handler handler;

    private ViewGroup root;
    private SharedPreferences mSharedPreferences;
    private CredentialHelper mCredentialHelper;

    private EditText mUsername;
    private EditText mPassword;
    private State mState;
    private static OneTimePopupTipCredentials instance;
    private Controller mController;

	/**
	 * Returns a new fragment with no arguments; the context is kept only through the static field.
	 */
	public static Fragment newInstance(Context context) {

        OneTimePopupTipCredentials fragment = new OneTimePopupTipCredentials();
        mcontext = context;
		return fragment;
	}
	
	/**
	 * Pending prefill values; onCreateView copies each non-empty one into its field once and then
	 * clears it, so they apply only to the next view that is created.
	 */
	private String userName=null, password=null;
	public void updateDetails(String userName, String password){
		this.userName=userName;
		this.password=password;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "Fragment instance [" + this + "]");
		mController = Controller.getInstance(TApplication.getContext());
        mCredentialHelper = CredentialHelper.getInstance();
        // Registers this fragment for login callbacks before any request can be sent from the save
        // button.
        mCredentialHelper.setListener(this);
		// Retained instances skip onCreate on configuration changes but still get onCreateView, so
		// the fields below are rebuilt while member state survives.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.d(LOG_TAG,"onCreateView called...");
		// Inflated with a null parent, so the layout's root layout params are not applied from a
		// container.
		root = (ViewGroup) inflater.inflate(R.layout.boingo_crediential_layout, null);
        
        Context prefsContext = mcontext != null ? mcontext : getActivity();
        if (prefsContext != null) {
            mSharedPreferences = prefsContext.getSharedPreferences("credentials_shared_prefs",
                    Context.MODE_PRIVATE);
        }
        
		Button saveButton = (Button) root.findViewById(R.id.onetime_credentials_save);
		TextView userNameLabel = (TextView) root.findViewById(R.id.onetime_Username);
		userNameLabel.setText(R.string.onetime_username);
		mUsername = (EditText) root.findViewById(R.id.onetime_Username_edittext);
		mPassword = (EditText) root.findViewById(R.id.onetime_password_edittext);

		// Clearing after use means a later recreated view shows whatever the user typed no longer,
		// not the original prefill.
		if(userName!=null && !userName.equalsIgnoreCase("")){
			mUsername.setText(userName);
			userName=null;
		}
		if(password!=null && !password.equalsIgnoreCase("")){
			mPassword.setText(password);
			password=null;
		}
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is trimmed but the password is not, so leading or trailing spaces
				// count toward the password length.
				String username = mUsername.getText().toString().trim();
				String password = mPassword.getText().toString();
                mState = mController.getState();
				// Both values need at least two characters; e.g. username "a" with password
				// "secret" fails this test and, being non-empty, gets no toast in the else branch.
				if(password.length()>1 && username.length()>1){

                    // On the Boingo hotspot without internet or with WISPr support, log in through WISPr first
                    if(mState != null && mState.getConnectedSsid() != null &&
                            mState.getConnectedSsid().equalsIgnoreCase("Boingo Hotspot") &&
                            (mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.NOT_AVAILABLE
                                    || mController.getCurrentConnectivityStatus() == CaptivePortalUtility.ConnectivityStatus.WISPR_SUPPORTED)){
                        // Only this path persists credentials; commit writes synchronously so
                        // onWisprComplete can read the username and encrypted password back from
                        // the same preferences name.
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString("username", username);
                        TDefaultsManager.setEncryptedString("credentials_shared_prefs", "password", password);
                        editor.putBoolean("Credentials_saved", true);
                        editor.commit();

                        mCredentialHelper = CredentialHelper.getInstance();
                        // The WISPr listener must be set before initiating the login so that its
                        // result reaches onWisprComplete.
                        mCredentialHelper.setWisprCompleteListener(OneTimePopupTipCredentials.this);
                        showProgressForCredentials(true, getString(R.string.sign_in_please_wait));
                        mController.initiateWisprLogin(false);
                    } else if (isNetworkAvailable()) {
                        // Direct path: nothing is saved to preferences here, and the outcome is
                        // delivered to onLoginComplete.
                        mCredentialHelper = CredentialHelper.getInstance();
                        mCredentialHelper.setListener(OneTimePopupTipCredentials.this);
                        showProgressForCredentials(true, getString(R.string.sign_in_please_wait));
                        mCredentialHelper.sendLoginRequest(username, password);
					} else {
						((CustomActivity)getActivity()).showPopupForCredentialsError(getActivity().getString(R.string.network_error));
					}
				} else {
					// Only empty inputs produce a message; username is checked first, so when both
					// are empty only the username message is shown.
					String message = null;
					if (username.length() == 0) {
						message = getString(R.string.invalid_username);
					} else if (password.length() == 0) {
						message = getString(R.string.invalid_password);
					}
					if(message != null){
						showToastMessage(message);
					}
				}
			}
		});
			
		
		 // May be absent from the layout, hence the null check before wiring the enlarged touch
		 // area and click handler.
		 cancelButton = (ImageButton) root.findViewById(R.id.login_popup_cross_mark);

		if (cancelButton != null) {

			    final View  parent = (View) cancelButton.getParent();

			    // Posting defers the work until after layout, when getHitRect returns the button's
			    // real bounds in the parent's coordinates.
			    parent.post( new Runnable() {

			        public void run() {

			            final Rect rect = new Rect();

			            cancelButton.getHitRect(rect);

			            // Grows the touch area by 15 pixels on every side; a 40x40 button becomes
			            // a 70x70 target.
			            rect.top -= 15;

			            rect.left -= 15;

			            rect.bottom += 15;

			            rect.right += 15;

			            // A view holds one TouchDelegate, so this replaces any delegate already
			            // set on the parent.
			            parent.setTouchDelegate( new TouchDelegate( rect , cancelButton));

			        }

			    });
			  // Closing goes through the activity returned by wfcommon.GetActivity(), cast to
			  // MapActivity, rather than this fragment's getActivity().
			  cancelButton.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	
						((MapActivity)wfcommon.GetActivity()).clickClose(false);
						
						
			        }
			    });
			  
			
	}
          
          TextView registerTWCID = (TextView) root.findViewById(R.id.registertwcid);
          registerTWCID.setOnClickListener(new View.OnClickListener() {
        	    public void onClick(View view) {
                   // Opens the registration link string resource in whatever app handles
                   // ACTION_VIEW for it.
                   Intent browserLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twc_registration_link)));
                      startActivity(browserLaunch);
        	    }
               });
          
		 return root;

    }

    /**
     * Looks up the dialog by tag first, so repeated save taps while a dialog is showing do not
     * stack another one.
     */
    private void showProgressForCredentials(boolean doOmnitureTracking, String message) {

        SARDialog dialogFragment = (SARDialog) getActivity().getSupportFragmentManager()
                .findFragmentByTag(CREDENTIALS_PROGRESS_DIALOG);

        if (dialogFragment == null || !dialogFragment.isAdded()) {

            SARDialog dialog = new SARDialog();
            Bundle dialogBundle = new Bundle();
            // The bundle keys and values are read by SARDialog; this fragment is its listener, so
            // its button callbacks land below.
            dialogBundle.putInt("dialog_type", 12);
            dialogBundle.putBoolean("omniture_track", doOmnitureTracking);
            dialogBundle.putString("dialog_message", message);
            dialog.setArguments(dialogBundle);
            dialog.setDialogListner(this);
            dialog.show(getActivity().getSupportFragmentManager(), CREDENTIALS_PROGRESS_DIALOG);
        }
    }

    /**
     * Positive and negative buttons of the progress dialog need no action here.
     */
    @Override
    public void onPositiveButtonClicked(boolean doOmniture) {
    }

    @Override
    public void onNegativeButtonClicked(boolean doOmniture) {
    }

    /**
     * Detaching the listener stops later login results from reaching this fragment; nothing here
     * cancels the request itself.
     */
    @Override
    public void onNeutralButtonClicked(boolean doOmniture) {
        Log.d(LOG_TAG, "onCancelled started.");
        mCredentialHelper.setListener(null);
    }
	
	/*
	 * This method shows the popup confirming that the credentials were saved
	 */
	public void showPopupForCredentialsSaves(String message) {

		// this should be same as tag name in FragmentManager
		String RESTRICTION_POPUP = "wff_dialog_save_credentials";
		// Reuses the tag lookup so a second save confirmation is not added while one is showing.
		WFFDialogFragment dialogFragment = (WFFDialogFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(RESTRICTION_POPUP);

		if (dialogFragment == null || !dialogFragment.isAdded()) {
            dialogFragment = new WFFDialogFragment();
            Bundle args = new Bundle();
            args.putInt("dialog_type", 4);
            // With a null message the success text key is simply left out of the arguments.
            if (message != null) {
                args.putString("reg_success_msg", message);
            }
            dialogFragment.setArguments(args);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(dialogFragment, RESTRICTION_POPUP);
            // Allowing state loss lets the popup be added even after the activity has saved its
            // state, without throwing.
            transaction.commitAllowingStateLoss();
		}
	}

    private void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe to call repeatedly: without an attached activity or an added dialog it does nothing.
     */
    @Override
    public void dismissLoading() {
        if (getActivity() != null) {
            FragmentManager fm = getFragmentManager();
            SARDialog dialogFragment = (SARDialog) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(CREDENTIALS_PROGRESS_DIALOG);
            if (dialogFragment != null && dialogFragment.isAdded()) {
                Log.d("AsyncTaskCDMLogin", "Dismiss progress dialog");
                dialogFragment.dismissAllowingStateLoss();
                // Runs the dismissal now, so a following findFragmentByTag no longer sees the
                // dialog as added.
                fm.executePendingTransactions();
            }
        }
    }

    @Override
    public void onLoginComplete(boolean isSuccess, Object resObject) {
        // Results arriving while the fragment is not resumed are ignored, leaving the progress
        // dialog in place.
        if (isResumed()) {
            if (isSuccess) {
                // Login success case
                if (getActivity() != null) {
                    // The activity, not this fragment, is set as the services listener for the
                    // request sent next.
                    mCredentialHelper.setServiceRequestListener(getActivity());
                    mCredentialHelper.sendServicesRequest(true);
                    AnalyticsHelper.kPage_PassPoint_MODE = "Whats New Screen";
                }
            } else {
                // A network error closes the map screen; any other failure clears the password
                // field; both show the error popup.
                String message = resObject.toString();
                if (message.equalsIgnoreCase(getString(R.string.network_error))) {
                    FragmentActivity activity = getActivity();
                    if(activity != null && activity instanceof MapActivity) {
                        ((MapActivity)activity).clickClose(false);
                    }
                } else {
                    mPassword.setText("");
                }
                ((CustomActivity) getActivity()).showPopupForCredentialsError(message);
            }
        }
    }

    /**
     * Chooses between device registration and finishing: the subscription flag defaults to false
     * and the standard flag to true. E.g. a null response with the subscription flag stored true
     * and the standard flag unset gives true && true, so registration is sent.
     */
    public void serviceResponseReceived(String response, boolean isAfterLogin) {
    	boolean res=TDefaultsManager.getAppBoolean("internet_subscription_status",false);
		boolean res1= TDefaultsManager.getAppBoolean("internet_standard",true);
			if((response != null && response.startsWith("e") )||( res1 && res ))
			{
	
				 Bundle bundle = new Bundle();
			     bundle.putSerializable("DEVICE_MANAGEMENT_ACTION", WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE.ADD);
			     // Reads the live text fields, so the view must still exist when this runs.
			     mCredentialHelper.sendDeviceRegistrationRequest(mUsername.getText().toString().trim(), mPassword.getText().toString(), bundle, true);
			}
            //If the user not subscribe the any internet product .
			 else 
			 {	
				 dismissLoading();
				 
				 FragmentActivity activity = getActivity();
					if(activity != null && activity instanceof MapActivity) {
						
				        ((MapActivity)activity).clickClose(true);
				        
				        // The username is stored only by the WISPr save path; an empty value
				        // leaves the menu item unchanged.
				        String Un = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
				      
				    	if(activity != null && activity instanceof MapActivity ) {
				    		if(!Un.equalsIgnoreCase("") ){
					            Controller.getInstance(getActivity().getApplicationContext()).updateRightMenuItem(getActivity().getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), Un)); 
					    		}
				        }
					}
			    // Both listeners are cleared so no further login or WISPr results reach this
			    // fragment after the flow ends.
			    mCredentialHelper.setListener(null);
	            mCredentialHelper.setWisprCompleteListener(null);

                // On the matching hotspot, the controller state is refreshed, its connectivity
                // status released and the UI updated, in that order.
                if (mController.getState() != null && mController.getState().getConnectedSsid() != null &&
                        mController.getState().getConnectedSsid().equalsIgnoreCase("Boingo Hotspot")) {
                    mController.getUpdatedState();
                    mController.releaseConnectivityStatus();
                    mController.updateUiState();
                }
			    
			    if(getActivity() != null && getActivity() instanceof MapActivity) {
			    	((MapActivity) getActivity()).showPopupForRestrictionInternet();
			    }
			 }
    }

    /**
     * Ends the chain the same way as the non-subscriber branch above, then shows the
     * saved-credentials popup.
     */
    @Override
    public void onDeviceRegistrationComplete(String resCode, String message) {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof MapActivity) {

            ((MapActivity)activity).clickClose(true);
           
            
            String Un = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
            
    	    if(activity != null && activity instanceof MapActivity ) {
            	if(!Un.equalsIgnoreCase("") ){
                Controller.getInstance(getActivity().getApplicationContext()).updateRightMenuItem(getActivity().getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), Un)); 
            }
            }
        }
        
        mCredentialHelper.setListener(null);
        mCredentialHelper.setWisprCompleteListener(null);

        if (mController.getState() != null && mController.getState().getConnectedSsid() != null &&
                mController.getState().getConnectedSsid().equalsIgnoreCase("Boingo Hotspot")) {
            mController.getUpdatedState();
            mController.releaseConnectivityStatus();
            mController.updateUiState();
        }

        // Only a result code equal to "S0000", ignoring case, passes the server message on; any
        // other code shows the popup without it.
        if ("S0000".equalsIgnoreCase(resCode)) {
            showPopupForCredentialsSaves(message);
        } else {
            showPopupForCredentialsSaves(null);
        }
	}

    /*
    * This method used for checking network status is available or not
     * returns true if network is ON else false
     */
	private boolean isNetworkAvailable() {
        // Returns true whenever any active network exists, whether or not it reaches the internet;
        // getActivity() must be non-null.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	return activeNetworkInfo != null;
    }

    @Override
    public void onWisprComplete(int code, String message) {
        Log.d(LOG_TAG, "onWISPRComplete called, code: " + code + " , message: " + message);
        // Code 50 continues with a login request using the credentials saved by the save button,
        // keeping the progress dialog open for onLoginComplete.
        if ( code == 50 ) {
            if (isNetworkAvailable()) {
                mCredentialHelper = CredentialHelper.getInstance();
                mCredentialHelper.setListener(this);
                // Read back through TDefaultsManager from the preferences written on save; if
                // nothing was stored, the empty-string defaults are sent.
                String username = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
                String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
                mCredentialHelper.sendLoginRequest(username, password);
            } else {
                Log.d(LOG_TAG, "Don't have true internet connectivity");
            }

            String Un = TDefaultsManager.getString("credentials_shared_prefs", "username", "");
            if(!Un.equalsIgnoreCase("")){
                Controller.getInstance(getActivity().getApplicationContext()).updateRightMenuItem(getActivity().getApplicationContext(), 10001, String.format(getString(R.string.string_id_register), Un));
            }
        } else {
            // Every code other than 50 ends the flow: code 100 with the exact credentials error
            // text shows that text and clears the password, while anything else shows the generic
            // Wi-Fi error.
            dismissLoading();
            if (getActivity() != null) {
                if ( code == 100 && message.equalsIgnoreCase(getString(R.string.credentials_error))) {
                    ((CustomActivity) getActivity()).showPopupForCredentialsError(message);
                    mPassword.setText("");
                } else {
                    ((CustomActivity) getActivity()).showPopupForCredentialsError(getString(R.string.wifi_error));
                }
            }
        }
    }

    /**
     * Both getters read the current fields, so they require onCreateView to have run.
     */
    public String getUserName() {
        return mUsername.getText().toString();
    }

    public String getPassword() {
        return mPassword.getText().toString();
    }

}
