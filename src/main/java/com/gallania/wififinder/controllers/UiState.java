package com.gallania.wififinder.controllers;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.gallania.wififinder.R;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;

import java.text.DecimalFormat;

/**
 * Snapshot of the text, icons and click handlers for the main screen. Two instances count as equal
 * when their toString output matches, so only the fields listed in toString take part in equality.
 */
public class UiState
{
	private String mStatus;             // Status Text

	private String mBetterConnectionText;                   // Better Connection TEXT
    private View.OnClickListener mBetterConnectionClickListener;       // BetterConn
	private String mTagButton;
    private String mTagText;
    private View.OnClickListener mTagClickListener;     // Tag
    private String mSignInText;
    private View.OnClickListener mSignInClickListener;
    private String mWifiOnText;
    private View.OnClickListener mWifiOnClickListener;

	private String mNearestTwcWiFiText;
	private String mNearestTwcWiFiAddress;
    private String mMapText;
    private View.OnClickListener mMapClickListener;      // View Map Button

	private String mAvailableTwcWiFiText;
	private ICON mAvailableTwcWifiIcon;
	private String mConnectTwcWifiText;
    private View.OnClickListener mConnectTwcWiFiClickListener;
	private String mConnectDisclaimerText;
	private String mSessionUsageText;
	private String mSessionDurationText;
	private String mInformationText;
	private ICON mInformationIcon;

    private String mConnectThirdPartyWifiText;
    private View.OnClickListener mConnectThirdPartyClickListener;

    public enum STATUS_ICON
    {
        NO_ICON,
        NO_CONNECTION,
        NEED_SIGNIN,
        CONNECTED
    }
    private STATUS_ICON mStatusIcon;



    public enum ICON
    {
        NO_ICON,
        EXCLAMATION_ICON,
        TWC_ICON,
        CABLE_ICON
    }

    public enum ACTION_ICON
    {
        NO_ICON,
        NEED_SIGNIN,
        CONNECT_WIFI
    }
    private ACTION_ICON mTWCActionIcon;                         // TWC connectivity action icon
    private ACTION_ICON mThirdPartyActionIcon;                  // 3rd party connectivity action icon




    /**
     * Pattern for the distance in miles: at most one fraction digit and no leading zero before it,
     * so 0.04 miles formats as "0".
     */
    public static final String DECIMAL_FORMAT = "#.#";
	private static final String DELIMITER = " , ";


    /**
     * Constructor
     */
    public UiState()
	{
		
	}

    /**
     * Copy constructor
     */
    public UiState(final UiState iState)
    {
        // Field-by-field copy. Strings, enums and listener references are shared with the source,
        // not duplicated, so both states point at the same listener objects.
        mStatus = iState.getStatus();
        mBetterConnectionText = iState.getBetterConnectionText();
        mBetterConnectionClickListener = iState.getBetterConnectionClickListener();

        mTagButton = iState.getTagButton();
        mTagText = iState.getTagText();
        mTagClickListener = iState.getTagClickListener();

        mSignInText = iState.getSignInText();
        mSignInClickListener = iState.getSignInClickListener();
        mWifiOnText = iState.getWifiOnText();
        mWifiOnClickListener = iState.getWifiOnClickListener();

        mNearestTwcWiFiText = iState.getNearestTwcWiFiText();
        mNearestTwcWiFiAddress = iState.getNearestTwcWiFiAddress();
        mMapText = iState.getMapText();
        mMapClickListener = iState.getMapClickListener();

        mAvailableTwcWiFiText = iState.getAvailableTwcWiFiText();
        mAvailableTwcWifiIcon = iState.getAvailableTwcWifiIcon();
        mConnectTwcWifiText = iState.getConnectTwcWifiText();
        mConnectTwcWiFiClickListener = iState.getConnectTwcWiFiClickListener();
        mConnectDisclaimerText = iState.getConnectDisclaimerText();

        mSessionUsageText = iState.getSessionUsageText();
        mSessionDurationText = iState.getSessionDurationText();

        mInformationText = iState.getInformationText();
        mInformationIcon = iState.getInformationIcon();

        mStatusIcon = iState.getStatusIcon();
        mConnectThirdPartyWifiText = iState.getConnectThirdPartyWifiText();

        mTWCActionIcon = iState.getTWCActionIcon();
        mThirdPartyActionIcon = iState.getThirdPartyActionIcon();
        // The copy carries over every field, including those that toString leaves out.
        mConnectThirdPartyClickListener = iState.getConnectThirdPartyClickListener();
    }

