/*
 * Binds a list of hotspot search results to a list view, inflating one row layout per item and
 * reusing rows through a ViewHolder kept in each row's tag. For SSIDs in
 * Controller.PARTNER_HOTSPOTS a row shows a venue-based name, an indoor/outdoor label and a
 * partner icon; for other SSIDs it shows the raw SSID and a generic icon. Every row shows the
 * street and city/state/ZIP lines, and in online mode the distance in miles plus an arrow. The
 * adapter keeps the caller's list object rather than a copy: updateAdapter swaps it, clear empties
 * it in place, and at most 200 rows are reported.
 */
package com.gallania.wififinder.model;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.gallania.wififinder.R;
import com.gallania.wififinder.controllers.Controller;
import com.bratenor.sdk.common.VenueLocationType;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;

import java.text.DecimalFormat;
import java.util.List;

/**
 * function used to populate the list view
 */

public class HotspotListAdapter extends BaseAdapter {


  public static final int MAP_FORMATTED_ADDRESS = 0;
  public static final int WEFI_FORMATTED_ADDRESS = 1;
  /**
   * getCount never reports more than this, so items past index 199 are never shown even when the
   * list is longer.
   */
  private static final int MAX_HOTSPOT_COUNT = 200;
  /**
   * Static, so a single Handler is shared by every adapter instance.
   */
  private static Handler mHandler = null;
  private LatLng mLatLong;
  private Context mContext = null;
  private List<WFFWeAndSFSearchResponse> mHotspotList = null;
  /**
   * When true, rows show distance and arrow; when false, both are hidden.
   */
  private boolean mIsOnlineList = true;

  public HotspotListAdapter(Context context, List<WFFWeAndSFSearchResponse> objects,
      boolean isOnlineList, LatLng LatLong) {
    this.mContext = context;
    this.mHotspotList = objects;
    this.mIsOnlineList = isOnlineList;
    this.mLatLong = LatLong;

  }

  @Override
  public int getCount() {
    // A null list gives 0, 12 items give 12, and 350 items are capped at 200.
    return mHotspotList == null ? 0 : (mHotspotList.size() < MAX_HOTSPOT_COUNT) ? mHotspotList.size()
        : MAX_HOTSPOT_COUNT;
  }

