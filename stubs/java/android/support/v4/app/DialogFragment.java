/*
 * Stand-in for android.support.v4.app.DialogFragment of support-v4 r7, the newest support-v4 that
 * a registry serves: r7's class lacks dismissAllowingStateLoss(), which Controller,
 * OneTimePopupTipCredentials and WifiCredentialsActivity call. This class takes r7's place on the
 * class path and holds the members that the app calls: a fragment that shows the Dialog built by
 * onCreateDialog while it is started, and removes itself when the dialog goes away.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private Dialog mDialog;
    private boolean mDismissed = true;
    private boolean mViewDestroyed;

    public DialogFragment() {
    }

    /** Adds this fragment to the manager under the tag; the dialog shows when it starts. */
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        dismissInternal(false);
    }

    /** Like dismiss(), but the removal may happen after the activity saved its state. */
    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    private void dismissInternal(boolean allowStateLoss) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction().remove(this);
            if (allowStateLoss) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** The fragment's own views, if any, are inflated in the dialog's context. */
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        createDialog(savedInstanceState);
        return (LayoutInflater) mDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void createDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            mViewDestroyed = false;
            mDialog = onCreateDialog(savedInstanceState);
            // The fragment's dialog is cancelable, as in the library while nothing turns that off.
            mDialog.setCancelable(true);
            mDialog.setOnCancelListener(this);
            mDialog.setOnDismissListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createDialog(savedInstanceState);
        View view = getView();
        if (view != null) {
            mDialog.setContentView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            mViewDestroyed = true;
            Dialog dialog = mDialog;
            mDialog = null;
            dialog.dismiss();
        }
    }

    public void onCancel(DialogInterface dialog) {
    }

    /** A dialog closed by the user (back, outside touch, its own buttons) takes the fragment along. */
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) {
            dismissInternal(true);
        }
    }
}