	public String getStatus() 
	{
		return mStatus;
	}
	
	public void setStatus(String status)
	{
		mStatus = status;
	}

    public String getBetterConnectionText() 
	{
		return mBetterConnectionText;
	}
	
	public void setBetterConnectionText(String iConnText)
	{
		mBetterConnectionText = iConnText;
	}

    /**
     * Getter of Better Connection Click Listener in UiState
     */
    public View.OnClickListener getBetterConnectionClickListener()
    {
        return mBetterConnectionClickListener;
    }

    /**
     * Setter of Better Connection Click Listener in UiState
     */
    public void setBetterConnectionClickListener( View.OnClickListener iListener )
    {
        mBetterConnectionClickListener = iListener;
    }

    /**
     * Getter of Tag Button label in UiState
     */
    public String getTagButton()
	{
		return mTagButton;
	}
	
	/**
     * Setter of Tag Button label in UiState
     */
	public void setTagButton(String iTagButton)
	{
		mTagButton = iTagButton;
	}

    /**
     * Getter of Tag Text field in UiState
     */
	public String getTagText()
	{
		return mTagText;
	}

    /**
     * Setter of Tag Text field in UiState
     */
	public void setTagText(String iTagText)
	{
		mTagText = iTagText;
	}

    /**
     * Getter of Tag Click Listener in UiState
     */
    public View.OnClickListener getTagClickListener()
    {
        return mTagClickListener;
    }

    /**
     * Setter of Tag Click Listener in UiState
     */
    public void setTagClickListener( View.OnClickListener iListener )
    {
        mTagClickListener = iListener;
    }

    /**
     * Getter of Sign In Text field in UiState
     */
	public String getSignInText()
	{
		return mSignInText;
	}

    /**
     * Setter of Sign In Text field in UiState
     */
	public void setSignInText(String iConnText)
	{
		mSignInText = iConnText;
	}

    /**
     * Getter of Sign In Click Listener in UiState
     */
    public View.OnClickListener getSignInClickListener()
    {
        return mSignInClickListener;
    }

    /**
     * Setter of Sign In Click Listener in UiState
     */
    public void setSignInClickListener( View.OnClickListener iListener )
    {
        mSignInClickListener = iListener;
    }

    public String getWifiOnText()
    {
        return mWifiOnText;
    }

    /**
     * Setter of Wifi On Text field in UiState
     */
    public void setWifiOnText(String iConnText)
    {
        mWifiOnText = iConnText;
    }

    /**
     * Getter of Wifi Click Listener in UiState
     */
    public View.OnClickListener getWifiOnClickListener()
    {
        return mWifiOnClickListener;
    }

    /**
     * Setter of Wifi Click Listener in UiState
     */
    public void setWifiOnClickListener( View.OnClickListener iListener )
    {
        mWifiOnClickListener = iListener;
    }

    /**
     * Getter of Nearest Twc WiFi Text field in UiState
     */
	public String getNearestTwcWiFiText()
	{
		return mNearestTwcWiFiText;
	}

    /**
     * Setter of Nearest Twc WiFi Text field in UiState
     */
	public void setNearestTwcWiFiText(String iConnText)
	{
		mNearestTwcWiFiText = iConnText;
	}

    /**
     * Getter of Nearest Twc WiFi Address field in UiState
     */
    public String getNearestTwcWiFiAddress()
    {
        return mNearestTwcWiFiAddress;
    }

    /**
     * Setter of Nearest Twc WiFi Address field in UiState
     */
    public void setNearestTwcWiFiAddress(String address)
    {
        mNearestTwcWiFiAddress = address;
    }

    /**
     * Getter of Map Button Label in UiState
     */
    public String getMapText()
    {
        return mMapText;
    }

    /**
     * Setter of Map Button Label in UiState
     */
    public void setMapText(String label)
    {
        mMapText = label;
    }

