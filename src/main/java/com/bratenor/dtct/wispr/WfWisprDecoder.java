/*
 * Parses WISPr gateway XML embedded in an HTTP body by plain text search, without an XML parser.
 * Create stores the body and fills the shared entity table, and Decode must then run before the
 * getters mean anything. Decode finds the WISPAccessGatewayParam root tag, records its position,
 * and reads each element's text after that position through ParameterValue, unwrapping CDATA and
 * deriving a network id from the access location. Decoding succeeds only if MessageType and
 * ResponseCode are both non-empty; numeric getters parse the stored strings with 0 on failure, and
 * string getters pass empty values through NonEmptyStringOrNull.
 */
package com.bratenor.dtct.wispr;

import com.bratenor.dtct.WfHtmlUtil;
import com.bratenor.dtct.WfStringPair;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.util.ArrayList;

/**
 * WISPr handling (message decoding, etc).
 */
public class WfWisprDecoder implements WfUnknownItf
{
    /**
     * Log tag passed to every WfLog call here.
     */
    private static final String module = "SvcDtct";
    private static final String emptyString = "";
    private String mHttpBody;
    /**
     * Reset to false at the start of every Decode and set true only at its end, so a failed Decode
     * clears an earlier success.
     */
    private boolean mIsDecoded;
    /**
     * Position of the root tag found by IsWispr; ParameterValue searches only from here on, so
     * matching elements earlier in the body are ignored.
     */
    private int mSearchIndex;
    private String mMessageType;
    private String mResponseCode;
    private String mDelay;
    private String mLoginUrl;
    private String mLogoffUrl;
    private String mAccessLocation;
    private String mLocationName;
    private String mNetworkId;
    private String mLoginResultsUrl;
    private String mAbortLoginUrl;
    private String mReplyMessage;
    /**
     * Kept across Decode calls: when the body has no VersionHigh, a value from an earlier Decode
     * is reused instead of the 1.0 default.
     */
    private String mVersionHigh;
    private String mVersionLow;

    // known xml elements
    private static final String xmlWisprRootTag = "WISPAccessGatewayParam";
    private static final String xmlWisprMessageTypeTag = "MessageType";
    private static final String xmlWisprResponseCodeTag = "ResponseCode";
    private static final String xmlWisprDelayTag = "Delay";
    private static final String xmlWisprLoginUrlTag = "LoginURL";
    private static final String xmlWisprLogoffUrlTag = "LogoffURL";
    private static final String xmlWisprAccessLocationTag = "AccessLocation";
    private static final String xmlWisprLocationNameTag = "LocationName";
    private static final String xmlWisprLoginResultsUrlTag = "LoginResultsURL";
    private static final String xmlWisprAbortLoginUrlTag = "AbortLoginURL";
    private static final String xmlWisprReplyMessageTag = "ReplyMessage";
    private static final String xmlWisprVersionHighTag = "VersionHigh";
    private static final String xmlWisprVersionLowTag = "VersionLow";

    // WISPr v1 specific
    private static final String xmlWispr1AuthenticationPollReplyTag = "AuthenticationPollReply";
    private static final String xmlWispr1AccessProcedureTag = "AccessProcedure";
    private static final String xmlWispr1ResponseCodeAuthenticationPending = "201";
    private static final String xmlWisprVersion1 = "1.0";
    
    // locationId prefixes
    private static final String wisprLocationIdIsocc = "isocc=";
    private static final String wisprLocationIdCc = ",cc=";
    private static final String wisprLocationIdAc = ",ac=";
    private static final String wisprLocationIdNetwork = ",network=";
    
    // special xml characters that must be converted to displayed characters
    private static ArrayList<WfStringPair> mXmlSpecialCharacters = null;

    private static final String xmlCdataStart = "<![CDATA[";
    private static final String xmlCdataEnd =  "]]>";
    /**
     * Alternate CDATA wrapping without the leading "<!" and with a two-bracket end, also accepted
     * by ExtractCdata.
     */
    private static final String xmlCoovaCdataStart = "CDATA[[";
    private static final String xmlCoovaCdataEnd =  "]]";
    
    // ================================ creation =========================================================================

