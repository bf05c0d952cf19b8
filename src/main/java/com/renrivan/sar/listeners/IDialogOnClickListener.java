/*
 * Callbacks for a dialog's positive, negative and neutral buttons, each given the do-not-ask
 * checkbox state.
 */
package com.renrivan.sar.listeners;

public interface IDialogOnClickListener {

	public abstract void onPositiveButtonClicked(boolean isDoNotAskChecked);

	public abstract void onNegativeButtonClicked(boolean isDoNotAskChecked);

	public abstract void onNeutralButtonClicked(boolean isDoNotAskChecked);

}
