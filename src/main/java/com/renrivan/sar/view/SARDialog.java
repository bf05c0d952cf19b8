/*
 * Builds and shows one of several custom dialogs, chosen by an integer type in the fragment's
 * arguments bundle. onCreateDialog reads the type, the message and an "omniture_track" flag, then
 * hands off to one builder per type. Each builder inflates a layout, wires the buttons, and may
 * record an analytics page tagged with the screen orientation. Button clicks and back-key cancels
 * are reported to the IDialogOnClickListener given to setDialogListner. Retain instance is
 * switched on during the first creation, and per-type Dialog fields keep the built dialog so that
 * click handlers and dismissHotspotDialog can reach it.
 */
package com.renrivan.sar.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivan.sar.listeners.IDialogOnClickListener;
import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.wfcommon;

public class SARDialog extends DialogFragment {

	/**
	 * Bundle key for the int that picks the builder; if the key is missing, getInt yields 0, which
	 * reaches the default branch of onCreateDialog and throws.
	 */
	public static final String SAR_DIALOG_TYPE = "dialog_type";

	/**
	 * Key for the text shown by the rating, error and progress dialogs; getRatingsDialog throws if
	 * it is missing, the other two show whatever is stored.
	 */
	public static final String SAR_DIALOG_MESSAGE = "dialog_message";

	public static final String SAR_CHECKBOX_STATE = "checkbox_state";

	public static final int SAR_RATING_DIALOG = 1;

	public static final int SAR_COMMENT_DIALOG = 2;

	public static final int SAR_HOTSPOT_DIALOG = 3;

	/**
	 * added for help dialog
	 */

	public static final int SAR_CREDENTIALS_DIALOG = 4;

	/**
	 * Type 5 and type 6 both go to showCredentialsDialog, so they look and behave the same.
	 */
	public static final int SAR_BOINGO_DIALOG = 5;

	public static final int SAR_TWC_PASSPOINT_DIALOG = 6;

	/**
	 * No case in onCreateDialog matches this value, so passing 7 as the type ends in
	 * UnsupportedOperationException.
	 */
	public static final int SAR_SAVE_CREDENTIALS_DIALOG = 7;

	public static final int SAR_TWC_ERROR_DIALOG = 8;

	public static final int SAR_TWC_CREDENTIAL_SAVE_DIALOG = 9;

	public static final int SAR_TWC_CREDENTIAL_SIGN_OUT_DIALOG = 10;

	public static final int SAR_TWC_CREDENTIAL_SIGN_IN_DIALOG = 11;

	public static final int SAR_TWC_PROGRESS_DIALOG = 12;

	private static final String TAG = "SARDialog";

	/**
	 * Stays null until setDialogListner is called; every call site checks for null, so without a
	 * listener the buttons only dismiss.
	 */
	private IDialogOnClickListener mDialogListener = null;


	/**
	 * Holds what onCreateDialog returned; the rating dialog's button handlers dismiss through this
	 * field, not through their local variable.
	 */
	private Dialog mDialog = null;

	/**
	 * One reference per dialog type, which its own click handlers check before acting; most
	 * handlers set it to null after dismiss, so a repeated click does nothing.
	 */
	Dialog hotspotDialog;
	Dialog credentialsDialog;
	Dialog credentialsSignInDialog;
	Dialog credentialsHelpDialog;
	Dialog credentialsErrorDialog;
	Dialog credentialsSaveDialog;
	Dialog credentialsSignOutDialog;
	/**
	 * True on a fresh instance and false once onCreateDialog runs on an instance already retained;
	 * only the error and sign-in dialogs check it.
	 */
	boolean OmnitureTrack = true;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (getRetainInstance()) {
			OmnitureTrack = false;// if dialog need to be retained no need of
									// omniture track
		}

		setRetainInstance(true);
		Bundle data = getArguments();