    /**
     * Factory creator
     * 
     * @param httpBodyText
     * 
     * @return WISPr decoder
     */
    public static WfWisprDecoder Create(String httpBodyText)
    {
        WfWisprDecoder self;
        
        self = new WfWisprDecoder(httpBodyText);
        // Construct is static and fills the table only while it is still null, so repeated Create
        // calls do not add duplicate pairs.
        Construct();
    
        return self;
    }
    
    private WfWisprDecoder(String httpBodyText) 
    {
        mHttpBody = httpBodyText;
    }

    private static void Construct() 
    {
        if (mXmlSpecialCharacters == null)
        {
            mXmlSpecialCharacters = new ArrayList<WfStringPair>();

            // Note that this array covers only xml special characters,
            // not the entire list of html special characters.
            mXmlSpecialCharacters.add( WfStringPair.Create("&gt;", ">"));
            mXmlSpecialCharacters.add( WfStringPair.Create("&lt;", "<"));
            mXmlSpecialCharacters.add( WfStringPair.Create("&quot;", "\""));
            mXmlSpecialCharacters.add( WfStringPair.Create("&apos;", "'"));
            mXmlSpecialCharacters.add( WfStringPair.Create("&amp;", "&"));
        }
    }
    
    // ====================================================== implementation =========================================================================

    public boolean IsDecoded()
    {
        return mIsDecoded;
    }
    
    public boolean IsVersion1Only()
    {
        // True only after a successful Decode whose highest version is exactly "1.0"; a
        // VersionHigh of "2.0" gives false.
        return (mIsDecoded && Found(mVersionHigh) && mVersionHigh.equals(xmlWisprVersion1));
    }
    
