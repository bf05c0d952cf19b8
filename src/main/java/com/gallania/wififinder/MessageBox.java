/*
 * Builds and shows title-less dialogs from layout resources, and each dialog reports the user's
 * choice through its own callback interface. Every factory creates a Dialog, removes its title
 * bar, inflates a layout, fills in the message and wires the buttons, then shows it and returns at
 * once, so the result arrives later through the callback. In the yes/no variants the No button
 * cancels the dialog, so No and the back key share one cancel listener. Yes and Don't Ask dismiss
 * the dialog instead, which does not fire that listener. Those variants also ignore taps outside
 * the dialog.
 */
package com.gallania.wififinder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/** Factory class for common MessageBox dialogs 
 *  
 */
public class MessageBox 
{
	/**
	 * callback may be null here and runs after the dialog is dismissed; cancelling the dialog, for
	 * example with the back key, closes it without calling callback because no cancel listener is
	 * set.
	 */
	public static void messageBoxOK(Context ctx, String message, final MessageBoxOKCallback callback)
    {
		final Dialog dialog = new Dialog(ctx);

		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.messagebox_ok);
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText( message );
		
		Button b = (Button) dialog.findViewById(R.id.button_default);
		b.setText("OK");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null)
					callback.MessageBoxOK_onComplete();
			}
		});

		dialog.show();
    }
	
	/**
	 * callback must be non-null because both outcomes call it: true for Yes, false for No or the
	 * back key.
	 */
	public static void messageBoxYesNo(Context ctx, String message, final MessageBoxYesNoCallback callback)
    {
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside taps are ignored, but the back key still cancels the dialog and reports false.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.wff_dialog_yesno);
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText( message );		
		
		Button b = (Button) dialog.findViewById(R.id.button_default);
		b.setText("Yes");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss is used rather than cancel, so the cancel listener does not also report
				// false.
				callback.MessageBoxYesNo_onComplete(true);
				dialog.dismiss();
			}
		});

		b = (Button) dialog.findViewById(R.id.button_alternate);
		b.setText("No");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
        
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.MessageBoxYesNo_onComplete(false);
			}
		});
		
		dialog.show();
    }
	
	
	/**
	 * modalResult is 1 for Yes and 0 for No or the back key, and the checkbox state is read at the
	 * moment of the choice and sent in both cases.
	 */
	public static void messageBoxYesNoCheck(Context ctx, String message, String checkboxText, boolean checkDefault, final MessageBoxYesNoCheckCallback callback)
    {
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.wff_dialog_yesnocheck);
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText( message );		
		
		final CheckBox checkbox = (CheckBox)dialog.findViewById(R.id.checkbox);
		checkbox.setText(checkboxText);
		checkbox.setChecked(checkDefault);
		
		Button b = (Button) dialog.findViewById(R.id.button_default);
		b.setText("Yes");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean c = checkbox.isChecked();
				callback.MessageBoxYesNoCheckCallback_onComplete(1,c);
				dialog.dismiss();
			}
		});

		
		
		b = (Button) dialog.findViewById(R.id.button_alternate);
		b.setText("No");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Routing No through cancel sends it to the same listener as the back key.
				dialog.cancel();
			}
		});
        
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				boolean c = checkbox.isChecked();
				callback.MessageBoxYesNoCheckCallback_onComplete(0,c);
			}
		});
		
		dialog.show();
    }
	
	/**
	 * modalResult is 1 for Yes, 2 for Don't Ask and 0 for No or the back key, and callback must be
	 * non-null.
	 */
	public static void messageBoxYesNoDont(Context ctx, String message, final MessageBoxYesNoDontCallback callback)
    {
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.messagebox_threebutton);
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText( message );		
		
		Button b = (Button) dialog.findViewById(R.id.button_default);
		b.setText("Yes");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callback.MessageBoxYesNoDontCallback_onComplete(1);  // Yes
				dialog.dismiss();
			}
		});

		b = (Button) dialog.findViewById(R.id.button_dontask);
		b.setText("Don't Ask");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callback.MessageBoxYesNoDontCallback_onComplete(2);  // Don't Ask again
				dialog.dismiss();
			}
		});

		b = (Button) dialog.findViewById(R.id.button_alternate);
		b.setText("No");
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
        
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reached for both the No button and the back key.
				callback.MessageBoxYesNoDontCallback_onComplete(0);
			}
		});
		
		dialog.show();
    }	
	
	/**
	 * Called once, after the OK dialog closes through its button.
	 */
	public interface MessageBoxOKCallback 
    {
        public void MessageBoxOK_onComplete();
    }
	
	public interface MessageBoxYesNoCallback
	{
	    public void MessageBoxYesNo_onComplete(boolean isYes);
	}
	
	public interface MessageBoxYesNoCheckCallback
	{
	    public void MessageBoxYesNoCheckCallback_onComplete(int modalResult, boolean isChecked);
	}
	
	public interface MessageBoxYesNoDontCallback
	{
	    public void MessageBoxYesNoDontCallback_onComplete(int modalResult);   
	}

}