		// The type, message and button texts all come from this bundle, so there is nothing to
		// build without it.
		if (data == null) {
			throw new NullPointerException(
					"Bunlde data can't be null, set the bundle data"
							+ "using method setArguments(Bundle data) in DialogFragment");
		}
		
		int dialogType = data.getInt(SAR_DIALOG_TYPE);
		// Defaults to false when absent, and it gates only the progress dialog's page view.
		progresstrack = data.getBoolean("omniture_track");
		String message =data.getString(SAR_DIALOG_MESSAGE);
		switch (dialogType) {
		case SAR_RATING_DIALOG:
			mDialog = getRatingsDialog(data);
			break;

		// mDialog is left as it was, which is null on a fresh instance, and that null is what gets
		// returned.
		case SAR_COMMENT_DIALOG:
			// no dialog is built for this type
			break;

		case SAR_HOTSPOT_DIALOG:
			mDialog = showHotSpotDialog();
			break;

		case SAR_CREDENTIALS_DIALOG:
			mDialog = credentialsHelpDialog();
			break;

		case SAR_BOINGO_DIALOG:
			mDialog = showCredentialsDialog();
			break;

		case SAR_TWC_PASSPOINT_DIALOG:
			mDialog = showCredentialsDialog();
			break;

		case SAR_TWC_ERROR_DIALOG:			
			mDialog = showCredentialsErrorDialog(message);
			break;
			
		case SAR_TWC_CREDENTIAL_SAVE_DIALOG:
			mDialog = credentialsSaveDialog();
			break;
			
		case SAR_TWC_CREDENTIAL_SIGN_OUT_DIALOG:
			mDialog = credentialsSignOutDialog();
			break;
			
		case SAR_TWC_CREDENTIAL_SIGN_IN_DIALOG:
			mDialog = credentialsSignInDialog();
			break;	
			
		case SAR_TWC_PROGRESS_DIALOG:
			mDialog = getProgressDialog(message);	
			break;
		// Any unmatched value, including 0 and 7, lands here.
		default:
			throw new UnsupportedOperationException(
					"We are not supporting dialog type :" + dialogType);

		}
		
