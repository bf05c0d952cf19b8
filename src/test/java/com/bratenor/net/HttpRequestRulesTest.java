package com.bratenor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bratenor.ManualClock;
import com.bratenor.conf.wrap.WfPremiumProvider;
import com.bratenor.conf.wrap.WfPremiumProviderItf;
import com.bratenor.net.fgate.WfFgHttpClient;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.net.util.WfCookieStorage;
import com.bratenor.types.hes.TConnType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the engine's HTTP requests: the cookies that a request sends back, the URLs that
 * carry a premium account's credentials, and the floodgate that refuses requests once the traffic
 * limit is reached.
 */
public class HttpRequestRulesTest
{
	@Before
	public void SetUp()
	{
		ManualClock.Install();
	}

	@Test
	public void ASecureCookieGoesBackOnlyOverHttps()
	{
		WfCookieStorage cookies = WfCookieStorage.Create();
		cookies.StoreCookie("SID=31d4d96e407aad42; Path=/; Secure", "https://portal.example.com/login");
		cookies.StoreCookie("lang=en", "https://portal.example.com/login");

		assertEquals("SID=31d4d96e407aad42; lang=en", cookies.CreateCookieHeader("https://portal.example.com/status"));
		assertEquals("lang=en", cookies.CreateCookieHeader("http://portal.example.com/status"));
	}

	@Test
	public void ACookieForADomainWithALeadingDotGoesBackToTheHostsOfThatDomain()
	{
		WfCookieStorage cookies = WfCookieStorage.Create();
		cookies.StoreCookie("SID=31d4d96e407aad42; Domain=.example.com; Path=/", "http://portal.example.com/login");

		assertEquals("SID=31d4d96e407aad42", cookies.CreateCookieHeader("http://www.example.com/status"));
	}

	@Test
	public void APremiumProviderUrlCarriesTheLoginAndPasswordEncoded()
	{
		WfPremiumProviderItf provider = WfPremiumProvider.Create("", "", "", "", "", "https://provider.example.com/balance?user=%USER%&pass=%PASS%",
				"", "", "@provider", "Provider", "", "", true);

		assertEquals("https://provider.example.com/balance?user=ann+lee%40provider&pass=a%26b%23c%25",
				provider.BalanceUrl("ann lee", "a&b#c%"));
	}

	@Test
	public void WhileTheFloodgateIsClosedTheEnforcingClientIssuesNoGet()
	{
		// the download of the engine's files asks for its GET with the extra information
		ArrayList<String> issued = new ArrayList<String>();
		WfHttpClientItf actual = (WfHttpClientItf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WfHttpClientItf.class },
				(proxy, method, args) -> {
					issued.add(method.getName());
					return null;
				});
		WfFloodgateItf closed = (WfFloodgateItf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WfFloodgateItf.class },
				(proxy, method, args) -> method.getName().endsWith("Closed") ? Boolean.TRUE : null);
		WfHttpClientItf client = WfFgHttpClient.Create(actual, closed, TConnType.CNT_WIFI);

		assertThrows(WfFloodgateException.class, () -> client.IssueHttpGet("http://files.example.com/pids/FW_1.bin", null, 1000, null, null, true));
		assertTrue(issued.toString(), issued.isEmpty());
	}
}
