package com.bratenor.sdk.common;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Remote interface of the WeFi SDK Service, through which an SDK client sends its requests.
 * <BR> The service (SdkService) implements the Stub; the client calls it through asInterface.
 * Every call starts with the client's callback and identity, and returns the immediate result of
 * the request; the answer itself comes later through {@link IWeANDSFCallback}.
 */
public interface IWeANDSFRemoteService extends IInterface {
	/**
	 * Registers the SDK client with the service; the reply comes through onInitReplyBasic or onInitReplyExtended
	 */
	public WeANDSFResults wefiInit(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String sdkKey, WeFiSdkClientVersion clntVer, WeANDSFCallingAppInfo otherVer, boolean forceAcceptEula) throws RemoteException;

	/**
	 * Unregisters the SDK client; the service answers with onUnregister
	 */
	public WeANDSFResults unregisterCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Turns Wi-Fi on
	 */
	public WeANDSFResults turnWiFiOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Turns Wi-Fi off
	 */
	public WeANDSFResults turnWiFiOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Connects to an access point
	 */
	public WeANDSFResults connect(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo) throws RemoteException;

	/**
	 * Connects to an access point with a password
	 */
	public WeANDSFResults connectWithPassword(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo, String pswd) throws RemoteException;

	/**
	 * Asks for Internet over Wi-Fi
	 */
	public WeANDSFResults getInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean forceWiFiOn) throws RemoteException;

	/**
	 * Releases an earlier request for Internet over Wi-Fi
	 */
	public WeANDSFResults releaseInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean requestWifiOff) throws RemoteException;

	/**
	 * Asks for the basic state; the answer comes through onWeFiBasicStateReceived
	 */
	public WeANDSFResults getWeFiBasicState(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Asks for the extended state; the answer comes through onWeFiExtendedStateReceived
	 */
	public WeANDSFResults getWeFiExtendedState(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Makes the service talk to its server now; the answer comes through onCacheUpdateComplete
	 */
	public WeANDSFResults forceServerTalk(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Starts a Wi-Fi scan
	 */
	public WeANDSFResults scanRefresh(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Turns the automatic mode off
	 */
	public WeANDSFResults turnAutoModeOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Turns the automatic mode on
	 */
	public WeANDSFResults turnAutoModeOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Asks for the version of the service; the answer comes through onWeFiSdkServiceVersionReceived
	 */
	public WeANDSFResults weFiSdkServiceVersion(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Removes Wi-Fi profiles
	 */
	public WeANDSFResults removeProfiles(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, RemoveProfilesType removeProfilesType) throws RemoteException;

	/**
	 * Forgets an access point
	 */
	public WeANDSFResults forgetAp(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo) throws RemoteException;

	/**
	 * Opens (or copies) a file of the service
	 */
	public WeANDSFResults openFile(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String fileName, boolean isCopyOnly) throws RemoteException;

	/**
	 * Sends the collected error reports
	 */
	public WeANDSFResults sendAllErrors(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Asks for a measurement
	 */
	public WeANDSFResults measurementRequest(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Quits the service
	 */
	public WeANDSFResults quitWeFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Kills the process of the service
	 */
	public WeANDSFResults killWeFiProcess(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Runs an internal command
	 */
	public WeANDSFResults internalCmd(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiInternalCmds cmd) throws RemoteException;

	/**
	 * Tags a network with the user's category and affinity
	 */
	public WeANDSFResults ugmWebVenueUpdate(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, UgmDialogType type) throws RemoteException;

	/**
	 * Sends a statistics event
	 */
	public WeANDSFResults sendStatisticsEvent(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiStatEventsITF event) throws RemoteException;

	/**
	 * Resets the caches of the service
	 */
	public WeANDSFResults resetWefiCache(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean isQuitNeeded) throws RemoteException;

	/**
	 * Filters the scan list
	 */
	public WeANDSFResults filterWeFiScanList(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, List<WeFiAPInfo> apInfoList) throws RemoteException;

	/**
	 * Saves the credentials of a realm
	 */
	public WeANDSFResults saveRealmCredentials(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String realmId, String username, String pswd, boolean autoLogin) throws RemoteException;

	/**
	 * Sets automatic login with acceptance of terms for a realm
	 */
	public WeANDSFResults setAcceptTermsAutoLoginCallable(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String realmId, boolean autoLogin) throws RemoteException;

	/**
	 * Changes a setting of the service
	 */
	public WeANDSFResults setClientProperty(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, SettingsProperties property, WeFiSettingsData newData) throws RemoteException;

	/**
	 * Sends the log file
	 */
	public WeANDSFResults sendLogFile(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws RemoteException;

	/**
	 * Sets the operation mode
	 */
	public WeANDSFResults setOperationMode(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, ProvisionClientMode clientMode) throws RemoteException;

	/**
	 * Retrieves the information of a network; the answer comes through onWeANDSFSearchResponse
	 */
	public WeANDSFResults retrieveNetworkInfo(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFWifiInfoRequest wifiNetworkInfo) throws RemoteException;

	/**
	 * Searches networks in the vicinity; the answer comes through onWeANDSFSearchResponse or onWeANDSFCountResponse
	 */
	public WeANDSFResults searchNetworksInVicinity(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFSearchFilter searchRequest, boolean countRequires) throws RemoteException;

	/**
	 * Prioritizes networks; the answer comes through onPrioritizeNetworksResponse
	 */
	public WeANDSFResults prioritizeNetworks(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, List<WeANDSFNetworkInfo> networks) throws RemoteException;

	/**
	 * Adds to a custom data counter
	 */
	public WeANDSFResults updateDataCount(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String apiKey, String counterName, long countToAdd) throws RemoteException;

	/**
	 * Sets a mock cell location
	 */
	public WeANDSFResults setMockCellLocation(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiLocation mockLoc) throws RemoteException;

	/**
	 * Sets the user's preference for a spot
	 */
	public WeANDSFResults setUserPreference(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiSpotPreference userPref) throws RemoteException;

	/**
	 * Reports that a button of a spot notification was clicked
	 */
	public WeANDSFResults notifySpocClicked(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiSpocButton spocButton) throws RemoteException;

	/**
	 * Binder stub that dispatches incoming transactions to the service's methods
	 */
	abstract public class Stub extends android.os.Binder implements IWeANDSFRemoteService
	{
		private static final String DESCRIPTOR = "com.bratenor.sdk.common.IWeANDSFRemoteService";

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IWeANDSFRemoteService, generating a proxy if needed
		 * @param obj binder object
		 */
		public static IWeANDSFRemoteService asInterface(android.os.IBinder obj)
		{
			if ((obj==null)) {
				return null;
			}
			// In the service's own process the stub is called directly, without parcels.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof IWeANDSFRemoteService))) {
				return ((IWeANDSFRemoteService)iin);
			}
			return new IWeANDSFRemoteService.Stub.Proxy(obj);
		}

		@Override public android.os.IBinder asBinder()
		{
			return this;
		}

		/**
		 * Reads the arguments in the order the Proxy writes them, calls the service, and writes
		 * its result to the reply: no exception, then a presence flag and the result.
		 */
		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			WeANDSFResults _result;
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_wefiInit:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				String _arg2 = data.readString();
				WeFiSdkClientVersion _arg3 = null;
				if ((0!=data.readInt())) {
					_arg3 = WeFiSdkClientVersion.CREATOR.createFromParcel(data);
				}
				WeANDSFCallingAppInfo _arg4 = null;
				if ((0!=data.readInt())) {
					_arg4 = WeANDSFCallingAppInfo.CREATOR.createFromParcel(data);
				}
				boolean _arg5 = (0!=data.readInt());
				_result = this.wefiInit(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				break;
			}
			case TRANSACTION_unregisterCallback:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.unregisterCallback(_arg0, _arg1);
				break;
			}
			case TRANSACTION_turnWiFiOn:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.turnWiFiOn(_arg0, _arg1);
				break;
			}
			case TRANSACTION_turnWiFiOff:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.turnWiFiOff(_arg0, _arg1);
				break;
			}
			case TRANSACTION_connect:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiAPInfo _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiAPInfo.CREATOR.createFromParcel(data);
				}
				_result = this.connect(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_connectWithPassword:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiAPInfo _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiAPInfo.CREATOR.createFromParcel(data);
				}
				String _arg3 = data.readString();
				_result = this.connectWithPassword(_arg0, _arg1, _arg2, _arg3);
				break;
			}
			case TRANSACTION_getInternetOverWiFi:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				boolean _arg2 = (0!=data.readInt());
				_result = this.getInternetOverWiFi(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_releaseInternetOverWiFi:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				boolean _arg2 = (0!=data.readInt());
				_result = this.releaseInternetOverWiFi(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_getWeFiBasicState:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.getWeFiBasicState(_arg0, _arg1);
				break;
			}
			case TRANSACTION_getWeFiExtendedState:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.getWeFiExtendedState(_arg0, _arg1);
				break;
			}
			case TRANSACTION_forceServerTalk:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.forceServerTalk(_arg0, _arg1);
				break;
			}
			case TRANSACTION_scanRefresh:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.scanRefresh(_arg0, _arg1);
				break;
			}
			case TRANSACTION_turnAutoModeOff:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.turnAutoModeOff(_arg0, _arg1);
				break;
			}
			case TRANSACTION_turnAutoModeOn:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.turnAutoModeOn(_arg0, _arg1);
				break;
			}
			case TRANSACTION_weFiSdkServiceVersion:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.weFiSdkServiceVersion(_arg0, _arg1);
				break;
			}
			case TRANSACTION_removeProfiles:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				RemoveProfilesType _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = RemoveProfilesType.CREATOR.createFromParcel(data);
				}
				_result = this.removeProfiles(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_forgetAp:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiAPInfo _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiAPInfo.CREATOR.createFromParcel(data);
				}
				_result = this.forgetAp(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_openFile:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				String _arg2 = data.readString();
				boolean _arg3 = (0!=data.readInt());
				_result = this.openFile(_arg0, _arg1, _arg2, _arg3);
				break;
			}
			case TRANSACTION_sendAllErrors:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.sendAllErrors(_arg0, _arg1);
				break;
			}
			case TRANSACTION_measurementRequest:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.measurementRequest(_arg0, _arg1);
				break;
			}
			case TRANSACTION_quitWeFi:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.quitWeFi(_arg0, _arg1);
				break;
			}
			case TRANSACTION_killWeFiProcess:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.killWeFiProcess(_arg0, _arg1);
				break;
			}
			case TRANSACTION_internalCmd:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiInternalCmds _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiInternalCmds.CREATOR.createFromParcel(data);
				}
				_result = this.internalCmd(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_ugmWebVenueUpdate:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeANDSFWifiInfoRequest _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeANDSFWifiInfoRequest.CREATOR.createFromParcel(data);
				}
				WeFiApAffinity _arg3 = null;
				if ((0!=data.readInt())) {
					_arg3 = WeFiApAffinity.CREATOR.createFromParcel(data);
				}
				WeANDSFUgmCategory _arg4 = null;
				if ((0!=data.readInt())) {
					_arg4 = WeANDSFUgmCategory.CREATOR.createFromParcel(data);
				}
				UgmDialogType _arg5 = null;
				if ((0!=data.readInt())) {
					_arg5 = UgmDialogType.CREATOR.createFromParcel(data);
				}
				_result = this.ugmWebVenueUpdate(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				break;
			}
			case TRANSACTION_sendStatisticsEvent:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiStatEventsITF _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiStatEventsITF.CREATOR.createFromParcel(data);
				}
				_result = this.sendStatisticsEvent(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_resetWefiCache:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				boolean _arg2 = (0!=data.readInt());
				_result = this.resetWefiCache(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_filterWeFiScanList:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				List<WeFiAPInfo> _arg2 = data.createTypedArrayList(WeFiAPInfo.CREATOR);
				_result = this.filterWeFiScanList(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_saveRealmCredentials:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				String _arg4 = data.readString();
				boolean _arg5 = (0!=data.readInt());
				_result = this.saveRealmCredentials(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				break;
			}
			case TRANSACTION_setAcceptTermsAutoLoginCallable:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				String _arg2 = data.readString();
				boolean _arg3 = (0!=data.readInt());
				_result = this.setAcceptTermsAutoLoginCallable(_arg0, _arg1, _arg2, _arg3);
				break;
			}
			case TRANSACTION_setClientProperty:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				SettingsProperties _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = SettingsProperties.CREATOR.createFromParcel(data);
				}
				WeFiSettingsData _arg3 = null;
				if ((0!=data.readInt())) {
					_arg3 = WeFiSettingsData.CREATOR.createFromParcel(data);
				}
				_result = this.setClientProperty(_arg0, _arg1, _arg2, _arg3);
				break;
			}
			case TRANSACTION_sendLogFile:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				_result = this.sendLogFile(_arg0, _arg1);
				break;
			}
			case TRANSACTION_setOperationMode:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				ProvisionClientMode _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = ProvisionClientMode.CREATOR.createFromParcel(data);
				}
				_result = this.setOperationMode(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_retrieveNetworkInfo:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeANDSFWifiInfoRequest _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeANDSFWifiInfoRequest.CREATOR.createFromParcel(data);
				}
				_result = this.retrieveNetworkInfo(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_searchNetworksInVicinity:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeANDSFSearchFilter _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeANDSFSearchFilter.CREATOR.createFromParcel(data);
				}
				boolean _arg3 = (0!=data.readInt());
				_result = this.searchNetworksInVicinity(_arg0, _arg1, _arg2, _arg3);
				break;
			}
			case TRANSACTION_prioritizeNetworks:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				List<WeANDSFNetworkInfo> _arg2 = data.createTypedArrayList(WeANDSFNetworkInfo.CREATOR);
				_result = this.prioritizeNetworks(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_updateDataCount:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				long _arg4 = data.readLong();
				_result = this.updateDataCount(_arg0, _arg1, _arg2, _arg3, _arg4);
				break;
			}
			case TRANSACTION_setMockCellLocation:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiLocation _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiLocation.CREATOR.createFromParcel(data);
				}
				_result = this.setMockCellLocation(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_setUserPreference:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiSpotPreference _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiSpotPreference.CREATOR.createFromParcel(data);
				}
				_result = this.setUserPreference(_arg0, _arg1, _arg2);
				break;
			}
			case TRANSACTION_notifySpocClicked:
			{
				data.enforceInterface(DESCRIPTOR);
				IWeANDSFCallback _arg0 = IWeANDSFCallback.Stub.asInterface(data.readStrongBinder());
				WeFiSdkClientIdentity _arg1 = null;
				if ((0!=data.readInt())) {
					_arg1 = WeFiSdkClientIdentity.CREATOR.createFromParcel(data);
				}
				WeFiSpocButton _arg2 = null;
				if ((0!=data.readInt())) {
					_arg2 = WeFiSpocButton.CREATOR.createFromParcel(data);
				}
				_result = this.notifySpocClicked(_arg0, _arg1, _arg2);
				break;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			if ((_result!=null)) {
				reply.writeInt(1);
				_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else {
				reply.writeInt(0);
			}
			return true;
		}

		private static class Proxy implements IWeANDSFRemoteService
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
			@Override public android.os.IBinder asBinder()
			{
				return mRemote;
			}
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			private static void writeParcelable(android.os.Parcel _data, android.os.Parcelable p)
			{
				if ((p!=null)) {
					_data.writeInt(1);
					p.writeToParcel(_data, 0);
				}
				else {
					_data.writeInt(0);
				}
			}

			/**
			 * Sends a two-way transaction and reads the service's result from the reply.
			 */
			private WeANDSFResults call(int code, android.os.Parcel _data) throws android.os.RemoteException
			{
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
					return (0!=_reply.readInt()) ? WeANDSFResults.CREATOR.createFromParcel(_reply) : null;
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			private static android.os.Parcel start(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId)
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
				writeParcelable(_data, clntId);
				return _data;
			}

			@Override public WeANDSFResults wefiInit(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String sdkKey, WeFiSdkClientVersion clntVer, WeANDSFCallingAppInfo otherVer, boolean forceAcceptEula) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeString(sdkKey);
				writeParcelable(_data, clntVer);
				writeParcelable(_data, otherVer);
				_data.writeInt(((forceAcceptEula)?(1):(0)));
				return call(Stub.TRANSACTION_wefiInit, _data);
			}

			@Override public WeANDSFResults unregisterCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_unregisterCallback, _data);
			}

			@Override public WeANDSFResults turnWiFiOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_turnWiFiOn, _data);
			}

			@Override public WeANDSFResults turnWiFiOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_turnWiFiOff, _data);
			}

			@Override public WeANDSFResults connect(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, apInfo);
				return call(Stub.TRANSACTION_connect, _data);
			}

			@Override public WeANDSFResults connectWithPassword(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo, String pswd) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, apInfo);
				_data.writeString(pswd);
				return call(Stub.TRANSACTION_connectWithPassword, _data);
			}

			@Override public WeANDSFResults getInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean forceWiFiOn) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeInt(((forceWiFiOn)?(1):(0)));
				return call(Stub.TRANSACTION_getInternetOverWiFi, _data);
			}

			@Override public WeANDSFResults releaseInternetOverWiFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean requestWifiOff) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeInt(((requestWifiOff)?(1):(0)));
				return call(Stub.TRANSACTION_releaseInternetOverWiFi, _data);
			}

			@Override public WeANDSFResults getWeFiBasicState(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_getWeFiBasicState, _data);
			}

			@Override public WeANDSFResults getWeFiExtendedState(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_getWeFiExtendedState, _data);
			}

			@Override public WeANDSFResults forceServerTalk(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_forceServerTalk, _data);
			}

			@Override public WeANDSFResults scanRefresh(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_scanRefresh, _data);
			}

			@Override public WeANDSFResults turnAutoModeOff(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_turnAutoModeOff, _data);
			}

			@Override public WeANDSFResults turnAutoModeOn(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_turnAutoModeOn, _data);
			}

			@Override public WeANDSFResults weFiSdkServiceVersion(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_weFiSdkServiceVersion, _data);
			}

			@Override public WeANDSFResults removeProfiles(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, RemoveProfilesType removeProfilesType) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, removeProfilesType);
				return call(Stub.TRANSACTION_removeProfiles, _data);
			}

			@Override public WeANDSFResults forgetAp(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiAPInfo apInfo) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, apInfo);
				return call(Stub.TRANSACTION_forgetAp, _data);
			}

			@Override public WeANDSFResults openFile(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String fileName, boolean isCopyOnly) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeString(fileName);
				_data.writeInt(((isCopyOnly)?(1):(0)));
				return call(Stub.TRANSACTION_openFile, _data);
			}

			@Override public WeANDSFResults sendAllErrors(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_sendAllErrors, _data);
			}

			@Override public WeANDSFResults measurementRequest(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_measurementRequest, _data);
			}

			@Override public WeANDSFResults quitWeFi(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_quitWeFi, _data);
			}

			@Override public WeANDSFResults killWeFiProcess(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_killWeFiProcess, _data);
			}

			@Override public WeANDSFResults internalCmd(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiInternalCmds cmd) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, cmd);
				return call(Stub.TRANSACTION_internalCmd, _data);
			}

			@Override public WeANDSFResults ugmWebVenueUpdate(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, UgmDialogType type) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, apInfo);
				writeParcelable(_data, affinity);
				writeParcelable(_data, ugmCategory);
				writeParcelable(_data, type);
				return call(Stub.TRANSACTION_ugmWebVenueUpdate, _data);
			}

			@Override public WeANDSFResults sendStatisticsEvent(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiStatEventsITF event) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, event);
				return call(Stub.TRANSACTION_sendStatisticsEvent, _data);
			}

			@Override public WeANDSFResults resetWefiCache(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, boolean isQuitNeeded) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeInt(((isQuitNeeded)?(1):(0)));
				return call(Stub.TRANSACTION_resetWefiCache, _data);
			}

			@Override public WeANDSFResults filterWeFiScanList(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, List<WeFiAPInfo> apInfoList) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeTypedList(apInfoList);
				return call(Stub.TRANSACTION_filterWeFiScanList, _data);
			}

			@Override public WeANDSFResults saveRealmCredentials(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String realmId, String username, String pswd, boolean autoLogin) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeString(realmId);
				_data.writeString(username);
				_data.writeString(pswd);
				_data.writeInt(((autoLogin)?(1):(0)));
				return call(Stub.TRANSACTION_saveRealmCredentials, _data);
			}

			@Override public WeANDSFResults setAcceptTermsAutoLoginCallable(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String realmId, boolean autoLogin) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeString(realmId);
				_data.writeInt(((autoLogin)?(1):(0)));
				return call(Stub.TRANSACTION_setAcceptTermsAutoLoginCallable, _data);
			}

			@Override public WeANDSFResults setClientProperty(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, SettingsProperties property, WeFiSettingsData newData) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, property);
				writeParcelable(_data, newData);
				return call(Stub.TRANSACTION_setClientProperty, _data);
			}

			@Override public WeANDSFResults sendLogFile(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				return call(Stub.TRANSACTION_sendLogFile, _data);
			}

			@Override public WeANDSFResults setOperationMode(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, ProvisionClientMode clientMode) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, clientMode);
				return call(Stub.TRANSACTION_setOperationMode, _data);
			}

			@Override public WeANDSFResults retrieveNetworkInfo(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFWifiInfoRequest wifiNetworkInfo) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, wifiNetworkInfo);
				return call(Stub.TRANSACTION_retrieveNetworkInfo, _data);
			}

			@Override public WeANDSFResults searchNetworksInVicinity(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeANDSFSearchFilter searchRequest, boolean countRequires) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, searchRequest);
				_data.writeInt(((countRequires)?(1):(0)));
				return call(Stub.TRANSACTION_searchNetworksInVicinity, _data);
			}

			@Override public WeANDSFResults prioritizeNetworks(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, List<WeANDSFNetworkInfo> networks) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeTypedList(networks);
				return call(Stub.TRANSACTION_prioritizeNetworks, _data);
			}

			@Override public WeANDSFResults updateDataCount(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, String apiKey, String counterName, long countToAdd) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				_data.writeString(apiKey);
				_data.writeString(counterName);
				_data.writeLong(countToAdd);
				return call(Stub.TRANSACTION_updateDataCount, _data);
			}

			@Override public WeANDSFResults setMockCellLocation(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiLocation mockLoc) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, mockLoc);
				return call(Stub.TRANSACTION_setMockCellLocation, _data);
			}

			@Override public WeANDSFResults setUserPreference(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiSpotPreference userPref) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, userPref);
				return call(Stub.TRANSACTION_setUserPreference, _data);
			}

			@Override public WeANDSFResults notifySpocClicked(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId, WeFiSpocButton spocButton) throws android.os.RemoteException
			{
				android.os.Parcel _data = start(callback, clntId);
				writeParcelable(_data, spocButton);
				return call(Stub.TRANSACTION_notifySpocClicked, _data);
			}
		}

		static final int TRANSACTION_wefiInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_turnWiFiOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_turnWiFiOff = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_connect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_connectWithPassword = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getInternetOverWiFi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_releaseInternetOverWiFi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getWeFiBasicState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_getWeFiExtendedState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_forceServerTalk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_scanRefresh = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_turnAutoModeOff = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_turnAutoModeOn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_weFiSdkServiceVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_removeProfiles = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_forgetAp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_openFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_sendAllErrors = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_measurementRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_quitWeFi = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_killWeFiProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_internalCmd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_ugmWebVenueUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_sendStatisticsEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
		static final int TRANSACTION_resetWefiCache = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
		static final int TRANSACTION_filterWeFiScanList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
		static final int TRANSACTION_saveRealmCredentials = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
		static final int TRANSACTION_setAcceptTermsAutoLoginCallable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
		static final int TRANSACTION_setClientProperty = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
		static final int TRANSACTION_sendLogFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
		static final int TRANSACTION_setOperationMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
		static final int TRANSACTION_retrieveNetworkInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
		static final int TRANSACTION_searchNetworksInVicinity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
		static final int TRANSACTION_prioritizeNetworks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
		static final int TRANSACTION_updateDataCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
		static final int TRANSACTION_setMockCellLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
		static final int TRANSACTION_setUserPreference = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
		static final int TRANSACTION_notifySpocClicked = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
	}
}