		return mDialog;
	}

	/**
	 * Needs five strings in the bundle (title, message, and positive, negative and neutral button
	 * texts) and throws NullPointerException on the first missing one, before any view is
	 * inflated. Positive dismisses, opens the Play Store for "application_package", then notifies
	 * the listener; negative and neutral only dismiss and notify. Every callback passes false.
	 */
	private Dialog getRatingsDialog(final Bundle data) {

		String title = data.getString("dialog_title");
		if (title == null) {
			throw new NullPointerException("Bunlde data can't be null");
		}

		String message = data.getString(SAR_DIALOG_MESSAGE);
		if (message == null) {
			throw new NullPointerException("Message can't be null");
		}

		String positiveButtonText = data
				.getString("positive_button_text");
		if (positiveButtonText == null) {
			throw new NullPointerException("Positive button text can't be null");
		}

		String negativeButtonText = data
				.getString("negative_button_text");
		if (negativeButtonText == null) {
			throw new NullPointerException("Negative button text can't be null");
		}

		String neutralButtonText = data
				.getString("neutral_button_text");
		if (neutralButtonText == null) {
			throw new NullPointerException("Neutral button text can't be null");
		}

		/*
		 * inflate a custom layout to customize the dialog.
		 */

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// No parent is given because the view becomes the dialog's whole content through
		// setContentView.
		View customDialog = inflater.inflate(R.layout.sar_rating_dialog, null);

		/*
		 * create a dialog and set it with custom layout
		 */

		Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogSARTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(customDialog);

		/*
		 * Set the title
		 */
		TextView titleTV = (TextView) customDialog.findViewById(R.id.sar_title);
		titleTV.setText(title);

		/*
		 * Set the Message
		 */
		TextView messageTV = (TextView) customDialog
				.findViewById(R.id.sar_message);
		messageTV.setText(message);

		/*
		 * Set the positive button
		 */
		Button positiveB = (Button) customDialog
				.findViewById(R.id.sar_rating_positive_button);
		positiveB.setText(positiveButtonText);
		// The dismiss runs before launchGooglePlay, so a missing "application_package" throws
		// after the dialog is gone, and the listener call after it never runs.
		positiveB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/*
				 * Dismiss the dialog
				 */
				mDialog.dismiss();
				
				/*
				 * Get App's package name from the bundle which will used to
				 * redirect the user to google play store.
				 */
				String packageName = data
						.getString("application_package");
				launchGooglePlay(packageName);

				if (mDialogListener != null) {

					/*
					 * Send boolean value to reset or not the counter. if true
					 * resets else continues to increase the count
					 */
					mDialogListener.onPositiveButtonClicked(false);

				}

			}
		});

		/*
		 * Set the negative button
		 */
		Button negativeB = (Button) customDialog
				.findViewById(R.id.sar_rating_negative_button);
		negativeB.setText(negativeButtonText);
		negativeB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/*
				 * Dismiss the dialog
				 */
				mDialog.dismiss();

				if (mDialogListener != null) {

					/*
					 * Send boolean value to reset or not the counter. if true
					 * resets else continues to increase the count
					 */
					mDialogListener.onNegativeButtonClicked(false);
				}
			}
		});

		/*
		 * Set the neutral button
		 */
		Button nuetralB = (Button) customDialog
				.findViewById(R.id.sar_rating_nuetral_button);
		nuetralB.setText(neutralButtonText);
		nuetralB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/*
				 * Dismiss the dialog
				 */
				mDialog.dismiss();
				if (mDialogListener != null) {

					/*
					 * Send boolean value to reset or not the counter. if true
					 * resets else continues to increase the count
					 */
					mDialogListener.onNeutralButtonClicked(false);

				}
			}
		});

		/*
		 * Enable or disable "Remind later" button
		 */
		if (data != null
				&& data.getBoolean("SAR_DIALOG_SHOW_REMIND_ME")) {
			// "SAR_DIALOG_SHOW_REMIND_ME" reads false when absent, which hides the neutral button;
			// showRemindMe then makes onCancel report negative instead of neutral.
			nuetralB.setVisibility(View.VISIBLE);
			showRemindMe = true;
		} else {
			nuetralB.setVisibility(View.GONE);
			showRemindMe = false;
		}
		return dialog;

	}

	

	/**
	 * Tips dialog that the back key can cancel but a touch outside cannot; OK dismisses and clears
	 * hotspotDialog, so dismissHotspotDialog afterwards returns false.
	 */
	private Dialog showHotSpotDialog() {

		hotspotDialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);

		hotspotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hotspotDialog.setCanceledOnTouchOutside(false);
		hotspotDialog.setCancelable(true);

		hotspotDialog.setContentView(R.layout.request_hotspot_tips);

		Button ok_button = (Button) hotspotDialog
				.findViewById(R.id.button_OK);
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (hotspotDialog != null) {
					hotspotDialog.dismiss();
					hotspotDialog = null;

				}
			}
		});
		return hotspotDialog;
	}

	/**
	 * Save only reveals the "signin_progress" overlay; it neither dismisses nor calls the
	 * listener, while cancel dismisses and clears the field.
	 */
	private Dialog showCredentialsDialog() {

		credentialsDialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);
		credentialsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		credentialsDialog.setCanceledOnTouchOutside(false);
		credentialsDialog.setCancelable(true);

		credentialsDialog.setContentView(R.layout.dialog_wifi_visinity);

		Button saveButton = (Button) credentialsDialog
				.findViewById(R.id.onetime_credentials_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout progressBar = (RelativeLayout) credentialsDialog
						.findViewById(R.id.signin_progress);

				progressBar.setVisibility(View.VISIBLE);
			
			}
		});

		Button cancelButton = (Button) credentialsDialog
				.findViewById(R.id.onetime_credentials_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsDialog != null) {
					credentialsDialog.dismiss();
                    credentialsDialog = null;
				}
			}
		});
		return credentialsDialog;
	}

	/**
	 * The message's links become tappable through LinkMovementMethod and are drawn white. The page
	 * view is recorded on every build, without checking OmnitureTrack, and an orientation that is
	 * neither portrait nor landscape records nothing.
	 */
	private Dialog credentialsHelpDialog() {

		credentialsHelpDialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);

		credentialsHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		credentialsHelpDialog.setCanceledOnTouchOutside(false);
		credentialsHelpDialog.setCancelable(true);

		credentialsHelpDialog.setContentView(R.layout.credentials_tips);

		TextView messageTV = (TextView) credentialsHelpDialog
				.findViewById(R.id.textView_left_align);
		messageTV.setMovementMethod(LinkMovementMethod.getInstance());
		messageTV.setLinkTextColor(getActivity().getResources().getColor(
				R.color.white));

		Button ok_button = (Button) credentialsHelpDialog
				.findViewById(R.id.button_OK);
		if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			AnalyticsHelper.trackPage(getActivity(),
					"WiFi Finder > Settings > TWCID > Help", "Portrait");

		} else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(getActivity(),
					"WiFi Finder > Settings > TWCID > Help", "Landscape");

		}

		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsHelpDialog != null) {
					credentialsHelpDialog.dismiss();
					credentialsHelpDialog = null;

				}
			}
		});
		return credentialsHelpDialog;
	}

	/**
	 * Shows the given message with an OK button whose text comes from resources; the LoginFailure
	 * page view is skipped when the instance was retained.
	 */
	private Dialog showCredentialsErrorDialog(String message) {
		credentialsErrorDialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);
		credentialsErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		credentialsErrorDialog.setCanceledOnTouchOutside(false);
		credentialsErrorDialog.setCancelable(true);

		credentialsErrorDialog.setContentView(R.layout.credentials_error_dialog);
		
		if(OmnitureTrack){
			if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				AnalyticsHelper.trackPage(getActivity(),
						"WiFi Finder > Settings > TWCID > LoginFailure", "Portrait");
			} else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				AnalyticsHelper.trackPage(getActivity(),
						"WiFi Finder > Settings > TWCID > LoginFailure", "Landscape");
			}
		}
		

		TextView messageTextView = (TextView) credentialsErrorDialog
				.findViewById(R.id.textView_left_align);
		messageTextView.setText(message);

		Button ok_button = (Button) credentialsErrorDialog
				.findViewById(R.id.button_OK);
		ok_button.setText(getString(R.string.ok));
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsErrorDialog != null) {
					// The listener hears the neutral click before the dialog is dismissed and its
					// field cleared.
					if (mDialogListener != null) {
						mDialogListener.onNeutralButtonClicked(false);
					}
					credentialsErrorDialog.dismiss();
					credentialsErrorDialog = null;

				}
			}
		});
		return credentialsErrorDialog;
	}
	
