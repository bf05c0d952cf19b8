/*
 * Splits a canonical name on unescaped slashes and classifies it as a Wi-Fi, GSM or CDMA name,
 * filling the matching component fields. CreateInterface builds the object and runs Parse once, so
 * the getters only read results fixed at creation. A valid name starts with a slash, then a type
 * token of wlan, 3gpp or 3gpp2, then three component tokens where "*" leaves a field null. Any
 * failure leaves the type CANON_UNSUPPORTED and records a message in mError, which stays null on
 * success.
 */
package com.bratenor.net.canon;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.util.ArrayList;

public class WfCanonicalName implements WfCanonicalNameItf
{
    /**
     * For a given canonical name, create interface instance that can analyze
     * the content of the name and access its components
     *
     * @param canonicalName Canonical name
     * @return New interface instance
     */
    public static WfCanonicalNameItf CreateInterface(String canonicalName)
    {
        // The constructor lowercases the input before parsing, so "/WLAN/..." and "/wlan/..."
        // parse alike.
        WfCanonicalName self = new WfCanonicalName(canonicalName);
        self.Parse();
        return self;
    }

    // Public

    public String GetError()
    {
        return mError;
    }
    public TCanonicalType GetType()
    {
        return mType;
    }

    public Bssid GetBssid()
    {
        return mBssid;
    }

    public Ssid GetSsid()
    {
        return mSsid;
    }

    public Integer GetGsmPlmn()
    {
        return mGsmPlmn;
    }

    public Integer GetGsmLac()
    {
        return mGsmLac;
    }

    public Integer GetGsmCid()
    {
        return mGsmCid;
    }

    public Integer GetCdmaSid()
    {
        return mCdmaSid;
    }

    public Integer GetCdmaNid()
    {
        return mCdmaNid;
    }

    public Integer GetCdmaBsid()
    {
        return mCdmaBsid;
    }

    // Parsing

    private void Parse()
    {
        // Every failure path in DoParse goes through Unsupported, so a CANON_UNSUPPORTED result
        // comes with a non-null mError. Fields set before the failing token keep their values, so
        // callers should check GetType first.
        mType = DoParse();
    }
    
    private TCanonicalType DoParse()
    {
        if (mCanonicalName == null)
        	return Unsupported("It is NULL");
        ArrayList<WfStringAdapter> arr = SplitName();
        // SplitName always adds a final token, so a single token means there is no unescaped
        // slash; this includes the empty string.
        if (arr.size() == 1)
        	return Unsupported("Does not contain slashes");
        // Checked already that at least two fields exist  
        String church = GetToken(arr, 0);
        if (church.length() != 0)
            return Unsupported("Does not start with a slash");

        String type = GetToken(arr, 1);
        if (type.compareTo("wlan") == 0)
            return ParseWiFi(arr);
        if (type.compareTo("3gpp") == 0)
            return ParseGsm(arr);
        if (type.compareTo("3gpp2") == 0)
            return ParseCdma(arr);

        StringBuilder stb = new StringBuilder("Unknown type \"");
        stb.append(type).append('"');
        return Unsupported(stb.toString());
    }
    
    private TCanonicalType ParseWiFi(ArrayList<WfStringAdapter> arr)
    {
        // Tokens are read at fixed indexes 2 to 4, and tokens after index 4 are never inspected.
        // An out-of-range index gives WfStringUtils.NullString(), which each check here compares
        // with null to report the missing token.
        String ssidStr = GetToken(arr, 2);
        if (ssidStr == null)
        	return Incomplete("SSID");
        if (!IsWildcard(ssidStr))
        {
            mSsid = Ssid.FromString(ssidStr);
            if (mSsid == null)
            	return Unsupported("Bad SSID");
        }
        String hessidStr = GetToken(arr, 3);
        if (hessidStr == null)
        	return Incomplete("HESSID");
        // No field stores the HESSID, and anything but "*" ends the parse before the BSSID is
        // read.
        if (!IsWildcard(hessidStr))
        	return Unsupported("HESSID specified but not yet supported");
        String bssidStr = GetToken(arr, 4);
        if (bssidStr == null)
        	return Incomplete("BSSID");
        if (!IsWildcard(bssidStr))
        {
            mBssid = Bssid.FromString(bssidStr);
            if (mBssid == null)
            	return Unsupported("Bad BSSID");
        }
        return TCanonicalType.CANON_WIFI;
    }
    
    private TCanonicalType ParseGsm(ArrayList<WfStringAdapter> arr)
    {
        String plmnStr = GetToken(arr, 2);
        if (plmnStr == null)
        	return Incomplete("PLMN");
        if (!IsWildcard(plmnStr))
        {
            // Follows the same order and wildcard rule as ParseWiFi, and PLMN, LAC and CID must
            // each be a positive decimal int.
            mGsmPlmn = ParsePositiveInteger(plmnStr);
            if (mGsmPlmn == null)
            	return Unsupported("BAD PLMN");
        }
        String lacStr = GetToken(arr, 3);
        if (lacStr == null)
        	return Incomplete("LAC");
        if (!IsWildcard(lacStr))
        {
            mGsmLac = ParsePositiveInteger(lacStr);
            if (mGsmLac == null)
            	return Unsupported("BAD LAC");
        }
        String cidStr = GetToken(arr, 4);
        if (cidStr == null)
        	return Incomplete("CID");
        if (!IsWildcard(cidStr))
        {
            mGsmCid = ParsePositiveInteger(cidStr);
            if (mGsmCid == null)
            	return Unsupported("BAD CID");
        }
        return TCanonicalType.CANON_3GPP_GSM;
    }

