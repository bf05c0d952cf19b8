/*
 * Sends a user's venue tagging of the active access point to the web, and resends it later if it
 * did not take effect. ugmVenueWebUpdate first reports the tagging to analytics and to the
 * observer. It then builds a UgmVenueWebUpdate with the client and user ids, runs it on a thread
 * pool and keeps it in m_webUpdate. sendUgmVenueWebUpdateIfRequired reuses that stored update and
 * resubmits it only for a connected network with the same SSID and encryption, whose BSSID is in
 * the scan and whose category or affinity still differ.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

public class UgmManager
{
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);

	private EngineContext m_engCtx;
	/**
	 * Latest update; while it is still null, sendUgmVenueWebUpdateIfRequired finds nothing to
	 * resend.
	 */
	private UgmVenueWebUpdate m_webUpdate;

	public UgmManager(EngineContext engCtx)
	{
		m_engCtx = engCtx;
	}

	public void ugmVenueWebUpdate(WeFiAPInfo activeAp, WeFiApAffinity affinity,
			UgmDialogType ugmType, WeANDSFUgmCategory venue,
			UgmObserverItf ugmObserver)
	{
		LOG.d("UgmManager.ugmVenueWebUpdate: affinity=", affinity, ",venue=",
				venue);

		boolean isClear = notifyUgmUpdateFinishedBeforeWebUpdate(activeAp,
				affinity, venue, ugmObserver);

		String cnc = String.valueOf(m_engCtx.cpBridge().clientId());
		String cnu = String.valueOf(m_engCtx.cpBridge().userId());

		m_webUpdate = new UgmVenueWebUpdate(ugmObserver, activeAp, affinity,
				ugmType, venue, cnc, cnu);

		m_webUpdate.submitOnThreadPool();

		// A clear-tag request is marked succeeded right after it is submitted, so it is never
		// resent later.
		if (isClear)
			m_webUpdate.setSucceded();
	}

	public void sendUgmVenueWebUpdateIfRequired(AccessPointItf currentAp,
			UgmObserverItf ugmObserver, ArrayList<AccessPointItf> apList)
	{
		try {
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();

			// There is nothing to resend while no update exists, while it has succeeded or is
			// still running, or while the device is not connected.
			if (m_webUpdate == null || m_webUpdate.isSuccess()
					|| m_webUpdate.getIsInProgress()
					|| !wifiCmds.isConnected() ||
					currentAp == null)
				return;

			LOG.d("sendUgmVenueWebUpdateIfRequired: web Update runnable = ",
					(m_webUpdate == null ? "NULL" : (m_webUpdate
							.getIsInProgress() ? "IN PROGRESS"
							: (m_webUpdate.isSuccess() ? "SUCCEEDED" : "EXISTS"))));

			WeFiAPInfo lastActiveAp = m_webUpdate.getActiveAp();

			String s = currentAp.GetSsid() != null ? currentAp.GetSsid().toString()
					: "";
			TEncMode currentEncMode = currentAp.GetEncMode();

			String prevSsid = lastActiveAp.getSSID();
			TEncMode prevEncMode = CrossConversion
					.fromWeANDSFEncryptionType(lastActiveAp.getEncType());

			// A null current SSID is compared as an empty string.
			if (!TextUtils.equals(s, prevSsid)
					|| !currentEncMode.equals(prevEncMode)) {
				// Last update had network name or encryption mode changes, the
				// current network doesn't fit the last update
				return;
			}

			boolean isBssidInScan = false;
			String lastBssid = lastActiveAp.getBSSIDAsString();

			// Check if the last updated network is in the scan list
			for (AccessPointItf ap : apList) {
				String bssid = ap.GetBssid().toString();

				if (TextUtils.equals(lastBssid, bssid)) {
					isBssidInScan = true;
					break;
				}
			}

			if (!isBssidInScan)
				return;

			TCategory currentCategory = currentAp.GetCategory();
			TAffinity currentAffinity = currentAp.GetAffinity();

			TCategory prevCategory = CrossConversion
					.fromWeANDSFApCategories(lastActiveAp.getCategory());
			TAffinity prevAffinity = CrossConversion
					.fromWeFiApAffinity(lastActiveAp.getAffinity());

			// Equal category and affinity mean the tag took effect on the current access point, so
			// only a mismatch leads to the resend below.
			if (currentCategory == prevCategory
					&& currentAffinity == prevAffinity)
				return;

			LOG.d("sendUgmVenueWebUpdateIfRequired: last tagging failed on ",
					lastActiveAp, ", send again");

			m_webUpdate.submitOnThreadPool();

		} catch (Throwable t) {
			// Any failure is reported here instead of reaching the caller.
			ErrorReportsMngr.errorReport(t);
		}
	}

	private boolean notifyUgmUpdateFinishedBeforeWebUpdate(
			WeFiAPInfo activeAp, WeFiApAffinity affinity,
			WeANDSFUgmCategory venue, UgmObserverItf ugmObserver)
	{
		boolean isClear = false;

		WeANDSFApCategories newCat = WeANDSFApCategories.NONE;

		// A category is chosen only for APA_NONE with a venue. A clear-tag venue keeps NONE and
		// sets isClear, a WeFi venue uses its own category or COFFEESHOP when that is empty, and
		// any other source gets COFFEESHOP. Every other case reports NONE.
		if (affinity.equals(WeFiApAffinity.APA_NONE) && venue != null)
			if (venue.getSrcType()
					.equals(UgmSourceType.CLEAR_TAG_VENUE)) {
				isClear = true;
			} else if (venue.getSrcType().equals(
					UgmSourceType.WEFI_VENUE)) {
				String wefiCat = venue.
						getCategory();
				if (!TextUtils.isEmpty(wefiCat))
					newCat = WeANDSFApCategories
							.fromString(venue.getCategory());
				else
					newCat = WeANDSFApCategories.COFFEESHOP;
			} else {
				newCat = WeANDSFApCategories.COFFEESHOP;
			}

		IAnalyticsManager anlytcs = AnalyticsManager.getInstance();
		WeFiLocation loc = WeFiLocationDetector.getLastLocation();

		anlytcs.trackUGMEvent(loc, newCat, affinity, activeAp, 1L);
		// The observer is always told that an upload started, before the web request is even
		// created.
		ugmObserver.onUGMUpdateFinished(true, activeAp, newCat, affinity);
		return isClear;
	}
}
