package com.bratenor.engine.statistics;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.ConnectivityMngrItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Map;

/**
 * Detects network interface of different types
 *
 */
class NetworkInterfaceFinder {

	/**
	 * Caches one interface name per connection type, filled from prefs at class load and on each
	 * new detection. filterKnownInterfaces treats every value here as claimed by some type, so a
	 * stale entry can hide the right interface.
	 */
	private static Map<WeFiDataConnectionType, String> m_interfaceNames = new EnumMap<WeFiDataConnectionType, String>(WeFiDataConnectionType.class);
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);
	/**
	 * Not final: each time the failure count reaches it, it doubles, so reports go out at 20, 40,
	 * 80 and so on consecutive failures.
	 */
	private static int NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT = 20;
	/**
	 * Counts consecutive SocketExceptions from interface enumeration; any successful enumeration
	 * resets it to zero.
	 */
	private static int s_numOfSocketExceptions = 0;

	static{
		loadInterfaceNames();
	}

	/**
	 * Returns name of interface or detect it
	 * @param iface_type - interface type
	 * @return name of the interface or <code>null</code>
	 */
	public static String getInterfaceName(WeFiDataConnectionType iface_type) {
		String interfaceName = m_interfaceNames.get(iface_type);
		if (TextUtils.isEmpty(interfaceName)) {
			interfaceName = detectInterface(iface_type);
		}

		return interfaceName;
	}

	/**
	 * Detects name for network interface
	 * @param iface_type - interface type
	 * @return name of detected interface
	 */
	private static String detectInterface(WeFiDataConnectionType iface_type) {
		// Checked again so a name cached by an earlier call skips the OS lookup; callers may reach
		// this without getInterfaceName.
		String interfaceName = m_interfaceNames.get(iface_type);
		if (TextUtils.isEmpty(interfaceName)) {
			ConnectivityMngrItf connectivityCmds = OsObjects.factory().connectivityMngr();
			// Active network info is fetched only for logging, so it is skipped unless verbose
			// logging is on.
			if (Logger.isLevelAllowed(LogSection.Statistics, 2)) {
				NetworkInfo activeifaceInfo = connectivityCmds.getActiveNetworkInfo();
				if(activeifaceInfo == null){
					LOG.d("NetworkInterfaceFinder: cannot find an active network info");
				}
				LOG.v("NetworkInterfaceFinder: active network info: ", activeifaceInfo);
			}
			boolean ifaceConnected = isInterfaceConnected(iface_type);
			if (!ifaceConnected) {
				// A disconnected type yields null and leaves the cached name untouched, so the
				// next call tries detection again.
				interfaceName = null;
			} else {
				// there is active interface - find its name
				ArrayList<NetworkInterfaceData> activeInterfaces = getActiveInterfaces();
				if(activeInterfaces.size() == 0){
					LOG.w("NetworkInterfaceFinder: cannot find an active interface");
				}
				// The list may be empty, which makes findInterfaceName throw IndexOutOfBounds-free
				// null only through the else branch: with zero entries the filter and IP search
				// both return null.
				interfaceName = findInterfaceName(iface_type, activeInterfaces);
				if(TextUtils.isEmpty(interfaceName)){
					LOG.w("NetworkInterfaceFinder: found several active interfaces: ", activeInterfaces);
				}

				// A null or empty result is not saved, so detection repeats on every call until a
				// name is found.
				saveInterfaceName(iface_type, interfaceName);
			}
		}

		return interfaceName;
	}

	/**
	 * Gets connection info
	 * @param iface_type - interface type
	 * @return info about connection status
	 */
	public static boolean isInterfaceConnected(WeFiDataConnectionType iface_type) {
		// Stays false when the platform has no NetworkInfo for this type.
		boolean connected = false;
		ConnectivityMngrItf connectivityCmds = OsObjects.factory().connectivityMngr();
		NetworkInfo ifaceInfo = connectivityCmds.getNetworkInfo(iface_type);
		if(ifaceInfo == null){
			LOG.d("NetworkInterfaceFinder: cannot find NetworkInfo for interface type ", iface_type);
		} else {
			if (Logger.isLevelAllowed(LogSection.Statistics, 2)) {
				LOG.v("NetworkInterfaceFinder: requested network info: ", ifaceInfo);
			}
			connected = ifaceInfo.isConnected();
		}
		return connected;
	}

	/**
	 * Finds the network interface name.
	 * Filters active interfaces by known list of interface names and IP address
	 * @param iface_type
	 * @param activeInterfaces list of active interfaces
	 * @return name of detected interface
	 */
	private static String findInterfaceName(WeFiDataConnectionType iface_type, ArrayList<NetworkInterfaceData> activeInterfaces) {
		String singleInterfaceName;
		
		// With exactly one IPv4 interface up it is taken as the answer regardless of iface_type.
		if(activeInterfaces.size() == 1){
			// there is a single interface active
			singleInterfaceName = activeInterfaces.get(0).m_networkInterface.getName();
		} else {
			// there are more than one active interfaces
			// search for a interface with knownInterfacesName

			singleInterfaceName = filterKnownInterfaces(activeInterfaces);
			// The IP fallback runs for WiFi only; other types return null when the name filter
			// cannot pick a single interface.
			if(TextUtils.isEmpty(singleInterfaceName)
					&& WeFiDataConnectionType.WIFI.equals(iface_type)){
				// keep filtering interfaces only for WiFi by IP
				String ipString = OsObjects.factory().wifiCmds().getIpAsStr();
				for (NetworkInterfaceData itrNI : activeInterfaces) {
					String itrInterfaceIP = itrNI.m_ip.getHostAddress();
					// The first interface whose address string equals the WiFi IP wins; later
					// matches are ignored.
					if(itrInterfaceIP.equals(ipString)){
						LOG.d("NetworkInterfaceFinder: filtered active interfaces by IP");

						singleInterfaceName = itrNI.m_networkInterface.getName();
						break;
					}
				}
			}
		}

		return singleInterfaceName;
	}

	/**
	 * Filters interfaces by known interface names.
	 * @param activeInterfaces list of interface to search in.
	 * @return Name of the interface or <code>null</code>.
	 */
	private static String filterKnownInterfaces(ArrayList<NetworkInterfaceData> activeInterfaces) {
		int countUnknownInterfaces = 0;
		String singleInterfaceName = null;
		for (NetworkInterfaceData itrNI : activeInterfaces) {
			String itrInterfaceName = itrNI.m_networkInterface.getName();
			// Names already cached for any type, including this one, count as known and are
			// skipped.
			if(!m_interfaceNames.containsValue(itrInterfaceName)){
				countUnknownInterfaces++;
				singleInterfaceName = itrInterfaceName;
			}
		}

		// Succeeds only when exactly one unknown name remains; zero or two or more give null.
		// Example: active rmnet0 and wlan0 with rmnet0 cached for mobile leaves wlan0.
		if(countUnknownInterfaces == 1){
			LOG.d("NetworkInterfaceFinder: filtered active interfaces");
		} else {
			singleInterfaceName = null;
		}

		return singleInterfaceName;
	}

	/**
	 * Find all active interfaces that have IP.
	 * @return list of active interfaces
	 */
	private static ArrayList<NetworkInterfaceData> getActiveInterfaces(){
		ArrayList<NetworkInterfaceData> activeInterfaces = new ArrayList<NetworkInterfaceData>();
		try{
			Enumeration<NetworkInterface> itrNI = NetworkInterface.getNetworkInterfaces();
			if(itrNI != null){
				while (itrNI.hasMoreElements()) {
					NetworkInterface iface = itrNI.nextElement();
					Enumeration<InetAddress> enumIpAddr = iface.getInetAddresses();
					if(enumIpAddr != null){
						while (enumIpAddr.hasMoreElements()) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							// Exact class check keeps only IPv4 (Inet4Address) addresses and drops
							// loopback; an interface with only IPv6 is not listed.
							if (!inetAddress.isLoopbackAddress() && Inet4Address.class.equals(inetAddress.getClass())){
								// take only first suitable IP
								activeInterfaces.add(new NetworkInterfaceData(iface, inetAddress));
								// One entry per interface, so the list size equals the number of
								// interfaces with a non-loopback IPv4 address.
								break;
							}
						}
					}
				}
			}
			//succesfully getting from InterfaceTable - reset the counter
			s_numOfSocketExceptions = 0;
		} catch (SocketException e) {
			s_numOfSocketExceptions ++;
			if (s_numOfSocketExceptions == NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT){
				// Doubling the threshold thins reports under repeated failure; with the counter at
				// 20 the next report comes at 40.
				NUM_OF_SOCKET_EXCEPTIONS_TO_REPORT *= 2;
				String helpStr = BaseUtil.buildStr("numOfSocketExceptions=", s_numOfSocketExceptions, ", all network info= "
						, OsObjects.factory().connectivityMngr().getAllNetworkInfo());
				ErrorReportsMngr.developerForcedError(e, helpStr);
			}
		} catch (NullPointerException ex) {
			LOG.e(new Object[] {"NetworkInterfaceFinder.getActiveInterfaces - NullPointerException, ",ex.getMessage(), "\nstack trace - ", ex.getStackTrace()});
		} catch (Throwable ex) {
			ErrorReportsMngr.developerForcedError(ex, BaseUtil.buildStr("all network info= "
					, OsObjects.factory().connectivityMngr().getAllNetworkInfo()));
		}

		// On any exception the interfaces gathered before it are still returned.
		return activeInterfaces;
	}

	/**
	 * Saves newly detected interface name
	 * @param interfaceType - interface type
	 * @param ifaceName - Name of newly detected interface
	 */
	private static void saveInterfaceName(WeFiDataConnectionType interfaceType, String ifaceName) {
		String origIfacename = m_interfaceNames.get(interfaceType);
		// Saves only a non-empty name that differs from the cached one, so repeated detection of
		// the same name writes no prefs.
		if(!TextUtils.isEmpty(ifaceName)
				&& !ifaceName.equals(origIfacename)){

			for (WeFiDataConnectionType itrConnType : m_interfaceNames.keySet()) {
				if(!itrConnType.equals(interfaceType)){
					String itrIfacename = m_interfaceNames.get(itrConnType);
					// A name shared with another type is logged but still saved for both.
					if(ifaceName.equals(itrIfacename)){
						LOG.w("NetworkInterfaceFinder: interface name ", ifaceName, " is already used for ", itrConnType);
					}
				}
			}
			if(!TextUtils.isEmpty(origIfacename)){
				LOG.w("NetworkInterfaceFinder: network interface ", interfaceType, " changed. last: ", origIfacename);
			}

			LOG.d("NetworkInterfaceFinder: saving interface ", interfaceType, " name: ", ifaceName);

			m_interfaceNames.put(interfaceType, ifaceName);
			// Persists to prefs so the cache survives restart through loadInterfaceNames.
			EnginePrefs.getInstance().setNetworkInterfaceName(interfaceType, ifaceName);
		}
	}

	/**
	 * Loads all interfaces names
	 */
	private static void loadInterfaceNames() {
		EnginePrefsItf enginePrefs = EnginePrefs.getInstance();
		// Types with an empty stored name get no map entry, so detection runs for them on first
		// use.
		for (WeFiDataConnectionType connType : WeFiDataConnectionType.values()) {
			String ifaceName = enginePrefs.getNetworkInterfaceName(connType);
			if(!TextUtils.isEmpty(ifaceName)){
				m_interfaceNames.put(connType, ifaceName);
				LOG.d("NetworkInterfaceFinder: ", connType, " interface name: ", ifaceName);
			}
		}

	}

	private static class NetworkInterfaceData{
		public NetworkInterface m_networkInterface;
		public InetAddress m_ip;

		public NetworkInterfaceData(NetworkInterface networkInterface, InetAddress ip){
			m_networkInterface = networkInterface;
			m_ip = ip;
		}

		@Override
		public String toString() {
			return BaseUtil.buildStr(
					"Net Ifes: ", m_networkInterface,
					", ip: ", m_ip
					);
		}

	}
}
