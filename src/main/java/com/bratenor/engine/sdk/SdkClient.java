/*
 * Groups what the service keeps for one connected SDK client: its callback, its key details, the
 * version info of the SDK and of the calling app, and a flag for whether it needs internet, which
 * starts false.
 */
package com.bratenor.engine.sdk;

import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiSdkClientVersion;

public class SdkClient {
	private boolean m_requiresInternet = false;
	private IWeANDSFCallback m_callback;
	private SdkCertificateInfo m_certInf;
	private WeFiSdkClientVersion m_sdkClntVer;
	private WeANDSFCallingAppInfo m_3rdPartyVer;

	public SdkClient(IWeANDSFCallback callback, SdkCertificateInfo certInf,
			WeFiSdkClientVersion sdkClntVer, WeANDSFCallingAppInfo otherVer) {
		m_callback = callback;
		m_certInf = certInf;
		m_sdkClntVer = sdkClntVer;
		m_3rdPartyVer = otherVer;
	}

	public IWeANDSFCallback callback() {
		return m_callback;
	}

	public void setRequiresInternet(boolean requiresInternet) {
		m_requiresInternet = requiresInternet;
	}

	public boolean requiresInternet() {
		return m_requiresInternet;
	}

	public SdkCertificateInfo certInf() {
		return m_certInf;
	}

	public WeFiSdkClientVersion sdkClntVer() {
		return m_sdkClntVer;
	}

	public WeANDSFCallingAppInfo otherPartyVer() {
		return m_3rdPartyVer;
	}
	
	/**
	 * Delegates to the key details, so it needs a non-null certificate with an expiration date
	 * set.
	 */
	public boolean isExpired() {
		return m_certInf.isExpired();
	}
}