    /**
     * Getter of Map Button Click Listener in UiState
     */
    public View.OnClickListener getMapClickListener()
    {
        return mMapClickListener;
    }

    /**
     * Setter of Map Button Click Listener in UiState
     */
    public void setMapClickListener( View.OnClickListener iListener )
    {
        mMapClickListener = iListener;
    }

    /**
     * Getter of Available Twc WiFi Text field in UiState
     */
	public String getAvailableTwcWiFiText()
	{
		return mAvailableTwcWiFiText;
	}

    /**
     * Setter of Available Twc WiFi Text field in UiState
     */
	public void setAvailableTwcWiFiText(String iConnText)
	{
		mAvailableTwcWiFiText = iConnText;
	}

    /**
     * Getter of Connect Twc WiFi Text field in UiState
     */
	public String getConnectTwcWifiText()
	{
		return mConnectTwcWifiText;
	}

    /**
     * Setter of Connect Twc WiFi Text field in UiState
     */
	public void setConnectTwcWifiText(String iConnText)
	{
		mConnectTwcWifiText = iConnText;
	}

    /**
     * Getter of Connect Twc WiFi Click Listener in UiState
     */
    public View.OnClickListener getConnectTwcWiFiClickListener()
    {
        return mConnectTwcWiFiClickListener;
    }

    /**
     * Setter of Connect Twc WiFi Click Listener in UiState
     */
    public void setConnectTwcWiFiClickListener( View.OnClickListener iListener )
    {
        mConnectTwcWiFiClickListener = iListener;
    }

    /**
     * Getter of Session Usage Label field in UiState
     */
	public String getSessionUsageText()
	{
		return mSessionUsageText;
	}

    /**
     * Setter of Session Usage field Label in UiState
     */
	public void setSessionUsageText( String label )
	{
		mSessionUsageText = label;
	}

    /**
     * Getter of Session Duration Label field in UiState
     */
	public String getSessionDurationText()
	{
		return mSessionDurationText;
	}

    /**
     * Setter of Session Duration field Label in UiState
     */
	public void setSessionDurationText( String label )
	{
		mSessionDurationText = label;
	}

    /**
     * Getter of Information Text field in UiState
     */
	public String getInformationText()
	{
		return mInformationText;
	}

    /**
     * Setter of Information Text field in UiState
     */
	public void setInformationText( String iConnText )
	{
		mInformationText = iConnText;
	}

    /**
     * Getter of Information Icon field in UiState
     */
    public ICON getInformationIcon()
	{
		return mInformationIcon;
	}

    /**
     * Setter of Information Icon field in UiState
     */
	public void setInformationIcon(ICON iInfoIcon)
	{
		mInformationIcon = iInfoIcon;
	}


    /**
     * Getter of Connect Twc WiFi Disclaimer Text field in UiState
     */
    public String getConnectDisclaimerText()
    {
        return mConnectDisclaimerText;
    }

    /**
     * Setter of Connect Twc WiFi Disclaimer Text field in UiState
     */
    public void setConnectDisclaimerText( String iText )
    {
        mConnectDisclaimerText = iText;
    }

    /**
     * Getter of Available Twc WiFi Icon field in UiState
     */
	public ICON getAvailableTwcWifiIcon()
	{
		return mAvailableTwcWifiIcon;
	}

    /**
     * Setter of Available Twc WiFi Icon field in UiState
     */
	public void setAvailableTwcWifiIcon(ICON iAvailWifiIcon)
	{
		mAvailableTwcWifiIcon = iAvailWifiIcon;
	}

    /**
     * Getter of Status Icon field in UiState
     */
    public STATUS_ICON getStatusIcon()
    {
        return mStatusIcon;
    }

    /**
     * Setter of Status Icon in UiState
     */
    public void setStatusIcon( STATUS_ICON iCellularStatus )
    {
        mStatusIcon = iCellularStatus;
    }

    /**
     * Getter of Connect Third Party WiFi Text field in UiState
     */
    public String getConnectThirdPartyWifiText()
    {
        return mConnectThirdPartyWifiText;
    }

