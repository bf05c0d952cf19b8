package com.bratenor.net;

import static org.junit.Assert.assertEquals;

import com.bratenor.ManualClock;
import com.bratenor.net.util.WfCookieStorage;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of what the engine's HTTP requests carry: the cookies that a request sends back.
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
}