  @Override
  public Object getItem(int position) {
    return mHotspotList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Creates the shared Handler once, bound to the calling thread's Looper, so the first caller
   * must be on a thread that has one; later calls keep that first Handler.
   */
  public void setHandler() {
    if (mHandler == null) {
      mHandler = new Handler();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    LayoutInflater layoutInflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Child views are inflated and looked up only for a fresh row; a recycled convertView already
    // carries its ViewHolder. Every visible property below must therefore be set on each call, or
    // a value from another item would remain on screen.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = layoutInflater.inflate(R.layout.list_item_hotspot, null);
      viewHolder.mHotspotImage = (ImageView) convertView.findViewById(R.id.icon_image);
      viewHolder.mHotspotName = (TextView) convertView.findViewById(R.id.name_of_hotspot);
      viewHolder.mSecureHotspotName =
          (TextView) convertView.findViewById(R.id.name_of_hotspot_secure);
      viewHolder.mHotspotBusinessName = (TextView) convertView.findViewById(R.id.businessName);
      viewHolder.mAddressLine1 = (TextView) convertView.findViewById(R.id.addressLine1);
      viewHolder.mAddressLine2 = (TextView) convertView.findViewById(R.id.addressLine2);
      viewHolder.mHotspotDistance = (TextView) convertView.findViewById(R.id.distance);
      viewHolder.mArrow = (ImageView) convertView.findViewById(R.id.arrow);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Hide secure hotspot as we don't know by default.

    viewHolder.mSecureHotspotName.setVisibility(View.GONE);

    // Retrieve Hotspot response.
    WeANDSFSearchResponse hotspotData = mHotspotList.get(position);

    if (hotspotData != null) {

      // Retrieve Venue information.
      WeANDSFVenue venue = hotspotData.getVenue();
      String ssid = hotspotData.getSSID();
      VenueLocationType venueLocationType = venue.getLocationType();



      // Partner SSIDs take their name line and icon from the venue; the match is exact and
      // case-sensitive.
      if (Controller.PARTNER_HOTSPOTS.contains(ssid) == true) {
        String[] formattedDetails = getFormattedDetails(ssid, venueLocationType, venue);

        // Index 0 holds a venue name only for indoor venues with a usable name; otherwise it is
        // null and the business line is hidden.
        if (formattedDetails[0] != null) {
          viewHolder.mHotspotBusinessName.setText(formattedDetails[0]);
          viewHolder.mHotspotBusinessName.setVisibility(View.VISIBLE);
        }
        else {
          viewHolder.mHotspotBusinessName.setVisibility(View.GONE);
        }

        viewHolder.mHotspotName.setText(formattedDetails[1]);

        int imageResId = getHotspotIcon(ssid);
        viewHolder.mHotspotImage.setImageResource(imageResId);

        // Only this one SSID, matched exactly, can show the secure label, and only when its
        // encryption type is neither NOT_ENCRYPTED nor NOT_SUPPORTED; the label was already set
        // GONE above, so every other SSID keeps it hidden.
        if (ssid.equals("TWCWiFi") == true) {
          // Check for encryption type.
          WeANDSFEncryptionType encryptionType = hotspotData.getEncType();

          if ((encryptionType == WeANDSFEncryptionType.NOT_ENCRYPTED)
              || (encryptionType == WeANDSFEncryptionType.NOT_SUPPORTED)) {
            viewHolder.mSecureHotspotName.setVisibility(View.GONE);
          } else {
            viewHolder.mSecureHotspotName.setVisibility(View.VISIBLE);

          }
        }
      } else {
        // Non-partner rows show the raw SSID and the generic public Wi-Fi icon, with no business
        // or secure label.
        viewHolder.mHotspotBusinessName.setVisibility(View.GONE);
        viewHolder.mHotspotName.setText(ssid);
        viewHolder.mSecureHotspotName.setVisibility(View.GONE);
        viewHolder.mHotspotImage.setImageResource(R.drawable.publicwifi);
      }
      

      // -- populate to list item ---
      String street = venue.getStreet();
      // The street line is hidden when the street is null, empty, or equals "NOT_AVAILABLE"
      // ignoring case.
      if(null != street  && street.length() > 0 && street.equalsIgnoreCase("NOT_AVAILABLE")
    		  || (null == street)|| (null != street && street.length() == 0))
      {
    	  viewHolder.mAddressLine1.setVisibility(View.GONE);
      }
      else
      {
    	  viewHolder.mAddressLine1.setVisibility(View.VISIBLE);
    	  viewHolder.mAddressLine1.setText(venue.getStreet());
      }
      // String.format renders a null argument as the text "null", so a missing city, state or ZIP
      // appears that way in this line.
      String addressLine2Text =
          String.format("%s %s %s", venue.getCity(), venue.getState(), venue.getZipCode());

      viewHolder.mAddressLine2.setText(addressLine2Text);

      if (mIsOnlineList) {
        double distance = mHotspotList.get(position).getmDistanceMiles();

        String strDistance;

        // -- Set Distance --
        if (distance < 0.1f) {
          // Distances under 0.1 mile, e.g. 0.04, show as "<.1" plus the miles string instead of
          // rounding to 0.
          strDistance = "<.1";
          strDistance +=" "+mContext.getString(R.string.miles);
          viewHolder.mHotspotDistance.setText(strDistance);
          viewHolder.mHotspotDistance.setVisibility(View.VISIBLE);
        } else {
          DecimalFormat df;
          // "#.#" keeps at most one decimal and drops a trailing zero: 2.46 becomes "2.5" and 3.04
          // becomes "3".
          df = new DecimalFormat("#.#");
          strDistance = df.format(distance);
          strDistance += " "+mContext.getString(R.string.miles);
          viewHolder.mHotspotDistance.setText(strDistance);
          viewHolder.mHotspotDistance.setVisibility(View.VISIBLE);
       
        }
        viewHolder.mArrow.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE, not GONE, keeps the space of the distance and arrow, so row layout stays the
        // same in both modes.
        viewHolder.mHotspotDistance.setVisibility(View.INVISIBLE);
        viewHolder.mArrow.setVisibility(View.INVISIBLE);
      }
    }

    return convertView;
  }

  /**
   * Replaces only the list reference; rows refresh after the caller signals a data change, e.g.
   * via notifyDataSetChanged.
   */
  public void updateAdapter(List<WFFWeAndSFSearchResponse> hotspotsArray,
      boolean isMapListToggled) {
    this.mHotspotList = hotspotsArray;

  }

  /**
   * Switches the distance display mode for later getView calls.
   */
  public void updateAdapter(boolean isOnlineList) {
    this.mIsOnlineList = isOnlineList;

  }


  /**
   * Empties the list object that was passed in, so any other holder of that same list sees it
   * emptied too.
   */
  public void clear() {
    if (mHotspotList != null) {
      mHotspotList.clear();
    }
  }

  /**
   * Reflects the backing list itself, not the capped getCount.
   */
  public boolean isEmpty() {
    return mHotspotList.isEmpty();
  }


  static class ViewHolder {
    private ImageView mHotspotImage;
    private TextView mHotspotName;
    private TextView mSecureHotspotName;
    private TextView mHotspotBusinessName;
    private TextView mAddressLine1;
    private TextView mAddressLine2;
    private TextView mHotspotDistance;
    private ImageView mArrow;
  }

  /**
   * Returns {business name or null, "SSID (location)"}. The venue name is used only for indoor
   * venues, and only when it is non-blank, not "0" and not equal to the SSID ignoring case: SSID
   * "CafeNet" with venue "cafenet" gives {null, "CafeNet (Indoor)"}, using the indoor string
   * resource.
   */
  private String[] getFormattedDetails(String ssid, VenueLocationType venueLocationType,
      WeANDSFVenue venue) {
    String[] formattedDetails = new String[2];

    String strLocation = mContext.getString(R.string.outdoor);

    // Get location type.
	if (venueLocationType == VenueLocationType.VENUE_INDOOR) {
      strLocation = mContext.getString(R.string.indoor);
      
      // Retrieve venue name and set it to list item name.
      if (venue.getVenueName() != null && venue.getVenueName().trim().length() > 0
        	  && (venue.getVenueName().equalsIgnoreCase("0")==false)
          && (venue.getVenueName().equalsIgnoreCase(ssid) == false)) {
        formattedDetails[0] = venue.getVenueName();
      }
    }
    // Set location type.
    formattedDetails[1] = ssid + " (" + strLocation + ")";

    return formattedDetails;
  }


  /**
   * The match here ignores case, unlike the exact check in getView, so any other partner SSID gets
   * the second icon.
   */
  private int getHotspotIcon(String ssid) {
    int resId;

    if (ssid.equalsIgnoreCase("TWCWiFi")) {
      resId = R.drawable.twcwifi;
    } else {
      resId = R.drawable.cablewifi;
    }

    return resId;
  }

}
