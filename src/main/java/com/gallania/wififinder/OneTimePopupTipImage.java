/*
 * Builds a one-time tip overlay fragment and picks one of two layouts from the IMAGE_TYPE
 * argument. Only the data-usage type goes through applyFontForConnectScreen, which sets typefaces
 * and adds touch and click handlers. Both types share an OK button that asks a MapActivity host to
 * close the overlay. The register and no-thanks paths log an analytics event, store an app boolean
 * flag and clear MapActivity.sweepTakesorientation before closing with true.
 */
package com.gallania.wififinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.wfcommon;

public class OneTimePopupTipImage extends Fragment {
	
	/**
	 * Bundle key read in onCreateView; if the arguments are missing or lack this key,
	 * PASSPOINT_IMAGE is used.
	 */
	public static final String IMAGE_TYPE = "image_type";
	public static final int PASSPOINT_IMAGE = 1;
	public static final int WIFI_DATA_USAGE_IMAGE = 2;

	/**
	 * The context is ignored and no arguments are set, so a fragment from here shows the passpoint
	 * layout unless a caller adds arguments.
	 */
	public static Fragment newInstance(Context context) {
		OneTimePopupTipImage fragment = new OneTimePopupTipImage();	
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int imageType = PASSPOINT_IMAGE;
		if(getArguments() != null) {
			imageType = getArguments().getInt(IMAGE_TYPE, PASSPOINT_IMAGE);
		}

		// Any value other than WIFI_DATA_USAGE_IMAGE, such as 1 or an unknown 7, selects the
		// landing page layout.
		int layoutId = (imageType == WIFI_DATA_USAGE_IMAGE)? R.layout.connect_win_overlay : R.layout.landing_page_one_time_tip_layout;
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		ViewGroup root = (ViewGroup) inflater.inflate(layoutId, container, false);

		if(imageType == WIFI_DATA_USAGE_IMAGE)
		{
			applyFontForConnectScreen(root);
		}

		// for both types of image views, retain the default button behavior
		Button ok_button = (Button) root.findViewById(R.id.ok_wifi_usage_overlay);
		// Only layouts that contain this id get the button, so a missing button is skipped.
		if(ok_button != null) {
			ok_button.setText(getString(R.string.ok));
			ok_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Activity activity = getActivity();
					if(activity != null && activity instanceof MapActivity) {
						((MapActivity)activity).clickClose(false);
					}
				}
			});
		}

		return root;

	}

	/**
	 * Assumes the connect_win_overlay layout, since every findViewById result here is dereferenced
	 * without a null check.
	 */
	private void applyFontForConnectScreen(ViewGroup root)
	{
		Typeface.createFromAsset(getResources().getAssets(), "fonts/TWCRound_Light.otf");
		Typeface raleBookTF = Typeface.createFromAsset(getResources().getAssets(), "fonts/TWCRound_Book.otf");

        TextView descTV = (TextView) root.findViewById(R.id.connect_desc_tv);
        descTV.setTypeface(raleBookTF);

        final TextView registerTV = (TextView) root.findViewById(R.id.connect_register_tv);
        registerTV.setText(Html.fromHtml(getString(R.string.connect_register)));
        registerTV.setMovementMethod(LinkMovementMethod.getInstance());
        registerTV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A selection start or end other than -1 on ACTION_UP is taken as a tap on a link.
				// Returning false lets LinkMovementMethod still handle the event, so false is
				// passed and no second browser intent is started.
				if(event.getAction() == MotionEvent.ACTION_UP   && (registerTV.getSelectionStart() != -1 || registerTV.getSelectionEnd() != -1)){
					launchSweepStakesUrl(false);
				}
				return false;
			}
		});
        registerTV.setTypeface(raleBookTF);

        TextView noThanksTV = (TextView) root.findViewById(R.id.connect_no_thanks_tv);
        noThanksTV.setTypeface(raleBookTF);
        noThanksTV.setClickable(true);
        noThanksTV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Acting only on ACTION_UP records one dismissal per tap rather than one per touch
				// event.
				if(event.getAction() == MotionEvent.ACTION_UP ){
					AnalyticsHelper.trackEvent(wfcommon.GetActivity(), "WiFi Finder > Sweepstakes > No, Thanks",
							"No, Thanks", null);
	            	TDefaultsManager.setAppBoolean("wifi_data_usage_whats_new_5.1", true);
	            	MapActivity.sweepTakesorientation = false;
					Activity activity = getActivity();
					if(activity != null && activity instanceof MapActivity) {
						((MapActivity)activity).clickClose(true);
					}
				}
				return false;
			}
		});

        TextView conditionTV = (TextView) root.findViewById(R.id.connect_condition_tv);
        conditionTV.setTypeface(raleBookTF);

        ImageView connectIV = (ImageView) root.findViewById(R.id.connect_image);
        connectIV.setClickable(true);
        // Tapping the image is the only path that launches the browser itself.
        connectIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchSweepStakesUrl(true);
			}
		});
	}

	/**
	 * Shared by the link tap and the image tap; openBrowser decides whether the register URL is
	 * opened here before the host closes the overlay.
	 */
	private void launchSweepStakesUrl(boolean openBrowser) {
		AnalyticsHelper.trackEvent(wfcommon.GetActivity(), "WiFi Finder > Sweepstakes > Register Here",
				"Register Here", null);
		TDefaultsManager.setAppBoolean("wifi_data_usage_whats_new_5.1", true);
		MapActivity.sweepTakesorientation = false;
		Activity activity = getActivity();
		if(openBrowser) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.connect_register_url)));
			startActivity(browserIntent);
		}
		if(activity != null && activity instanceof MapActivity) {
			((MapActivity)activity).clickClose(true);
		}
	}
}
