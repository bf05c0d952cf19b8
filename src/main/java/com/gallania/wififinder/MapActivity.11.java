package com.gallania.wififinder;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.CustomActivity;
import com.bratenor.sdk.common.VenueLocationType;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFVenue;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map screen that shows a popup bubble for a tapped marker and launches directions to the marker's
 * venue from that bubble.
 */
public class MapActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskListener,
		DialogInterface.OnCancelListener, View.OnKeyListener, View.OnDragListener, View.OnTouchListener {
	private HashMap<String, String> bubbleHotspotData;
	public Intent intent;
	private Location mCurrentLocation;
	private PopupWindow mBubbleDialog = null;
	Marker mDirectionMarker;
	private GoogleMap mMap;
	private View mRootLayout;
	String mDirectionMarkerDestinationAddress;
    private boolean onMapHotspot;
	/**
	 * Toggles the marker bubble: if no bubble is shown it builds and shows one, otherwise it
	 * dismisses the current one and shows nothing, so two taps on a marker open and then close it.
	 * The setY calls need API 11, hence the annotation.
	 */
	@TargetApi(11)
	public void customInfoWindow(String markerIdentifier,
			ArrayList<WFFWeAndSFSearchResponse> venueList, String googleTitle) {
		boolean isHostSpot = false; // true for an indoor venue
		String ssid = null;
		String mBubbleAddress = "";
		String mBubbleBusinessName = "";
		String mBubbleCity = "";
		String mBubbleZipcode = "";
		String mBubbleState = "";
		VenueLocationType location = null;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (!markerIdentifier.equalsIgnoreCase("google_places")) {
			/* hotspot marker */
			WeANDSFEncryptionType encryptionType=WeANDSFEncryptionType.NOT_ENCRYPTED;

			// ssid and encryptionType are overwritten on every pass, not only on the match, so if
			// no id matches they hold the last venue's values while the address fields stay empty.
			for (WFFWeAndSFSearchResponse singleHotspot : venueList) {
				ssid = singleHotspot.getSSID();
				encryptionType=singleHotspot.getEncType();
				WeANDSFVenue address = singleHotspot.getVenue();
				location = address.getLocationType();
				// Marker identifiers for hotspots are the decimal string of the venue id; any
				// other text except "google_places" simply matches nothing.
				if (markerIdentifier.equalsIgnoreCase(Integer
						.toString(singleHotspot.getId()))) {

					mBubbleAddress = address.getStreet();
					mBubbleCity = address.getCity();
					mBubbleZipcode = address.getZipCode();
					mBubbleState = address.getState();
					mBubbleBusinessName = address.getVenueName();
					// A street of one character or less counts as absent, so the destination
					// becomes "city , zip" only, e.g. "Austin , 78701".
					if (mBubbleAddress.length()>1) {
						mDirectionMarkerDestinationAddress = ""+mBubbleAddress+" , "+ mBubbleCity+ " , "+mBubbleZipcode;
					}else {
						mDirectionMarkerDestinationAddress = ""+mBubbleCity+ " , "+mBubbleZipcode;
					
					}
					// A fresh map per match, so keys from an earlier bubble never leak into this
					// one. The "number", "url" and "distance" keys hold the zip code as written.
					bubbleHotspotData = new HashMap<String, String>();
					bubbleHotspotData.put("postalCode", address.getZipCode());
					bubbleHotspotData.put("region",	address.getState());
					bubbleHotspotData.put("city", address.getCity());
					bubbleHotspotData.put("address", address.getStreet());
					bubbleHotspotData.put("name", ssid);
					bubbleHotspotData.put("businessName", address.getVenueName());
					bubbleHotspotData.put("category",singleHotspot.getCategory().toString());
					bubbleHotspotData.put("number", address.getZipCode());
					bubbleHotspotData.put("url", address.getZipCode());
					bubbleHotspotData.put("distance", address.getZipCode());
					bubbleHotspotData.put("lat",String.valueOf(address.getLatitude()));
					bubbleHotspotData.put("lon",String.valueOf(address.getLongitude()));
					// Any location type other than VENUE_OUTDOOR, including null, is treated as
					// indoor, which later allows the business name to be shown.
					if (location == VenueLocationType.VENUE_OUTDOOR) {
						isHostSpot = false;
						bubbleHotspotData.put("isOutdoor", "true");
					} else {
						bubbleHotspotData.put("isOutdoor", "false");
						isHostSpot = true;
					}
					break;
				}
			}

			// A null mBubbleDialog means no bubble is on screen; every dismiss path below also
			// sets it back to null to keep that rule.
			if (mBubbleDialog == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				RelativeLayout menuLayout = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_marker_bubble, null);
				TextView availableTitle = (TextView) menuLayout.findViewById(R.id.bubble_available_network);
				TextView bubbleTitle = (TextView) menuLayout.findViewById(R.id.bubble_title);
				TextView secureBubbleTitle = (TextView) menuLayout.findViewById(R.id.bubble_title_secure);
				TextView bubbleAddress = (TextView) menuLayout.findViewById(R.id.bubble_address);
				TextView bubbleBusinessName = (TextView) menuLayout.findViewById(R.id.bubble_business_name);
				TextView bubbleCity = (TextView) menuLayout.findViewById(R.id.bubble_city);
				TextView bubbleZipcode = (TextView) menuLayout.findViewById(R.id.bubble_zipcode);
				ImageView bubbleDivider=(ImageView)menuLayout.findViewById(R.id.bubble_divider);
				RelativeLayout layout=(RelativeLayout)menuLayout.findViewById(R.id.bubble_mode);
				
				// Fixed-width fallback of 360 px below Honeycomb, where the wrap-content popup is
				// not used.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					mBubbleDialog = new PopupWindow(menuLayout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}else {
					mBubbleDialog = new PopupWindow(menuLayout,360, LayoutParams.WRAP_CONTENT);				
				}
				
				// Tablet types 1 and 2 replace the window made above; only type 2 on a wide (>1500
				// px) xhdpi screen gets the 720 px width.
				if (UICommon.getTabletType(MapActivity.this) == 2 || UICommon.getTabletType(MapActivity.this)==1) {
					if (UICommon.getTabletType(MapActivity.this) == 2
							&& metrics.widthPixels>1500
							&& metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
						mBubbleDialog = new PopupWindow(menuLayout,720, LayoutParams.WRAP_CONTENT);

					}else {
						mBubbleDialog = new PopupWindow(menuLayout,360, LayoutParams.WRAP_CONTENT);
					}
						
					
				}
				
				if (ssid != null && ssid.equals("TWCWiFi")) {
					bubbleTitle.setText(ssid);
				} else if (ssid != null && ssid.equals("CableWiFi")) {
					bubbleTitle.setText(ssid);
				} else {
					bubbleTitle.setText(ssid);
				}
				secureBubbleTitle.setVisibility(View.GONE);
				// The secure line shows only for the TWCWiFi network with an encryption type that
				// is neither NOT_ENCRYPTED nor NOT_SUPPORTED.
				if (ssid != null && ssid.equals("TWCWiFi")) {
					
					if (encryptionType != WeANDSFEncryptionType.NOT_ENCRYPTED&& encryptionType != WeANDSFEncryptionType.NOT_SUPPORTED) {
						secureBubbleTitle.setVisibility(View.VISIBLE);
					} else {
						secureBubbleTitle.setVisibility(View.GONE);
					}
				}
				// Plural label only when the secure line is also visible, since the bubble then
				// lists two networks.
				if (secureBubbleTitle.getVisibility() == View.VISIBLE && availableTitle.getVisibility() == View.VISIBLE) {
					availableTitle.setText("Available Networks:");
				} else {
					availableTitle.setText("Available Network:");
				}

				if (mBubbleAddress != null && mBubbleAddress.length()>1) {
					bubbleAddress.setText(mBubbleAddress);
					bubbleAddress.setVisibility(View.VISIBLE);
				} else {
					bubbleAddress.setVisibility(View.GONE);
				}

				if (mBubbleCity != null && mBubbleCity.length()> 1) {
					bubbleCity.setText(mBubbleCity);
					bubbleCity.setVisibility(View.VISIBLE);
				} else {
					bubbleCity.setVisibility(View.GONE);
				}

				// State and zip are shown together as ", ST 12345"; with an empty zip only ", ST "
				// is shown. A one-character zip with a valid state falls to the hidden branch.
				if (mBubbleZipcode != null && mBubbleZipcode.length() > 1
						&& mBubbleState != null && mBubbleState.length() > 1) {
					bubbleZipcode.setText(", " + mBubbleState + " "
							+ mBubbleZipcode);
					bubbleZipcode.setVisibility(View.VISIBLE);
				} else if (mBubbleZipcode.length()<1 && mBubbleState != null && mBubbleState.length() > 1) {
					bubbleZipcode.setText(", " + mBubbleState + " ");
					bubbleZipcode.setVisibility(View.VISIBLE);
				} else {
					bubbleZipcode.setVisibility(View.GONE);
				}

				// The business name is hidden for outdoor venues and when it only repeats a
				// network name.
				if (mBubbleBusinessName != null
						&& mBubbleBusinessName.length() > 1 && isHostSpot == true && 
						!mBubbleBusinessName.equals("TWCWiFi") && !mBubbleBusinessName.equals("CableWiFi") && !mBubbleBusinessName.equals("Boingo Hotspot")) {
					bubbleBusinessName.setText(mBubbleBusinessName);
					bubbleBusinessName.setVisibility(View.VISIBLE);
				} else {
					bubbleBusinessName.setVisibility(View.GONE);
				}

				mBubbleDialog.setOutsideTouchable(true);
				
				// With no street line, city and zip are moved down 30 px so they take the street's
				// place in the layout.
				if (mBubbleAddress.length() <=1 && mBubbleCity.length() > 1) {
					bubbleCity.setY(30);
					bubbleZipcode.setY(30);				
				}
				
				Drawable dr_layer = this.getResources().getDrawable(
						R.drawable.hsw_btn);
				// Bubble offsets are built from the intrinsic heights of the button and arrow
				// drawables, so changing either image moves every bubble.
				int layoutHeight = dr_layer.getIntrinsicHeight();

				Drawable dr_patron = this.getResources().getDrawable(
						R.drawable.location_bubble_arrow);
				int popupPointLocation = dr_patron.getIntrinsicHeight();
				int popupPointerLocation;
				
				if (secureBubbleTitle.getVisibility() == View.VISIBLE) {
					if (bubbleBusinessName.getVisibility() == View.VISIBLE) {

						// Example: layoutHeight 40 and arrow 10 gives (40 + 20 + 8) * 2 = 136 px.
						popupPointerLocation = (layoutHeight + popupPointLocation*2+8)*2; 

					} else {
						if (isHostSpot == true) {
							
							popupPointerLocation = ((layoutHeight + popupPointLocation*2-6)*2)+15;
						} else {
							popupPointerLocation = (layoutHeight + popupPointLocation*2+5)*2;

						}

					}

				} else {
					// Without the secure line the offset depends on tablet type, indoor or
					// outdoor, and whether the business name shows; the added constants are tuned
					// per layout.
					if(UICommon.getTabletType(MapActivity.this)==2 || UICommon.getTabletType(MapActivity.this)==1){
						if (isHostSpot == true) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE) {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*3 ))*2; 
							} else {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*2 ))*2; 
							}
						} else {
							popupPointerLocation = ((layoutHeight/2+ (popupPointLocation*3-2) ))*2; 
						}
						
					}else {
						if (isHostSpot == true) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE) {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*3 )*2)+5; 
							} else {
								popupPointerLocation = ((layoutHeight/2+ popupPointLocation*2+15 )*2)+0; 
							}
						} else {
							popupPointerLocation = ((layoutHeight/2+ (popupPointLocation*3-2) )*2)+0; 
						}						
					}
					

				}
				DisplayMetrics offset;
				
				// Zero-size params are set before measuring so the measured size comes from the
				// content alone.
				menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(0,0));

				
				// From API 18 the bubble is centred and raised by half its own measured height, so
				// the popupPointerLocation values above are not used.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					int width = menuLayout.getMeasuredWidth();                  
					int height = menuLayout.getMeasuredHeight();
					offset=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(offset);
					// Example: at density 2.0, 86 * 2.0 gives 172 px. The value is not read
					// afterwards on either branch.
					int inDp = (int) (86 * offset.density);
				    mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(height/2));
				  				   
				}else{
					offset=new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(offset);
					int inDp = (int) (86 * offset.density);
					if (UICommon.getTabletType(MapActivity.this) == 0) {
						
						inDp = (int) (86 * offset.density);
					}else if (UICommon.getTabletType(MapActivity.this) == 1) {
						
						inDp = (int) (100 * offset.density);
					} else if(UICommon.getTabletType(MapActivity.this)==2){
						
						inDp = (int) (86 * offset.density);
					}
					// Below API 18 the vertical offset is popupPointerLocation minus a constant
					// picked by tablet type, screen density and which optional lines are visible.
					// Each extra visible line raises the constant by about 5 px.
					if (UICommon.getTabletType(MapActivity.this) == 2) {
						
						if (UICommon.getTabletType(MapActivity.this) == 2
								&& metrics.widthPixels>1500
								&& metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH){
							
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-145));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-140));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-135));
							}
							
						}else {
							
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-70));
							} else if (bubbleBusinessName.getVisibility() != View.VISIBLE && secureBubbleTitle.getVisibility() != View.VISIBLE) {
								if (mBubbleAddress.length()>0) {
									mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-43));
								} else {
									mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-62));
								}
								
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-65));
							}
						}						
					}else if (UICommon.getTabletType(MapActivity.this) == 1 ) {
						
						// A densityDpi of 213 gets its own offset constants.
						if (metrics.densityDpi == 213) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-96));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-91));
								
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-82));
							}
						}else {
							
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-60));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-55));
								
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-47));
							}
						}
					}
					else {
						
						// Phones pick constants by density bands: above 3.0, above 2.0 up to 3.0,
						// and 2.0 or less.
						if (UICommon.getDeviceDensity(MapActivity.this) > 3.0) {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-85));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-80));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-75));
							}
						}else if(UICommon.getDeviceDensity(MapActivity.this) > 2.0 && UICommon.getDeviceDensity(MapActivity.this) <= 3.0 ){ 
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-60));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-57));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-52));
							}
						}else {
							if (bubbleBusinessName.getVisibility() == View.VISIBLE && secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-50));
							} else if (bubbleBusinessName.getVisibility() == View.VISIBLE || secureBubbleTitle.getVisibility() == View.VISIBLE) {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-45));
							} else {
								mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,-(popupPointerLocation-40));
							}							
						}						
					}
				}
				// Not focusable, so the map behind the bubble keeps receiving touches and key
				// events.
				mBubbleDialog.setFocusable(false);
			} else if (mBubbleDialog != null) {
				mBubbleDialog.dismiss();
				mBubbleDialog = null;
			}

		} else {
			/* GoogleMaps marker */
			if (mBubbleDialog == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Google Places markers get a simpler bubble holding only the place title, placed
				// at fixed offsets.
				RelativeLayout menuLayout = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_google_marker_bubble, null);
				TextView bubbleTitle = (TextView) menuLayout.findViewById(R.id.bubble_google_title);
				mBubbleDialog = new PopupWindow(menuLayout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mBubbleDialog.setOutsideTouchable(true);
				// Any touch on the bubble closes it; returning false lets the touch still reach
				// child views.
				menuLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View p_v, MotionEvent p_event) {
						if (mBubbleDialog != null) {
							mBubbleDialog.dismiss();
							mBubbleDialog = null;
						}
						return false;
					}
				});
				Drawable dr_layer = this.getResources().getDrawable(R.drawable.hsw_btn);
				int layoutHeight = dr_layer.getIntrinsicHeight();
				Drawable dr_patron = this.getResources().getDrawable( R.drawable.location_bubble_arrow);
				int popupPointLocation = dr_patron.getIntrinsicHeight();
				bubbleTitle.setText(googleTitle);
				if(UICommon.getTabletType(MapActivity.this)==2 || UICommon.getTabletType(MapActivity.this)==1 ){	
					mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 0,-23);
				}else{
					mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 0,-4);
				}
				mBubbleDialog.setFocusable(false);
			} else if (mBubbleDialog != null) {
				mBubbleDialog.dismiss();
				mBubbleDialog = null;
			}
		}
		// Clearing the adapter stops GoogleMap from drawing its own info window over this popup.
		mMap.setInfoWindowAdapter(null);
		onMapHotspot = true;
	}
	
	/**
	 * Handles taps on bubble rows. The bubble is closed first (when the root layout exists), then
	 * the matching directions intent is started.
	 */
	public void onBubbleOptionClicked(View aView) {
		if (mRootLayout != null) {
			if (mBubbleDialog != null) {

				mBubbleDialog.dismiss();
				mBubbleDialog = null;

			}
		}
		switch (aView.getId()) {
		case R.id.bubble_description:
		case R.id.bubble_address:
		case R.id.bubble_city:
		case R.id.bubble_zipcode:
		case R.id.bubble_divider:
			
		// Nothing happens without a current location fix.
		if (mCurrentLocation != null) {
			// The Google Maps app is used directly only when it is installed and enabled and a
			// destination address of more than one character is known; the address has double
			// quotes stripped before it is put in the URL.
			if (appInstalledorNot("com.google.android.apps.maps") && appEnableorNot()
					&& mDirectionMarkerDestinationAddress != null && mDirectionMarkerDestinationAddress.length()>1) {
					Intent localIntent = new Intent("android.intent.action.VIEW", Uri
									.parse("http://maps.google.com/maps?f=d&daddr="+mDirectionMarkerDestinationAddress.replaceAll("\"","")+"&dirflg=d)"));
						localIntent.setComponent(new ComponentName("com.google.android.apps.maps","com.google.android.maps.MapsActivity"));
						startActivity(localIntent);
			}else {
					
					// Fallback geo URI using the marker's coordinates with its title in
					// parentheses as the label; it needs mDirectionMarker to be set.
					Intent localIntent1 = new Intent("android.intent.action.VIEW",Uri.parse("geo:0,0?q="+ mDirectionMarker.getPosition().latitude+ ","+ mDirectionMarker.getPosition().longitude+ "("	+ mDirectionMarker.getTitle()+ ")"));
					startActivity(localIntent1);
			}
		}
			break;
		/** For driving and walking direction we use Google map intent */
		case R.id.bubble_car:
			AnalyticsHelper.trackEvent(this, "Directions", null, null);
			if (mCurrentLocation != null) {
				if (appInstalledorNot("com.google.android.apps.maps") && appEnableorNot()
						&& mDirectionMarkerDestinationAddress != null && mDirectionMarkerDestinationAddress.length()> 1) {
						
						Intent localIntent1 = new Intent("android.intent.action.VIEW", Uri
										.parse("http://maps.google.com/maps?f=d&daddr="+mDirectionMarkerDestinationAddress.replaceAll("\"","")+"&dirflg=d)"));
						localIntent1.setComponent(new ComponentName( "com.google.android.apps.maps","com.google.android.maps.MapsActivity"));
						startActivity(localIntent1);
						
				} else {
						
						Intent localIntent = new Intent("android.intent.action.VIEW",
								Uri.parse("geo:0,0?q="+ mDirectionMarker.getPosition().latitude+ ","+ mDirectionMarker	.getPosition().longitude+ "("+ mDirectionMarker.getTitle()+ ")"));
						startActivity(localIntent);
						
				}
			}
			break;
		// Same as bubble_car except dirflg=w, which asks for walking rather than driving
		// directions.
		case R.id.bubble_walk:
			AnalyticsHelper.trackEvent(this, "Directions", null, null);
			if (mCurrentLocation != null) {
				if (appInstalledorNot("com.google.android.apps.maps") && appEnableorNot()
						&& mDirectionMarkerDestinationAddress != null && mDirectionMarkerDestinationAddress.length()> 1) {
						Intent localIntent1 = new Intent(
								"android.intent.action.VIEW", Uri
										.parse("http://maps.google.com/maps?f=d&daddr="+mDirectionMarkerDestinationAddress.replaceAll("\"","")+"&dirflg=w)"));
						localIntent1.setComponent(new ComponentName( "com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
						startActivity(localIntent1);
				} else {
						Intent localIntent1 = new Intent(
								"android.intent.action.VIEW",
								Uri.parse("geo:0,0?q="+ mDirectionMarker.getPosition().latitude+ ","+ mDirectionMarker	.getPosition().longitude+ "("	+ mDirectionMarker.getTitle()+ ")"));
						startActivity(localIntent1);
				}
			}
			
			break;
		}
	}
}
