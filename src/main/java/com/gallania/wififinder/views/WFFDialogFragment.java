/*
 * Builds one of nine custom dialogs inside a single DialogFragment. The kind is chosen by an
 * integer type code in the fragment's arguments Bundle, and each kind fills a layout from string
 * and boolean keys in that same Bundle. onCreateDialog dispatches on the type to a private builder
 * and stores the result in mDialog. Several builders also keep their Dialog in a kind-specific
 * field so that their click handlers can dismiss it. Callers must call setArguments before the
 * dialog is created and set the listener objects first, because each builder casts a listener
 * field once while building. Button, close and cancel handlers report the outcome through those
 * callbacks, and the neutral and yes/no kinds also report it through a global dismiss listener
 * with their type code.
 */
package com.gallania.wififinder.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.R;
import com.gallania.wififinder.utils.wfcommon;

/**
 * The fragment is retained in onCreateDialog, so the listener fields set by the host stay with the
 * same instance when the host is recreated.
 */
public class WFFDialogFragment extends DialogFragment {

    /**
     * The caller stores one of the WFF_DIALOG_* codes under this key. onCreateDialog reads it with
     * getInt, so a missing key gives 0, which matches no case and throws
     * UnsupportedOperationException.
     */
    public static final String WFF_DIALOG_TYPE = "dialog_type";
    /**
     * The type codes run from 1 to 9 across this block and the constants below. Each code is one
     * case in onCreateDialog, and the same value is passed to
     * IWFFDialogFragmentGlobalDismissListener by the kinds that report dismissal.
     */
    public static final int WFF_DIALOG_NUETRAL = 1;
    public static final int WFF_DIALOG_YES_NO = 2;
    public static final int WFF_DIALOG_YES_NO_CHECK = 3;
    public static final int WFF_DIALOG_SAVE_CREDENTIALS = 4;
    public static final String WFF_DIALOG_NUETRAL_TAG = "wff_dialog_nuetral_tag";
    public static final String WFF_DIALOG_YES_NO_TAG = "wff_dialog_yes_no_tag";
    public static final String WFF_DIALOG_YES_NO_CHECK_TAG = "wff_dialog_yes_no_check_tag";
    public static final String WFF_DIALOG_SAVE_CREDENTIALS_TAG = "wff_dialog_save_credentials";
    public static final String WFF_DIALOG_PROGRESS_BAR_TAG = "wff_dialog_progress_bar_dialog";
    public static final String WFF_DIALOG_INTERNET_RESTRICTION_TAG = "wff_dialog_internet_restriction";
    public static final String WFF_DIALOG_CREDENITAL_EXPIRED_TAG = "wff_dialog_credential_expired";
    public static final String WFF_DIALOG_SPEED_TEST_TAG = "wff_dialog_speed_test";
    public static final String WFF_PASSPOINT_DIALOG_TAG = "wff_passpoint_dialog";
    /* Progress Dialog */
    public static final int WFF_DIALOG_PROGRESS_BAR = 5;
    /* Internet restriction */
    public static final int WFF_DIALOG_INTENET_RESTRICTION = 6;
    public static final int WFF_DIALOG_CREDENTIAL_EXPIRED = 7;

    private static final String TAG = "SARDialog";

    public static final int WFF_DIALOG_SPEED_TEST = 8;
    public static final int WFF_PASSPOINT_DIALOG = 9;
    /**
     * The save-credentials, speed-test, internet-restriction, credential-expired and pass-point
     * builders keep their Dialog here, so the anonymous click handlers reach it through the field
     * rather than a local variable.
     */
    Dialog credentialsSaveDialog;
    Dialog speedTestDialog;
    Dialog internetRestrictionDialog;
    Dialog credentialExpiredDialog;
    Dialog passPointDialog;
    private CheckBox mDontShowCheckBox = null;
    /**
     * Holds the callback for the current dialog kind as a plain Object. Each builder casts it to
     * the interface it needs: WFFDialogNeutral, WFFDialogYesNoCallback,
     * WFFDialogYesNoCheckCallback or InternetRestrictionDismissed. A listener of the wrong type
     * makes that cast throw ClassCastException while the dialog is being built.
     */
    private Object mDialogListener = null;
    /**
     * Read only by the credential-expired builder, which casts it to CredentialExpiredDismissed.
     * It is set through setExpirationDialogListener, not setDialogListner.
     */
    private Object mExpirationDialogListener = null;
    /**
     * Handlers read this field at click time rather than capturing it. It receives the type code
     * when a neutral, yes/no or yes/no/check dialog closes.
     */
    private IWFFDialogFragmentGlobalDismissListener mWFFDialogFragmentDismissListener = null;
    /**
     * The Dialog returned by the most recent onCreateDialog call.
     */
    private Dialog mDialog = null;

