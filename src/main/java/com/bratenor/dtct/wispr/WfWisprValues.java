/*
 * Holds the integer WISPr message types and response codes, and turns either kind into a log
 * string of the form "value(name)". The public MessageType and ResponseCode methods each look up a
 * short name with a private switch and hand the name and number to NameAndValue. Any number with
 * no matching case gets the name "unknown". All members are static, and the private constructor
 * blocks outside instantiation.
 */
package com.bratenor.dtct.wispr;

import com.bratenor.lang.WfUnknownItf;

public class WfWisprValues implements WfUnknownItf
{
    // message types
    public static final int messageTypeRedirect             = 100;
    public static final int messageTypeProxy                = 110;
    public static final int messageTypeAuthenticationReply  = 120;
    public static final int messageTypeEapAuthenticationReply= 121;
    public static final int messageTypeLogoffReply          = 130;
    public static final int messageTypeStatusReply          = 160;
    public static final int messageTypeAbortLoginReply      = 150;
    public static final int messageTypePollNotification     = 170;

    // WISPr 1.0 message types 
    public static final int w1MessageTypeAuthenticationPollReply= 140;;

    // response codes
    public static final int responseCodeNoError             = 0;
    public static final int responseCodeLoginSucceeded      = 50;
    public static final int responseCodeLoginFailed         = 100;
    public static final int responseCodeLogoffSucceeded     = 150;
    public static final int responseCodeAuthenticationServerError= 102;
    public static final int responseCodeAccessGatewayInternalError= 255;
    public static final int responseCodeRadiusServerErrorOrTimeout= 105;
    public static final int responseCodeLoginAborted        = 151;


    // WISPr 1.0 response codes
    public static final int w1ResponseCodeAuthenticationPending = 201;


    /**
     * No instances are made; every method is reached statically.
     */
    private WfWisprValues()
    {
    }

    /**
     * Example: 120 gives "120(authentication)", and 999 gives "999(unknown)".
     */
    public static String MessageType (int messageType)
    {
        String  name = MessageTypeStr (messageType);
        return NameAndValue (name, messageType);
    }

    /**
     * Example: 105 gives "105(RADIUS-error-or-timeout)", and 7 gives "7(unknown)".
     */
    public static String ResponseCode (int responseCode)
    {
        String  name = ResponseCodeStr (responseCode);
        return NameAndValue (name, responseCode);
    }

    private static String MessageTypeStr (int messageType)
    {
        String  name;
        switch (messageType)
        {
            case messageTypeAbortLoginReply:
                name = "login";
                break;
            case messageTypeAuthenticationReply:
                name = "authentication";
                break;
            case messageTypeEapAuthenticationReply:
                name = "eap-authentication";
                break;
            case messageTypeLogoffReply:
                name = "logoff";
                break;
            case messageTypePollNotification:
                name = "poll";
                break;
            case w1MessageTypeAuthenticationPollReply:
                name = "auth-poll";
                break;
            case messageTypeProxy:
                name = "proxy";
                break;
            case messageTypeRedirect:
                name = "redirect";
                break;
            case messageTypeStatusReply:
                name = "status";
                break;
            // The default gives a non-null name, so NameAndValue never appends the text "null".
            default:
                name = "unknown";
                break;
        }
        return name;
    }

    private static String ResponseCodeStr (int responseCode)
    {
        String  name;
        switch (responseCode)
        {
            case responseCodeAccessGatewayInternalError:
                name = "access-gateway-internal-error";
                break;
            case responseCodeAuthenticationServerError:
                name = "auth-server-error";
                break;
            case responseCodeLoginAborted:
                name = "login-aborted";
                break;
            case responseCodeLoginFailed:
                name = "login-failed";
                break;
            case responseCodeLoginSucceeded:
                name = "login-suceeded";
                break;
            case responseCodeLogoffSucceeded:
                name = "logoff-succeeded";
                break;
            case responseCodeNoError:
                name = "no-error";
                break;
            case responseCodeRadiusServerErrorOrTimeout:
                name = "RADIUS-error-or-timeout";
                break;
            case w1ResponseCodeAuthenticationPending:
                name = "auth-pending";
                break;            
            // Unlisted codes such as 300 fall here and still produce a usable string.
            default:
                name = "unknown";
                break;
        }
        return name;
    }

    /**
     * The number comes first and the name follows in parentheses, with no spaces; for example, 201
     * and "auth-pending" give "201(auth-pending)".
     */
    private static String NameAndValue (String name, int value)
    {
        StringBuilder   build = new StringBuilder ("");
        build.append (value).append ('(').append (name).append (')');
        return build.toString ();
    }

}
