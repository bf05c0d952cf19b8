/*
 * Registers, for each Wi-Fi network name, an ordered list of login-page descriptions that the base
 * supplier uses to step through captive portals. Create builds one shared instance and runs
 * Construct, which sets up the base class and then calls BuildSpecialCases. That method calls one
 * builder per network, and each builder hands its WfHtmlLoginData entries to AddLoginDataForPages,
 * which packs the leading non-null entries into a list for the inherited AddLoginData. Each entry
 * pairs a page-identifying keyword with spec lists (sequences of text and THtmlTextType items
 * describing URLs, bodies, cookies and form values) and optional HTTP and AJAX request
 * descriptions. The only mutable state is the static singleton; every other static is a constant.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNetGlobals;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no instance fields of its own; everything the builders produce is passed to the base class
 * through AddLoginData, so the registered data lives there.
 */
public class WfHtmlLoginDataSupplierDefault extends WfHtmlLoginDataSupplierBase
{
   /**
    * Set once by the first Create call and returned unchanged by every later call.
    */
   private static WfHtmlLoginDataSupplierDefault mSingleton = null;

   // special configured ESSIDs
   private static final String CABLEVISION_NAME = "optimumwifi";
   /**
    * Each constant is the exact network name used as the registration key, so a typo here means
    * the data is stored under a name no network reports. Five of them, lower-cased, also serve as
    * realm keys in JsonProviderUrlPathByRealm, so changing one changes both uses; two have no
    * builder and appear only as realm keys.
    */
   private static final String BRIGHT_HOUSE_NAME = "Bright House Networks";
   private static final String SIMON_WIFI_NAME = "SIMON WiFi";
   private static final String MACYS_WIFI_NAME = "Macysfreewifi";
   private static final String SJC_WIFI_NAME = "sjcfreewifi";
   private static final String PEETS_WIFI_NAME = "PEETS";
   private static final String WESTFIELD_WIFI_NAME = "FREE Westfield WiFi";
   private static final String NORDSTROM_WIFI_NAME = "Nordstrom_Wi-Fi";
   private static final String DFW_WIFI_NAME = "attwifi";
   private static final String TARGET_WIFI_NAME = "Target Guest Wi-Fi";
   private static final String LOWES_WIFI_NAME = "Lowes-Guest-WiFi";
   private static final String KOHL_WIFI_NAME = "Kohls Guest WiFi";
   private static final String ORANGE_NAME = "orange";
   private static final String CHANGI_WIFI_NAME = "#WiFi@Changi";
   private static final String VODAFONE_WIFI_NAME = "Vodafone Wi-Fi";
   private static final String DIGI_WIFI_NAME = "DIGI WIFI Web Login";
   private static final String WIRELESS_SG_NAME = "Wireless@SG";
   private static final String TWCWIFI_NAME = "TWCWiFi";
   private static final String CABLEWIFI_NAME = "CableWiFi";
   private static final String COMCAST_NAME = "xfinitywifi";
   private static final String COXWIFI_NAME = "coxwifi";

   /**
    * Typed null for the field-value map argument of CreateItf; builders that fill form fields pass
    * their own HashMap in this position instead.
    */
   private static final HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> nullValuesData = null;

   /**
    * Passed positionally as the eighth CreateItf argument; WISPR_DISABLED is true and
    * WISPR_NOT_DISABLED is false.
    */
   private static final boolean WISPR_DISABLED = true;
   private static final boolean WISPR_NOT_DISABLED = false;
   /**
    * INPUT_EXPECTED is false and INPUT_NOT_EXPECTED is true, so the argument is true exactly when
    * no input is expected; pass these constants rather than boolean literals so the inverted
    * meaning stays readable.
    */
   private static final boolean INPUT_NOT_EXPECTED = true;
   private static final boolean INPUT_EXPECTED = false;
   /**
    * Delay for every request built with it; the two login-success requests pass 3 instead, and the
    * four-request AJAX chain passes a literal 0.
    */
   private static final int defDelay = 0;

   /**
    * Credentials-use status for every page except two redirect-only pages, which pass
    * CUS_CREDS_STILL_IN_USE instead.
    */
   private static final THtmlLoginCredsUseStatus defCredsUse = THtmlLoginCredsUseStatus.CUS_NO_CREDS;

   /**
    * Lazily builds the single instance. The first call constructs it and runs Construct, which
    * fills in all network data; later calls return the same object without rebuilding anything.
    */
   public static WfHtmlLoginDataSupplierDefault Create()
   {
      if (mSingleton == null)
      {
         mSingleton = new WfHtmlLoginDataSupplierDefault();
         // The instance is stored in mSingleton before Construct runs, so the field already holds
         // it while its data is being built.
         mSingleton.Construct();
      }
      return mSingleton;
   }

   /**
    * Protected, so callers outside subclasses and the package go through Create; an instance made
    * with a bare new has no network data until Construct is called.
    */
   protected WfHtmlLoginDataSupplierDefault()
   {
   }

   @Override
   protected void Construct()
   {
      // The base class is set up before BuildSpecialCases registers anything through the inherited
      // AddLoginData.
      super.Construct();
      BuildSpecialCases(); // construct list of known HTML pages (SIMON, Macys, ...)
   }

   /**
    * Shortcut for a spec list holding one (text, type) item; callers append further items with
    * AddItem to build multi-part values.
    */
   private WfHtmlLoginDataSpecList OneItemList(String txt, THtmlTextType type)
   {
      return WfHtmlLoginDataSpecList.CreateOneItemList(txt, type);
   }

   /**
    * Each typed null is named after the CreateItf or Create argument it fills, so every absent
    * argument reads by its role at the call site.
    */
   private final static WfHtmlLoginNetworkSelelctionLabelIteratorItf nullItf = null;
   private final static WfHtmlLoginDataSpecList nullSubmitBodyData = null;
   private final static WfHtmlLoginDataSpecList nullUrlData = null;
   private final static ArrayList<WfHtmlLoginDataSpecList> nullCookiesData = null;
   private final static WfHttpRequestData nullHttpRequestData = null;
   private final static ArrayList<WfHttpRequestData> nullAjaxData = null;
   private final static WfHtmlLoginDataItf nullLoginData = null;   
   /**
    * Returns a new mutable list holding only the given cookie, and callers append further cookies
    * to it. Each cookie is a whole spec list whose items together form one cookie.
    */
   private ArrayList<WfHtmlLoginDataSpecList> OneCookieArray(WfHtmlLoginDataSpecList cookie)
   {
      ArrayList<WfHtmlLoginDataSpecList> arr = new ArrayList<WfHtmlLoginDataSpecList>();
      arr.add(cookie);
      return arr;
   }

   /**
    * Same as OneCookieArray, but for request descriptions; the list order is the order in which
    * the requests appear in the entry.
    */
   private ArrayList<WfHttpRequestData> OneAjaxRequestArray(WfHttpRequestData request)
   {
      ArrayList<WfHttpRequestData> arr = new ArrayList<WfHttpRequestData>();
      arr.add(request);
      return arr;
   }

