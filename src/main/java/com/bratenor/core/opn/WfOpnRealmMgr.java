/*
 * Builds the list of realms and their networks from the community cache and merges in stored
 * credentials and saved auto-login preferences. SetCommCache registers this object as a cache
 * observer and does the first Refresh; each later cache change rebuilds the realm-to-network map
 * and the realm list, then tells the observer to reload. The two collections are read and rebuilt
 * under synchronized(this), and GetRealms, GetRealm and GetOpnWifisForRealmId return clones.
 * SetObserver must come before any cache change or setter call, since those paths call mObserver
 * directly.
 */
package com.bratenor.core.opn;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.opn.WfOpnRealmRecord;
import com.bratenor.cache.opn.WfOpnRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfOpnRealmMgr implements WfOpnRealmMgrItf, CommunityCacheObserverItf, WfOpnRealmLoginObserverItf {

	/**
	 * Set only by SetCommCache; Refresh reads from it, so realms stay empty until it is set.
	 */
	private CommunityCacheMgr mCommunityCache;
	/**
	 * Rebuilt wholesale by RefreshRealmList; holds WfOpnRealm objects behind the interface type,
	 * which GetRealmNoCopy upcasts back.
	 */
	private ArrayList<WfOpnRealmItf> mRealms; // synchronized
	/**
	 * Realm id to that realm's networks converted to wifi objects; keys are new adapters, not the
	 * cache's own.
	 */
	private HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>> mOpnWifis; // sync'd
	private WfOpnRealmCredsMgr mCredsMgr;
	private WfOpnRealmUserPrefsMgr mUserPrefsMgr;
	private WfOpnRealmMgrObserverItf mObserver;
	/**
	 * When false, accept-terms realms are left out of GetRealms but are still kept and reachable
	 * through GetRealm.
	 */
	private boolean mUserApprovalForAcceptTerms;
	/**
	 * Passed with mHomeCarrier to IsWpa2fallback when deciding a realm's type.
	 */
	private boolean mSupportsEapSim;
	private String mHomeCarrier;

	// Factory
	public static WfOpnRealmMgr Create(String dir, boolean userApprovalForAcceptTerms, boolean supportsEapSim,
			String homeCarrier) {
		WfOpnRealmMgr self = new WfOpnRealmMgr(userApprovalForAcceptTerms, supportsEapSim, homeCarrier);
		// Construct creates the credentials manager, which loads its stored file at once; dir is
		// used only by the user-prefs manager.
		self.Construct(dir);
		return self;
	}

	// Private constructor
	private WfOpnRealmMgr(boolean userApprovalForAcceptTerms, boolean supportsEapSim, String homeCarrier) {
		mUserApprovalForAcceptTerms = userApprovalForAcceptTerms;
		mSupportsEapSim = supportsEapSim;
		mHomeCarrier = homeCarrier;
	}

	private void Construct(String dir) {
		mRealms = CreateRealmList();
		mOpnWifis = CreateOpnWifiHash();
		mCredsMgr = WfOpnRealmCredsMgr.Create();
		mUserPrefsMgr = WfOpnRealmUserPrefsMgr.Create(dir);
	}

	public void SetObserver(WfOpnRealmMgrObserverItf observer) {
		mObserver = observer;
	}

	public void SetCommCache(CommunityCacheMgr commCache) {
		mCommunityCache = commCache;
		// Registration comes before the initial Refresh; the observer is not notified of this
		// first build.
		commCache.RegisterObserver(this);
		Refresh();
	}

	// WfOpnRealmMgrItf APIs

	@Override
	public ArrayList<WfOpnRealmItf> GetRealms() {
		return RealmListCloneForUi();
	}

	@Override
	public ArrayList<WfOpnWifiItf> GetOpnWifisForRealmId(String realmId) {
		// Returns clones in a new list; an unknown realm id also gives an empty list rather than
		// null.
		ArrayList<WfOpnWifiItf> cloneOpnWifisList = new ArrayList<WfOpnWifiItf>();

		// a null realmId gives an empty list
		if (realmId != null) synchronized (this) {
			WfStringAdapter key = WfStringAdapter.Create(realmId);
			ArrayList<WfOpnWifiItf> origOpnWifisList = mOpnWifis.get(key);
			int i;

			int nEntries = (origOpnWifisList == null) ? 0 : origOpnWifisList.size();

			WfOpnWifiItf srcOpnWifi;
			WfOpnWifiItf cloneOpnWifi;
			for (i = 0; i < nEntries; i++) {
				srcOpnWifi = origOpnWifisList.get(i);
				cloneOpnWifi = srcOpnWifi.Clone();
				cloneOpnWifisList.add(cloneOpnWifi);
			}
		}
		return cloneOpnWifisList;
	}

	@Override
	public void SetRealmCredentials(String realmId, String username, String password, boolean isAutoLogin)
			throws WfException {
		// Nulls become empty strings only for the pair check; the original values go to the
		// credentials manager, which treats null and empty alike.
		String u = (username == null) ? "" : username;
		String p = (password == null) ? "" : password;

		// a password needs a username
		if (u.length() == 0 && (p.length() != 0))
			throw WfLog.LogThrowable("WfOpnRealmMgr", new WfException(
					"Username supplied without password"));
		// a username needs a password
		if (u.length() != 0 && (p.length() == 0))
			throw WfLog.LogThrowable("WfOpnRealmMgr", new WfException(
					"Password supplied without username"));

		WfOpnRealm realm;

		synchronized (this) {
			realm = GetRealmNoCopy(realmId);
			if (realm == null)
				throw WfLog.LogThrowable("WfOpnRealmMgr", new WfException(
						"SetRealmCredentials: Could not find realm \"" + realmId + "\""));

			mCredsMgr.SetCredentials(realmId, username, password); // needed even if u,p empty (remove)
			// get creds, may be null:
			WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(realmId);
			realm.SetCredentials(creds);// may be null

			// Auto-login is applied and saved on every call, whether or not the credentials
			// changed.
			DoSetIsAutoLogin(realm, isAutoLogin);
		}

		// The observer is called outside the lock and receives the live realm object, not a clone.
		WfOpnRealmItf itf = realm;
		mObserver.OpnRealmMgr_OnOneRealmChange(itf);
	}

	@Override
	public WfOpnRealmItf GetRealm(String realmId) {
		synchronized (this) {
			WfOpnRealm realm = GetRealmNoCopy(realmId);
			WfOpnRealmItf itf = null;
			if (realm != null)
				itf = realm.Clone();
			return itf;
		}
	}

	@Override
	public void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException {
		WfOpnRealm realm;
		synchronized (this) {
			realm = GetRealmNoCopy(realmId);
			if (realm == null)
				throw WfLog.LogThrowable("WfOpnRealmMgr", new WfException(
						"SetIsAutoLogin: Could not find realm \"" + realmId + "\""));
			DoSetIsAutoLogin(realm, isAutoLogin);
		}
		WfOpnRealmItf itf = realm;
		mObserver.OpnRealmMgr_OnOneRealmChange(itf);
	}

	// CommunityCacheObserverItf APIs

	@Override
	public void CommCache_OnLoadStart() {
	}

	@Override
	public void CommCache_OnLoadComplete() {
	}

	@Override
	public void CommCache_OnDownloadStart() {
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result) {
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) {
	}

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> filesFullPath) {
		// The rebuild happens before the reload callback so the observer sees the new lists; the
		// other cache callbacks do nothing here.
		Refresh();
		mObserver.OpnRealmMgr_OnReload();
	}

	private void Refresh() {
		// Networks are refreshed first because RealmType needs the cache's record map to decide
		// each realm's type.
		HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> networkRecordsHash = RefreshOpnWifiHash();
		RefreshRealmList(networkRecordsHash);
	}

	// WfOpnRealmLoginObserverItf APIs

	@Override
	public void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCreadentials) throws WfException {
		// scan realms till realmId found, set credentials in realm:
		WfOpnRealm realm = GetRealmNoCopy(realmId);
		if (realm == null) {
			throw WfLog.LogThrowable("WfOpnRealmMgr", new WfException(
					"OpnRealmLogin_OnWrongCredentials: Could not find realm \"" + realmId + "\""));
		}
		// The flag goes to the credentials entry and the config, then the realm gets a fresh
		// clone; a realm without stored credentials ends up with null credentials.
		mCredsMgr.SetWrongCreds(realmId, wrongCreadentials);
		WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(realmId);
		realm.SetCredentials(creds);
	}

	// private APIs

	// helpers:

	private void DoSetIsAutoLogin(WfOpnRealm realm, boolean isAutoLogin) {
		// The preference saved here is reapplied by RefreshRealmList over the cache default on
		// every rebuild.
		realm.SetAutoLogin(isAutoLogin);
		String realmId = realm.GetId();
		mUserPrefsMgr.OnSetAutoLogin(realmId, isAutoLogin);
	}

	private void RefreshRealmList(HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> networkRecordHash) {
		synchronized (this) {
			// The list is cleared and refilled inside one lock, so locked readers do not see a
			// half-built list; every realm object is new, so earlier references go stale.
			mRealms.clear();

			ArrayList<WfOpnRealmRecord> lst = mCommunityCache.CloneRealmList();
			String name;
			String displayName;
			String prompt;
			boolean autoLogin;

			int index;
			int size = lst.size();
			for (index = 0; index < size; index++) {
				WfOpnRealmRecord record = lst.get(index);
				name = record.GetName();
				displayName = record.GetDisplayName();
				TOpnRealmType realmType;
				realmType = RealmType(record, networkRecordHash);
				autoLogin = record.GetAllowAutoSignIn();
				prompt = record.GetPrompt();

				WfOpnRealm realm = WfOpnRealm.Create(name, displayName, realmType, autoLogin, prompt);

				// first we set credentials to realm. obtain creds from credsMgr:
				WfOpnRealmCredsItf creds = mCredsMgr.GetCreds(name);
				realm.SetCredentials(creds); // may be null

				// see if we got stored auto-login preference that overrides the default:
				WfOpnRealmUserPrefsItf prefs = mUserPrefsMgr.GetRealmUserPrefs(name);
				if (prefs != null)
					realm.SetAutoLogin(prefs.AutoLogin()); // overrides the default

				WfOpnRealmItf itf = realm;
				mRealms.add(itf);
			}
		}
	}

	private TOpnRealmType RealmType(WfOpnRealmRecord realmRecord,
			HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> networkRecordHash) {
		TOpnRealmType realmType;

		if (realmRecord.GetAcceptTermsRequired())
			realmType = TOpnRealmType.ORT_ACCEPT_TERMS;
		else
			realmType = TOpnRealmType.ORT_CREDENTIALS;

		// if any of the realm's networks is a WPA2 fallback, the realm needs credentials
		WfStringAdapter adapter = WfStringAdapter.Create(realmRecord.GetName());
		ArrayList<WfOpnRecord> realmNetworks = networkRecordHash.get(adapter);
		if (realmNetworks != null) {
			int size = realmNetworks.size();
			// Example: an accept-terms realm with network A (not a fallback) and network B (a
			// fallback) ends as ORT_CREDENTIALS.
			for (int i = 0; i < size; i++) {
				WfOpnRecord network = realmNetworks.get(i);
				if (network.IsWpa2fallback(mSupportsEapSim, mHomeCarrier))
					realmType = TOpnRealmType.ORT_CREDENTIALS;
			}
		}
		return realmType;
	}

	private HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> RefreshOpnWifiHash() {
		// mOpnWifis: list of netwrks for a Realm, like in CommunityCacheMgr. First lets fetch it
		HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> hash = mCommunityCache.CloneOpnWifiHash();

		// now lets convert to mOpnWifis layout
		synchronized (this) {
			// The cache copy is taken before locking; inside the lock each record is converted to
			// a wifi object with no third-party info.
			mOpnWifis.clear();
			WfHashMapIterator<WfStringAdapter, ArrayList<WfOpnRecord>> iter = new WfHashMapIterator<WfStringAdapter, ArrayList<WfOpnRecord>>(
					hash);
			while (iter.hasNext()) {
				Map.Entry<WfStringAdapter, ArrayList<WfOpnRecord>> entry = iter.next();

				ArrayList<WfOpnRecord> srcList = entry.getValue();
				ArrayList<WfOpnWifiItf> newList = new ArrayList<WfOpnWifiItf>();
				int i;
				WfOpnWifiItf opnWifiItf;

				int size = srcList.size();
				for (i = 0; i < size; i++) {
					WfOpnRecord record = srcList.get(i);
					Wf3rdPartyInfoItf nullExtInfo = null;
					opnWifiItf = mCommunityCache.OpnRecordToWifiObject(record, nullExtInfo);
					newList.add(opnWifiItf);
				}
				WfStringAdapter srcKey = entry.getKey();
				// The key is rebuilt from its string so mOpnWifis shares no adapter objects with
				// the cloned cache map.
				WfStringAdapter cloneKey = WfStringAdapter.Create(srcKey.toString());
				mOpnWifis.put(cloneKey, newList);
			}
			// Returns the cache's record map, not the converted one, because RealmType reads
			// WfOpnRecord entries.
			return hash;
		}
	}

	private WfOpnRealm GetRealmNoCopy(String realmId) {
		synchronized (this) {
			int size = mRealms.size();
			int i;
			WfOpnRealmItf itf;
			for (i = 0; i < size; i++) {
				itf = mRealms.get(i);
				// Linear scan by exact id; realmId must not be null while any realm exists, since
				// compareTo is called on it.
				if (realmId.compareTo(itf.GetId()) == 0)
					return WfOpnRealm.UpCast(itf);
			}
			return null;
		}
	}

	private ArrayList<WfOpnRealmItf> RealmListCloneForUi() {
		ArrayList<WfOpnRealmItf> clonedList = CreateRealmList();
		synchronized (this) {
			if (mRealms != null) {
				WfOpnRealmItf realm, clone;

				int size = mRealms.size();
				for (int i = 0; i < size; i++) {
					realm = mRealms.get(i);

					TOpnRealmType realmType = realm.GetType();
					// Credential realms are always listed; accept-terms realms only when user
					// approval for accepting terms is enabled.
					if ((realmType == TOpnRealmType.ORT_CREDENTIALS) || mUserApprovalForAcceptTerms) {
						clone = realm.Clone();
						clonedList.add(clone);
					}
				}
			}
			return clonedList;
		}
	}

	private static ArrayList<WfOpnRealmItf> CreateRealmList() {
		ArrayList<WfOpnRealmItf> lst = new ArrayList<WfOpnRealmItf>();
		return lst;
	}

	private HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>> CreateOpnWifiHash() {
		HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>> hash = new HashMap<WfStringAdapter, ArrayList<WfOpnWifiItf>>();
		return hash;
	}
}