    private TCanonicalType ParseCdma(ArrayList<WfStringAdapter> arr)
    {
        String sidStr = GetToken(arr, 2);
        if (sidStr == null)
        	return Incomplete("SID");
        if (!IsWildcard(sidStr))
        {
            mCdmaSid = ParsePositiveInteger(sidStr);
            if (mCdmaSid == null)
            	return Unsupported("BAD SID");
        }
        String nidStr = GetToken(arr, 3);
        if (nidStr == null)
        	return Incomplete("NID");
        if (!IsWildcard(nidStr))
        {
            mCdmaNid = ParsePositiveInteger(nidStr);
            if (mCdmaNid == null)
            	return Unsupported("BAD NID");
        }
        String bsidStr = GetToken(arr, 4);
        if (bsidStr == null)
        	return Incomplete("BSID");
        if (!IsWildcard(bsidStr))
        {
            mCdmaBsid = ParsePositiveInteger(bsidStr);
            if (mCdmaBsid == null)
            	return Unsupported("BAD BSID");
        }
        return TCanonicalType.CANON_3GPP2_CDMA;
    }
    
    /**
     * Returns null rather than throwing. "0" and "-3" fail the positive check, while "abc" or
     * "3000000000" (above Integer.MAX_VALUE) make parseInt throw NumberFormatException, which is
     * caught below; "262" gives 262.
     */
    private Integer ParsePositiveInteger(String numstr)
    {
        Integer val = null;
        try
        {
            int intval = Integer.parseInt(numstr);
            if (intval > 0)
                val = new Integer(intval);
        }
        catch (NumberFormatException e)
        {
            ;
        }
        return val;
    }
    
    private TCanonicalType Incomplete(String msg)
    {
        StringBuilder stb = new StringBuilder("Name is incomplete: ");
        stb.append(msg).append(" token is missing");
        return Unsupported(stb.toString());
    }
    
    private TCanonicalType Unsupported(String msg)
    {
        // The opening quote here is closed by S, so for the name "/x/y" and the message "m",
        // mError reads: Unsupported canonical name "/x/y": m.
        StringBuilder stb = new StringBuilder("Unsupported canonical name \"");
    	stb.append(S(mCanonicalName)).
    		append(": ").
    		append(msg);
    	mError = stb.toString();
    	return TCanonicalType.CANON_UNSUPPORTED;
    }
    
    /**
     * A null name is rendered by WfStringUtils.NullString() without quotes; 34 is only the initial
     * capacity, and the builder grows for longer names.
     */
    private static String S(String n)
    {
    	if (n == null)
    		return WfStringUtils.NullString();
    	StringBuilder stb = new StringBuilder(34);
    	stb.append(n).append('"');
    	return stb.toString();
    }
    
    private String GetToken(ArrayList<WfStringAdapter> arr, int i)
    {
    	if (i > arr.size() - 1)
    		return WfStringUtils.NullString();
    	WfStringAdapter token = arr.get(i);
    	return token.GetValue();
    }

    private static boolean IsWildcard(String value)
    {
        // Only an exact match counts, so "**" or " *" are treated as literal values and parsed.
        return value.compareTo("*") == 0;
    }

    /**
     * The method explodes the canonical name to pieces separated by slashes;
     * a backslash escapes the following character
     *
     * @return List of the name's pieces
     */
    private ArrayList<WfStringAdapter> SplitName()
    {
        // Works as a two-state scanner: in State_Backslash the next character is taken literally,
        // so a backslash before a slash keeps that slash inside the token, and a doubled backslash
        // keeps one backslash.
        final int State_Initial = 1;
        final int State_Backslash = 2;

    	ArrayList<WfStringAdapter> arr = new ArrayList<WfStringAdapter>(0);

        int state = State_Initial;
        int len = mCanonicalName.length();
        StringBuilder token = new StringBuilder("");
        for (int i = 0; i < len; i++)
        {
        	char c = mCanonicalName.charAt(i);
            switch (state)
            {
                case State_Initial:
                    if (c == '\\')
                    {
                        state = State_Backslash;
                    }
                    else
                    {
                        if (c == '/')
                        {
            	        	// Each unescaped slash closes the current token even when it is empty,
            	        	// so two adjacent slashes produce an empty token between them.
            	        	WfStringAdapter pcsToken = WfStringAdapter.Create(token.toString());
                            arr.add(pcsToken);
                            token.setLength(0);
                        }
                        else
                        	token.append(c);
                    }
                    break;
                case State_Backslash:
                	token.append(c);
                    state = State_Initial;
                    break;
                default:
                    break;
            }
        }

    	// The text after the last slash always becomes the final token; a trailing lone backslash
    	// is dropped because the loop ends while still in State_Backslash.
    	WfStringAdapter pcsToken = WfStringAdapter.Create(token.toString());
        arr.add(pcsToken);
        return arr;
    }


    // Constructor

    private WfCanonicalName(String canonicalName)
    {
    	// Keeping null lets DoParse report "It is NULL" instead of failing in toLowerCase.
    	mCanonicalName = canonicalName == null ? null : canonicalName.toLowerCase(); // Everything is lowercase
    }

    // Data

    private String mError;
    private String mCanonicalName;
    /**
     * Starts as unsupported and is overwritten once by Parse.
     */
    private TCanonicalType mType = TCanonicalType.CANON_UNSUPPORTED;
    /**
     * Component fields stay null when their token is "*", when parsing stopped before them, or
     * when the name is of another type.
     */
    private Bssid mBssid;
    private Ssid mSsid;
    private Integer mGsmPlmn;
    private Integer mGsmLac;
    private Integer mGsmCid;
    private Integer mCdmaSid;
    private Integer mCdmaNid;
    private Integer mCdmaBsid;
}
