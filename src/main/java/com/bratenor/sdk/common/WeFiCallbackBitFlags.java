package com.bratenor.sdk.common;

/**
 * Callbacks an SDK client may ask for. Each flag is its own bit: a client ORs the flags it wants
 * into {@link WeFiSdkClientIdentity#levelFlags()}, the service sends a callback only to clients
 * holding its bit, and the SDK key's maximal level must hold every bit the client asks for.
 */
public enum WeFiCallbackBitFlags {
	onInitReplyBasic,
	onInitReplyExtended,
	onWeFiAutoModeChangedBasic,
	onWeFiAutoModeChangedExtended,
	onInternetSearchEndedBasic,
	onInternetSearchEndedExtended,
	onWiFiStateChanged,
	onApListRefreshed,
	onApAffinityChanged,
	onServiceDisconnected,
	onServerStateChanged,
	onCommCacheStateChanged,
	onCommCacheFileDownloaded,
	onExtendedStateChanged,
	onRealmListUpdate,
	onOperationModeResponse,
	onPrioritizeNetworksResponse,
	onWeANDSFSearchResponse,
	onGetWeANDSFSetting,
	onGetFileListResponse,
	onGetProfileListResponse,
	onGetTechInfo;

	/**
	 * @return the flag's bit, taken from its place in the declaration
	 */
	public long getValue() {
		return 1L << ordinal();
	}
}
