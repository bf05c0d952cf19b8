package com.gallania.wififinder.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallania.wififinder.R;

/**
 * Shows a toast in the app's own toast layout instead of the platform's.
 */
public class TCustomToaster {

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void makeToast(Context context, int duration, String message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
