package com.bratenor.dtct;

import static org.junit.Assert.assertEquals;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.impl.TestPlatform;
import com.bratenor.dtct.html.WfHtmlLoginDataSupplierItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.dtct.wispr.WfWisprCredentialsIteratorItf;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.hes.TCaptiveLoginType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Service detection on a WISPr hotspot: the state machine reads the gateway's WISPr messages from
 * the pages that the test answers and logs in with the one set of credentials it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WisprDetectionTest
{
	private static final String LOGIN_URL = "https://gateway.example/login";

	private TestPlatform mPlatform;
	private int mFirstRequest;
	private final List<TInternalServiceDetectorResult> mResults = new ArrayList<TInternalServiceDetectorResult>();

	@Before
	public void SetUp() throws Exception
	{
		mPlatform = TestPlatform.Get();
		mFirstRequest = mPlatform.mHttpRequests.size();
		WfInternetTester tester = WfInternetTester.Create(new Observer(), 1, WfLoginData.Create(new Credentials()), "Hotspot", null);
		tester.Start(new Site(), 10000, 60000, TConnMode.WCM_AUTOMATIC, false);
	}

	@Test
	public void AProxyMessageIsFollowedByTheSameRequestAgainAndThenByTheLogin()
	{
		Answer(Wispr("Proxy", 110, 200, ""));
		assertEquals(mFirstRequest + 2, mPlatform.mHttpRequests.size());
		assertEquals(mPlatform.mHttpRequests.get(mFirstRequest), mPlatform.mHttpRequests.get(mFirstRequest + 1));
		Answer(Wispr("Redirect", 100, 0, "<LoginURL>" + LOGIN_URL + "</LoginURL>"));
		assertEquals(LOGIN_URL, mPlatform.mHttpRequests.get(mPlatform.mHttpRequests.size() - 1));
		assertEquals(0, mResults.size());
	}

	@Test
	public void ALoginAnsweredWithTheRadiusErrorOrTimeoutCodeEndsAsAServerError()
	{
		Answer(Wispr("Redirect", 100, 0, "<LoginURL>" + LOGIN_URL + "</LoginURL>"));
		assertEquals(LOGIN_URL, mPlatform.mHttpRequests.get(mPlatform.mHttpRequests.size() - 1));
		Answer(Wispr("AuthenticationReply", 120, 105, ""));
		assertEquals(1, mResults.size());
		assertEquals(TInternalServiceDetectorResult.ISDR_WISPR_SERVER_ERROR, mResults.get(0));
	}

	private static String Wispr(String message, int messageType, int responseCode, String more)
	{
		return "<html><body><!--<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WISPAccessGatewayParam><" + message + "><MessageType>"
				+ messageType + "</MessageType><ResponseCode>" + responseCode + "</ResponseCode>" + more + "</" + message
				+ "></WISPAccessGatewayParam>--></body></html>";
	}

	/** Answers the last request with a 200 page of this body. */
	private void Answer(String body)
	{
		WfHttpDataReceiverItf receiver = mPlatform.mHttpReceivers.get(mPlatform.mHttpReceivers.size() - 1);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		receiver.HttpDataReceiver_OnReturnCode(200, "OK", null);
		receiver.HttpDataReceiver_OnBodyPart(bytes, bytes.length, false, null);
		receiver.HttpDataReceiver_OnComplete(TWfHttpResult.WF_HTTP_OK, null);
	}

	private class Observer implements WfInternetTesterObserverItf
	{
		@Override
		public void InternetTester_OnResults(TInternalServiceDetectorResult result, int id, WfOpnConnectNotificationParamsItf notificationParams,
				boolean flag, long value)
		{
			mResults.add(result);
		}

		@Override public void InternetTester_MeasuredWisprDetails(String detail1, String detail2, String detail3, String detail4,
				TWisprProxyValues proxyValues, String detail5, int id) { }
		@Override public void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String detail1, String detail2, int id) { }
		@Override public boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int id) { return true; }
		@Override public void InternetTester_OnConnectionTimeout(int id) { }
	}

	private static class Site implements WfVerificationSiteItf
	{
		@Override public String GetName() { return "home"; }
		@Override public String GetUrl() { return "http://home.example/check"; }
		@Override public byte[] GetExpectedBody() { return "ok".getBytes(StandardCharsets.UTF_8); }
		@Override public int GetExpectedBodyLength() { return 2; }
		@Override public String GetExpectedHeaderName() { return null; }
		@Override public String GetExpectedHeaderValue() { return null; }
		@Override public boolean IsHomeSite() { return true; }
	}

	/** One set of WISPr credentials, which allows auto login. */
	private static class Credentials implements WfCaptiveConnectDataSupplierItf, WfWisprCredentialsItf
	{
		@Override public String GetSsidString() { return "Hotspot"; }
		@Override public boolean IsAcceptTerms() { return false; }
		@Override public boolean IsLoginUsingCredentials() { return true; }
		@Override public WfHtmlLoginDataSupplierItf GetHtmlLoginDataSupplier() { return null; }
		@Override public boolean IsAutoLoginAllowedForCurrentAp() { return true; }
		@Override public String WisprUsername() { return "alice"; }
		@Override public String WisprPassword() { return "secret"; }
		@Override public boolean AllowAutoLogin() { return true; }
		@Override public String RealmId() { return ""; }

		@Override
		public WfWisprCredentialsIteratorItf CreateCredetialsIterator()
		{
			final Credentials credentials = this;
			return new WfWisprCredentialsIteratorItf()
			{
				private boolean mGiven;

				@Override public boolean hasNext() { return !mGiven; }
				@Override public int GetNumberCredentials() { return 1; }

				@Override
				public WfWisprCredentialsItf next()
				{
					WfWisprCredentialsItf next = mGiven ? null : credentials;
					mGiven = true;
					return next;
				}
			};
		}
	}
}