   private void AddCablevisionData()
   {
      // Single page whose only distinguishing value is the submit button label text; every other
      // text is empty and every structured argument is null.
      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
            "",
            "manual_signin", // submit text
            "", // find text
            "", // not needed
            "", // not needed
            nullSubmitBodyData,
            nullUrlData,
            WISPR_NOT_DISABLED,
            nullItf,
            nullValuesData,
            nullCookiesData,
            INPUT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            defCredsUse);
      // Only the first page is non-null, so AddLoginDataForPages registers a one-element list.
      AddLoginDataForPages(CABLEVISION_NAME, loginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddBrighthouseData()
   {
      // "submit" the default page
      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
            "", //  keywordIdentifiesHtmlPage
            "", // String submitButtonLabelText - not needed, default
            "", // String findThisInUrlStrWhereToCut, // not needed
            "Log In", // okKeyword
            "Pay Per Use", // failKeyword
            nullSubmitBodyData,
            nullUrlData,
            WISPR_NOT_DISABLED,
            nullItf,
            nullValuesData,
            nullCookiesData, // no 
            INPUT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            defCredsUse);
      AddLoginDataForPages(BRIGHT_HOUSE_NAME, loginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddSimonData()
   {
      // The map keys are form field names wrapped as WfStringAdapter, and each value is a one-item
      // literal list, so each named field gets a fixed value.
      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      suppliedFieldValues.put(WfStringAdapter.Create("firstName"), OneItemList("John", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("lastName"), OneItemList("Doe", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("optOutOffers"), OneItemList("on", THtmlTextType.HTT_LITERAL));

      // Every text argument is empty; the page is handled through the supplied field values alone.
      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
            "", // keywordIdentifiesHtmlPage,
            "", // String submitButtonLabelText - not needed, default
            "", // String findThisInUrlStrWhereToCut, // not needed
            "", // okKeyword
            "", // failKeyword
            nullSubmitBodyData, // submit data
            nullUrlData, // loginUrlPart
            WISPR_NOT_DISABLED, 
            nullItf,
            suppliedFieldValues,
            nullCookiesData, // no 
            INPUT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            defCredsUse);
      AddLoginDataForPages(SIMON_WIFI_NAME, loginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddMacysData()
   {
      // One literal, already URL-encoded string used as the whole submit body, instead of filling
      // individual form fields.
      WfHtmlLoginDataSpecList submitData =  OneItemList("swsessioncookie=&swcaller=http%3A%2F%2Fcdn-test.example%2test.html&swaction=1", THtmlTextType.HTT_LITERAL);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
            "", // keywordIdentifiesHtmlPage,
            "", // String submitButtonLabelText - not needed, default
            "", // String findThisInUrlStrWhereToCut, // not needed
            "",// okKeyword
            "", // failKeyword
            submitData, // submit data
            nullUrlData, // loginUrlPart
            WISPR_NOT_DISABLED, 
            nullItf,
            nullValuesData,
            nullCookiesData, // no 
            INPUT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            defCredsUse);
      AddLoginDataForPages(MACYS_WIFI_NAME, loginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddSjcData()
   {
      // Single click required
      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
            "Redirecting", // keywordIdentifiesHtmlPage,
            "", // String submitButtonLabelText - not needed, default
            "", // String findThisInUrlStrWhereToCut, // not needed
            "", // okKeyword
            "", // failKeyword
            nullSubmitBodyData, // submit data
            OneItemList("/user/_allowguest.jsp", THtmlTextType.HTT_LITERAL), // loginUrlPart
            WISPR_DISABLED, 
            nullItf,
            nullValuesData,
            nullCookiesData, // no 
            INPUT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            defCredsUse);
      AddLoginDataForPages(SJC_WIFI_NAME, loginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddPeetsData()
   {
      // Single click required
      WfHtmlLoginDataItf loginData1 =         
         WfHtmlLoginData.CreateItf(
                 "TERMS OF SERVICE", //  keywordIdentifiesHtmlPage,
                 "", // String submitButtonLabelText - not needed, default
                 "", // String findThisInUrlStrWhereToCut, // not needed
                 "", // okKeyword
                 "", // failKeyword
                 nullSubmitBodyData, // submit data
                 OneItemList("success.html", THtmlTextType.HTT_LITERAL), // loginUrlPart
                 WISPR_DISABLED, 
                 nullItf,
                 nullValuesData,
                 nullCookiesData, // no 
                 INPUT_EXPECTED,
                 nullHttpRequestData, // nullHttpRequestData,
                 nullAjaxData, // nullAjaxData,
                 defCredsUse);

      // provide additional (last) login page for search of extra processing obstacle(s)
      WfHtmlLoginDataItf loginData2 = 
         WfHtmlLoginData.CreateItf(
               "logged", //  keywordIdentifiesHtmlPage,
               "", // String submitButtonLabelText - not needed, default
               "", // String findThisInUrlStrWhereToCut, // not needed
               "", // okKeyword
               "", // failKeyword
               nullSubmitBodyData, // submit data
               OneItemList("= initRequest(", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), // loginUrlPart to follow
               WISPR_DISABLED, 
               nullItf,
               nullValuesData,
               nullCookiesData, // no 
               INPUT_EXPECTED,
               nullHttpRequestData, // nullHttpRequestData,
               nullAjaxData, // nullAjaxData,
               defCredsUse);
            
      // Both entries are non-null, so the list has two elements in page order: the terms page
      // first, then the page keyed on logged, whose URL is the quoted text read after the
      // initRequest marker.
      AddLoginDataForPages(PEETS_WIFI_NAME, loginData1, loginData2, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // 2 pages
   }

   private void AddWestfieldData()
   {
      // Pages 1 and 3 use the same rule, taking the quoted text that follows a
      // window.location.href assignment; page 2 instead takes the quoted href that follows a
      // JavaScript call in the markup, as its example comment shows.
      WfHtmlLoginDataItf loginData1 = 
         WfHtmlLoginData.CreateItf(
               "pageTitle:Preroll", //keywordIdentifiesHtmlPage
               "",
               "", // findThisInUrlStrWhereToCut
               "",
               "",
               nullSubmitBodyData, // submit data
               OneItemList("window.location.href = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), // loginUrlPart
                 WISPR_DISABLED, 
               nullItf,
               nullValuesData,
               nullCookiesData, // no 
               INPUT_EXPECTED,
               nullHttpRequestData, // nullHttpRequestData,
               nullAjaxData, // nullAjaxData,
               defCredsUse);
      WfHtmlLoginDataItf loginData2 = 
         WfHtmlLoginData.CreateItf(
               "pageTitle:Home Mobile", //keywordIdentifiesHtmlPage
               "",
               "", // findThisInUrlStrWhereToCut
               "",
               "",
               nullSubmitBodyData, // submit data
               // example: "'Not Now');\" target=\"\" href='?clickPage=3&wcokey=2001941107,4055337812'>", // occureence 2
               OneItemList("();\" target=\"\" href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), // loginUrlPart
                 WISPR_DISABLED, 
               nullItf,
               nullValuesData,
               nullCookiesData, // no 
               INPUT_EXPECTED,
               nullHttpRequestData, // nullHttpRequestData,
               nullAjaxData, // nullAjaxData,
               defCredsUse);
      WfHtmlLoginDataItf loginData3 = 
         WfHtmlLoginData.CreateItf(
               "pageTitle:Click Capture", //keywordIdentifiesHtmlPage
               "",
               "", // findThisInUrlStrWhereToCut
               "",
               "",
               nullSubmitBodyData, // submit data
               OneItemList("window.location.href = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT), // loginUrlPart
                 WISPR_DISABLED, 
               nullItf,
               nullValuesData,
               nullCookiesData, // no 
               INPUT_EXPECTED,
               nullHttpRequestData, // nullHttpRequestData,
               nullAjaxData, // nullAjaxData,
               defCredsUse);
            
      
      // Three leading non-null entries give a three-element list in page order.
      AddLoginDataForPages(WESTFIELD_WIFI_NAME, loginData1, loginData2, loginData3, nullLoginData, nullLoginData, nullLoginData); // 3 pages
   }

   /**
    * First request of the four-request AJAX chain: a POST of a literal page-load form body to a
    * relative path.
    */
   private WfHttpRequestData Nordstrom1stAjaxRequest()
   {
      WfHtmlLoginDataSpecList url = OneItemList("/user_action", THtmlTextType.HTT_LITERAL);

      // Already in form-encoding shape (name=value pairs joined by &), so it is sent as-is.
      WfHtmlLoginDataSpecList postMessage = 
         OneItemList(
            "name=page_load&page=Welcome+Page", 
            THtmlTextType.HTT_LITERAL);  

       WfHttpRequestData request = 
         WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, 
            url,
            postMessage,
            nullCookiesData,
            0); // delaySec

      return request;
   }

   /**
    * Second request: a POST whose URL is the literal /auth? followed by an
    * HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING item keyed on ?, with an empty one-item
    * literal body.
    */
   private WfHttpRequestData Nordstrom2ndAjaxRequest()
   {
      WfHtmlLoginDataSpecList url = OneItemList("/auth?", THtmlTextType.HTT_LITERAL);
      // Appended after the literal, so the extracted text comes after /auth? in the URL.
      url.AddItem("?", THtmlTextType.HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING);

       WfHtmlLoginDataSpecList postMessage = 
         OneItemList(
            "", 
            THtmlTextType.HTT_LITERAL);  

       WfHttpRequestData request = 
         WfHttpRequestData.Create(THttpRequestMethod.HRM_POST, 
            url,
            postMessage,
            nullCookiesData,
            0); // delaySec

      return request;
   }

   /**
    * Third request: a GET whose whole URL is the quoted AJAX text after the auth_url key,
    * URL-decoded. Unlike the second and fourth requests, it passes no body list at all.
    */
   private WfHttpRequestData Nordstrom3rdAjaxRequest() 
   {
      WfHtmlLoginDataSpecList url = OneItemList("1:\"auth_url\":", THtmlTextType.HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE);

      WfHtmlLoginDataSpecList postMessage = null;

      WfHttpRequestData request = 
      WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, 
         url,             
         postMessage,
         nullCookiesData,
         0); // delaySec

      return request;
   }

   /**
    * Fourth request: a GET to a fixed absolute URL, with an empty one-item literal body.
    */
   private WfHttpRequestData Nordstrom4thAjaxRequest()
   {
      WfHtmlLoginDataSpecList url = OneItemList("http://public.wifiops.io/online_check.js", THtmlTextType.HTT_LITERAL);    

      WfHtmlLoginDataSpecList postMessage = 
         OneItemList(
            "", 
            THtmlTextType.HTT_LITERAL);  

       WfHttpRequestData request = 
         WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, 
            url,
            postMessage,
            nullCookiesData,
            0); // delaySec

      return request;
   }

   /**
    * Builds the four requests and keeps them in the order their method names give, first to
    * fourth; OneAjaxRequestArray seeds the list with the first request and the rest are appended.
    */
   private ArrayList<WfHttpRequestData> NordstromAjaxData()
   {
      WfHttpRequestData request = Nordstrom1stAjaxRequest();
      WfHttpRequestData request2nd = Nordstrom2ndAjaxRequest();
      WfHttpRequestData request3rd = Nordstrom3rdAjaxRequest();
      WfHttpRequestData request4th = Nordstrom4thAjaxRequest();

      ArrayList<WfHttpRequestData> ajaxRequests = OneAjaxRequestArray(request);
      ajaxRequests.add(request2nd);
      ajaxRequests.add(request3rd);
      ajaxRequests.add(request4th);
 
      return ajaxRequests;
   }

 
   private void AddNordstromData()
   {
      // The page's own redirect URL is the quoted AJAX text after the redirect key, URL-decoded,
      // taken by the same rule type the third AJAX request uses for its URL.
      WfHtmlLoginDataSpecList redirectionUrl = OneItemList("1:\"redirect\":", THtmlTextType.HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE);

      ArrayList<WfHttpRequestData> ajaxData = NordstromAjaxData();

      // Single page identified by its welcome text; the four-request chain goes in the AJAX
      // argument and WISPr stays enabled.
      WfHtmlLoginDataItf loginData1 = 
         WfHtmlLoginData.CreateItf(
                 "Nordstrom is pleased", // keywordIdentifiesHtmlPage,
                 "", // String submitButtonLabelText - not needed, default
                 "", // String findThisInUrlStrWhereToCut, // not needed
                 "", // okKeyword
                 "", // failKeyword
                 nullSubmitBodyData, // submit data
                 redirectionUrl, // loginUrlPart
                 WISPR_NOT_DISABLED,
                 nullItf,
                 nullValuesData,
                 nullCookiesData, // no 
                 INPUT_EXPECTED,
                 nullHttpRequestData, // nullHttpRequestData,
                 ajaxData,
                 defCredsUse);

      AddLoginDataForPages(NORDSTROM_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddDfwData()
   {
      // The URL part has two items in order: first the quoted text after the fbUrl assignment,
      // then the quoted text after the configString assignment.
      WfHtmlLoginDataSpecList redirectionUrl = OneItemList("var fbUrl = 'http://'+window.location.host+", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
      redirectionUrl.AddItem("var configString = ", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);

      WfHtmlLoginDataItf loginData1 = 
         WfHtmlLoginData.CreateItf(
            "By clicking on Get Connected I accept", // keywordIdentifiesHtmlPage,
            "", // String submitButtonLabelText - not needed, default
            "", // String findThisInUrlStrWhereToCut, // not needed
            "", // okKeyword
            "", // failKeyword
            nullSubmitBodyData, // submit data
            redirectionUrl, // loginUrlPart
            WISPR_DISABLED,
            nullItf,
            nullValuesData,
            nullCookiesData, // no 
            INPUT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            defCredsUse);

      AddLoginDataForPages(DFW_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddTargetData()
   {
      // Start and end conditional-sequence markers with empty text bracket two items: a
      // URL-decoded value read after switch_url= and a literal URL.
      WfHtmlLoginDataSpecList redirectionUrl = OneItemList("", THtmlTextType.HTT_START_CONDITIONAL_SEQUENCE);
      redirectionUrl.AddItem("switch_url=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_URL_DECODE);
      redirectionUrl.AddItem("http://m.target.com/spot/in-store-wifi/landing", THtmlTextType.HTT_LITERAL);
      redirectionUrl.AddItem("", THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE);

      // Single page identified by its acceptance text; only the conditional URL part is set.
      WfHtmlLoginDataItf loginData1 = 
         WfHtmlLoginData.CreateItf(
                  "By connecting you accept", // keywordIdentifiesHtmlPage,
                  "", // String submitButtonLabelText - not needed, default
                  "", // String findThisInUrlStrWhereToCut, // not needed
                  "", // okKeyword
                  "", // failKeyword
                  nullSubmitBodyData, // submit data
                  redirectionUrl, // loginUrlPart
                  WISPR_DISABLED,
                  nullItf,
                  nullValuesData,
                  nullCookiesData, // no 
                  INPUT_EXPECTED,
                  nullHttpRequestData, // nullHttpRequestData,
                  nullAjaxData, // nullAjaxData,
                  defCredsUse);

      AddLoginDataForPages(TARGET_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   /**
    * Builds the form-field map for the hotspot login form shown in the example comment: the two
    * hidden inputs and the form action. Each call creates a new map and a new entry, so the two
    * networks that use this method never share objects.
    */
   private WfHtmlLoginDataItf LowesAndKohlLoginData()
   {
      //   <form name="frm" method="get" action="http://10.20.30.40:880/cgi-bin/hslogin.cgi" target="_top">
      //                                 <input type="hidden" name="f_Qv" maxlength="512" value="0a48">
      //                                <input type="hidden" name="f_hs_server" maxlength="512" value="10.20.30.50">

      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      // The Qv= value uses HTT_PARAMETER_FOLLOWING_URL_TEXT, while hs_server= uses
      // HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER. The same hs_server rule is reused inside the
      // action URL below.
      WfHtmlLoginDataSpecList formInputQv = OneItemList("Qv=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
      WfHtmlLoginDataSpecList formInputHsServer = OneItemList("hs_server=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER);
      // The action is three items in order: the literal scheme, the hs_server item, and a literal
      // port and CGI path, so the host part comes from the hs_server item rather than from fixed
      // text.
      WfHtmlLoginDataSpecList formAction = OneItemList("http://", THtmlTextType.HTT_LITERAL);
      formAction.AddItem("hs_server=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER);
      formAction.AddItem(":880/cgi-bin/hslogin.cgi", THtmlTextType.HTT_LITERAL);
      // Keys are the hidden input names from the example form plus the action attribute name.
      suppliedFieldValues.put(WfStringAdapter.Create("f_Qv"), formInputQv);
      suppliedFieldValues.put(WfStringAdapter.Create("f_hs_server"), formInputHsServer);
      suppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);

      // The keyword is a page title text, and both networks that call this method register this
      // same keyword.
      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              "Lowe's Customer Wi-Fi Main Page", // keywordIdentifiesHtmlPage,
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_NOT_DISABLED,
              nullItf,
              suppliedFieldValues,
              nullCookiesData, // no 
              INPUT_EXPECTED,
              nullHttpRequestData, // nullHttpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      return loginData;
   }

   private void AddLowesData()
   {
      WfHtmlLoginDataItf loginData1 =  LowesAndKohlLoginData();

      // Single page built by the shared method.
      AddLoginDataForPages(LOWES_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private void AddKohlData()
   {
      // - would be the same as Lowes, but text would be: <title>Kohl's Customer Wi-Fi Main Page</title>

      WfHtmlLoginDataItf loginData1 = LowesAndKohlLoginData();
      
      // Registers an identical, separately built entry under the second network name, so the
      // keyword is the one set in LowesAndKohlLoginData.
      AddLoginDataForPages(KOHL_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   /**
    * First of two pages. It is detected by a window.location.href assignment to an http URL and
    * follows that quoted URL, with a parameter item (empty key) appended. It expects no input and
    * marks the credentials as still in use.
    */
   private WfHtmlLoginDataItf OrangeDataPage1()
   {
      WfHtmlLoginDataSpecList redirectionUrl = 
         OneItemList("window.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);
      // Appended after the quoted URL, so the parameter text follows the URL in the result.
      redirectionUrl.AddItem("", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);

         WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
            "window.location.href=\"http", // keywordIdentifiesHtmlPage,
            "", // String submitButtonLabelText - not needed, default
            "", // String findThisInUrlStrWhereToCut, // not needed
            "", // okKeyword
            "", // failKeyword
            nullSubmitBodyData, // submit data
            redirectionUrl, // loginUrlPart
            WISPR_NOT_DISABLED,
            nullItf,
            nullValuesData,
            nullCookiesData, // no 
            INPUT_NOT_EXPECTED,
            nullHttpRequestData, // nullHttpRequestData,
            nullAjaxData, // nullAjaxData,
            THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE);

      return loginData;
   }

   private WfHtmlLoginDataItf OrangeDataPage2()
   {
      WfHtmlLoginDataSpecList operatorId = OneItemList("0", THtmlTextType.HTT_LITERAL);

      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      suppliedFieldValues.put(WfStringAdapter.Create("operatorsList"), operatorId);

      // Second page, identified by an operatorsList name attribute in the markup. It expects no
      // input and uses the default credentials status.
      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              "name=\"operatorsList\"", // keywordIdentifiesHtmlPage,
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_NOT_DISABLED,
              nullItf,
              nullValuesData,
              nullCookiesData, // no 
              INPUT_NOT_EXPECTED,
              nullHttpRequestData, // nullHttpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      return loginData;
   }

   private void AddOrangeData()
   {
      WfHtmlLoginDataItf loginData1 = OrangeDataPage1();

      WfHtmlLoginDataItf loginData2 = OrangeDataPage2();

      // Two entries: the redirect page first, then the operator page.
      AddLoginDataForPages(ORANGE_NAME, loginData1, loginData2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
   }

   private void AddChangiData()
   {
      // The buttonClicked field gets a literal value, and the form action comes from the
      // switch_url= parameter.
      WfHtmlLoginDataSpecList formInputButtonClicked = OneItemList("4", THtmlTextType.HTT_LITERAL);
      WfHtmlLoginDataSpecList formAction = OneItemList("switch_url=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);

      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      suppliedFieldValues.put(WfStringAdapter.Create("buttonClicked"), formInputButtonClicked);
      suppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);

      // ignore profile and resource
      WfHtmlLoginDataSpecList cookie = OneItemList("redirect=", THtmlTextType.HTT_LITERAL);
      // The cookie is three items joined in order: the literal name redirect=, the value read from
      // the redirect= parameter, and a literal ;secure suffix.
      cookie.AddItem("redirect=", THtmlTextType.HTT_PARAMETER_FOLLOWING_URL_TEXT);
      cookie.AddItem(";secure", THtmlTextType.HTT_LITERAL);
      // Passed as a one-element list in the cookies argument of the single page.
      ArrayList<WfHtmlLoginDataSpecList> cookies = OneCookieArray(cookie);

      WfHtmlLoginDataItf loginData1 = WfHtmlLoginData.CreateItf(
              "I have read and understood the", // keywordIdentifiesHtmlPage,
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_NOT_DISABLED,
              nullItf,
              suppliedFieldValues,
              cookies, // with cookie: redirect: 
              INPUT_EXPECTED,
              nullHttpRequestData, // nullHttpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      AddLoginDataForPages(CHANGI_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
   }

   private void AddVodafoneData()
   {
      // Fills four named form fields with fixed literal values.
      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      suppliedFieldValues.put(WfStringAdapter.Create("FirstName"), OneItemList("John", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("LastName"), OneItemList("Doe", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("Email"), OneItemList("my_email@some_domain.com", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("MSISDN"), OneItemList("0700000000", THtmlTextType.HTT_LITERAL));

      // No identifying keyword is set; the page is handled through the supplied field values
      // alone.
      WfHtmlLoginDataItf loginData1 = WfHtmlLoginData.CreateItf(
              "", // keywordIdentifiesHtmlPage,
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_NOT_DISABLED,
              nullItf,
              suppliedFieldValues, // we apply our own data
              nullCookiesData,
              INPUT_EXPECTED,
              nullHttpRequestData, // nullHttpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      AddLoginDataForPages(VODAFONE_WIFI_NAME, loginData1, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData); // single page
   }

   private WfHtmlLoginDataItf DigiWifiDataPage1And2()
   {
      // Single entry keyed on an HTML comment-close marker. It follows the quoted URL after
      // window.location.href, disables WISPr, expects no input and keeps the credentials in use.
      WfHtmlLoginDataSpecList redirectionUrl = 
         OneItemList("window.location.href=", THtmlTextType.HTT_QUOTED_FOLLOWING_HTML_TEXT);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
         "//-->", // keywordIdentifiesHtmlPage
         "", // String submitButtonLabelText - not needed, default
         "", // String findThisInUrlStrWhereToCut, // not needed
         "", // okKeyword
         "", // failKeyword
         nullSubmitBodyData, // submit data
         redirectionUrl, // loginUrlPart
         WISPR_DISABLED,
         nullItf,
         nullValuesData,
         nullCookiesData, // no 
         INPUT_NOT_EXPECTED,
         nullHttpRequestData, // nullHttpRequestData,
         nullAjaxData, // nullAjaxData,
         THtmlLoginCredsUseStatus.CUS_CREDS_STILL_IN_USE);

      return loginData;
   }

   private void AddDigiWifiData()
   {
      WfHtmlLoginDataItf loginData1And2 = DigiWifiDataPage1And2();

      // Registers that one entry as the network's only page.
      AddLoginDataForPages(DIGI_WIFI_NAME, loginData1And2, nullLoginData, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
   }

   private void AddWirelessSgData()
   {
      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      // Page 1 gets a literal form action and a networks field of type HTT_USERNAME_DOMAIN with
      // empty text.
      suppliedFieldValues.put(WfStringAdapter.Create("action"), OneItemList("controller.jsp", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("networks"), OneItemList("", THtmlTextType.HTT_USERNAME_DOMAIN));

              WfHtmlLoginDataItf loginData1 = WfHtmlLoginData.CreateItf(
            		  "/m1/css/tmnetstyle.css", // first text in page 1
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_NOT_DISABLED,
              nullItf,
              suppliedFieldValues, // we apply our own data
              nullCookiesData,
              INPUT_EXPECTED,
              nullHttpRequestData, // nullHttpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      // Adds a rememberme entry of type HTT_CHECKBOX_IGNORE to the same map object already handed
      // to page 1; page 2 is then built with that map.
      suppliedFieldValues.put(WfStringAdapter.Create("rememberme"), OneItemList("", THtmlTextType.HTT_CHECKBOX_IGNORE));
      // Page 2 is identified by its existing-subscriber prompt; all other arguments match page 1.
      WfHtmlLoginDataItf loginData2 = WfHtmlLoginData.CreateItf("existing subscriber?", "", "", "", "",
              nullSubmitBodyData, nullUrlData, WISPR_NOT_DISABLED, nullItf,
              suppliedFieldValues, nullCookiesData, INPUT_EXPECTED,
              nullHttpRequestData, nullAjaxData, defCredsUse);

      AddLoginDataForPages(WIRELESS_SG_NAME, loginData1, loginData2, nullLoginData, nullLoginData, nullLoginData, nullLoginData);
   }

   /**
    * Five items in order: a literal name prefix, the username item, literal &password=, the
    * password item, and a literal terms flag. The literal parts carry the & separators, so the
    * items must stay in this order.
    */
   private WfHtmlLoginDataSpecList TwcWifiSubmitBody()
   {
      WfHtmlLoginDataSpecList submitBody = WfHtmlLoginDataSpecList.Create();
      submitBody.AddItem("twc_username=", THtmlTextType.HTT_LITERAL);
      submitBody.AddItem("", THtmlTextType.HTT_USERAME);
      submitBody.AddItem("&password=", THtmlTextType.HTT_LITERAL);
      submitBody.AddItem("", THtmlTextType.HTT_PASSWORD);
      submitBody.AddItem("&terms=on", THtmlTextType.HTT_LITERAL);

      return submitBody;
   }

   /**
    * Scheme item, literal ://, host item, then a fixed validation path; no scheme or host is
    * written as literal text.
    */
   private WfHtmlLoginDataSpecList TwcWifiSubmitUrl()
   {
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      submitUrl.AddItem("", THtmlTextType.HTT_SCHEME);
      submitUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
      submitUrl.AddItem("", THtmlTextType.HTT_HOST);
      submitUrl.AddItem("/twcsub/validate", THtmlTextType.HTT_LITERAL);

      return submitUrl;
   }

   /**
    * Builds eleven cookies, each its own spec list. Three have generated parts: s_fid from the
    * given type, s_lastvisit from HTT_TWC_LAST_VISIT, and s_nr from HTT_TWC_NEW_REPEAT followed by
    * a literal -Repeat. The rest are fixed literals.
    */
   private ArrayList<WfHtmlLoginDataSpecList> TwcWifiCookies(THtmlTextType fidNewOrSame)
   {
      // fidNewOrSame: HTT_TWC_FID_NEW or HTT_TWC_FID_SAME

      WfHtmlLoginDataSpecList cookie = OneItemList("new_path=New", THtmlTextType.HTT_LITERAL);
      ArrayList<WfHtmlLoginDataSpecList> cookies = OneCookieArray(cookie);

      cookie = OneItemList("s_cc=true", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      // previous page
      cookie = OneItemList("gpv_ev59=TWC%20Customer%20Access%20Page", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);
      cookie = OneItemList("SC_TWCLINKS=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      cookie = OneItemList("s_fid=", THtmlTextType.HTT_LITERAL);
      // The caller's type decides this value, so the submit request and the success request can
      // share the same cookie set while passing different types.
      cookie.AddItem("", fidNewOrSame);
      cookies.add(cookie);
      cookie = OneItemList("s_lastvisit=", THtmlTextType.HTT_LITERAL);
      cookie.AddItem("", THtmlTextType.HTT_TWC_LAST_VISIT);
      cookies.add(cookie);
      cookie = OneItemList("s_lastvisit_s=Less%20than%201%20day", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);
      cookie = OneItemList("s_mtd=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      cookie = OneItemList("s_nr=", THtmlTextType.HTT_LITERAL);
      cookie.AddItem("", THtmlTextType.HTT_TWC_NEW_REPEAT);
      cookie.AddItem("-Repeat", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);
      cookie = OneItemList("repeat_path=Repeat", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);
      cookie = OneItemList("s_sq=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      return cookies;
   }

   private WfHtmlLoginDataSpecList TwcWifiLoginSuccessUrl()
   {
      // Same shape as TwcWifiSubmitUrl, with the login-success path.
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      submitUrl.AddItem("", THtmlTextType.HTT_SCHEME);
      submitUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
      submitUrl.AddItem("", THtmlTextType.HTT_HOST);
      submitUrl.AddItem("/twcsub/loginsuccess", THtmlTextType.HTT_LITERAL);
      return submitUrl;
   }

   /**
    * First page, identified by its ID prompt. Instead of form data it carries a POST request built
    * from the body, URL and cookies above, with zero delay.
    */
   private WfHtmlLoginDataItf TwcWifiSubmitLoginData()
   {
      WfHtmlLoginDataSpecList submitBody = TwcWifiSubmitBody();
      WfHtmlLoginDataSpecList submitUrl = TwcWifiSubmitUrl();
      // HTT_TWC_FID_NEW here; the success request passes HTT_TWC_FID_SAME.
      ArrayList<WfHtmlLoginDataSpecList> submitCookies = TwcWifiCookies(THtmlTextType.HTT_TWC_FID_NEW);

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_POST,
         submitUrl,
         submitBody,
         submitCookies,
         defDelay);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              "Enter your TWC ID", // keywordIdentifiesHtmlPage, (page 1 - credentials submission)
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_DISABLED, 
              nullItf,
              nullValuesData,
              nullCookiesData,
              INPUT_EXPECTED,
              httpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      return loginData;
   }

   /**
    * Second page: it matches a JSON navigate-success response and carries a GET of the success
    * URL, sending the same cookie set built with HTT_TWC_FID_SAME.
    */
   private WfHtmlLoginDataItf TwcWifiLoginSuccessData()
   {
      WfHtmlLoginDataSpecList loginSuccessUrl = TwcWifiLoginSuccessUrl();
      ArrayList<WfHtmlLoginDataSpecList> loginSuccessCookies = TwcWifiCookies(THtmlTextType.HTT_TWC_FID_SAME);

      // Passed as the delay argument of WfHttpRequestData.Create, which the other calls label in
      // seconds.
      int loginSuccessDelaySec = 3;

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_GET,
         loginSuccessUrl,
         nullSubmitBodyData,
         loginSuccessCookies,
         loginSuccessDelaySec);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
               "{\"navigate\": \"success\"}", // keywordIdentifiesHtmlPage, (page 2 - TWC success handling)
               "", // String submitButtonLabelText - not needed, default
               "", // String findThisInUrlStrWhereToCut, // not needed
               "", // okKeyword
               "", // failKeyword
               nullSubmitBodyData, // submit data
               nullUrlData, // loginUrlPart
               WISPR_DISABLED,
               nullItf,
               nullValuesData,
               nullCookiesData, // no 
               INPUT_EXPECTED,
               httpRequestData,
               nullAjaxData, // nullAjaxData,
               defCredsUse);

      return loginData;
   }
 
   private WfHtmlLoginDataItf TwcWifiLoginTerminationData()
   {
      // Final page, matched on its connected message.
      return LoginTerminationData("You Are Connected!"); // TWC online page
   }
 
   /**
    * Shared last entry: a GET request with no URL, body or cookies and zero delay, paired with the
    * given keyword. Both multi-step flows use it as their final page.
    */
   private WfHtmlLoginDataItf LoginTerminationData(String htmlPageIdentifyingText)
   {
      // "Finished transition, no data exchange here"

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_GET,
         nullUrlData,
         nullSubmitBodyData,
         nullCookiesData,
         defDelay);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              htmlPageIdentifyingText, // keywordIdentifiesHtmlPage
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_DISABLED,
              nullItf,
              nullValuesData,
              nullCookiesData, // no 
              INPUT_EXPECTED,
              httpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      return loginData;
   }

   private void AddTwcWifiData()
   {
      WfHtmlLoginDataItf submitLoginData = TwcWifiSubmitLoginData();

      WfHtmlLoginDataItf loginSuccessData = TwcWifiLoginSuccessData();

      WfHtmlLoginDataItf loginTerminationData = TwcWifiLoginTerminationData();

      // Three pages registered in request order: credential submit, success, then termination.
      AddLoginDataForPages(TWCWIFI_NAME, submitLoginData, loginSuccessData, loginTerminationData, nullLoginData, nullLoginData, nullLoginData);
   }

   /**
    * Returns a JSON object string that maps lower-cased network names to provider URL paths; for
    * example, a mixed-case name constant becomes its lower-case form as the key. If any step
    * throws, the stack trace is printed and the initial WfStringUtils.NullString() value is
    * returned.
    */
   private String JsonProviderUrlPathByRealm()
   {
       String json = WfStringUtils.NullString();

       try
       {
          // Starts from an empty object and adds five keys.
          WfJsonObjectItf jsonObj = WfNetGlobals.AllocateJsonObject("{}");

          // provider URL path by realm; realm keys are lower case
          jsonObj.PutString(COXWIFI_NAME.toLowerCase(), "/cablewifi/mso/cox");
          jsonObj.PutString(TWCWIFI_NAME.toLowerCase(), "/cablewifi/mso/twc");
          jsonObj.PutString(BRIGHT_HOUSE_NAME.toLowerCase(), "/cablewifi/mso/bhn");
          jsonObj.PutString(CABLEVISION_NAME.toLowerCase(), "/cablewifi/mso/cvc");
          jsonObj.PutString(COMCAST_NAME.toLowerCase(), "/cablewifi/mso/ccc");

          // Reached only after all five puts succeed, so a partly filled object is never returned.
          json = jsonObj.toString();
       }
       catch (Exception ex)
       {
          ex.printStackTrace();
       }

       return json;
   }

   /**
    * Builds the scheme item, literal ://, the host item, then the whole JSON text as an
    * HTT_JSON_STRING_BY_REALM item, so the path is looked up in the JSON by realm rather than
    * fixed here.
    */
   private WfHtmlLoginDataSpecList CableWifiProviderUrl()
   {
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      String urlPath = JsonProviderUrlPathByRealm();
      // A null here means JsonProviderUrlPathByRealm failed, and the caller then receives a null
      // URL list instead of a partial one.
      if (urlPath == null)
      {
         submitUrl = null; // error: missing or erroneous json
      }
      else
      {
         submitUrl.AddItem("", THtmlTextType.HTT_SCHEME);
         submitUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
         submitUrl.AddItem("", THtmlTextType.HTT_HOST);
         submitUrl.AddItem(urlPath, THtmlTextType.HTT_JSON_STRING_BY_REALM);
      }
      return submitUrl;
   }

   /**
    * Builds ten cookies in the same layout as TwcWifiCookies, with these differences: the
    * previous-page cookie is passed in, the last-visit literal differs, s_nr ends in -New, and
    * there is no repeat_path cookie.
    */
   private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcCookies(THtmlTextType fidNewOrSame, String prevPage)
   {
      // fidNewOrSame: HTT_TWC_FID_NEW or HTT_TWC_FID_SAME

      WfHtmlLoginDataSpecList cookie = OneItemList("new_path=New", THtmlTextType.HTT_LITERAL);
      ArrayList<WfHtmlLoginDataSpecList> cookies = OneCookieArray(cookie);

      cookie = OneItemList("s_cc=true", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      // previous page
      cookie = OneItemList(prevPage, THtmlTextType.HTT_LITERAL);
      // prevPage becomes one whole literal cookie, so callers must pass the full name=value text.
      cookies.add(cookie);
      cookie = OneItemList("SC_TWCLINKS=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      cookie = OneItemList("s_fid=", THtmlTextType.HTT_LITERAL);
      cookie.AddItem("", fidNewOrSame);
      cookies.add(cookie);

      cookie = OneItemList("s_lastvisit=", THtmlTextType.HTT_LITERAL);
      cookie.AddItem("", THtmlTextType.HTT_TWC_LAST_VISIT);
      cookies.add(cookie);

      cookie = OneItemList("s_lastvisit_s=First%20Visit", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      cookie = OneItemList("s_mtd=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      cookie = OneItemList("s_nr=", THtmlTextType.HTT_LITERAL);
      cookie.AddItem("", THtmlTextType.HTT_TWC_NEW_REPEAT);
      cookie.AddItem("-New", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      cookie = OneItemList("s_sq=%5B%5BB%5D%5D", THtmlTextType.HTT_LITERAL);
      cookies.add(cookie);

      return cookies;
   }
   /**
    * HTT_TWC_FID_NEW with the MSO selection page as the previous page. CableWifiTwcLoginCookies
    * passes the same page text but HTT_TWC_FID_SAME.
    */
   private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcProviderSelectionCookies()
   {
      return CableWifiTwcCookies(THtmlTextType.HTT_TWC_FID_NEW
         , "gpv_ev59=CableWiFi%20%3E%20MSO%20Selection%20Page"); 
   }

   /**
    * Provider selection page: a GET of the realm-chosen provider URL with the selection cookies. A
    * null URL list from CableWifiProviderUrl is passed on unchanged.
    */
   private WfHtmlLoginDataItf CableWifiProviderSelectionData()
   {
      WfHtmlLoginDataSpecList providerUrl = CableWifiProviderUrl();

      ArrayList<WfHtmlLoginDataSpecList> providerCookies = CableWifiTwcProviderSelectionCookies();

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_GET,
         providerUrl,
         nullSubmitBodyData,
         providerCookies,
         defDelay);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              "To use WiFi, please select", // keywordIdentifiesHtmlPage, (CableWifi provider selection)
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_DISABLED,
              nullItf,
              nullValuesData,
              nullCookiesData, // no 
              INPUT_EXPECTED,
              httpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

      return loginData;
   }

   /**
    * Fixed provider login path as scheme item, literal ://, host item and literal path, unlike the
    * realm lookup in CableWifiProviderUrl.
    */
   private WfHtmlLoginDataSpecList CableWifiTwcUrl()
   {
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      submitUrl.AddItem("", THtmlTextType.HTT_SCHEME);
      submitUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
      submitUrl.AddItem("", THtmlTextType.HTT_HOST);
      submitUrl.AddItem("/cablewifi/mso/twc", THtmlTextType.HTT_LITERAL);

      return submitUrl;
   }
   private WfHtmlLoginDataSpecList CableWifiTwcAjaxUrl()
   {
      // Same shape with the autologin path; only TwcAjaxRequest uses it.
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      submitUrl.AddItem("", THtmlTextType.HTT_SCHEME);
      submitUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
      submitUrl.AddItem("", THtmlTextType.HTT_HOST);
      submitUrl.AddItem("/cablewifi/autologin/twc", THtmlTextType.HTT_LITERAL);

      return submitUrl;
   }
   /**
    * A GET with no body or cookies and zero delay; it becomes the single AJAX request of the
    * provider login page.
    */
   private WfHttpRequestData TwcAjaxRequest()
   {
      WfHtmlLoginDataSpecList url = CableWifiTwcAjaxUrl();

      WfHttpRequestData request = 
         WfHttpRequestData.Create(THttpRequestMethod.HRM_GET, 
            url,
            nullSubmitBodyData,
            nullCookiesData,
            defDelay);

      return request;
   }

   /**
    * Third page: its own request is a GET of the fixed provider login path, and its AJAX list
    * holds one GET of the autologin path.
    */
   private WfHtmlLoginDataItf CableWifiTwcData()
   {
      WfHtmlLoginDataSpecList twcUrl = CableWifiTwcUrl();

      WfHttpRequestData request = TwcAjaxRequest();
      ArrayList<WfHttpRequestData> twcAjax = OneAjaxRequestArray(request);

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_GET,
         twcUrl,
         nullSubmitBodyData,
         nullCookiesData,
         defDelay);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              "Go to mso login page", // keywordIdentifiesHtmlPage, (URL path is the mso login page)
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_DISABLED,
              nullItf,
              nullValuesData,
              nullCookiesData, // no 
              INPUT_EXPECTED,
              httpRequestData,
              twcAjax,
              defCredsUse);

      return loginData;
   }

   private WfHtmlLoginDataSpecList CableWifiTwcSubmitBody()
   {
      // Items in order: a literal provider and uname prefix, the username item, literal
      // &password=, the password item, and literal &terms=true.
      WfHtmlLoginDataSpecList submitBody = WfHtmlLoginDataSpecList.Create();
      submitBody.AddItem("mso=twc&uname=", THtmlTextType.HTT_LITERAL);
      submitBody.AddItem("", THtmlTextType.HTT_USERAME);
      submitBody.AddItem("&password=", THtmlTextType.HTT_LITERAL);
      submitBody.AddItem("", THtmlTextType.HTT_PASSWORD);
      submitBody.AddItem("&terms=true", THtmlTextType.HTT_LITERAL);

      return submitBody;
   }
   private WfHtmlLoginDataSpecList CableWifiTwcSubmitUrl()
   {
      // Credential validation URL from the scheme and host items plus a fixed path.
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      submitUrl.AddItem("", THtmlTextType.HTT_SCHEME);
      submitUrl.AddItem("://", THtmlTextType.HTT_LITERAL);
      submitUrl.AddItem("", THtmlTextType.HTT_HOST);
      submitUrl.AddItem("/cablewifi/login/validate", THtmlTextType.HTT_LITERAL);

      return submitUrl;
   }
   private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcSubmitCookies()
   {
      // HTT_TWC_FID_SAME with the log-in page as the previous page.
      return CableWifiTwcCookies(THtmlTextType.HTT_TWC_FID_SAME
            , "gpv_ev59=CableWiFi%20%3E%20TWC%20Log-in");
   }

   /**
    * Combines the validation URL, credential body and submit cookies into a POST with zero delay;
    * CableWifiTwcLoginData sends it as the page's only AJAX request.
    */
   private WfHttpRequestData CableWifiTwcSubmitRequest()
   {
      WfHtmlLoginDataSpecList submitUrl = CableWifiTwcSubmitUrl();

      WfHtmlLoginDataSpecList submitBody = CableWifiTwcSubmitBody();

      ArrayList<WfHtmlLoginDataSpecList> submitCookies = CableWifiTwcSubmitCookies();

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_POST,
         submitUrl,
         submitBody,
         submitCookies,
         defDelay);

      return httpRequestData;
   }

   private WfHtmlLoginDataSpecList CableWifiTwcSuccessUrl()
   {
      WfHtmlLoginDataSpecList submitUrl = WfHtmlLoginDataSpecList.Create();
      submitUrl.AddItem("http://", THtmlTextType.HTT_LITERAL);
      submitUrl.AddItem("", THtmlTextType.HTT_HOST);
      submitUrl.AddItem("/cablewifi/success/twc", THtmlTextType.HTT_LITERAL);

      return submitUrl;
   }

   private ArrayList<WfHtmlLoginDataSpecList> CableWifiTwcLoginCookies()
   {
      return CableWifiTwcCookies(THtmlTextType.HTT_TWC_FID_SAME
          , "gpv_ev59=CableWiFi%20%3E%20MSO%20Selection%20Page");
   }

   /**
    * Fourth page: the credential POST goes in the AJAX list, and the page's own request is a GET
    * of the success URL with a delay of 3 and HTT_TWC_FID_SAME cookies.
    */
   private WfHtmlLoginDataItf CableWifiTwcLoginData()
   {
      ArrayList<WfHtmlLoginDataSpecList> loginSuccessCookies = CableWifiTwcLoginCookies();

      WfHttpRequestData ajaxSubmitRequest = CableWifiTwcSubmitRequest();
      ArrayList<WfHttpRequestData> ajaxSubmitRequests = OneAjaxRequestArray(ajaxSubmitRequest);

      WfHtmlLoginDataSpecList loginSuccessUrl = CableWifiTwcSuccessUrl();
      int loginSuccessDelaySec = 3;

      WfHttpRequestData httpRequestData = WfHttpRequestData.Create(
         THttpRequestMethod.HRM_GET,
         loginSuccessUrl,
         nullSubmitBodyData,
         loginSuccessCookies,
         loginSuccessDelaySec);

      WfHtmlLoginDataItf loginData = WfHtmlLoginData.CreateItf(
              "Sign in with your Time Warner Cable", // keywordIdentifiesHtmlPage, (TWC credentials submission)
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_DISABLED,
              nullItf,
              nullValuesData,
              nullCookiesData, // no 
              INPUT_EXPECTED,
              httpRequestData,
              ajaxSubmitRequests,
              defCredsUse);

      return loginData;
   }

   /**
    * First of the five pages: an auto-submitted form matched on its opening tag. Fields w and h
    * get literal values, and WISPr stays enabled.
    */
   private WfHtmlLoginDataItf CableWifiTwcHiddenFromData()
   {
      // supply the window size fields of the auto-submitted hidden form
      HashMap<WfStringAdapter, WfHtmlLoginDataSpecList> suppliedFieldValues = new HashMap<WfStringAdapter, WfHtmlLoginDataSpecList>();
      suppliedFieldValues.put(WfStringAdapter.Create("w"), OneItemList("1366", THtmlTextType.HTT_LITERAL));
      suppliedFieldValues.put(WfStringAdapter.Create("h"), OneItemList("768", THtmlTextType.HTT_LITERAL));

      return WfHtmlLoginData.CreateItf(
              "<form id=\"pf\" name=\"pf\" action=\"/post/\" method=\"post\"", // keywordIdentifiesHtmlPage
              "", // String submitButtonLabelText - not needed, default
              "", // String findThisInUrlStrWhereToCut, // not needed
              "", // okKeyword
              "", // failKeyword
              nullSubmitBodyData, // submit data
              nullUrlData, // loginUrlPart
              WISPR_NOT_DISABLED,
              nullItf,
              suppliedFieldValues,
              nullCookiesData, // no 
              INPUT_EXPECTED,
              nullHttpRequestData, // nullHttpRequestData,
              nullAjaxData, // nullAjaxData,
              defCredsUse);

   }

   private WfHtmlLoginDataItf CableWifiTwcLoginTerminationData()
   {
      // Final page, matched on its signed-in message, using the shared termination entry.
      return LoginTerminationData("You have successfully signed in");
   }

   private void AddCableWifiData()
   {
      // The five pages are built in the order they are registered.
      WfHtmlLoginDataItf hiddenFormData = CableWifiTwcHiddenFromData();

      WfHtmlLoginDataItf providerSelectionData = CableWifiProviderSelectionData();

      WfHtmlLoginDataItf twcData = CableWifiTwcData();

      WfHtmlLoginDataItf submitLoginData = CableWifiTwcLoginData();

      WfHtmlLoginDataItf loginTerminationData = CableWifiTwcLoginTerminationData();

      // All five are non-null, so the list has five elements and the sixth slot stays empty.
      AddLoginDataForPages(CABLEWIFI_NAME, hiddenFormData, providerSelectionData, twcData, submitLoginData, loginTerminationData, nullLoginData);
   }

 
   /**
    * Builds the page list by nesting, so it stops at the first null: for (a, b, null, d, null,
    * null) the list is [a, b] and d is dropped. If page1 is null, an empty list is still passed to
    * AddLoginData. List order is page order.
    */
   protected void AddLoginDataForPages(String ssid, 
      WfHtmlLoginDataItf page1LoginData, WfHtmlLoginDataItf page2LoginData, WfHtmlLoginDataItf page3LoginData, 
      WfHtmlLoginDataItf page4LoginData, WfHtmlLoginDataItf page5LoginData, WfHtmlLoginDataItf page6LoginData)
   {
      // Build the array from the given valid entries:
        ArrayList<WfHtmlLoginDataItf> loginDataArray = new ArrayList<WfHtmlLoginDataItf>();
       
        if (page1LoginData != null)
        {
           loginDataArray.add(page1LoginData);
           if (page2LoginData != null)
           {
              loginDataArray.add(page2LoginData);
              if (page3LoginData != null)
              {
                 loginDataArray.add(page3LoginData);
                 if (page4LoginData != null)
                 {
                    loginDataArray.add(page4LoginData);
                    if (page5LoginData != null)
                    {
                       loginDataArray.add(page5LoginData);
                       if (page6LoginData != null)
                       {
                          loginDataArray.add(page6LoginData);
                       }
                    }
                 }
              }
           }
        }
       
        // Hands the list to the base class under the network name; every builder reaches the base
        // class through this call.
        AddLoginData(ssid, loginDataArray);
   }

   /**
    * Calls each builder once in a fixed sequence, and each registers under a different name
    * constant; calling this method again repeats every registration through AddLoginData.
    */
   @Override
   public void BuildSpecialCases()
   {
      AddCablevisionData();

      AddBrighthouseData();

      AddSimonData();

      AddMacysData();

      AddSjcData();

      AddPeetsData();

      AddWestfieldData();

      AddNordstromData();

      AddDfwData();

      AddTargetData();

      AddLowesData();

      AddKohlData();

      AddOrangeData();

      AddChangiData();

      AddVodafoneData();

      AddDigiWifiData();

      AddWirelessSgData();

      AddTwcWifiData();

      AddCableWifiData();

   }
}