/**
 * Success dialog with a single OK button; its page view is recorded on every build.
 */
private Dialog credentialsSaveDialog() {
		
	credentialsSaveDialog = new Dialog(getActivity(),
		    R.style.CustomDialogTheme);
	credentialsSaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	credentialsSaveDialog.setCanceledOnTouchOutside(false);
	credentialsSaveDialog.setCancelable(true);

	credentialsSaveDialog.setContentView(R.layout.credentials_save_dialog);
		
		
         if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			
			AnalyticsHelper.trackPage(getActivity(),
					"WiFi Finder > Settings > TWCID > Success", "Portrait");
		} else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(getActivity(),
					"WiFi Finder > Settings > TWCID > Success", "Landscape");

		}

		Button ok_button = (Button) credentialsSaveDialog
				.findViewById(R.id.button_OK);
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsSaveDialog != null) {
					credentialsSaveDialog.dismiss();
					credentialsSaveDialog = null;

				}
			}
		});
		return credentialsSaveDialog;
	}

/**
 * OK dismisses and, only when the host is a WifiCredentialsActivity, calls its changeView; unlike
 * cancel, OK leaves credentialsSignOutDialog set.
 */
private Dialog credentialsSignOutDialog() {
	
	credentialsSignOutDialog = new Dialog(getActivity(),
			R.style.CustomDialogTheme);
	credentialsSignOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	credentialsSignOutDialog.setCanceledOnTouchOutside(false);
	credentialsSignOutDialog.setCancelable(true);

	credentialsSignOutDialog.setContentView(R.layout.credentials_sign_out_dialog);
		
		
         if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			
			AnalyticsHelper.trackPage(getActivity(),
					"WiFi Finder > Settings > TWCID > Confirm ForgetPWD", "Portrait");
		} else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			AnalyticsHelper.trackPage(getActivity(),
					"WiFi Finder > Settings > TWCID > Confirm ForgetPWD", "Landscape");

		}

		Button ok_button = (Button) credentialsSignOutDialog
				.findViewById(R.id.button_OK);
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsSignOutDialog != null) {
					credentialsSignOutDialog.dismiss();
					FragmentActivity activity = getActivity();
					if (activity != null && activity instanceof WifiCredentialsActivity) {
						((WifiCredentialsActivity) activity).changeView();
					}
				}
			}
		});
		
		Button cancel_button = (Button) credentialsSignOutDialog
				.findViewById(R.id.button_Cancel);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsSignOutDialog != null) {
					credentialsSignOutDialog.dismiss();
					credentialsSignOutDialog = null;

				}
			}
		});
		return credentialsSignOutDialog;
	}

