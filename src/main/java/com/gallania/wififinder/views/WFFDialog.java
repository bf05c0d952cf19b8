package com.gallania.wififinder.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;

/**
 * Shows the app's neutral, yes/no and yes/no-check dialogs: each factory puts the dialog type
 * into the caller's bundle, hands the callback (which may be null) to a new WFFDialogFragment,
 * shows it on the activity's fragment manager and returns it.
 */
public class WFFDialog {

    public static WFFDialogFragment WFFDialogNeutral(Context context, Bundle data,
            WFFDialogFragment.WFFDialogNeutral callback) {
        return show(context, data, callback, WFFDialogFragment.WFF_DIALOG_NUETRAL,
                WFFDialogFragment.WFF_DIALOG_NUETRAL_TAG);
    }

    public static WFFDialogFragment WFFDialogYesNo(Context context, Bundle data,
            WFFDialogFragment.WFFDialogYesNoCallback callback) {
        return show(context, data, callback, WFFDialogFragment.WFF_DIALOG_YES_NO,
                WFFDialogFragment.WFF_DIALOG_YES_NO_TAG);
    }

    public static WFFDialogFragment WFFDialogYesNoCheck(Context context, Bundle data,
            WFFDialogFragment.WFFDialogYesNoCheckCallback callback) {
        return show(context, data, callback, WFFDialogFragment.WFF_DIALOG_YES_NO_CHECK,
                WFFDialogFragment.WFF_DIALOG_YES_NO_CHECK_TAG);
    }

    private static WFFDialogFragment show(Context context, Bundle data, Object callback,
            int type, String tag) {
        data.putInt(WFFDialogFragment.WFF_DIALOG_TYPE, type);
        WFFDialogFragment fragment = new WFFDialogFragment();
        fragment.setArguments(data);
        fragment.setDialogListner(callback);
        // The yes/no dialogs call the dismiss listener without a null check; a closed dialog
        // ends the controller's pending connect attempt.
        fragment.setWFFDialogFragmentDismissListener(Controller.getInstance(TApplication.getContext()));
        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
        return fragment;
    }
}
