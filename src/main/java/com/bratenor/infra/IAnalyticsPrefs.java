/*
 * Declares the settings analytics reads: domain, server, campaign, channel and installation
 * identifiers, the Google Analytics switch, the event set, and the install and upgrade sent flags.
 */
package com.bratenor.infra;

import com.bratenor.sdk.common.WeFiAnalyticsEvents;

public interface IAnalyticsPrefs {
	String getDomainId();
	String getWfServerId();
	boolean useGoogleAnalytics();
	boolean getInstallEventSent();
	boolean getUpgradeEventSent();
	void setInstallEventSent(boolean alreadySent);
	void setUpgradeEventSent(boolean alreadySent);
	WeFiAnalyticsEvents getAnalyticsEvents();
	long getWfConfidentialCnc();
	int getCampaignID();
	int getChannelID();
	String getInstallationTag();
}