    /**
     * Reads the type code from the arguments and delegates to the matching builder. Codes outside
     * 1 to 9 throw. Retaining the instance keeps the listener fields across host recreation, since
     * none of them is written into the Bundle.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);

        // we need to check is the bundle is null or not !
        Bundle data = getArguments();
        // Missing arguments fail here with an explicit message instead of at the first getString
        // or getInt call below.
        if (data == null) {
            // Bundle data can't be null, set the bundle data using method setArguments(Bundle data) in DialogFragment
            throw new NullPointerException(
                    "Bundle data can't be null, set the bundle data" +
                            "using method setArguments(Bundle data) in DialogFragment");
        }
        final int dialogType = data.getInt(WFF_DIALOG_TYPE);

        switch (dialogType) {
            case WFF_DIALOG_NUETRAL: {
                mDialog = getNuetralDialog(data);
                break;
            }
            case WFF_DIALOG_YES_NO: {
                mDialog = getYesNoDialog(data);
                break;
            }
            case WFF_DIALOG_YES_NO_CHECK: {
                mDialog = getYesNoCheckDialog(data);
                break;
            }
            case WFF_DIALOG_SAVE_CREDENTIALS: {
                mDialog = getSaveCredentials(data);
                break;
            }
            case WFF_DIALOG_PROGRESS_BAR: {
                mDialog = getProgressDialog(data);
                break;
            }
            case WFF_DIALOG_INTENET_RESTRICTION: {
                mDialog = getInternetRestrictionDialog(data);
                break;
            }
            case WFF_DIALOG_CREDENTIAL_EXPIRED: {
                mDialog = getCredentialExpiredDialog(data);
                break;
            }
            case WFF_DIALOG_SPEED_TEST: {
                mDialog = getSpeedTestResultDialog(data);
                break;
            }
            case WFF_PASSPOINT_DIALOG: {
                mDialog = getPassPointDialog(data);
                break;
            }
            default: {
                throw new UnsupportedOperationException(
                        "We are not supporting dialog type :" + dialogType);
            }
        }
        return mDialog;
    }

    /**
     * Builds a one-button dialog from dialog_message, neutral_button_text, the optional
     * dialog_title_text, dialog_message_align and dialog_is_animated. The message and button text
     * are required and throw NullPointerException when absent. A button press dismisses the
     * dialog, then tells the global listener WFF_DIALOG_NUETRAL and calls the WFFDialogNeutral
     * callback. A back press cancels and sends the same two notifications.
     */
    private Dialog getNuetralDialog(Bundle data) {
        /* Message */
        final String message = data.getString(
                "dialog_message");
        if (message == null) {
            throw new NullPointerException("Message can't be null");
        }

        // Compared with equals further down, so the caller must supply this key. Only the exact
        // value "center" changes the layout; any other value leaves the message left-aligned.
        String messageAlign = data.getString(
                "dialog_message_align");

        /* Neutral button text */
        final String neutralButtonText = data.getString(
                "neutral_button_text");
        if (neutralButtonText == null) {
            throw new NullPointerException("Neutral button text can't be null");
        }

        /* Is animated */
        final boolean applyAnimation = data
                .getBoolean("dialog_is_animated", false);

        // Every builder except the progress one uses CustomDialogTheme and drops the window title,
        // so any visible heading comes from the layout's own title views.
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does nothing, but the back key still cancels it because the
        // dialog stays cancelable, which runs the cancel listener set below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.wff_dialog_ok);

        // Overrides the window's enter and exit animation style only when the caller asked for it;
        // otherwise the theme's default animations apply.
        if (applyAnimation) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        /* Title */
        String title = data.getString("dialog_title_text");
        // The layout's plain title view is always hidden. A non-null dialog_title_text is shown
        // through title_tv instead, so a missing title leaves no heading at all.
        dialog.findViewById(R.id.title).setVisibility(android.view.View.GONE);
        if (title != null) {
            TextView titleTV = (TextView) dialog.findViewById(R.id.title_tv);
            titleTV.setText(title);
            titleTV.setVisibility(android.view.View.VISIBLE);
        }

        // The message always goes into the left-aligned view. The center-aligned view is hidden if
        // the layout has one, and centering is done by changing this view's layout params.
        TextView mTextView = (TextView) dialog
                .findViewById(R.id.dialog_message_left_align);
        mTextView.setText(message);
        mTextView.setVisibility(android.view.View.VISIBLE);

        TextView mDontShowTextView = (TextView) dialog
                .findViewById(R.id.dialog_message_center_align);
        if (mDontShowTextView != null) {
            mDontShowTextView.setVisibility(android.view.View.GONE);
        }

        // set the text alignment
        if (messageAlign.equals("center")) {
            // Changing the text to center in the dialog box
            LinearLayout.LayoutParams mTextParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
            mTextParams.weight = 1.0f;
            // A gravity of 1 is Gravity.CENTER_HORIZONTAL. With a weight of 1, the message view
            // takes the remaining space and sits horizontally centered in its LinearLayout parent.
            mTextParams.gravity = 1;
            mTextView.setLayoutParams(mTextParams);
        }

        Button defaultButton = (Button) dialog.findViewById(R.id.button_neutral);
        defaultButton.setText(neutralButtonText);

        // The cast happens once, at build time. The listener must be set through setDialogListner
        // before the dialog is created; a null listener is allowed and simply gets no call.
        final WFFDialogNeutral callback = (WFFDialogNeutral) mDialogListener;
        defaultButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so a button press delivers the
                // global notification and the completion callback once each, not twice.
                if (dialog != null) {
                    dialog.dismiss();
                    if (mWFFDialogFragmentDismissListener != null) {
                        mWFFDialogFragmentDismissListener
                                .onDismissWFFDialogFragment(WFF_DIALOG_NUETRAL);
                    }
                }
                if (callback != null) {
                    callback.WFFDialogNeutral_onComplete();
                }
            }
        });

        // notify the listeners when the dialog gets cancelled
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mWFFDialogFragmentDismissListener != null) {
                    mWFFDialogFragmentDismissListener
                            .onDismissWFFDialogFragment(WFF_DIALOG_NUETRAL);
                }
                if (callback != null) {
                    callback.WFFDialogNeutral_onComplete();
                }
            }
        });
        return dialog;
    }

    /**
     * Builds a two-button dialog. The buttons fall back to the platform yes and no strings when
     * positive_button_text or negative_button_text is absent. Positive reports true to
     * WFFDialogYesNoCallback and then dismisses. Negative and back press both go through cancel,
     * whose listener reports false. The callback and the global dismiss listener are called here
     * with no null check, so both must be set before the user acts.
     */
    private Dialog getYesNoDialog(Bundle data) {

        @SuppressWarnings("unused")
        final String title = data.getString("dialog_title");

        final String message = data.getString(
                "dialog_message");

        final String positiveButtonText = data.getString(
                "positive_button_text");

        final String negativeButtonText = data.getString(
                "negative_button_text");

        // The default, true, gives both buttons the 125x40 background selector; false gives both
        // the 155x40 one.
        final boolean normalButtonBackground = data.getBoolean("button_background", true);

        String messageAlign = data.getString(
                "dialog_message_align");

        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.wff_dialog_yesno);
        dialog.findViewById(R.id.title).setVisibility(android.view.View.GONE);

        // Only the exact value "left" uses the left-aligned view. Any other value, including
        // "center", puts the message in the center-aligned view. A missing key throws
        // NullPointerException here.
        if (messageAlign.equals("left")) {
            TextView messageView = (TextView) dialog
                    .findViewById(R.id.dialog_message_left_align);
            messageView.setText(message);
            messageView.setVisibility(android.view.View.VISIBLE);
        }
        // for center message use this
        else {
            TextView mDontShowTextView = (TextView) dialog
                    .findViewById(R.id.dialog_message_center_align);
            mDontShowTextView.setText(message);
            mDontShowTextView.setVisibility(android.view.View.VISIBLE);
        }

        Button positiveButton = (Button) dialog
                .findViewById(R.id.button_positive);
        positiveButton.setText(positiveButtonText != null ? positiveButtonText
                : getActivity().getString(android.R.string.yes));
        final WFFDialogYesNoCallback callback = (WFFDialogYesNoCallback) mDialogListener;
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global listener and the callback both run before dismiss(), so they are
                // called while the dialog is still showing.
                mWFFDialogFragmentDismissListener.onDismissWFFDialogFragment(WFF_DIALOG_YES_NO);
                callback.WFFDialogYesNo_onComplete(true);
                dialog.dismiss();
            }
        });

        Button negativeButton = (Button) dialog
                .findViewById(R.id.button_negative);
        if (normalButtonBackground) {
            positiveButton.setBackgroundResource(R.drawable.selector_popup_button_125x40);
            negativeButton.setBackgroundResource(R.drawable.selector_popup_button_125x40);
        } else {
            positiveButton.setBackgroundResource(R.drawable.selector_popup_button_155x40);
            negativeButton.setBackgroundResource(R.drawable.selector_popup_button_155x40);
        }
        negativeButton.setText(negativeButtonText != null ? negativeButtonText
                : getActivity().getString(android.R.string.no));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also runs the cancel listener below, which reports false and notifies
                // the global listener. This handler notifies the global listener as well, so a
                // negative press delivers WFF_DIALOG_YES_NO to it twice.
                dialog.cancel();
                mWFFDialogFragmentDismissListener.onDismissWFFDialogFragment(WFF_DIALOG_YES_NO);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.WFFDialogYesNo_onComplete(false);
                mWFFDialogFragmentDismissListener.onDismissWFFDialogFragment(WFF_DIALOG_YES_NO);
            }
        });
        return dialog;
    }

    /**
     * Follows the same message and button rules as the yes/no dialog, plus an optional checkbox.
     * The callback receives which = 1 for positive and which = 0 for negative or cancel, together
     * with the checkbox state at that moment. The positive handler calls the global listener
     * without a null check, and the cancel listener calls the callback without one, so those
     * listeners must be set whenever those paths can run.
     */
    private Dialog getYesNoCheckDialog(Bundle data) {
        String message = data.getString(
                "dialog_message");

        final String checkboxText = data.getString(
                "checkbox_text");

        final boolean checkDefault = data.getBoolean(
                "checkbox_check_default", false);

        final String positiveButtonText = data.getString(
                "positive_button_text");

        final String negativeButtonText = data.getString(
                "negative_button_text");

        final boolean normalButtonBackground = data.getBoolean("button_background", true);

        String messageAlign = data.getString(
                "dialog_message_align");

        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(true);

        dialog.setContentView(R.layout.wff_dialog_yesnocheck);
        dialog.findViewById(R.id.title).setVisibility(android.view.View.GONE);

        // for left alignment message use this
        if (messageAlign.equals("left")) {
            TextView messageView = (TextView) dialog
                    .findViewById(R.id.dialog_message_left_align);
            messageView.setText(message);
            messageView.setVisibility(android.view.View.VISIBLE);
        }
        // for center message use this
        else {
            TextView mDontShowTextView = (TextView) dialog
                    .findViewById(R.id.dialog_message_center_align);
            mDontShowTextView.setText(message);
            mDontShowTextView.setVisibility(android.view.View.VISIBLE);
        }

        final CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.checkbox);
        // Without checkbox_text the checkbox is hidden and checkbox_check_default is ignored. The
        // handlers still read isChecked() and pass whatever state the layout gave the box.
        if (checkboxText != null) {
            checkbox.setText(checkboxText);
            checkbox.setChecked(checkDefault);
            int paddingLeft = 0;
            // On API 17 and later the left padding is just the dimension. On older versions the
            // checkbox_on drawable's intrinsic width is added. For example, a 32 px drawable and a
            // 10 px dimension give 42 px there but 10 px on newer devices.
            if (Build.VERSION.SDK_INT >= 17) {
                paddingLeft = getResources().getDimensionPixelSize(R.dimen.wff_dialog_check_box_left_padding);
            } else {
                paddingLeft = getResources().getDrawable(R.drawable.checkbox_on).getIntrinsicWidth()
                        + getResources().getDimensionPixelSize(R.dimen.wff_dialog_check_box_left_padding);
            }

            // Only the left padding changes; the top, right and bottom keep the values the layout
            // set.
            checkbox.setPadding(paddingLeft, checkbox.getPaddingTop(),
                    checkbox.getPaddingRight(), checkbox.getPaddingBottom());
            checkbox.setVisibility(android.view.View.VISIBLE);
        } else {

            checkbox.setVisibility(android.view.View.GONE);
        }

        Button positiveButton = (Button) dialog
                .findViewById(R.id.button_positive);
        positiveButton.setText(positiveButtonText != null ? positiveButtonText
                : getActivity().getString(android.R.string.yes));
        final WFFDialogYesNoCheckCallback callback = (WFFDialogYesNoCheckCallback) mDialogListener;
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the callback gets the state the user left the box in, not
                // checkDefault.
                boolean checked = checkbox.isChecked();
                if (callback != null) {
                    callback.WFFDialogYesNoCheckCallback_onComplete(1, checked);
                }
                mWFFDialogFragmentDismissListener
                        .onDismissWFFDialogFragment(WFF_DIALOG_YES_NO_CHECK);
                dialog.dismiss();
            }
        });
        Button negativeButton = (Button) dialog
                .findViewById(R.id.button_negative);

        if (normalButtonBackground) {
            positiveButton.setBackgroundResource(R.drawable.selector_popup_button_125x40);
            negativeButton.setBackgroundResource(R.drawable.selector_popup_button_125x40);
        } else {
            positiveButton.setBackgroundResource(R.drawable.selector_popup_button_155x40);
            negativeButton.setBackgroundResource(R.drawable.selector_popup_button_155x40);
        }

        negativeButton.setText(negativeButtonText != null ? negativeButtonText
                : getActivity().getString(android.R.string.no));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = checkbox.isChecked();
                if (callback != null) {
                    callback.WFFDialogYesNoCheckCallback_onComplete(0, checked);
                }
                if (mWFFDialogFragmentDismissListener != null) {
                    mWFFDialogFragmentDismissListener
                            .onDismissWFFDialogFragment(WFF_DIALOG_YES_NO_CHECK);
                }
                dialog.dismiss();
            }
        });
        // when the dialog get cancelled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                boolean checked = checkbox.isChecked();
                callback.WFFDialogYesNoCheckCallback_onComplete(0, checked);
                if (mWFFDialogFragmentDismissListener != null) {
                    mWFFDialogFragmentDismissListener
                            .onDismissWFFDialogFragment(WFF_DIALOG_YES_NO_CHECK);
                }
            }
        });
        return dialog;
    }

    /**
     * Runs after onCreateDialog, so getDialog() returns the built dialog. Outside-touch
     * cancellation is turned off again for every kind, including the progress dialog, whose
     * builder does not set it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must be called before the dialog is built. Builders read this field once and capture the
     * cast result in their handlers, so a later call does not reach a dialog that already exists.
     */
    public void setDialogListner(Object listener) {
        mDialogListener = listener;
    }

    /**
     * Unlike the dialog listener, handlers read this field each time they fire, so it can be set
     * or replaced after the dialog is shown.
     */
    public void setWFFDialogFragmentDismissListener(IWFFDialogFragmentGlobalDismissListener listener) {
        mWFFDialogFragmentDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * With a retained instance, the view is destroyed on a configuration change while the Dialog
     * object survives. Clearing its dismiss message stops that teardown from dismissing the
     * dialog, so it is still there after the host is recreated.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Called when the neutral dialog closes, either by its button or by a cancel.
     */
    public interface WFFDialogNeutral {
        public void WFFDialogNeutral_onComplete();
    }

    /**
     * isPositive is true only for the positive button; the negative button and back press both
     * give false.
     */
    public interface WFFDialogYesNoCallback {
        public void WFFDialogYesNo_onComplete(boolean isPositive);
    }

    /**
     * which is 1 for the positive button and 0 for the negative button or a cancel. checked is the
     * checkbox state at that moment.
     */
    public interface WFFDialogYesNoCheckCallback {
        public void WFFDialogYesNoCheckCallback_onComplete(int which, boolean checked);
    }

    /**
     * Receives the type code of the dialog that closed. Only the neutral, yes/no and yes/no/check
     * builders call it.
     */
    public interface IWFFDialogFragmentGlobalDismissListener {
        void onDismissWFFDialogFragment(int dialogType);
    }

    /**
     * Builds a confirmation from the credentials_save_dialog layout. It hides the intro message,
     * fills the third bullet from reg_success_msg, and records a page view tagged with the screen
     * orientation. Its OK button only dismisses the dialog and notifies no listener.
     */
    private Dialog getSaveCredentials(Bundle data) {
        boolean isPassPoint = false;
        // When wfcommon.isProfilePresent returns true for the given profile name, the second
        // bullet's text is replaced near the end of this method with a string resource.
        if (wfcommon.isProfilePresent("TWCWiFi-Passpoint")) {
            isPassPoint = true;
        }

        credentialsSaveDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        credentialsSaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        credentialsSaveDialog.setCanceledOnTouchOutside(false);
        credentialsSaveDialog.setCancelable(true);
        credentialsSaveDialog.setContentView(R.layout.credentials_save_dialog);

        TextView textViewMsgP = (TextView) credentialsSaveDialog.findViewById(R.id.onetime_bullet_text2);

        String regSuccessMsg = data.getString("reg_success_msg");
        ImageView imageView = (ImageView) credentialsSaveDialog.findViewById(R.id.onetime_bullet_help_new_3);

        TextView textViewMsg = (TextView) credentialsSaveDialog.findViewById(R.id.onetime_bullet_msg);
        // The intro message line is hidden only in this kind. The internet-restriction, speed-test
        // and pass-point builders reuse this layout and put their message in that view instead.
        textViewMsg.setVisibility(View.GONE);
        TextView textView = (TextView) credentialsSaveDialog.findViewById(R.id.credentials_benifit_3);
        // A missing reg_success_msg hides both the bullet image and its text, so the third bullet
        // disappears as a pair.
        if (regSuccessMsg != null) {
            textView.setText(regSuccessMsg);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

        Button ok_button = (Button) credentialsSaveDialog.findViewById(R.id.button_OK);
        // The orientation is queried twice. Any value other than portrait or landscape records no
        // page view.
        if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Portrait");
        } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Landscape");
        }
        ok_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (credentialsSaveDialog != null) {
                    credentialsSaveDialog.dismiss();
                }

            }
        });

        if (isPassPoint) {
            textViewMsgP.setText(getString(R.string.cred_success_dia_tip_4));
        }

        return credentialsSaveDialog;
    }

    /**
     * Reuses the credentials layout with every bullet image and text hidden, showing
     * reg_success_title as the title and reg_success_msg as the message. The dialog is not
     * cancelable, so back press does not close it; the OK button or the upgrade link closes it.
     * Both dismiss the dialog and call InternetRestrictionDismissed when a listener was set.
     */
    private Dialog getInternetRestrictionDialog(final Bundle data) {
        internetRestrictionDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        internetRestrictionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        internetRestrictionDialog.setCanceledOnTouchOutside(false);
        internetRestrictionDialog.setCancelable(false);
        internetRestrictionDialog.setContentView(R.layout.credentials_save_dialog);

        String regSuccessMsg = data.getString("reg_success_msg");
        String regSuccessTitle = data.getString("reg_success_title");
        ImageView imageViewBullet1 = (ImageView) internetRestrictionDialog.findViewById(R.id.onetime_bullet_help_new);
        ImageView imageViewBullet2 = (ImageView) internetRestrictionDialog.findViewById(R.id.onetime_bullet_help_new1);
        ImageView imageViewBullet3 = (ImageView) internetRestrictionDialog.findViewById(R.id.onetime_bullet_help_new_3);

        imageViewBullet1.setVisibility(View.GONE);
        imageViewBullet2.setVisibility(View.GONE);
        imageViewBullet3.setVisibility(View.GONE);

        TextView textViewBullet1 = (TextView) internetRestrictionDialog.findViewById(R.id.onetime_bullet_text1);
        TextView textViewBullet2 = (TextView) internetRestrictionDialog.findViewById(R.id.onetime_bullet_text2);
        TextView textViewBullet3 = (TextView) internetRestrictionDialog.findViewById(R.id.credentials_benifit_3);

        textViewBullet1.setVisibility(View.GONE);
        textViewBullet2.setVisibility(View.GONE);
        textViewBullet3.setVisibility(View.GONE);

        TextView textViewTitle = (TextView) internetRestrictionDialog.findViewById(R.id.title);
        TextView textViewMsg = (TextView) internetRestrictionDialog.findViewById(R.id.onetime_bullet_msg);

        textViewTitle.setText(regSuccessTitle);
        final InternetRestrictionDismissed callback = (InternetRestrictionDismissed) mDialogListener;

        // reg_success_msg must be present, since contains() is called on it. When the message
        // holds the phrase, the text from the phrase onward becomes a tappable white link;
        // otherwise the message is shown as plain text.
        if (regSuccessMsg.contains("Tap here to upgrade")) {
            SpannableString mSpanString = new SpannableString(regSuccessMsg);

            ClickableSpan mClickEvent = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), BuyFlowWebView.class);
                    if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Service Restricted Popup > Upgrade", "Portrait");
                    } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Service Restricted Popup > Upgrade", "Landscape");
                    }

                    // The whole arguments Bundle, including the type code, title and message, is
                    // forwarded as the extras of the BuyFlowWebView activity.
                    intent.putExtras(data);
                    startActivity(intent);
                    if (internetRestrictionDialog != null) {
                        internetRestrictionDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.internetRestrictionPopupDismissed();
                    }

                }
            };

            // Example: in a 40-character message whose phrase starts at index 20, the substring
            // from 20 has length 20, so lastIndex is 20 + 19 = 39. Because span ends are
            // exclusive, the link covers characters 20 to 38 and leaves the last character outside
            // both spans.
            int firstIndex = regSuccessMsg.indexOf("Tap here to upgrade");
            String tempLastIndexString = regSuccessMsg.substring(firstIndex);
            int lastIndex = firstIndex + (tempLastIndexString.length() - 1);
            //Closing click event removing from dialog by adding String Leght-1;

            mSpanString.setSpan(mClickEvent, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Uses the same range as the click span, so exactly the tappable text is recolored.
            mSpanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), firstIndex, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The TextView needs LinkMovementMethod to pass taps to the ClickableSpan; without it
            // the span would only change the text's color.
            textViewMsg.setMovementMethod(LinkMovementMethod.getInstance());

            textViewMsg.setText(mSpanString);

        } else {
            textViewMsg.setText(regSuccessMsg);
        }

        Button ok_button = (Button) internetRestrictionDialog.findViewById(R.id.button_OK);
        // Records the same page name and orientation tag as the save-credentials dialog, once per
        // build.
        if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Portrait");
        } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Landscape");
        }
        //setting dismiss callback for activity update UI status
        ok_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (internetRestrictionDialog != null) {
                    internetRestrictionDialog.dismiss();
                }
                if (callback != null) {
                    callback.internetRestrictionPopupDismissed();
                }

            }
        });
        // Since the dialog is not cancelable, this listener runs only when cancel() is called on
        // the dialog in code.
        internetRestrictionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // update UI here also
                if (callback != null) {
                    callback.internetRestrictionPopupDismissed();
                }
            }
        });
        return internetRestrictionDialog;
    }

    /**
     * Uses the same non-cancelable reuse of the credentials layout as the internet-restriction
     * dialog, with plain title and message text. OK only dismisses the dialog and tells no
     * listener.
     */
    private Dialog getSpeedTestResultDialog(Bundle data) {
        speedTestDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        speedTestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        speedTestDialog.setCanceledOnTouchOutside(false);
        speedTestDialog.setCancelable(false);
        speedTestDialog.setContentView(R.layout.credentials_save_dialog);

        String dialogMsg = data.getString("reg_success_msg");
        String dialogTitle = data.getString("reg_success_title");
        ImageView imageViewBullet1 = (ImageView) speedTestDialog.findViewById(R.id.onetime_bullet_help_new);
        ImageView imageViewBullet2 = (ImageView) speedTestDialog.findViewById(R.id.onetime_bullet_help_new1);
        ImageView imageViewBullet3 = (ImageView) speedTestDialog.findViewById(R.id.onetime_bullet_help_new_3);


        imageViewBullet1.setVisibility(View.GONE);
        imageViewBullet2.setVisibility(View.GONE);
        imageViewBullet3.setVisibility(View.GONE);


        TextView textViewBullet1 = (TextView) speedTestDialog.findViewById(R.id.onetime_bullet_text1);
        TextView textViewBullet2 = (TextView) speedTestDialog.findViewById(R.id.onetime_bullet_text2);
        // Only the first two bullet texts are hidden below. This third one keeps the visibility
        // and text the layout gives it, while its bullet image is hidden.
        TextView view3 = (TextView) speedTestDialog.findViewById(R.id.credentials_benifit_3);


        textViewBullet1.setVisibility(View.GONE);
        textViewBullet2.setVisibility(View.GONE);

        TextView textViewTitle = (TextView) speedTestDialog.findViewById(R.id.title);
        TextView textViewMsg = (TextView) speedTestDialog.findViewById(R.id.onetime_bullet_msg);

        textViewTitle.setText(dialogTitle);
        textViewMsg.setText(dialogMsg);

        Button ok_button = (Button) speedTestDialog.findViewById(R.id.button_OK);
        if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Portrait");
        } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Landscape");

        }
        ok_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (speedTestDialog != null) {
                    speedTestDialog.dismiss();
                }

            }
        });

        return speedTestDialog;

    }
    /*
     * This method will return generic progress dialog according the message passed in Bundle object
     */
    private Dialog getProgressDialog(Bundle data) {
        String message = data.getString("dialog_message");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customDialog = inflater.inflate(R.layout.layout_alert_dialog, null);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customDialog);

        TextView textView = (TextView) dialog.findViewById(R.id.onetime_forgot_password);
        textView.setText(message);
        return dialog;
    }

    /**
     * Builds a non-cancelable dialog from credential_expired_dialog. It shows the title and
     * message from the Bundle, an OK button relabeled Update, and a visible close mark. Both
     * controls dismiss the dialog and pass launch_screen_after_login to
     * CredentialExpiredDismissed: true for Update, false for the close mark. The callback comes
     * from mExpirationDialogListener, not mDialogListener.
     */
    private Dialog getCredentialExpiredDialog(final Bundle data) {
        credentialExpiredDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        credentialExpiredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        credentialExpiredDialog.setCanceledOnTouchOutside(false);
        credentialExpiredDialog.setCancelable(false);
        credentialExpiredDialog.setContentView(R.layout.credential_expired_dialog);

        String regSuccessMsg = data.getString("reg_success_msg");
        String regSuccessTitle = data.getString("reg_success_title");
        // Passed through unchanged to the callback; it is null when the key is absent.
        final String launchScreen = data.getString("launch_screen_after_login");

        ImageView imageViewClose = (ImageView) credentialExpiredDialog.findViewById(R.id.login_popup_cross_mark);

        imageViewClose.setVisibility(View.VISIBLE);

        TextView textViewTitle = (TextView) credentialExpiredDialog.findViewById(R.id.title);
        TextView textViewMsg = (TextView) credentialExpiredDialog.findViewById(R.id.onetime_bullet_msg);

        textViewTitle.setText(regSuccessTitle);
        textViewMsg.setText(regSuccessMsg);

        Button ok_button = (Button) credentialExpiredDialog.findViewById(R.id.button_OK);

        ok_button.setText("Update");

        if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Portrait");
        } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Landscape");
        }

        // Captured once at build time, so setExpirationDialogListener must be called before this
        // dialog is created. A null listener means the controls only dismiss.
        final CredentialExpiredDismissed callback = (CredentialExpiredDismissed) mExpirationDialogListener;

        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (credentialExpiredDialog != null) {
                    credentialExpiredDialog.dismiss();
                }
                if (callback != null) {
                    callback.credentialExpiredPopupDismissed(launchScreen, true);
                }
            }
        });
        imageViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (credentialExpiredDialog != null) {
                    credentialExpiredDialog.dismiss();
                }
                if (callback != null) {
                    callback.credentialExpiredPopupDismissed(launchScreen, false);
                }
            }
        });
        return credentialExpiredDialog;
    }

    /**
     * Stores the listener as an Object. The credential-expired builder casts it to
     * CredentialExpiredDismissed, so any other type throws ClassCastException there.
     */
    public void setExpirationDialogListener(Object listener) {
        mExpirationDialogListener = listener;
    }

    /**
     * Works like the speed-test dialog, but hides every bullet image and all three bullet texts,
     * leaving only the title, the message and an OK button that just dismisses.
     */
    private Dialog getPassPointDialog(Bundle data) {
        passPointDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        passPointDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passPointDialog.setCanceledOnTouchOutside(false);
        passPointDialog.setCancelable(false);
        passPointDialog.setContentView(R.layout.credentials_save_dialog);

        String dialogMsg = data.getString("reg_success_msg");
        String dialogTitle = data.getString("reg_success_title");
        ImageView imageViewBullet1 = (ImageView) passPointDialog.findViewById(R.id.onetime_bullet_help_new);
        ImageView imageViewBullet2 = (ImageView) passPointDialog.findViewById(R.id.onetime_bullet_help_new1);
        ImageView imageViewBullet3 = (ImageView) passPointDialog.findViewById(R.id.onetime_bullet_help_new_3);


        imageViewBullet1.setVisibility(View.GONE);
        imageViewBullet2.setVisibility(View.GONE);
        imageViewBullet3.setVisibility(View.GONE);


        TextView textViewBullet1 = (TextView) passPointDialog.findViewById(R.id.onetime_bullet_text1);
        TextView textViewBullet2 = (TextView) passPointDialog.findViewById(R.id.onetime_bullet_text2);
        TextView view3 = (TextView) passPointDialog.findViewById(R.id.credentials_benifit_3);


        textViewBullet1.setVisibility(View.GONE);
        textViewBullet2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        TextView textViewTitle = (TextView) passPointDialog.findViewById(R.id.title);
        TextView textViewMsg = (TextView) passPointDialog.findViewById(R.id.onetime_bullet_msg);

        textViewTitle.setText(dialogTitle);
        textViewMsg.setText(dialogMsg);

        Button ok_button = (Button) passPointDialog.findViewById(R.id.button_OK);
        if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Portrait");
        } else if (wfcommon.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            AnalyticsHelper.trackPage(getActivity(), "WiFi Finder > Settings > TWCID > Success", "Landscape");

        }

        ok_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passPointDialog != null) {
                    passPointDialog.dismiss();
                }
            }
        });
        return passPointDialog;
    }

    /**
     * Called when the internet-restriction dialog closes through OK, the upgrade link or a
     * cancel() call in code.
     */
    public interface InternetRestrictionDismissed {
        void internetRestrictionPopupDismissed();
    }

    /**
     * upgradeClicked is true for the Update button and false for the close mark. launchScreen is
     * the launch_screen_after_login argument, possibly null.
     */
    public interface CredentialExpiredDismissed {
        void credentialExpiredPopupDismissed(String launchScreen, boolean upgradeClicked);
    }

}
