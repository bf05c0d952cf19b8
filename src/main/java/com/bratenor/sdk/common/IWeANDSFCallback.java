package com.bratenor.sdk.common;

import android.content.ComponentName;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback interface through which the WeFi SDK Service reports events to an SDK client.
 * <BR> The SDK client application implements this interface; the service delivers every
 * callback as a one-way binder transaction.
 */
public interface IWeANDSFCallback extends IInterface {
	/**
	 * Called when the SDK client is unregistered from the service
	 */
	public void onUnregister() throws RemoteException;
	
	/**
	 * Reports the status of a request sent by the SDK client
	 * @param reqType enum indicating the request type
	 * @param status status of the request
	 */
	public void onRequestStatusChanged(WeFiRequests reqType, WeANDSFResults status) throws RemoteException;
	
	/**
	 * Reports the version of the WeFi SDK Service
	 * @param sdkServiceVer version details of the service
	 */
	public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion sdkServiceVer) throws RemoteException;

	/**
	 * Reports a change of the auto mode together with the basic state of the service
	 * @param currState basic state of the service
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiBasicState}
	 */
	public void onWeFiAutoModeChangedBasic(WeFiBasicState currState) throws RemoteException;

	/**
	 * Reply to the SDK client initialization, with the basic state of the service
	 * @param clntId information about the SDK client's application details
	 * @param initResult result of the SDK client initialization request
	 * @param currState basic state of the service
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiBasicState}
	 */
	public void onInitReplyBasic(WeFiSdkClientIdentity clntId, WeANDSFResults initResult, WeFiBasicState currState) throws RemoteException;

	/**
	 * Reports that a search for Internet ended, with the basic state of the service
	 * @param endReason reason the search for Internet ended
	 * @param currentState basic state of the service
	 * @see com.bratenor.sdk.common.WeFiSearchEndReason
	 * @see com.bratenor.sdk.common.WeFiBasicState
	 */
	public void onInternetSearchEndedBasic(WeFiSearchEndReason endReason, WeFiBasicState currentState) throws RemoteException;

	/**
	 * Delivers the basic state of the service
	 * @param currState basic state of the service
	 */
	public void onWeFiBasicStateReceived(WeFiBasicState currState) throws RemoteException;
	
	/**
	 * Reports a change of the Wi-Fi state
	 * @param currState extended state of the service
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiExtendedState}
	 */
	public void onWiFiStateChanged(WeFiExtendedState currState) throws RemoteException;
	
	/**
	 * Reports a change of the WeFi SDK Service settings
	 * @param currState extended state of the service
	 * @param pro properties of the settings that were changed
	 * @param settings current settings
	 */
	public void onWeFiSettingsChanged (WeFiExtendedState currState, SettingsProperties pro, WeFiSettingsData settings) throws RemoteException;
	
	/**
	 * Reply to the SDK client initialization, with the extended state of the service
	 * @param clntId information about the SDK client's application details
	 * @param initResult result of the SDK client initialization request
	 * @param currState extended state of the service
	 * @param settings current WeFi SDK settings
	 * @param initFailDesc description for failed initialization
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiSdkClientIdentity}<BR>{@link com.bratenor.sdk.common.WeANDSFResults}<BR>{@link com.bratenor.sdk.common.WeFiExtendedState}
	 * <BR>{@link com.bratenor.sdk.common.WeFiSettingsData}
	 */
	public void onInitReplyExtended(WeFiSdkClientIdentity clntId, WeANDSFResults initResult, WeFiExtendedState currState, WeFiSettingsData settings, String initFailDesc) throws RemoteException;
	
	/**
	 * Reports a change of the auto mode together with the extended state of the service
	 * @param currState extended state of the service
	 */
	public void onWeFiAutoModeChangedExtended(WeFiExtendedState currState) throws RemoteException;

	/**
	 * Reports that a search for Internet ended, with the extended state of the service
	 * @param endReason reason the search for Internet ended
	 * @param currentState extended state of the service
	 * @see com.bratenor.sdk.common.WeFiSearchEndReason
	 * @see com.bratenor.sdk.common.WeFiExtendedState
	 */
	public void onInternetSearchEndedExtended(WeFiSearchEndReason endReason, WeFiExtendedState currentState) throws RemoteException;

	/**
	 * Reports that the list of visible Wi-Fi stations was refreshed
	 * @param fullState extended state of the service
	 */
	public void onApListRefreshed(WeFiExtendedState fullState) throws RemoteException;

	/**
	 * Reports that the list of visible Wi-Fi stations was refreshed without changes
	 */
	public void onApListRefreshedNoChange() throws RemoteException;
	
	/**
	 * Reports that a connect request ended
	 * @param reason reason why the connect ended
	 * @param currentState extended state of the service
	 * @see com.bratenor.sdk.common.WeFiConnectEndReason
	 * @see com.bratenor.sdk.common.WeFiExtendedState
	 */
	public void onConnectRequestEnded(WeFiConnectEndReason reason, WeFiExtendedState currentState) throws RemoteException;

	/**
	 * Reports the result of setting a network's password
	 * @param apInfo information about the access point
	 * @param pswdErr result of setting the password
	 * @see com.bratenor.sdk.common.WeFiAPInfo
	 * @see com.bratenor.sdk.common.WeFiPasswordSetResult
	 */
	public void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult pswdErr) throws RemoteException;
	
	/**
	 * Delivers the extended state of the service
	 * @param currState extended state of the service
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiExtendedState}
	 */
	public void onWeFiExtendedStateReceived(WeFiExtendedState currState) throws RemoteException;
	
	/**
	 * Reports a change of the affinity of an access point
	 * @param ssid ssid of the access point
	 * @param bssid bssid of the access point
	 * @param aff affinity of the access point
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiApAffinity}
	 */
	public void onApAffinityChanged(String ssid, String bssid, WeFiApAffinity aff) throws RemoteException;

	/**
	 * Reports that a request of the SDK client failed
	 * @param reqType the request type
	 * @param status error information about the request
	 * @see com.bratenor.sdk.common.WeFiRequests
	 * @see com.bratenor.sdk.common.WeANDSFResults
	 */
	public void onRequestError(WeFiRequests reqType, WeANDSFResults status) throws RemoteException;

	/**
	 * Reports that the service disconnected
	 * @param className component name of the service
	 * @see android.content.ComponentName
 	 */
	public void onServiceDisconnected(ComponentName className) throws RemoteException;

	/**
	 * Reports a change of the server state
	 * @param currState extended state of the service
	 * @see com.bratenor.sdk.common.WeFiExtendedState
	 */
	public void onServerStateChanged(WeFiExtendedState currState) throws RemoteException;
	
	/**
	 * Reports a change of the communication cache state
	 * @param state new cache state
	 * <BR> For more details, see <BR>{@link com.bratenor.sdk.common.CommCacheState}
	 */
	public void onCommCacheStateChanged(CommCacheState state) throws RemoteException;

	/**
	 * Reports that a cache file was downloaded
	 * @param fileName cached file name
	 * @param fullPath full path of the cached file
	 * @param httpResultStr HTTP result of the download
	 */
	public void onCommCacheFileDownloaded(String fileName, String fullPath, String httpResultStr) throws RemoteException;

	/**
	 * Reports that a cache update completed
	 * @param result result of the cache download
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeANDSFCacheDownloadResult}
	 */
	public void onCacheUpdateComplete(WeANDSFCacheDownloadResult result) throws RemoteException;

	/**
	 * Reports a measurement request
	 * @param currState extended state of the service
	 * @see com.bratenor.sdk.common.WeFiExtendedState
	 */
	public void onMeasurementRequest(WeFiExtendedState currState) throws RemoteException;

	/**
	* Reports an updated realm list
	* @param realmList realm list information
	* <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiOpnRealmInfo}
	*/
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) throws RemoteException;
	
	/**
	 * Reports a change of the extended state caused by an SDK event
	 * @param currState extended state of the service
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiExtendedState}
	 * @param eventType event that changed the state
	 * @see com.bratenor.sdk.common.WeFiSdkStateChangedEvents
	 */
	public void onExtendedStateChanged(WeFiExtendedState currState, WeFiSdkStateChangedEvents eventType) throws RemoteException;
	
	/**
	 * Reports the operation mode of the service
	 * @param operModeResponse operation mode response
	 */
	public void onGetOperationModeResponse(WeANDSFOperationModeResponse operModeResponse) throws RemoteException;
	
	/**
	 * Provides the SDK client with a prioritized list of networks
	 * @param networks list of networks
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeANDSFNetworkInfo}
	 */
	public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> networks) throws RemoteException;

	/**
	 * Provides the SDK client with the result of a network search
	 * @param networks list of found networks
	 * @param isUpdated whether the result is updated
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeANDSFSearchResponse}
	 */
	public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) throws RemoteException;
	
	/**
	 * Provides the SDK client with the value of a data counter
	 * @param counterName name of the counter
	 * @param count counter value
	 */
	public void onUpdateDataCountResponse(final String counterName, final long count) throws RemoteException;

	/**
	 * Provides the SDK client with the sessions
	 *  @param sessionsObject string that represents the sessions
	 */
	public void onGetSessions(String sessionsObject) throws RemoteException;
	
	/**
	 * Provides the SDK client with a list of files
	 * @param fileList list of file names
	 */
	public void onGetFileList(List<String> fileList) throws RemoteException;

	/**
	 * Provides the SDK client with the profile list
	 *  @param profList profiles and security configuration
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiWifiConfiguration}
	 */
	public void onGetProfileList(WeFiWifiConfiguration profList) throws RemoteException; 
	
	/**
	 * Provides the SDK client with the WeFi technology state
	 *  @param weFiTechStateObject string that represents the technology state
	 */
	public void onGetWeFiTechState(String weFiTechStateObject) throws RemoteException; 

	/**
	 * Provides the SDK client with an updated list of spot preferences
	 * @param prefList list of preferences
	 * <BR>For more details, see <BR>{@link com.bratenor.sdk.common.WeFiSpotPreference}
	 */
	public void onPrefListUpdate (List<WeFiSpotPreference> prefList) throws RemoteException;
	
	/**
	 * Provides the SDK client with the number of networks
	 * @param numOfNetworks number of networks
	 * @param isUpdated whether the count is updated
	 */
	public void onWeANDSFCountResponse(int numOfNetworks, boolean isUpdated) throws RemoteException;
	
	/**
	 * Reports that a behaviour request was sent
	 *  @param behaviourReqJsonStr the behaviour request
	 */
	public void onBehaviourRequestSent(String behaviourReqJsonStr) throws RemoteException;
	
	/**
	 * Reports that a UXT file was uploaded
	 *  @param uxtFileName name of the uxt file 
	 */
	public void onUxtFileUploaded (String uxtFileName) throws RemoteException;
	
	/**
	 * Binder stub that dispatches incoming transactions to the callback methods
	 */
	abstract public class Stub extends android.os.Binder implements IWeANDSFCallback
	{		
		/**
		 * Interface token written by every Proxy call and checked by every Stub case. Both sides
		 * must use the identical string, or enforceInterface rejects the transaction with a
		 * SecurityException before any argument is read.
		 */
		private static final String DESCRIPTOR = "com.bratenor.sdk.common.IWeANDSFCallback";
		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub()
		{
			// Registers this stub under DESCRIPTOR so that queryLocalInterface on the same binder
			// returns this object. asInterface relies on that to skip parceling when client and
			// service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		
		/**
		 * Cast an IBinder object into an IWeANDSFCallback, generating a proxy if needed
		 * @param obj binder object
		 */
		public static IWeANDSFCallback asInterface(android.os.IBinder obj)
		{
			// A null binder, for example from a failed bind, maps to a null callback instead of a
			// proxy wrapped around nothing.
			if ((obj==null)) {
				return null;
			}
			// Returns a non-null value only when the binder lives in this process and was attached
			// with the same descriptor.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In-process path: the local object is called directly, so arguments are passed by
			// reference and are never copied through a Parcel.
			if (((iin!=null)&&(iin instanceof IWeANDSFCallback))) {
				return ((IWeANDSFCallback)iin);
			}
			// Cross-process path: every call is marshalled through mRemote. A new Proxy is created
			// on each call, so callers should not compare proxies by identity.
			return new IWeANDSFCallback.Stub.Proxy(obj);
		}
		/**
		 * The stub is itself the binder object, which is what gets handed to the service when
		 * registering the callback.
		 */
		@Override public android.os.IBinder asBinder()
		{
			return this;
		}
		/**
		 * Runs in the receiving process on a binder thread, not the main thread, so
		 * implementations must do their own synchronization or post to a handler. Each case must
		 * read fields in exactly the order the matching Proxy method writes them, because a Parcel
		 * has no field names and a mismatch silently shifts every later value.
		 */
		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			// Every case returns true without writing to reply. All Proxy calls are one-way and
			// pass a null reply, so there is nothing to return to the caller.
			switch (code)
			{
			// System query for the interface name. This is the only case that writes a reply.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}

			
			case TRANSACTION_onRequestStatusChanged:
			{
				// Rejects a Parcel whose leading token differs from DESCRIPTOR, such as one built
				// for another interface that happens to reuse the same code.
				data.enforceInterface(DESCRIPTOR);
				WeFiRequests _arg0 = null;
				// Parcelable arguments are preceded by an int presence flag: 0 means null and
				// nothing follows, and any other value means the object's fields follow. The Proxy
				// writes 1 and 0 to match.
				if ((0!=data.readInt())) {
					_arg0 = WeFiRequests.CREATOR.createFromParcel(data);
				}
				WeANDSFResults _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
				}
				// A null argument on either side is delivered as null, so implementations must
				// tolerate null for every parcelable parameter.
				this.onRequestStatusChanged(_arg0, _arg1);
				return true;
			}
			
			case TRANSACTION_onWeFiSdkServiceVersionReceived:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiSdkServiceVersion _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiSdkServiceVersion.CREATOR.createFromParcel(data);
				}
				this.onWeFiSdkServiceVersionReceived(_arg0);
				return true;
			}
			
			case TRANSACTION_onWeFiAutoModeChangedBasic:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiBasicState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiBasicState.CREATOR.createFromParcel(data);
				}
				this.onWeFiAutoModeChangedBasic(_arg0);
				return true;
			}
			
			case TRANSACTION_onInitReplyBasic:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiSdkClientIdentity _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeANDSFResults _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
				}
				WeFiBasicState _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiBasicState.CREATOR.createFromParcel(data);
				}
				this.onInitReplyBasic(_arg0, _arg1, _arg2);
				return true;
			}
			
			case TRANSACTION_onInternetSearchEndedBasic:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiSearchEndReason _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiSearchEndReason.CREATOR.createFromParcel(data);
				}
				WeFiBasicState _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiBasicState.CREATOR.createFromParcel(data);
				}
				this.onInternetSearchEndedBasic(_arg0, _arg1);
				return true;
			}
			
			case TRANSACTION_onWeFiBasicStateReceived:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiBasicState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiBasicState.CREATOR.createFromParcel(data);
				}
				this.onWeFiBasicStateReceived(_arg0);
				return true;
			}
			
			case TRANSACTION_onWiFiStateChanged:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onWiFiStateChanged(_arg0);
				return true;
			}
			
			case TRANSACTION_onWeFiSettingsChanged:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				SettingsProperties _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = SettingsProperties.CREATOR.createFromParcel(data);
				}
				WeFiSettingsData _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiSettingsData.CREATOR.createFromParcel(data);
				}
				this.onWeFiSettingsChanged(_arg0, _arg1, _arg2);
				return true;
			}
			
			case TRANSACTION_onInitReplyExtended:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiSdkClientIdentity _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeANDSFResults _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
				}
				WeFiExtendedState _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				WeFiSettingsData _arg3 = null;
				if ((0!=data.readInt())) {
					_arg3 = WeFiSettingsData.CREATOR.createFromParcel(data);
				}
				// initFailDesc is written with writeString and may be null, in which case
				// readString yields null. It comes last, after the four flagged parcelables.
				String _arg4 = data.readString();
				this.onInitReplyExtended(_arg0, _arg1, _arg2, _arg3, _arg4);
				return true;
			}
			
			case TRANSACTION_onWeFiAutoModeChangedExtended:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onWeFiAutoModeChangedExtended(_arg0);
				return true;
			}
			
			case TRANSACTION_onInternetSearchEndedExtended:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiSearchEndReason _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiSearchEndReason.CREATOR.createFromParcel(data);
				}
				WeFiExtendedState _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onInternetSearchEndedExtended(_arg0, _arg1);
				return true;
			}
			
			case TRANSACTION_onApListRefreshed:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onApListRefreshed(_arg0);
				return true;
			}
			
			// No arguments follow the token, so only the interface check is performed.
			case TRANSACTION_onApListRefreshedNoChange:
			{
				data.enforceInterface(DESCRIPTOR);
				this.onApListRefreshedNoChange();
				return true;
			}
			
			case TRANSACTION_onConnectRequestEnded:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiConnectEndReason _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiConnectEndReason.CREATOR.createFromParcel(data);
				}
				WeFiExtendedState _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onConnectRequestEnded(_arg0, _arg1);
				return true;
			}
			
			case TRANSACTION_onPasswordSet:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiAPInfo _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiAPInfo.CREATOR.createFromParcel(data);
				}
				WeFiPasswordSetResult _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiPasswordSetResult.CREATOR.createFromParcel(data);
				}
				this.onPasswordSet(_arg0, _arg1);
				return true;
			}

			case TRANSACTION_onWeFiExtendedStateReceived:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onWeFiExtendedStateReceived(_arg0);
				return true;
			}

			case TRANSACTION_onApAffinityChanged:
			{
				data.enforceInterface(DESCRIPTOR);
				// Plain strings carry no presence flag; writeString encodes null itself. Here ssid
				// is read before bssid, and the flagged affinity comes after both.
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				WeFiApAffinity _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiApAffinity.CREATOR.createFromParcel(data);
				}
				this.onApAffinityChanged(_arg0, _arg1, _arg2);
				return true;
			}
			
			case TRANSACTION_onRequestError:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiRequests _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiRequests.CREATOR.createFromParcel(data);
				}
				WeANDSFResults _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeANDSFResults.CREATOR.createFromParcel(data);
				}
				this.onRequestError(_arg0, _arg1);
				return true;
			}
		    	
			case TRANSACTION_onServiceDisconnected:
			{
				data.enforceInterface(DESCRIPTOR);
				ComponentName _arg0 = null;
				if ((0!=data.readInt())) {
					// ComponentName is a framework Parcelable and uses the same 1/0 presence flag
					// as the SDK types.
					_arg0 = ComponentName.CREATOR.createFromParcel(data);
				}
				this.onServiceDisconnected(_arg0);
				return true;
			}
			
			case TRANSACTION_onServerStateChanged:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onServerStateChanged(_arg0);
				return true;
			}
			
			case TRANSACTION_onCommCacheStateChanged:
			{
				data.enforceInterface(DESCRIPTOR);
				CommCacheState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = CommCacheState.CREATOR.createFromParcel(data);
				}
				this.onCommCacheStateChanged(_arg0);
				return true;
			}
			
			case TRANSACTION_onCommCacheFileDownloaded:
			{
				data.enforceInterface(DESCRIPTOR);
				// Three bare strings in the order fileName, fullPath, httpResultStr. Any of them
				// may arrive as null.
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				this.onCommCacheFileDownloaded(_arg0, _arg1, _arg2);
				return true;
			}
			
			
			case TRANSACTION_onCacheUpdateComplete:
			{
				data.enforceInterface(DESCRIPTOR);
				WeANDSFCacheDownloadResult _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeANDSFCacheDownloadResult.CREATOR.createFromParcel(data);
				}
				this.onCacheUpdateComplete(_arg0);
				return true;
			}
			
			case TRANSACTION_onMeasurementRequest:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				this.onMeasurementRequest(_arg0);
				return true;
			}
            
			// Dispatch works by code, not by source position. The code for this case is
			// FIRST_CALL_TRANSACTION + 24 even though it is declared first in the interface.
			case TRANSACTION_onUnregister:
			{
				data.enforceInterface(DESCRIPTOR);
				this.onUnregister();
				return true;
			}
			
			case TRANSACTION_onRealmListUpdate:
			{
				
				data.enforceInterface(DESCRIPTOR);
				// Typed lists are not preceded by a presence flag. createTypedArrayList returns
				// null when the Proxy wrote a null list, so the callback can receive either null
				// or an empty list.
				List<WeFiOpnRealmInfo> _arg0 = data.createTypedArrayList(WeFiOpnRealmInfo.CREATOR); 
				this.onRealmListUpdate(_arg0);
				return true;
			}
			
			case TRANSACTION_onExtendedStateChanged:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiExtendedState _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiExtendedState.CREATOR.createFromParcel(data);
				}
				WeFiSdkStateChangedEvents _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkStateChangedEvents.CREATOR.createFromParcel(data);
				}
				this.onExtendedStateChanged(_arg0, _arg1);
				return true;
			}

			case TRANSACTION_onGetOperationModeResponse:
			{
				data.enforceInterface(DESCRIPTOR);
				WeANDSFOperationModeResponse _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeANDSFOperationModeResponse.CREATOR.createFromParcel(data);
				}
				this.onGetOperationModeResponse(_arg0);
				return true;
			}
			
			case TRANSACTION_onPrioritizeNetworksResponse:
			{
				data.enforceInterface(DESCRIPTOR);
				List<WeANDSFNetworkInfo> _arg0 = data.createTypedArrayList(WeANDSFNetworkInfo.CREATOR); 
				this.onPrioritizeNetworksResponse(_arg0);
				return true;
			}	
			
			case TRANSACTION_onWeANDSFSearchResponse:
			{
				data.enforceInterface(DESCRIPTOR);
				List<WeANDSFSearchResponse> _arg0 = data.createTypedArrayList(WeANDSFSearchResponse.CREATOR); 
				boolean _arg1;
				// The boolean travels as an int: 0 is false, and any non-zero value is true.
				_arg1 = data.readInt() != 0;
				this.onWeANDSFSearchResponse(_arg0, _arg1);
				return true;
			}	
			case TRANSACTION_onUpdateDataCountResponse:
			{
				data.enforceInterface(DESCRIPTOR);
				// Counter name first, then a 64-bit count. The count is read with readLong, so a
				// value such as 5000000000 arrives intact, without int truncation.
				String _arg0 = data.readString();
				long _arg2 = data.readLong(); 
				this.onUpdateDataCountResponse(_arg0, _arg2);
				return true;
			}
			case TRANSACTION_onGetSessions:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.onGetSessions(_arg0);
				return true;
			}
			case TRANSACTION_onGetFileList:
			{
				data.enforceInterface(DESCRIPTOR);
				// String lists likewise carry no presence flag. A null list written by
				// writeStringList comes back as null here.
				List<String> _arg0 = data.createStringArrayList();
				this.onGetFileList(_arg0);
				return true;
			}
			case TRANSACTION_onGetProfileList:
			{
				data.enforceInterface(DESCRIPTOR);
				WeFiWifiConfiguration _arg0 = null;
				if ((0!=data.readInt())) {
					_arg0 = WeFiWifiConfiguration.CREATOR.createFromParcel(data);
				}
				this.onGetProfileList(_arg0);
				return true;
			}
			case TRANSACTION_onGetWeFiTechState:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.onGetWeFiTechState(_arg0);
				return true;
			}

			case TRANSACTION_onPrefListUpdate:
			{
				data.enforceInterface(DESCRIPTOR);
				
				// Read as a typed list, which matches writeTypedList in the Proxy, not writeList.
				List<WeFiSpotPreference> _arg0 = data.createTypedArrayList(WeFiSpotPreference.CREATOR); ;
				this.onPrefListUpdate(_arg0);
				return true;
			}
			case TRANSACTION_onWeANDSFCountResponse:
			{
				data.enforceInterface(DESCRIPTOR);
				// Raw count, read before the flag. Negative values pass through unchanged.
				int _arg0 = data.readInt();
				boolean _arg1;						
				_arg1 = data.readInt() != 0;
				this.onWeANDSFCountResponse(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_onBehaviourRequestSent:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.onBehaviourRequestSent(_arg0);
				return true;
			}
			
			case TRANSACTION_onUxtFileUploaded:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.onUxtFileUploaded(_arg0);
				return true;
			}
			}
			// Codes not handled above go to Binder's default handling, which covers system
			// transactions and returns false for unrecognized codes.
			return super.onTransact(code, data, reply, flags);
		}
		/**
		 * Transaction codes of the callback methods
		 */
		static final int
		TRANSACTION_onUnregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24),
		TRANSACTION_onRequestStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0),
		TRANSACTION_onWeFiSdkServiceVersionReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1),
		TRANSACTION_onWeFiAutoModeChangedBasic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2),
		TRANSACTION_onInitReplyBasic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3),
		TRANSACTION_onInternetSearchEndedBasic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4),
		TRANSACTION_onWeFiBasicStateReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5),
		TRANSACTION_onWiFiStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6),
		TRANSACTION_onWeFiSettingsChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7),
		TRANSACTION_onInitReplyExtended = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8),
		TRANSACTION_onWeFiAutoModeChangedExtended= (android.os.IBinder.FIRST_CALL_TRANSACTION + 9),			
		TRANSACTION_onInternetSearchEndedExtended = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10),
		TRANSACTION_onApListRefreshed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11),
		TRANSACTION_onApListRefreshedNoChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12),
		TRANSACTION_onConnectRequestEnded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13),
		TRANSACTION_onPasswordSet= (android.os.IBinder.FIRST_CALL_TRANSACTION + 14),	
		TRANSACTION_onWeFiExtendedStateReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15),			
		TRANSACTION_onApAffinityChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16),
		TRANSACTION_onRequestError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17),
		TRANSACTION_onServiceDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18),
		TRANSACTION_onServerStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19),
		TRANSACTION_onCommCacheStateChanged= (android.os.IBinder.FIRST_CALL_TRANSACTION + 20),
		TRANSACTION_onCommCacheFileDownloaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21),
		TRANSACTION_onCacheUpdateComplete= (android.os.IBinder.FIRST_CALL_TRANSACTION + 22),
		TRANSACTION_onMeasurementRequest= (android.os.IBinder.FIRST_CALL_TRANSACTION + 23),
		TRANSACTION_onRealmListUpdate= (android.os.IBinder.FIRST_CALL_TRANSACTION + 25),
		TRANSACTION_onExtendedStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26),
		TRANSACTION_onGetOperationModeResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27),			
		TRANSACTION_onPrioritizeNetworksResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28),			
		TRANSACTION_onWeANDSFSearchResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29),			
		TRANSACTION_onUpdateDataCountResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30),
		TRANSACTION_onGetSessions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31),
		TRANSACTION_onGetFileList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32),
		TRANSACTION_onGetProfileList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33),			
		TRANSACTION_onGetWeFiTechState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34),
		TRANSACTION_onPrefListUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35),			
		TRANSACTION_onWeANDSFCountResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36),
		TRANSACTION_onBehaviourRequestSent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37),
		TRANSACTION_onUxtFileUploaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38)
		;
		
		/**
		 * Proxy class for IWeANDSFCallback interface
		 */
		private static class Proxy implements IWeANDSFCallback
		{
			/**
			 * Remote binder of the callback owner. All Proxy methods send through it and never
			 * read a reply.
			 */
			private android.os.IBinder mRemote;
			
			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
			@Override public android.os.IBinder asBinder()
			{
				// Returns the remote binder, not the proxy. That allows the service to hand it on
				// or register a death notification on it.
				return mRemote;
			}
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override public void onUnregister() throws android.os.RemoteException
			{
				// Parcels come from a shared pool. The finally block recycles the Parcel even when
				// transact throws; a recycled Parcel must not be touched afterwards.
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					// Must be the first write, since the Stub calls enforceInterface before
					// reading anything else.
					_data.writeInterfaceToken(DESCRIPTOR);
					// One-way: transact returns without waiting for the client to run the
					// callback. Exceptions thrown inside the client's implementation never reach
					// the service, but a RemoteException can still surface here if the target
					// process has died.
					mRemote.transact(Stub.TRANSACTION_onUnregister, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			
			@Override public void onRequestStatusChanged(WeFiRequests reqType, WeANDSFResults status) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Presence flag protocol: 1 followed by the object's fields, or 0 alone for
					// null. The Stub mirrors this in the same order, reqType before status.
					if ((reqType!=null)) {
						_data.writeInt(1);
						// Flags value 0 means no special write semantics; it is not a return-value
						// write.
						reqType.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((status!=null)) {
						_data.writeInt(1);
						status.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					// A null reply Parcel is used because the one-way call never produces one.
					mRemote.transact(Stub.TRANSACTION_onRequestStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
	
			@Override public void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion sdkServiceVer) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((sdkServiceVer!=null)) {
						_data.writeInt(1);
						sdkServiceVer.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onWeFiSdkServiceVersionReceived, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onWeFiAutoModeChangedBasic(WeFiBasicState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onWeFiAutoModeChangedBasic, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
		
			@Override public void onInitReplyBasic(WeFiSdkClientIdentity clntId, WeANDSFResults initResult, WeFiBasicState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((clntId!=null)) {
						_data.writeInt(1);
						clntId.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((initResult!=null)) {
						_data.writeInt(1);
						initResult.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onInitReplyBasic, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
		
			@Override public void onInternetSearchEndedBasic(WeFiSearchEndReason endReason, WeFiBasicState currentState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((endReason!=null)) {
						_data.writeInt(1);
						endReason.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((currentState!=null)) {
						_data.writeInt(1);
						currentState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onInternetSearchEndedBasic, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
		
			@Override public void onWeFiBasicStateReceived(WeFiBasicState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onWeFiBasicStateReceived, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onWiFiStateChanged(WeFiExtendedState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onWiFiStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}


			/**
			 * Write order currState, pro, settings must match the three reads in the Stub case.
			 */
			@Override public void onWeFiSettingsChanged (WeFiExtendedState currState, SettingsProperties pro, WeFiSettingsData settings) throws android.os.RemoteException	
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}

					
					if ((pro!=null)) {
						_data.writeInt(1);
						pro.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((settings!=null)) {
						_data.writeInt(1);
						settings.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
			 
					mRemote.transact(Stub.TRANSACTION_onWeFiSettingsChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
		
			/**
			 * Four flagged parcelables followed by an unflagged string. Appending a parameter
			 * needs matching changes on both sides, at the end, to keep older field offsets
			 * intact.
			 */
			@Override public void onInitReplyExtended(WeFiSdkClientIdentity clntId, WeANDSFResults initResult, WeFiExtendedState currState, WeFiSettingsData settings,  String initFailDesc) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((clntId!=null)) {
						_data.writeInt(1);
						clntId.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((initResult!=null)) {
						_data.writeInt(1);
						initResult.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((settings!=null)) {
						_data.writeInt(1);
						settings.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					// No presence flag is needed because writeString encodes null in-band.
					_data.writeString(initFailDesc);
					mRemote.transact(Stub.TRANSACTION_onInitReplyExtended, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
		
			@Override public void onWeFiAutoModeChangedExtended(WeFiExtendedState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) {
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onWeFiAutoModeChangedExtended, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onInternetSearchEndedExtended(WeFiSearchEndReason endReason, WeFiExtendedState currentState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((endReason!=null)) {
						_data.writeInt(1);
						endReason.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					if ((currentState!=null)) {
						_data.writeInt(1);
						currentState.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onInternetSearchEndedExtended, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onApListRefreshed(
				WeFiExtendedState fullState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((fullState!=null)) 
					{
						_data.writeInt(1);
						fullState.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onApListRefreshed, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			/**
			 * Sends only the interface token; the transaction itself is the whole message.
			 */
			@Override public void onApListRefreshedNoChange() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onApListRefreshedNoChange, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onConnectRequestEnded( WeFiConnectEndReason reason, WeFiExtendedState currentState)throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((reason!=null)) 
					{
						_data.writeInt(1);
						reason.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					if ((currentState!=null)) 
					{
						_data.writeInt(1);
						currentState.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onConnectRequestEnded, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
	
			@Override public void onPasswordSet( WeFiAPInfo apInfo, WeFiPasswordSetResult pswdErr  ) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
	    			if ((apInfo!=null)) {		
	    				_data.writeInt(1);
	    				apInfo.writeToParcel(_data, 0);
	    			}
	    			else {
	    				_data.writeInt(0);
	    			}
					if ((pswdErr!=null)) 
					{
						_data.writeInt(1);
						pswdErr.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onPasswordSet, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onWeFiExtendedStateReceived (WeFiExtendedState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) 
					{
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onWeFiExtendedStateReceived, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			
			/**
			 * The strings go first with no flags, then the flagged affinity, matching the Stub's
			 * read order.
			 */
			@Override public void onApAffinityChanged (String ssid, String bssid, WeFiApAffinity aff) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(ssid);
					_data.writeString(bssid);
	    			if ((aff!=null)) {		
	    				_data.writeInt(1);
	    				aff.writeToParcel(_data, 0);
	    			}
	    			else {
	    				_data.writeInt(0);
	    			}
					mRemote.transact(Stub.TRANSACTION_onApAffinityChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
	
			@Override public void onRequestError( WeFiRequests reqType, WeANDSFResults status) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((reqType!=null)) 
					{
						_data.writeInt(1);
						reqType.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					if ((status!=null)) 
					{
						_data.writeInt(1);
						status.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onRequestError, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

		
			
			@Override public void onServiceDisconnected(ComponentName className) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((className!=null)) 
					{
						_data.writeInt(1);
						className.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onServiceDisconnected, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
	
			@Override public void onServerStateChanged(WeFiExtendedState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) 
					{
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onServerStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
	
			@Override public void onCommCacheStateChanged(CommCacheState state) throws android.os.RemoteException	
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					
					if ((state!=null)) 
					{
						_data.writeInt(1);
						state.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					
					mRemote.transact(Stub.TRANSACTION_onCommCacheStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}


			@Override public void onCommCacheFileDownloaded(String fileName, String fullPath, String httpResultStr) throws android.os.RemoteException	
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileName);
					_data.writeString(fullPath);
					_data.writeString(httpResultStr);
					
					mRemote.transact(Stub.TRANSACTION_onCommCacheFileDownloaded, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onCacheUpdateComplete(WeANDSFCacheDownloadResult result) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((result!=null)) 
					{
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onCacheUpdateComplete, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onMeasurementRequest(WeFiExtendedState currState) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) 
					{
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onMeasurementRequest, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			

			@Override public void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeTypedList writes a length, or -1 for a null list, followed by each
					// element with its own per-element null marker. This pairs with
					// createTypedArrayList in the Stub.
					_data.writeTypedList(realmList); 
					mRemote.transact(Stub.TRANSACTION_onRealmListUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			
			@Override public void onExtendedStateChanged(WeFiExtendedState currState, WeFiSdkStateChangedEvents eventType) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((currState!=null)) 
					{
						_data.writeInt(1);
						currState.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					
					if ((eventType!=null)) 
					{
						_data.writeInt(1);
						eventType.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onExtendedStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}	
			

			@Override public void onGetOperationModeResponse(WeANDSFOperationModeResponse operModeResponse) throws android.os.RemoteException	
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					if ((operModeResponse!=null)) {
						_data.writeInt(1);
						operModeResponse.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onGetOperationModeResponse, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> networks) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(networks); 
					mRemote.transact(Stub.TRANSACTION_onPrioritizeNetworksResponse, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The list is written before the boolean, so the Stub must read it first.
					_data.writeTypedList(networks); 
					// Boolean encoded as int: 1 for true, 0 for false, which the Stub decodes as
					// non-zero means true.
					_data.writeInt(!isUpdated?0:1);			
					mRemote.transact(Stub.TRANSACTION_onWeANDSFSearchResponse, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			/**
			 * The final modifiers on the interface declaration do not affect the wire. The string
			 * is written first and the long second, matching the Stub.
			 */
			@Override public void onUpdateDataCountResponse(String counterName, long count) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(counterName);
					_data.writeLong(count);			
					mRemote.transact(Stub.TRANSACTION_onUpdateDataCountResponse, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			@Override public void onGetSessions(String sessionsObject) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(sessionsObject); 
					mRemote.transact(Stub.TRANSACTION_onGetSessions, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			@Override public void onGetFileList(List<String> fileList) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeStringList pairs with createStringArrayList in the Stub. A null list
					// stays null across the call.
					_data.writeStringList(fileList); 
					mRemote.transact(Stub.TRANSACTION_onGetFileList, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onGetProfileList(WeFiWifiConfiguration profList) throws android.os.RemoteException	
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((profList!=null)) 
					{
						_data.writeInt(1);
						profList.writeToParcel(_data, 0);
					}
					else 
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_onGetProfileList, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onGetWeFiTechState(String weFiTechStateObject) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(weFiTechStateObject); 
					mRemote.transact(Stub.TRANSACTION_onGetWeFiTechState, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}

			@Override public void onPrefListUpdate(List<WeFiSpotPreference> prefList) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(prefList); 
					mRemote.transact(Stub.TRANSACTION_onPrefListUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onWeANDSFCountResponse(int numOfNetworks, boolean isUpdated) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					
					// The count goes before the boolean flag, and the Stub reads them in the same
					// order.
					_data.writeInt(numOfNetworks); 
					_data.writeInt(!isUpdated?0:1);
					mRemote.transact(Stub.TRANSACTION_onWeANDSFCountResponse, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onBehaviourRequestSent(String behaviourReqJsonStr) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(behaviourReqJsonStr); 
					mRemote.transact(Stub.TRANSACTION_onBehaviourRequestSent, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
			
			@Override public void onUxtFileUploaded(String uxtFileName) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(uxtFileName); 
					mRemote.transact(Stub.TRANSACTION_onUxtFileUploaded, _data, null, android.os.IBinder.FLAG_ONEWAY /*asyn*/);
				}
				finally {
					_data.recycle();
				}
			}
		
		}

	}
	
	
}
