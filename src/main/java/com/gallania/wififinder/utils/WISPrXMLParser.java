/*
 * Reads WISPr gateway XML replies from a stream into response beans. parse opens a pull parser
 * over the stream, moves it to the root element and, by the responseType constant, calls one of
 * three wrapper methods. Each wrapper checks that the root is WISPAccessGatewayParam, finds the
 * child with the expected tag and hands it to parseResponse. parseResponse walks that child's
 * elements, copies known ones into a WISPrAuthenticationRedirect, WISPrAuthenticationReply or
 * plain WISPrResponse through readValue and readText, and passes unknown ones to skip. Every
 * method shares the one parser passed down, so each must leave it on the end tag of the element it
 * consumed.
 */
package com.gallania.wififinder.utils;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.gallania.wififinder.model.WISPrAuthenticationRedirect;
import com.gallania.wififinder.model.WISPrAuthenticationReply;
import com.gallania.wififinder.model.WISPrResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WISPrXMLParser 
{
	/**
	 * Selectors for parse's responseType argument; any other value makes parse return null after
	 * closing the stream.
	 */
	public static final int AUTHENTICATION_REDIRECT = 1;
	public static final int AUTHENTICATION_REPLY = 2;
	public static final int LOGOFF_REPLY = 3;
	
	/**
	 * A null namespace lets require match element names in any namespace; with namespace
	 * processing off, names are compared exactly as written, prefix included.
	 */
	private static final String ns = null;	
	
	/**
	 * Required root element; the wrapper methods throw XmlPullParserException through require when
	 * the document root has another name.
	 */
	private static final String WISPR_ACCESS_GATEWAY_PARAM = "WISPAccessGatewayParam";
	/**
	 * Tags of the root's children that select the message body; one of them is passed to
	 * parseResponse as responseNode.
	 */
	private static final String AUTHENTICATION_REDIRECT_TAG = "Redirect";
	private static final String AUTHENTICATION_REPLY_TAG = "AuthenticationReply";
	private static final String LOGOFF_REPLY_TAG = "LogoffReply";
	
	/**
	 * Element names copied from a Redirect body; MessageType and ResponseCode are also read from
	 * the other two bodies.
	 */
	private static final String MESSAGE_TYPE = "MessageType";
	private static final String RESPONSE_CODE = "ResponseCode";
	private static final String ACCESS_PROCEDURE = "AccessProcedure";
	private static final String VERSION_LOW = "VersionLow";
	private static final String VERSION_HIGH = "VersionHigh";
	private static final String ACCESS_LOCATION = "AccessLocation";
	private static final String LOCATION_NAME = "LocationName";
	private static final String AUTHENTICATION_SEED = "AuthenticationSeed";
	private static final String LOGIN_URL = "LoginURL";
	
	/**
	 * Element names read only from an AuthenticationReply body.
	 */
	private static final String MAX_SESSION_TIME = "MaxSessionTime";
	private static final String STATUS_URL = "StatusURL";
	private static final String LOGOFF_URL = "LogoffURL";	
	private static final String REPLY_MESSAGE = "ReplyMessage";
	
	/**
	 * Test method used for debugging: parses an authentication redirect
	 * XML file from external storage.
	 */
	public static void testXmlParse()	
	{
		File file = null;
		FileInputStream fileIS = null;
		String sdcardPath = "";
		//---------------------------------------------------------------
		// Test parsing an authentication redirect XML file
		//---------------------------------------------------------------
		sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/authentication_redirect.xml";		
		// Reads authentication_redirect.xml from the root of external storage and discards the
		// parsed response, so the only outcome is what gets logged; parse closes fileIS itself.
		file = new File(sdcardPath);	
		
		try 
		{
			fileIS = new FileInputStream(file); 
			WISPrXMLParser xmlAuthenticationRedirectParser = new WISPrXMLParser();
			
			try 
			{
				xmlAuthenticationRedirectParser.parse(fileIS, AUTHENTICATION_REDIRECT);
			} 
			catch (XmlPullParserException e1) 
			{
				Log.e("XML", "XmlPullParserException " + e1);
				e1.printStackTrace();
			} 
			catch (IOException e1) 
			{
				Log.e("XML", "IOException" + e1);
				e1.printStackTrace();
			}			
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("XML", "FileNotFoundException" + e);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Parse a WISPR XML message into the corresponding Java Bean
	 * 
	 * @param inStream
	 * @param responseType
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public WISPrResponse parse(InputStream inStream, int responseType) 
			          throws XmlPullParserException, IOException 
    {
        // Stays null when responseType matches no case, and that null is what the method then
        // returns.
        WISPrResponse theResponse = null;
        try 
        {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, the default xmlns declared on the root does not change element
            // names, so plain names such as Redirect match.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work out the character encoding from the stream
            // itself.
            parser.setInput(inStream, null);
            // Moves past the XML declaration and leading whitespace onto the root start tag, which
            // each wrapper method requires as its starting position.
            parser.nextTag();
            
            switch(responseType) 
            {
            	case AUTHENTICATION_REDIRECT:
            		return parseAuthenticationRedirect(parser, AUTHENTICATION_REDIRECT_TAG);
            		
            	case AUTHENTICATION_REPLY:
            		return parseAuthenticationReply(parser, AUTHENTICATION_REPLY_TAG);
            		
            	case LOGOFF_REPLY:
            		return parseLogoffReply(parser, LOGOFF_REPLY_TAG);
            }             
            
        } 
        finally 
        {
            // Runs even after a return from inside the switch, so the stream is closed on success,
            // on a parse exception and on an unknown responseType.
            inStream.close();
        }
        
        return theResponse;
    }	
	
	/**
	 * Parses the WISPAccessGatewayParam portion of the message based on the identified node name
	 * <Redirect></Redirect>
	 * <AuthenticationReply></AuthenticationReply>
	 * <LogoffReply></LogoffReply>
	 * 
	 * @param CurrentParser
	 * @param responseNode
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private WISPrResponse parseResponse(XmlPullParser CurrentParser, String responseNode)
			throws XmlPullParserException, IOException
    {
		// The caller must leave the parser on this element's start tag, or XmlPullParserException
		// is thrown; a responseNode naming none of the three tags below returns null.
		CurrentParser.require(XmlPullParser.START_TAG, ns, responseNode);
	    
		WISPrResponse theResponse = null;		
		
	    if (responseNode.equals(AUTHENTICATION_REDIRECT_TAG))
	    {
	    	WISPrAuthenticationRedirect authResponse = new WISPrAuthenticationRedirect();
	    	// Only the redirect bean gets init before it is filled; the reply and logoff beans are
	    	// used as constructed.
	    	authResponse.init();
	    	
	        // Loops until the end tag of responseNode. readValue and skip each leave the parser on
	        // their child's end tag, so the next call to next() reaches the following sibling or
	        // this element's end. Text and whitespace between children are passed over, unknown
	        // children are skipped whole, and a repeated child overwrites the earlier value.
	        while (CurrentParser.next() != XmlPullParser.END_TAG )
	        {
	            if (CurrentParser.getEventType() != XmlPullParser.START_TAG)
	                continue;
	            
	            String name = CurrentParser.getName();
	            
	            if (name.equals(MESSAGE_TYPE))                
	            {
	            	authResponse.setMessageType(readValue(CurrentParser, MESSAGE_TYPE));
	            }
	            else if (name.equals(RESPONSE_CODE))
	            {
	            	authResponse.setResponseCode(readValue(CurrentParser, RESPONSE_CODE));
	            }
	            else if (name.equals(ACCESS_PROCEDURE))
	            {
	            	authResponse.setAccessProcedure(readValue(CurrentParser, ACCESS_PROCEDURE));
	            }
	            else if (name.equals(VERSION_LOW))
	            {
	            	authResponse.setVersionLow(readValue(CurrentParser, VERSION_LOW));
	            }
	            else if (name.equals(VERSION_HIGH))
	            {
	            	authResponse.setVersionHigh(readValue(CurrentParser, VERSION_HIGH));
	            }
	            else if (name.equals(ACCESS_LOCATION))
	            {
	            	authResponse.setAccessLocation(readValue(CurrentParser, ACCESS_LOCATION));
	            }
	            else if (name.equals(LOCATION_NAME))
	            {
	            	authResponse.setLocationName(readValue(CurrentParser, LOCATION_NAME));
	            }
	            else if (name.equals(AUTHENTICATION_SEED))
	            {
	            	authResponse.setAuthenticationSeed(readValue(CurrentParser, AUTHENTICATION_SEED));
	            }
	            else if (name.equals(LOGIN_URL))
	            {
	            	authResponse.setLoginURL(readValue(CurrentParser, LOGIN_URL));
	            }
	            else
	               skip(CurrentParser);
	        }       
	        
	        authResponse.print();
	        theResponse = (WISPrResponse) authResponse;
	    }
	    else if (responseNode.equals(AUTHENTICATION_REPLY_TAG))
	    {
	    	WISPrAuthenticationReply authReplyResponse = new WISPrAuthenticationReply();
	    	
	        // With the second sample in parseAuthenticationReply's comment, LoginResultsURL is not
	        // handled here and is skipped, while ReplyMessage stores "Login Success".
	        while (CurrentParser.next() != XmlPullParser.END_TAG )
	        {
	            if (CurrentParser.getEventType() != XmlPullParser.START_TAG)
	                continue;
	            
	            String name = CurrentParser.getName();
	            
	            if (name.equals(MESSAGE_TYPE))                
	            {
	            	authReplyResponse.setMessageType(readValue(CurrentParser, MESSAGE_TYPE));
	            }
	            else if (name.equals(RESPONSE_CODE))
	            {
	            	authReplyResponse.setResponseCode(readValue(CurrentParser, RESPONSE_CODE));
	            }
	            else if (name.equals(MAX_SESSION_TIME))
	            {
	            	authReplyResponse.setMaxSessionTime(readValue(CurrentParser, MAX_SESSION_TIME));
	            }
	            else if (name.equals(STATUS_URL))
	            {
	            	authReplyResponse.setStatusUrl(readValue(CurrentParser, STATUS_URL));
	            }
	            else if (name.equals(LOGOFF_URL))
	            {
	            	authReplyResponse.setLogOffUrl(readValue(CurrentParser, LOGOFF_URL));
	            }
	            else if (name.equals(REPLY_MESSAGE))
	            {
	            	authReplyResponse.setReplyMessage(readValue(CurrentParser, REPLY_MESSAGE));
	            }
	            else
	               skip(CurrentParser);
	        }       
	        
	        theResponse = (WISPrResponse) authReplyResponse;
	    }
	    else if(responseNode.equals(LOGOFF_REPLY_TAG))
	    {
	    	// A LogoffReply carries only MessageType and ResponseCode, so the base bean is enough.
	    	// ResponseCode is stored as read, for example 100 or 255, for the caller to judge.
	    	theResponse = new WISPrResponse();
	    	
	        while (CurrentParser.next() != XmlPullParser.END_TAG )
	        {
	            if (CurrentParser.getEventType() != XmlPullParser.START_TAG)
	                continue;
	            
	            String name = CurrentParser.getName();
	            
	            if (name.equals(MESSAGE_TYPE))                
	            {
	            	theResponse.setMessageType(readValue(CurrentParser, MESSAGE_TYPE));
	            }
	            else if (name.equals(RESPONSE_CODE))
	            {
	            	theResponse.setResponseCode(readValue(CurrentParser, RESPONSE_CODE));
	            }
	            else
	               skip(CurrentParser);
	        }       
	    }
	    
	    return theResponse;
    }
	 
	 
	/**
	 * Function used for reading the text between XML text nodes 
	 * <MessageType>120</MessageType>
	 * 
	 * @param CurrentParser
	 * @param XMLelement
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private String readValue(XmlPullParser CurrentParser, String XMLelement) 
			      throws XmlPullParserException, IOException 
	{
    	 // Returns null for an empty element such as <LoginURL/>, because readText then meets the
    	 // end tag at once. A child element inside makes the closing require throw
    	 // XmlPullParserException, since the parser is left on that child's start tag.
    	 CurrentParser.require(XmlPullParser.START_TAG, ns, XMLelement);
    	 String value = readText(CurrentParser);
    	 CurrentParser.require(XmlPullParser.END_TAG, ns, XMLelement);
    	 
    	 return value;
     }
	
	 /**
	  * Simple Function used for reading the text value of a given node or value
	  * 
	  * @param CurrentParser
	  * @return
	  * @throws XmlPullParserException
	  * @throws IOException
	  */
    private String readText(XmlPullParser CurrentParser) throws 
    	               XmlPullParserException, IOException 
    {
	    String result = null;
	    
	    // Advances one event. If it is text, the content is kept and nextTag moves to the closing
	    // tag. Otherwise the parser stays on whatever event next() returned, and readValue checks
	    // it.
	    if (CurrentParser.next() == XmlPullParser.TEXT) 
	    {
	    	result = CurrentParser.getText();
	    	CurrentParser.nextTag();
	    }
	    
	    return result;
	 }	
    
    /**
     * Function for parsing the Authentication Redirect message
         
           <WISPAccessGatewayParam xmlns="http://www.acmewisp.com/WISPAccessGatewayParam"
             xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
             xsi:schemaLocation="http://www.acmewisp.com/WISPAccessGatewayParam
             http://www.wballiance.com/wispr_2_0.xsd">
		       <Redirect>
		         <MessageType>120</MessageType>
		         <ResponseCode>100</ResponseCode>
		         <AccessProcedure>1.0</AccessProcedure>
		       </Redirect>
           </WISPAccessGatewayParam>

     * 
     * @param currentParser
     * @param responseNode
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */   
    private WISPrResponse parseAuthenticationRedirect(
    		XmlPullParser currentParser, String responseNode) 
    		throws XmlPullParserException, IOException
    {
	   WISPrResponse redirect = null;
	   // For the sample above, the loop steps over whitespace to Redirect, which parseResponse
	   // consumes up to </Redirect>. The next END_TAG is </WISPAccessGatewayParam>, which ends the
	   // loop. Other root children are skipped, and a missing Redirect returns null.
	   currentParser.require(XmlPullParser.START_TAG, ns, WISPR_ACCESS_GATEWAY_PARAM);

	   while (currentParser.next() != XmlPullParser.END_TAG) 
	   {
	       if (currentParser.getEventType() != XmlPullParser.START_TAG) 
	    	   continue;
	       
	       String name = currentParser.getName();
	       
	       if (name.equals(responseNode))
	       {
		       redirect = parseResponse(currentParser, responseNode);
	       }
	       else 
	       {
	           skip(currentParser);
	       }
	   }
	   
	  return redirect;
    }
    
    /**
     * Function for parsing Authentication Reply message 
     
     	<WISPAccessGatewayParam
          xmlns="http://www.acmasta.com/WISPAccessGatewayParam"
          xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
          xsi:schemaLocation="http://www.acmasta.com/WISPAccessGatewayParam
          http://www.wballiance.com/wispr_2_0.xsd">
		 <AuthenticationReply>
		   <MessageType>140</MessageType>
		   <ResponseCode>50</ResponseCode>
		 </AuthenticationReply>
        </WISPAccessGatewayParam>


       <WISPAccessGatewayParam
          xmlns="http://www.acmasta.com/WISPAccessGatewayParam"
          xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
          xsi:schemaLocation="http://www.acmasta.com/WISPAccessGatewayParam
          http://www.wballiance.com/wispr_2_0.xsd">
		 <AuthenticationReply>
		   <MessageType>140</MessageType>
		   <ResponseCode>100</ResponseCode>
		   <LoginResultsURL>http://www.acmasta.com/wlan/loginresults
            </LoginResultsURL>
		   <ReplyMessage>Login Success</ReplyMessage>
		 </AuthenticationReply>
        </WISPAccessGatewayParam>      
     
     * @param currentParser
     * @param responseNode
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */  
    private WISPrResponse parseAuthenticationReply(
    		XmlPullParser currentParser, String responseNode) 
    		throws XmlPullParserException, IOException
    {
	   WISPrResponse authenticationReply = null;
	   // Same walk as parseAuthenticationRedirect but with the AuthenticationReply tag. If several
	   // matching children occur, the bean from the last one is returned.
	   currentParser.require(XmlPullParser.START_TAG, ns, WISPR_ACCESS_GATEWAY_PARAM);

	   while (currentParser.next() != XmlPullParser.END_TAG) 
	   {
	       if (currentParser.getEventType() != XmlPullParser.START_TAG) 
	    	   continue;
	       
	       String name = currentParser.getName();
	       
	       if (name.equals(responseNode))
	       {
		      authenticationReply = parseResponse(currentParser, responseNode);
	       }
	       else 
	       {
	           skip(currentParser);
	       }
	   }
	   
	   return authenticationReply;
    }    
    
    /**
     * Function for parsing Logoff Reply message
     
      
      Successful:
      
       <WISPAccessGatewayParam xmlns="http://www.acmasta.com/WISPAccessGatewayParam"
         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
         xsi:schemaLocation="http://www.acmasta.com/WISPAccessGatewayParam
         http://www.wballiance.com/wispr_2_0.xsd">
		 <LogoffReply>
		   <MessageType>160</MessageType>
		   <ResponseCode>100</ResponseCode>
		 </LogoffReply>
       </WISPAccessGatewayParam>
      
     
       Failure:
      
       <WISPAccessGatewayParam xmlns="http://www.acmasta.com/WISPAccessGatewayParam"
         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
         xsi:schemaLocation="http://www.acmasta.com/WISPAccessGatewayParam
         http://www.wballiance.com/wispr_2_0.xsd">
		 <LogoffReply>
		   <MessageType>160</MessageType>
		   <ResponseCode>255</ResponseCode>
		 </LogoffReply>
       </WISPAccessGatewayParam>
     
     * @param currentParser
     * @param responseNode
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */         
    private WISPrResponse parseLogoffReply(
    		XmlPullParser currentParser, String responseNode) 
    		throws XmlPullParserException, IOException
    {
	   WISPrResponse logoffReply = null;
	   // Same walk again for the LogoffReply tag, returning null when no such child is present
	   // under the root.
	   currentParser.require(XmlPullParser.START_TAG, ns, WISPR_ACCESS_GATEWAY_PARAM);

	   while (currentParser.next() != XmlPullParser.END_TAG) 
	   {
	       if (currentParser.getEventType() != XmlPullParser.START_TAG) 
	    	   continue;
	       
	       String name = currentParser.getName();
	       
	       if (name.equals(responseNode))
	       {
		      logoffReply = parseResponse(currentParser, responseNode);
	       }
	       else 
	       {
	           skip(currentParser);
	       }
	   }
	   
	   return logoffReply;      
    }    	 
   
    /**
     * Simple function used for skipping unknown XML elements
     * 
     * @param currentParser
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void skip(XmlPullParser currentParser) throws XmlPullParserException, IOException 
    {
       // Precondition: the parser must sit on the start tag of the element to be dropped.
       if (currentParser.getEventType() != XmlPullParser.START_TAG) 
       {
         throw new IllegalStateException();
       }
       
       // Counts open elements starting from the current one. For <a><b/></a> starting on <a>, <b>
       // raises depth to 2, </b> lowers it to 1 and </a> to 0. That leaves the parser on </a>, so
       // the caller's next() moves past the whole element; text events do not change depth.
       int depth = 1;
       
       while (depth != 0) 
       {
          switch (currentParser.next()) 
          {
        	  case XmlPullParser.END_TAG:
                  depth--;
                  break;
              case XmlPullParser.START_TAG:
                  depth++;
                  break;
          }
      }
    }	 
 	
}