    public boolean IsVersion1Supported()
    {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module, "IsVersion1Supported, version-low=" +
                          (Found(mVersionLow)
                                  ? mVersionLow 
                                  : "empty-string") );
        }       
        
        // Checks the lowest version, so a gateway advertising 1.0 through 2.0 still counts as
        // supporting version 1.
        return (mIsDecoded && Found(mVersionLow) && mVersionLow.equals(xmlWisprVersion1));
    }
    
    private boolean IsWispr()
    {
        boolean is = false;
        
        // A null or empty body is never WISPr, which also keeps ParameterValue from ever running
        // on a null body.
        if (Found(mHttpBody))
        {
            mSearchIndex = mHttpBody.indexOf(xmlWisprRootTag, 0); 
            if (mSearchIndex > 0)
            {
                is = true;
            }
        }
        
        return is;
    }
    
    private static boolean Found(String str)
    {
        // Non-null and non-empty; a whitespace-only string counts as found, though values from
        // ParameterValue are already trimmed.
        return ((str != null) && (str.length() > 0)) ? true : false;
    }
    
    private static String NonEmptyStringOrNull(String str)
    {
        // Maps null or empty to WfStringUtils.NullString(), so every getter using it reports
        // absent and empty values alike.
        return (!Found(str)) ? WfStringUtils.NullString() : str;
    }
    
    /**
     * Strips CDATA wrapping from a trimmed value: "<![CDATA[Cafe]]>" and "CDATA[[Cafe]]" both give
     * "Cafe"; text after the first end marker is dropped, a missing end marker keeps everything
     * after the start marker and logs a warning, and unwrapped text comes back trimmed as is.
     */
    private String ExtractCdata(String cdataString)
    {
        // Returned unchanged when the input is null.
        String extracted = WfStringUtils.NullString();
        String str;
        int startIndex;
        int endIndex;
        
        if (null != cdataString)
        {
            str = cdataString.trim(); 
            startIndex = -1;
            endIndex = -1;
            if (str.indexOf(xmlCdataStart, 0) == 0)
            {
                startIndex = xmlCdataStart.length();
                endIndex = str.indexOf(xmlCdataEnd, startIndex);
            } else
            if (str.indexOf(xmlCoovaCdataStart, 0) == 0)
            {
                startIndex = xmlCoovaCdataStart.length();
                endIndex = str.indexOf(xmlCoovaCdataEnd, startIndex);
            }
            
            if (startIndex != -1)
            {
                if (endIndex != -1)
                {
                    extracted = str.substring(startIndex, endIndex);
                } else
                {
                    extracted = str.substring(startIndex);
                   if (WfLog.mLevel >= 2)
                   {
                       WfLog.Warn(module, "CDATA end tag missing: " + cdataString);
                   }
                }
            } else
            {
                extracted = str;
            }
        }
        return extracted;
    }
        
    /**
     * Returns the text after ",network=" when "isocc=", ",cc=", ",ac=" and ",network=" occur in
     * that order; e.g. "isocc=us,cc=1,ac=408,network=NET1" gives "NET1". If any marker is missing,
     * the whole access location is returned, and null input gives NullString().
     */
    private String ExtractNetworkIdFromAccessLocation(String accessLocation)
    {
        int indexIsocc;
        int indexCc;
        int indexAc;
        int indexNetwork;
        String extracted = WfStringUtils.NullString();

        if (null != accessLocation)
        {
            indexIsocc = 0;
            
            indexIsocc = accessLocation.indexOf(wisprLocationIdIsocc, indexIsocc);
            if (indexIsocc != -1)
            {
                indexCc = accessLocation.indexOf(wisprLocationIdCc, indexIsocc);
                if (indexCc != -1)
                {
                    indexAc = accessLocation.indexOf(wisprLocationIdAc, indexCc);
                    if (indexAc != -1)
                    {
                        indexNetwork = accessLocation.indexOf(wisprLocationIdNetwork, indexAc);
                        if (indexNetwork != -1)
                        {
                            // Everything after the marker is taken, including any later
                            // comma-separated parts.
                            extracted = accessLocation.substring(indexNetwork + wisprLocationIdNetwork.length());
                            return extracted;
                        }
                    }
                }
            }

            extracted = accessLocation;
        }
        return extracted;
    }
    
    public boolean Decode()
    {
        mIsDecoded = false;
        
        // Both MessageType and ResponseCode are required; without either, the other fields keep
        // their earlier values and false is returned.
        if (IsWispr())
        {
            if (Found(mMessageType = ParameterValue(xmlWisprMessageTypeTag)))
            {
                if (Found(mResponseCode = ParameterValue(xmlWisprResponseCodeTag)))
                {
                    if (WfLog.mLevel >= 4)
                    {
                        WfLog.Debug( module, "WISPr: MessageType=" +
                                WfWisprValues.MessageType(GetMessageType()) +
                                ",ResponseCode=" +
                                WfWisprValues.ResponseCode(GetResponseCode()));
                    }
                    String normalizedUrl;
                    // Versions go into locals first because an absent VersionHigh must not
                    // overwrite values kept from an earlier Decode.
                    String wisprVersionHigh = ParameterValue(xmlWisprVersionHighTag);
                    String wisprVersionLow = ParameterValue(xmlWisprVersionLowTag);
                    mReplyMessage = ParameterValue(xmlWisprReplyMessageTag);
                    mDelay = ParameterValue(xmlWisprDelayTag);
                    // The access location is unwrapped from CDATA before the network id is taken
                    // from it, so the marker search sees the bare text.
                    mAccessLocation = ExtractCdata(ParameterValue(xmlWisprAccessLocationTag));
                    mLocationName = ExtractCdata(ParameterValue(xmlWisprLocationNameTag));
                    mNetworkId = ExtractNetworkIdFromAccessLocation(mAccessLocation);
                    normalizedUrl = ParameterValue(xmlWisprLoginUrlTag);
                    // Each URL element is run through WfHtmlUtil.DecodeHtmlSpecialCharacters
                    // before being stored; an absent element passes an empty string.
                    mLoginUrl = WfHtmlUtil.DecodeHtmlSpecialCharacters(normalizedUrl);
                    normalizedUrl = ParameterValue(xmlWisprLogoffUrlTag);
                    mLogoffUrl = WfHtmlUtil.DecodeHtmlSpecialCharacters(normalizedUrl);
                    normalizedUrl = ParameterValue(xmlWisprLoginResultsUrlTag);
                    mLoginResultsUrl = WfHtmlUtil.DecodeHtmlSpecialCharacters(normalizedUrl);
                    normalizedUrl = ParameterValue(xmlWisprAbortLoginUrlTag);
                    mAbortLoginUrl = WfHtmlUtil.DecodeHtmlSpecialCharacters(normalizedUrl);
                    // With VersionHigh present, both versions come from the body as is, so
                    // VersionLow stays empty when the gateway omits it.
                    if (Found(wisprVersionHigh))
                    {
                        mVersionHigh = wisprVersionHigh;
                        mVersionLow = wisprVersionLow;
                    } else
                    {
                        if (!Found(mVersionHigh))
                        {
                            mVersionHigh = xmlWisprVersion1;
                            mVersionLow = xmlWisprVersion1;
                        }

                        // in case of authentication pending or v1 specific elements, force version #1
                        if ( mResponseCode.equals(xmlWispr1ResponseCodeAuthenticationPending) ||
                             Found(ParameterValue(xmlWispr1AuthenticationPollReplyTag)) ||
                             Found(ParameterValue(xmlWispr1AccessProcedureTag)) )
                        {
                            mVersionHigh = xmlWisprVersion1;
                            mVersionLow = xmlWisprVersion1;
                        }
                    }
                    
                    mIsDecoded = true;
                }
            }
        }


        return mIsDecoded;
    }
    
    /**
     * Get the value of an XML element
     * @param parameterName xml element name
     * @return value
     */
    private String ParameterValue(String parameterName)
    {
        // Matches only the exact tag with no attributes or namespace prefix and takes its first
        // occurrence after mSearchIndex; e.g. "<Delay> 5 </Delay>" gives "5". A missing start or
        // end tag, or an empty element, gives an empty string and never null. Needs IsWispr to
        // have set mSearchIndex on a non-null body.
        String parameterValue = emptyString;
        String begTag = "<" + parameterName + ">";
        String endTag = "</" + parameterName + ">";
        int parameterStartIndex;
        int parameterEndIndex;
        
        parameterStartIndex = mHttpBody.indexOf(begTag, mSearchIndex);
        if (parameterStartIndex > mSearchIndex)
        {
            parameterStartIndex = parameterStartIndex + begTag.length();
            parameterEndIndex = mHttpBody.indexOf(endTag, parameterStartIndex);
            if (parameterEndIndex > parameterStartIndex)
            {
                parameterValue = mHttpBody.substring(parameterStartIndex, parameterEndIndex);
            }
        }
        return parameterValue.trim();
    }

    /**
     * Any parse failure, including null, empty or non-numeric text such as "abc", yields 0, so
     * callers cannot tell a real 0 from a missing value.
     */
    private int ValidStringIntValueOrZero(String str)
    {
        int val;
        
        val = 0;
        try
        {
            val = Integer.parseInt(str);
        } catch (Exception e)
        {            
            // not a valid number - zero is returned
        }
        
        return val;
    }

    public int GetMessageType() 
    {
        // MessageType as an int; Decode passes this to WfWisprValues.MessageType to get text for
        // its debug log.
        return ValidStringIntValueOrZero(mMessageType);
    }

    public int GetResponseCode() 
    {
        return ValidStringIntValueOrZero(mResponseCode);
    }

    public int GetDelay() 
    {
        // Delay element as parsed; 0 when absent or not an integer.
        return ValidStringIntValueOrZero(mDelay);
    }

    public String GetLoginUrl() 
    {
        return NonEmptyStringOrNull(mLoginUrl);
    }

    public String GetLogoffUrl() 
    {
        return NonEmptyStringOrNull(mLogoffUrl);
    }

    public String GetAccessLocation() 
    {
        return NonEmptyStringOrNull(mAccessLocation);
    }

    public String GetLocationName() 
    {
        return NonEmptyStringOrNull(mLocationName);
    }

    /**
     * Unlike the other string getters, returned without NonEmptyStringOrNull, so an empty access
     * location gives an empty id, and before any successful Decode the result is null.
     */
    public String GetNetworkId() 
    {
        return mNetworkId;
    }

    public String GetLoginResultsUrl() 
    {
        return NonEmptyStringOrNull(mLoginResultsUrl);
    }

    public String GetAbortLoginUrl() 
    {
        return NonEmptyStringOrNull(mAbortLoginUrl);
    }

    public String GetReplyMessage() 
    {
        return NonEmptyStringOrNull(mReplyMessage);
    }

    public String GetVersionHigh() 
    {
        return NonEmptyStringOrNull(mVersionHigh);
    }

    public String GetVersionLow() 
    {
        return NonEmptyStringOrNull(mVersionLow);
    }
}