    /**
     * Setter of Connect Third Party WiFi Text field in UiState
     */
    public void setConnectThirdPartyWifiText( String iText )
    {
        mConnectThirdPartyWifiText = iText;
    }

    /**
     * Getter for TWC Action Icon of UiState
     */
    public ACTION_ICON getTWCActionIcon()
    {
        return mTWCActionIcon;
    }

    /**
     * Setter for TWC Action Icon of UiState
     */
    public void setTWCActionIcon( ACTION_ICON iActionIcon )
    {
        mTWCActionIcon = iActionIcon;
    }

    /**
     * Getter for Third Party Action Icon of UiState
     */
    public ACTION_ICON getThirdPartyActionIcon()
    {
        return mThirdPartyActionIcon;
    }

    /**
     * Setter for Third Party Action Icon of UiState
     */
    public void setThirdPartyActionIcon( ACTION_ICON iActionIcon )
    {
        mThirdPartyActionIcon = iActionIcon;
    }

    /**
     * Getter for Connect Third Party Click Listener
     */
    public View.OnClickListener getConnectThirdPartyClickListener()
    {
        return mConnectThirdPartyClickListener;
    }

    /**
     * Setter for Connect Third Party Click Listener
     */
    public void setConnectThirdPartyClickListener( View.OnClickListener iListener )
    {
        mConnectThirdPartyClickListener = iListener;
    }