/**
 * Reminder dialog whose "go" and "no thanks" controls both store "credentials_reminder_shown" as
 * true before dismissing; "go" then starts WifiCredentialsActivity. A dismiss listener clears the
 * field.
 */
private Dialog credentialsSignInDialog() {
	
	credentialsSignInDialog = new Dialog(getActivity(),
			R.style.CustomDialogTheme);
	credentialsSignInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	credentialsSignInDialog.setCanceledOnTouchOutside(false);
	credentialsSignInDialog.setCancelable(true);

	credentialsSignInDialog.setContentView(R.layout.credentials_sign_in_dialog);
		
		
         if (OmnitureTrack) {
        	 if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
        		
        		 AnalyticsHelper.trackPage(getActivity(),
        				 "WiFi Finder > LoginReminder", "Portrait");
        	 } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        		 AnalyticsHelper.trackPage(getActivity(),
        				 "WiFi Finder > LoginReminder", "Landscape");

        	 }
         }
		
		credentialsSignInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				credentialsSignInDialog = null;
				
			}
		});

		Button ok_button = (Button) credentialsSignInDialog
				.findViewById(R.id.reminder_go);
		ok_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsSignInDialog != null) {
					TDefaultsManager.setAppBoolean(
							"credentials_reminder_shown", true);
					credentialsSignInDialog.dismiss();
					Intent wifiInent = new Intent(getActivity(),WifiCredentialsActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if WifiCredentialsActivity is already in the
					// task, the activities above it are closed instead of a new copy being stacked
					// on top.
					wifiInent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(wifiInent);
					
				}
			}
		});
		
		TextView cancel = (TextView) credentialsSignInDialog
				.findViewById(R.id.reminder_no_thanks);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (credentialsSignInDialog != null) {
					TDefaultsManager.setAppBoolean(
							"credentials_reminder_shown", true);
					credentialsSignInDialog.dismiss();				
					
				}
			}
		});
		return credentialsSignInDialog;
	}
/**
 * Message-only overlay on the translucent platform theme, with no buttons; the "Please Wait" page
 * view depends on progresstrack from the bundle, not on OmnitureTrack.
 */
