package com.gallania.wififinder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.IControllerObserverForUi;
import com.gallania.wififinder.model.WFFWeAndSFSearchResponse;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.views.CustomActivity;
import com.bratenor.sdk.common.VenueLocationType;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFVenue;
import java.util.HashMap;

public class MapActivity extends CustomActivity implements android.view.View.OnClickListener,
        AdapterView.OnItemClickListener, AsyncTaskListener, DialogInterface.OnCancelListener,
        android.view.View.OnKeyListener, android.view.View.OnDragListener, android.view.View.OnTouchListener {
    private PopupWindow mMenuDialog = null;
    private PopupWindow mBubbleDialog = null;
    private String mSearch_String;
    private boolean mOnlineSearchMode = false;
    private boolean mOffineSearchInProgress;
    private Controller mController;
    private AutoCompleteTextView mAutoCompleteTextView;
    private final IControllerObserverForUi mIControllerObserverForUI;
    private View mSearchLayout;
    private View mToolBarLayout;
    private TableLayout mFooterTable;
    private View mRootLayout;
    private GoogleMap mMap;
    private boolean onMapHotspot;
    private ViewPager _mViewPager;
    private HashMap<String, String> bubbleHotspotData;
    String mDirectionMarkerDestinationAddress;
    RelativeLayout mDropDownListMenu;
    RelativeLayout mHotspotListLayout;

    /*****
     * Show the Hotspot details for the selected marker.
     *
     * @param selectedTag2:
     *            selected hotspot details for the marker.
     */
    @TargetApi(11)
    public void customInfoWindowList(final String selectedTag, final WFFWeAndSFSearchResponse selectedTag2,
                                     final String selectedTag3) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        WeANDSFEncryptionType enc_type;
        String businessName, locationName, venueStreet, venueCity, venueZipcode, venueState;
        WeANDSFEncryptionType mEncryptionType = WeANDSFEncryptionType.NOT_ENCRYPTED;
        businessName = selectedTag2.getSSID();
        enc_type = selectedTag2.getEncType();
        WeANDSFVenue mWeAndSfVenueType = selectedTag2.getVenue();
        VenueLocationType mWeAndSfVenueLocationType = mWeAndSfVenueType.getLocationType();
        venueStreet = mWeAndSfVenueType.getStreet();
        venueCity = mWeAndSfVenueType.getCity();
        venueZipcode = mWeAndSfVenueType.getZipCode();
        venueState = mWeAndSfVenueType.getState();
        locationName = mWeAndSfVenueType.getVenueName();
        // A street of one character or fewer is treated as missing. In that case the directions
        // address falls back to "city , zip".
        if (venueStreet.length() > 1) {
            mDirectionMarkerDestinationAddress =
                    venueStreet + " , " + venueCity + " , " + venueZipcode;
        } else {
            mDirectionMarkerDestinationAddress = venueCity + " , " + venueZipcode;
        }

        // Details of the selected hotspot
        bubbleHotspotData = new HashMap<String, String>();
        bubbleHotspotData.put("postalCode", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("region", mWeAndSfVenueType.getState());
        bubbleHotspotData.put("city", mWeAndSfVenueType.getCity());
        bubbleHotspotData.put("address", mWeAndSfVenueType.getStreet());
        bubbleHotspotData.put("name", businessName);
        bubbleHotspotData.put("businessName", mWeAndSfVenueType.getVenueName());
        bubbleHotspotData.put("category", selectedTag2.getCategory().toString());
        bubbleHotspotData.put("number", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("url", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("distance", mWeAndSfVenueType.getZipCode());
        bubbleHotspotData.put("lat", String.valueOf(mWeAndSfVenueType.getLatitude()));
        bubbleHotspotData.put("lon", String.valueOf(mWeAndSfVenueType.getLongitude()));
        boolean isVenueTypeIndoor;
        // Any location type other than VENUE_OUTDOOR counts as indoor. This flag decides the venue
        // name row and the height formulas below.
        if (mWeAndSfVenueLocationType == VenueLocationType.VENUE_OUTDOOR) {
            bubbleHotspotData.put("isOutdoor", "true");
            isVenueTypeIndoor = false;
        } else {
            bubbleHotspotData.put("isOutdoor", "false");
            isVenueTypeIndoor = true;
        }

        // The bubble works as a toggle. It is built and shown only when none exists. If a bubble
        // already exists, this call dismisses it and clears the field, so a second marker tap
        // closes the bubble without opening a new one.
        if (mBubbleDialog == null) {
            LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout menuLayout = (RelativeLayout) localLayoutInflater.inflate(R.layout.dialog_marker_bubble,
                    null);

            TextView hotspotLableText = (TextView) menuLayout.findViewById(R.id.bubble_available_network);
            TextView hotspotName = (TextView) menuLayout.findViewById(R.id.bubble_title);
            TextView hotspotEnterptiseName = (TextView) menuLayout
                    .findViewById(R.id.bubble_title_secure);
            TextView hotspotAddressOne = (TextView) menuLayout.findViewById(R.id.bubble_address);
            TextView hotspotBusinessName = (TextView) menuLayout.findViewById(R.id.bubble_business_name);
            TextView hotspotAddressCity = (TextView) menuLayout.findViewById(R.id.bubble_city);
            TextView hotspotAddressZip = (TextView) menuLayout.findViewById(R.id.bubble_zipcode);

            ImageView mDivider = (ImageView) menuLayout.findViewById(R.id.bubble_divider);

            RelativeLayout mHotspotMode = (RelativeLayout) menuLayout.findViewById(R.id.bubble_mode);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mBubbleDialog = new PopupWindow(menuLayout, RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                mBubbleDialog = new PopupWindow(menuLayout, 360, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // On tablet types 1 and 2, the popup built above is replaced with a fixed width. A
            // type 2 tablet wider than 1500 px at 320 dpi gets 720 px, and every other tablet gets
            // 360 px. Below Honeycomb, phones also get 360 px, while newer phones wrap the
            // content.
            if (UICommon.getTabletType(this) == 2 || UICommon.getTabletType(this) == 1) {
                if (UICommon.getTabletType(this) == 2
                        && localDisplayMetrics.widthPixels > 1500 && localDisplayMetrics.densityDpi == 320) {
                    mBubbleDialog = new PopupWindow(menuLayout, 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    mBubbleDialog = new PopupWindow(menuLayout, 360, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
            }

            if (businessName != null && businessName.equals("TWCWiFi")) {
                hotspotName.setText(businessName);
            } else if (businessName != null && businessName.equals("CableWiFi")) {
                hotspotName.setText(businessName);
            } else {
                hotspotName.setText(businessName);
            }

            hotspotEnterptiseName.setVisibility(View.GONE);
            // The secure network row is shown only for "TWCWiFi" when the encryption is neither
            // NOT_ENCRYPTED nor NOT_SUPPORTED. Every other SSID keeps it hidden.
            if (businessName != null && businessName.equals("TWCWiFi")) {
                if (enc_type == WeANDSFEncryptionType.NOT_ENCRYPTED
                        || enc_type == WeANDSFEncryptionType.NOT_SUPPORTED) {
                    hotspotEnterptiseName.setVisibility(View.GONE);
                } else {
                    hotspotEnterptiseName.setVisibility(View.VISIBLE);
                }
            }

            // The label is plural only when the secure row and the label itself are both visible,
            // because two network names are then listed.
            if (hotspotEnterptiseName.getVisibility() == View.VISIBLE
                    && hotspotLableText.getVisibility() == View.VISIBLE) {
                hotspotLableText.setText("Available Networks:");
            } else {
                hotspotLableText.setText("Available Network:");
            }
            if (venueStreet != null && venueStreet.length() > 1) {
                hotspotAddressOne.setText(venueStreet);
                hotspotAddressOne.setVisibility(View.VISIBLE);
            } else {
                hotspotAddressOne.setVisibility(View.GONE);
            }

            if (venueCity != null && venueCity.length() > 1) {
                hotspotAddressCity.setText(venueCity);
                hotspotAddressCity.setVisibility(View.VISIBLE);
            } else {
                hotspotAddressCity.setVisibility(View.GONE);
            }

            // When both state and zip are present, this line reads ", STATE ZIP". When the zip is
            // empty but a state is present, it reads ", STATE ". Otherwise the line is hidden.
            if (venueZipcode != null && venueZipcode.length() > 1 && venueState != null
                    && venueState.length() > 1) {
                hotspotAddressZip.setText(", " + venueState + " " + venueZipcode);
                hotspotAddressZip.setVisibility(View.VISIBLE);
            } else if (venueZipcode.length() < 1 && venueState != null && venueState.length() > 1) {
                hotspotAddressZip.setText(", " + venueState + " ");
                hotspotAddressZip.setVisibility(View.VISIBLE);
            } else {
                hotspotAddressZip.setVisibility(View.GONE);
            }

            // The venue name is shown only for indoor venues with a name longer than one
            // character. It is also skipped when the name equals one of the listed network names,
            // since that would repeat the SSID.
            if (locationName != null && locationName.length() > 1 && isVenueTypeIndoor == true
                    && !locationName.equals("TWCWiFi") && !locationName.equals("CableWiFi")
                    && !locationName.equals("Boingo Hotspot")) {
                hotspotBusinessName.setText(locationName);
                hotspotBusinessName.setVisibility(View.VISIBLE);
            } else {
                hotspotBusinessName.setVisibility(View.GONE);
            }

            mBubbleDialog.setOutsideTouchable(true);

            // With no street row, the city and zip rows are moved to y = 30 so they take the space
            // the street line would have used.
            if (venueStreet.length() <= 1 && venueCity.length() > 1) {
                hotspotAddressCity.setY(30);
                hotspotAddressZip.setY(30);
            }

            int venuetype_height;

            int mHeightHotspot = this.getResources().getDrawable(R.drawable.hsw_btn)
                    .getIntrinsicHeight();
            int mHeightArrow = this.getResources().getDrawable(R.drawable.location_bubble_arrow)
                    .getIntrinsicHeight();

            // Vertical offset of the bubble above the marker, depending on the shown rows
            if (hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                if (hotspotBusinessName.getVisibility() == View.VISIBLE) {
                    venuetype_height = (mHeightHotspot + 2 * mHeightArrow + 8) * 2;
                } else if (isVenueTypeIndoor) {
                    venuetype_height = (mHeightHotspot + 2 * mHeightArrow - 6) * 2 + 15;
                } else {
                    venuetype_height = (mHeightHotspot + 2 * mHeightArrow + 5) * 2;
                }
            } else {
                if (UICommon.getTabletType(this) == 2
                        || UICommon.getTabletType(this) == 1) {
                    if (isVenueTypeIndoor) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE) {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3) * 2;
                        } else {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 2) * 2;
                        }
                    } else {
                        venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3 - 2) * 2;
                    }
                } else {
                    if (isVenueTypeIndoor) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE) {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3) * 2 + 5;
                        } else {
                            venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 2 + 15) * 2;
                        }
                    } else {
                        venuetype_height = (mHeightHotspot / 2 + mHeightArrow * 3 - 2) * 2;
                    }
                }
            }
            // Zero layout params and measure(0, 0) let the bubble report its natural size before
            // it is attached to a window.
            menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                menuLayout.measure(0, 0);
                int measuredWidth = menuLayout.getMeasuredWidth();
                int measuredHeight = menuLayout.getMeasuredHeight();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int dp = (int) (86 * displayMetrics.density);
                // With CENTER gravity, a y offset of minus half the measured height lifts the
                // bubble so its bottom edge sits at the vertical center of the window.
                mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5, -(measuredHeight / 2));
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int dp = (int) (86 * metrics.density);
                // On platforms older than JELLY_BEAN_MR2, the vertical offset comes from
                // venuetype_height minus a fixed constant. The constant is chosen by tablet type,
                // screen density, and which of the business name and secure rows are visible.
                if (UICommon.getTabletType(this) == 0) {
                    dp = (int) (86 * metrics.density);
                } else if (UICommon.getTabletType(this) == 1) {
                    dp = (int) (100 * metrics.density);
                } else if (UICommon.getTabletType(this) == 2) {
                    dp = (int) (86 * metrics.density);
                }
                if (UICommon.getTabletType(this) == 2) {
                    if (UICommon.getTabletType(this) == 2
                            && localDisplayMetrics.widthPixels > 1500
                            && localDisplayMetrics.densityDpi == 320) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 145));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 135));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 140));
                        }
                    } else {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 70));
                        } else if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                || hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 65));
                        } else {
                            // Here a street of exactly one character counts as present, unlike the
                            // greater-than-one checks above.
                            if (venueStreet.length() > 0) {
                                mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                        -(venuetype_height - 43));
                            } else {
                                mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                        -(venuetype_height - 62));
                            }
                        }
                    }
                } else if (UICommon.getTabletType(this) == 1) {
                    if (localDisplayMetrics.densityDpi == 213) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 96));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 82));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 91));
                        }
                    } else {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 60));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 47));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 55));
                        }
                    }
                } else {
                    // Phones are grouped by the value from UICommon.getDeviceDensity: above 3,
                    // above 2 up to 3, and everything else. Each group has its own offset
                    // constants.
                    if (UICommon.getDeviceDensity(this) > 3) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 85));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 75));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 80));
                        }
                    } else if (UICommon.getDeviceDensity(this) > 2
                            && UICommon.getDeviceDensity(this) <= 3) {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 60));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 52));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 57));
                        }
                    } else {
                        if (hotspotBusinessName.getVisibility() == View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() == View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 50));
                        } else if (hotspotBusinessName.getVisibility() != View.VISIBLE
                                && hotspotEnterptiseName.getVisibility() != View.VISIBLE) {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 40));
                        } else {
                            mBubbleDialog.showAtLocation(menuLayout, Gravity.CENTER, 5,
                                    -(venuetype_height - 45));
                        }
                    }
                }
            }
            // The bubble does not take focus, so key and touch handling stay with the activity and
            // the map.
            mBubbleDialog.setFocusable(false);
        } else {
            if (mBubbleDialog != null) {
                mBubbleDialog.dismiss();
                mBubbleDialog = null;
            }
        }
        // The map's own info window adapter is cleared because this bubble replaces it. The two
        // flags then record that a hotspot on the map is selected.
        mMap.setInfoWindowAdapter(null);
        mMapTouch = true;
        onMapHotspot = true;
    }

    private boolean isEligibleToShowConnectionWidgetButtons(){
        // True when the UI state holds any connection widget text or button
        boolean connectionsFunctionsStarted = false;
        // This returns true as soon as any one connection widget text or button in the UI state is
        // non-null.
        if (mController.getUiState().getWifiOnText() != null
                || mController.getUiState().getAvailableTwcWiFiText() != null
                || mController.getUiState().getTagText() != null
                || mController.getUiState().getTagButton() != null
                || mController.getUiState().getSignInText() != null
                || mController.getUiState().getConnectThirdPartyWifiText() != null
                || mController.getUiState().getBetterConnectionText() != null) {

            connectionsFunctionsStarted = true;
        }
        return connectionsFunctionsStarted;
    }

    /**
     * Search the Hotspots that are available in the locality which is entered
     * in the Auto complete text view
     */
    private void searchHotspotsForOffline() {
        // The UI is reset before the input is checked. The old bubble is closed, the field is
        // cleared, the keyboard and search bar are hidden, and the toolbar and footer come back.
        // Because of this order, the screen is restored even when the input is then rejected.
        mSearch_String = mAutoCompleteTextView.getText().toString().trim();
        String cityName = null;
        String stateName = null;
        String zipCodeToSearch = null;
        boolean isEntryValid = false;
        if (mBubbleDialog != null) {
            mBubbleDialog.dismiss();
            mBubbleDialog = null;
        }
        mAutoCompleteTextView.setText("");
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);
        mSearchLayout.setVisibility(View.GONE);

        if (_mViewPager != null && !_mViewPager.isShown()) {
            mToolBarLayout.setVisibility(View.VISIBLE);
        }

        if (mRootLayout != null && mMenuDialog != null && mMenuDialog.isShowing()) {
            mMenuDialog.dismiss();
        }
        // The footer is shown again only when the hotspot list is absent or gone, the pager is not
        // on screen, and the drop-down menu is hidden. This keeps it from covering those panels.
        if (mHotspotListLayout == null || mHotspotListLayout.getVisibility() == View.GONE) {
            if (mFooterTable.getVisibility() == View.GONE) {
                if (_mViewPager != null && !_mViewPager.isShown() && !mDropDownListMenu.isShown()) {
                    mFooterTable.setVisibility(View.VISIBLE);
                }
            }
        }

        // An empty entry, or one made only of spaces, is rejected before any parsing.
        if (mSearch_String.length() == 0) {
            showDialog(getString(R.string.offline_search_error));
        } else {
            // Input without a comma is a zip code, otherwise "city,state"
            if (mSearch_String != null && mSearch_String.trim().length() > 0
                    && mSearch_String.indexOf(",") == -1) {
                if (isNumber(mSearch_String.trim())) {
                    zipCodeToSearch = mSearch_String.trim();
                    isEntryValid = true;
                } else {
                    showDialog(getString(R.string.offline_search_error));
                    return;
                }
            } else {
                // The tokens are not trimmed. "Austin, TX" gives the state " TX", which still
                // counts as non-empty. "Austin," splits into one token because trailing empty
                // strings are dropped, so the state stays null and validation fails. Three or more
                // tokens leave both names null and also fail.
                String[] inputTokens = mSearch_String.split(",");
                if (inputTokens.length == 1) {
                    cityName = inputTokens[0];
                }
                if (inputTokens.length == 2) {
                    cityName = inputTokens[0];
                    stateName = inputTokens[1];
                }
                isEntryValid = validateInput(cityName, stateName);
            }
            if (isEntryValid) {
                if (zipCodeToSearch != null) {
                    // Zip codes must be 5 to 10 characters long. For example, "10001" is accepted
                    // and "1234" is rejected. The upper bound allows a form like "123456789".
                    if (zipCodeToSearch.length() >= 5 && zipCodeToSearch.length() <= 10) {
                        // The observer and activity context are set before getAllSpots so the
                        // results are delivered back to this screen. mOnlineSearchMode is set to
                        // false to mark the results as coming from the offline search.
                        mOffineSearchInProgress = true;
                        mController.setIControllerObserverForUi(mIControllerObserverForUI);
                        mController.setActivityContext(this);
                        mController.getAllSpots(cityName, stateName, zipCodeToSearch);
                        showProgress(getString(R.string.hotspots_loading));
                        mOnlineSearchMode = false;
                    } else {
                        showDialog(getString(R.string.offline_search_error));
                    }
                } else {
                    mOffineSearchInProgress = true;
                    mController.setIControllerObserverForUi(mIControllerObserverForUI);
                    mController.setActivityContext(this);
                    mController.getAllSpots(cityName, stateName, zipCodeToSearch);
                    showProgress(getString(R.string.hotspots_loading));
                    mOnlineSearchMode = false;
                }
            } else {
                showDialog(getString(R.string.offline_search_error));
            }
        }
    }

    /**
     * To check whether a String input has only non empty non null character. No
     * check related to numbers or special characters
     *
     * @param cityName input string
     * @param stateName input string
     * @return boolean true or false
     */
    private boolean validateInput(String cityName, String stateName) {
        boolean isEntryValid = false;
        // Both names must be non-null and non-empty. A name made only of spaces still passes.
        if (cityName != null && stateName != null && !TextUtils.isEmpty(cityName)
                && !TextUtils.isEmpty(stateName)) {
            isEntryValid = true;
        }
        return isEntryValid;
    }

    /**
     * Check whether a given input string is a number
     *
     * @param input input string
     * @return true or false
     */
    private boolean isNumber(String input) {
        boolean isNumber = false;
        try {
            // Input that has letters or is too large for a long throws NumberFormatException and
            // returns false.
            Long.parseLong(input);
            isNumber = true;
        } catch (NumberFormatException exception) {
            // Not a number; the caller shows the error
        }
        return isNumber;
    }

}