    /**
     * @see java.lang.Object#toString()
     */
	public String toString()
	{
		// Initial capacity only; the buffer grows as needed.
		StringBuffer sb = new StringBuffer(100);

		// Click listeners, the status icon, the action icons and the third-party text are not
		// appended. Two states that differ only in those fields therefore compare equal.
		sb.append("Status = " + mStatus + DELIMITER)
                .append("BetterConnectionText = " + mBetterConnectionText + DELIMITER)
                .append("TagButton = "+ mTagButton + DELIMITER)
                .append("TagText = "+ mTagText + DELIMITER)
                .append("SignInText = "+ mSignInText + DELIMITER)
                .append("WifiOnText = "+ mWifiOnText + DELIMITER)
                .append("NearestTwcWiFiText = "+ mNearestTwcWiFiText + DELIMITER)
                .append("NearestTwcWiFiAddress = "+ mNearestTwcWiFiAddress + DELIMITER)
                .append("MapButton = "+ mMapText + DELIMITER)
                .append("AvailableTwcWiFiText = "+ mAvailableTwcWiFiText + DELIMITER)
                .append("AvailableTwcWiFiIcon = "+ mAvailableTwcWifiIcon + DELIMITER)
                .append("ConnectTwcWifiText = "+ mConnectTwcWifiText + DELIMITER)
                .append("ConnectDisclaimerText = "+ mConnectDisclaimerText + DELIMITER)
                .append("SessionUsageText = "+ mSessionUsageText + DELIMITER)
                .append("SessionDurationText = "+ mSessionDurationText + DELIMITER)
                .append("InformationIcon = "+ mInformationIcon + DELIMITER)
                .append("InformationText = "+ mInformationText );
		return sb.toString();
	}

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(final Object obj)
    {
        // Equality compares the rendered strings. A null field and the literal text "null" produce
        // the same output, so they compare equal. hashCode is not overridden to match.
        boolean isEqual = false;

        if(obj != null && (obj instanceof UiState))
        {
            if(this.toString().equals(obj.toString()))
            {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * Updates the UiState based on State.
     *
     */
    void update( WeANDSFSearchResponse nearestTwcHotSpot, final Context context, final State iState)
    {
        // Refreshes only the nearest-hotspot fields and, when a hotspot is shown, clears the
        // information line. All other fields are left as they were.
        Log.v("WifiFinder__Controller", "UiState :  update() START");

        /**
         * Handle Nearest Twc WiFi Hot Spot, shown only within 5 miles (8047 meters).
         */
        if((iState.getTwcWifiAvailability() == Availability.NOT_AVAILABLE) &&
                (iState.getCableWifiAvailability() == Availability.NOT_AVAILABLE) &&
                    (nearestTwcHotSpot != null) &&
                        (nearestTwcHotSpot.getDistance() <= 8047.0))
        {
            // Converts meters to miles, for example 8047 m / 1609.34 = 5.0002 miles, which formats
            // as "5".
            double miles = nearestTwcHotSpot.getDistance() / 1609.34;
            DecimalFormat formater = new DecimalFormat(DECIMAL_FORMAT);
            String distance = formater.format(miles);
            Log.i("WifiFinder__Controller", "Nearest TWC Wifi["+distance+"]");
            // Any distance under 0.05 miles rounds to "0", and the screen shows "< .1" instead.
            if(distance.equals("0"))
            {
                distance = "< .1";
            }

            // Only the SSIDs "TWCWiFi" and "CableWiFi" get a label. Any other SSID leaves this
            // null, and the string concatenation then puts the text "null" at the start of the
            // line.
            String nearestWifi = null;
            if( nearestTwcHotSpot.getSSID().equals("TWCWiFi") )
            {
                nearestWifi = context.getString(R.string.nearest_twc_wifi);
            }
            else if(nearestTwcHotSpot.getSSID().equals("CableWiFi") )
            {
                nearestWifi  = context.getString(R.string.nearest_cable_wifi);
            }
            setNearestTwcWiFiText( nearestWifi + " " + distance + " " + context.getString(R.string.distance_rep));

            // Nearest Twc WiFi Address handling
            WeANDSFVenue venue = nearestTwcHotSpot.getVenue();
            String address = null;
            if(venue != null)
            {
                String street = venue.getStreet();
                // A street of "NOT_AVAILABLE" (compared ignoring case and surrounding spaces) is
                // blanked on the venue object itself, so the change stays on the response after
                // this call.
                if(street.trim().equalsIgnoreCase("NOT_AVAILABLE"))
                {
                    venue.setStreet("");
                }
                // With a blank street the address starts with ", ", for example ", Austin, TX,
                // US".
                address = venue.getStreet() + ", " + venue.getCity()
                                        + ", " + venue.getState()
                                        + ", " + venue.getCountry();
            }
            // Drops a single leading comma. A leading space is kept, so ", Austin, TX, US" becomes
            // " Austin, TX, US".
            if( address != null && address.trim().startsWith(","))
            {
                address = address.substring(1);
            }
            setNearestTwcWiFiAddress(address);

            // The map label is set only for cellular or Wi-Fi connections. In any other status the
            // previous map text is kept.
            if(iState.getStatus() == Status.CONNECTED_TO_CELLULAR)
            {
                setMapText(context.getString(R.string.map));
            }
            else if(iState.getStatus() == Status.CONNECTED_TO_WIFI)
            {
                setMapText(context.getString(R.string.map));
            }
            // While a nearest hotspot is shown, the information line is cleared so the two do not
            // show together.
            setInformationIcon(ICON.NO_ICON);
            setInformationText(null);
        }
        else
        {
            // Clears all three nearest-hotspot fields together, so the view never shows an address
            // or map button without a distance.
            setNearestTwcWiFiText(null);
            setNearestTwcWiFiAddress(null);
            setMapText(null);
        }
        Log.v("WifiFinder__Controller", "UiState :  update() END" );
    }

	/**
	 * Returns text fields to null and icons to NO_ICON. Click listeners are not cleared and keep
	 * their last values.
	 */
	void reset()
	{
		mStatus = null;
		mBetterConnectionText = null;
		mTagButton = null;
		mTagText = null;
		mSignInText = null;
        mWifiOnText = null;
		mNearestTwcWiFiText = null;
		mNearestTwcWiFiAddress = null;
        mMapText = null;


		mAvailableTwcWiFiText = null;
		mAvailableTwcWifiIcon = ICON.NO_ICON;
		mConnectTwcWifiText = null;
		mConnectDisclaimerText = null;
		mSessionUsageText = null;
		mSessionDurationText = null;
		mInformationText = null;
        mInformationIcon = ICON.NO_ICON;

        mStatusIcon = STATUS_ICON.NO_ICON;
        mConnectThirdPartyWifiText = null;
        mTWCActionIcon = ACTION_ICON.NO_ICON;
        mThirdPartyActionIcon = ACTION_ICON.NO_ICON;
	}
}