private Dialog getProgressDialog(String message) {

	LayoutInflater inflater = LayoutInflater.from(getActivity());


	View customDialog = inflater.inflate(R.layout.layout_alert_dialog, null);

	/*
	 * create a dialog and set it with custom layout
	 */

	Dialog progressDialog = new Dialog(getActivity(),android.R.style.Theme_Translucent);
	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	progressDialog.setContentView(customDialog);


	/*
	 * Set the Message
	 */
	TextView messageTV = (TextView) progressDialog
			.findViewById(R.id.onetime_forgot_password);
	messageTV.setText(message);
	 if (progresstrack) {
		
          if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
        	  AnalyticsHelper.trackPage(getActivity(),
        			  "WiFi Finder > Settings > TWCID > Please Wait", "Portrait");
        	  
          } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
        	  AnalyticsHelper.trackPage(getActivity(),
        			  "WiFi Finder > Settings > TWCID > Please Wait", "Landscape");
        	  
          }
      }
	return progressDialog;

}
	
	/**
	 * Returns true only when a hotspot dialog existed and was showing and has now been dismissed;
	 * it returns false when one was never built, was already cleared by OK, or is hidden.
	 */
	public boolean dismissHotspotDialog() {
		boolean isdismiss=false;
		if (hotspotDialog != null && hotspotDialog.isShowing()) {
			hotspotDialog.dismiss();
			hotspotDialog = null;
			isdismiss=true;

		}
		return isdismiss;
	}
	
	/**
	 * Starts true and only getRatingsDialog changes it, so for every other type a cancel reports
	 * neutral.
	 */
	private boolean showRemindMe = true;
	private boolean progresstrack=false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// getDialog is null here when onCreateDialog built no dialog for the type.
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * To set the listener for the dialog buttons.
	 * 
	 * @param listener
	 *            must implement the interface To trigger the buttons click
	 *            events.
	 */
	public void setDialogListner(IDialogOnClickListener listener) {

		// Replaces any earlier listener; passing null turns callbacks off, because each call site
		// checks for null.
		this.mDialogListener = listener;
	}

	/**
	 * To launch Google Play using the package name of the application.
	 * 
	 * @param packageName
	 */
	private void launchGooglePlay(String packageName) {

		// Fails fast, before a URI is built from a null name.
		if (packageName == null) {

			throw new NullPointerException("Package name passed for "
					+ "\"SARConstants.SAR_APPLICATION_PACKAGE\" can't be null");
		}

		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
		// When nothing on the device handles the market scheme, only a warning is logged; the
		// caller still goes on to notify the listener.
		try {

			startActivity(playStoreIntent);
		} catch (ActivityNotFoundException anfe) {

			Log.w(TAG, "Google Play not installed in the device");
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the shown dialog is cancelled, for example by the back key, since touching
		// outside is disabled for these dialogs.
		super.onCancel(dialog);
		
		// A back-key cancel is reported as neutral when the remind option is on and as negative
		// otherwise, always with false, in the same way as the button callbacks.
		if (mDialogListener != null) {

			/*
			 * if back key is pressed then According to dialog type
			 * 
			 * 
			 */

			if (showRemindMe) {
				mDialogListener.onNeutralButtonClicked(false);
			} else {
				mDialogListener.onNegativeButtonClicked(false);

			}

		}
		// A back-key cancel of the sign-in reminder counts like "no thanks": the shown flag is
		// stored as true and the dialog is dismissed.
		if (credentialsSignInDialog != null) {

			TDefaultsManager.setAppBoolean(
					"credentials_reminder_shown", true);
			credentialsSignInDialog.dismiss();

		}
		
		
		
		
	}
	
	
	@Override
	public void onDestroyView() {
	    // For a retained fragment, clearing the dismiss message stops the window teardown during a
	    // configuration change from dismissing the dialog fragment along with it.
	    if (getDialog() != null && getRetainInstance())
	         getDialog().setDismissMessage(null);
	    super.onDestroyView();
	}
	

}
