/*
 * Loads premium provider definitions from the configuration tree at /wefi/premium and answers
 * lookups by provider name and by SSID. Create builds empty maps and Construct fills them once.
 * Each entry of the providers array becomes a WfPremiumProvider stored under its name. Each entry
 * of that provider's spots array maps an SSID to either the provider itself or a copy carrying the
 * spot's own login prefix and suffix. Every configuration key and array opened during loading is
 * closed in finally blocks, innermost first, and a later entry with the same name or SSID replaces
 * the earlier one in its map.
 */
package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.xcpt.WfException;

import java.util.HashMap;

public class WfPremiumResolver implements WfPremiumResolverItf {

	private HashMap<WfStringAdapter, WfPremiumProviderItf> mProviderNameMap;
	private HashMap<Ssid, WfPremiumProviderItf> mSsidToProviderMap;
	
	public static WfPremiumResolver Create(WfConfigItf config) throws WfException {
		HashMap<Ssid, WfPremiumProviderItf> ssidToProviderMap = new HashMap<Ssid, WfPremiumProviderItf>();
		HashMap<WfStringAdapter, WfPremiumProviderItf> providerNameMap = new HashMap<WfStringAdapter, WfPremiumProviderItf>();
		WfPremiumResolver self = new WfPremiumResolver(providerNameMap, ssidToProviderMap);
		self.Construct(config);
		return self;
	}


	@Override
	public WfPremiumProviderItf GetProvider(Ssid ssid) {
		// Returns null for an SSID that no spot entry listed.
		WfPremiumProviderItf provider = mSsidToProviderMap.get(ssid);
		return provider;
	}

	
	@Override
	public WfPremiumProviderItf GetProviderByName(String providerName) {
		// The key is built the same way as in AddProvider, so lookups match the names stored
		// during loading.
		WfStringAdapter key = WfStringAdapter.Create(providerName);
		WfPremiumProviderItf provider = mProviderNameMap.get(key);
		return provider;
	}
	

	private WfPremiumResolver(HashMap<WfStringAdapter, WfPremiumProviderItf> providerNameMap,
			HashMap<Ssid, WfPremiumProviderItf> ssidToProviderMap) {
		mProviderNameMap = providerNameMap;
		mSsidToProviderMap = ssidToProviderMap;
	}



	private void Construct(WfConfigItf config) throws WfException {
		WfConfigKeyItf rootKey = null;
		WfConfigArrayItf providerArray = null;
		WfConfigKeyItf providerKey = null;
		try {
			rootKey = config.GetItemByAbsolutePath("/wefi/premium");
			// A missing root key or providers array leaves both maps empty rather than failing.
			if (rootKey == null)
				return;
			rootKey.Open();
			providerArray = rootKey.GetSubArray("providers");
			if (providerArray == null)
				return;
			providerArray.Open();
			int size = providerArray.Size();
			for (int i = 0; i < size; ++i) {
				providerKey = providerArray.GetItem(i);
				AddProvider (providerKey);
				// AddProvider closes the provider key itself, so clearing it here keeps the
				// finally block below from closing it a second time.
				providerKey = null;
			}
		}
		finally {
			// Any exception, such as a bad SSID from AddSpotKey, still passes through here and
			// then propagates out of Create.
			SafeClose(rootKey, providerArray, providerKey);
		}
	}


	private void AddProvider(WfConfigKeyItf providerKey) throws WfException {
		if (providerKey != null) {
			WfConfigArrayItf spotsArray = null;
			WfConfigKeyItf spotKey = null;

			try {
				providerKey.Open();
				
				WfPremiumProvider provider = CreateProvider(providerKey);
				AddProvider(provider);

				spotsArray = providerKey.GetSubArray("spots");
				// Each spot key is opened, read, closed and cleared within one iteration, so the
				// finally block only closes one left open by an exception.
				spotsArray.Open();
				int size = spotsArray.Size();
				for (int i = 0; i < size; ++i) {
					spotKey = spotsArray.GetItem(i);
					spotKey.Open();
					AddSpotKey(spotKey, provider);
					spotKey.Close();
					spotKey = null;
				}
			}
			finally {
				SafeClose(providerKey, spotsArray, spotKey);
			}		
		}
	}


		
	private static WfPremiumProvider CreateProvider(WfConfigKeyItf providerKey) throws WfException {
		String accountCreateUrl = GetSafe (providerKey, "account_create");
		String accountEditUrl = GetSafe (providerKey, "account_edit");
		String balancePrefix = GetSafe (providerKey, "balance_prefix");
		String balanceSuffix = GetSafe (providerKey, "balance_suffix");
		String balanceTag = GetSafe (providerKey, "balance_tag");
		String balanceUrl = GetSafe (providerKey, "balance");
		String forgotPasswordUrl = GetSafe (providerKey, "forgot_password");
		String loginPrefix = GetSafe (providerKey, "login_prefix");
		String loginSuffix = GetSafe (providerKey, "login_suffix");
		String name = GetSafe (providerKey, "name");
		String rechargeUrl = GetSafe (providerKey, "recharge");
		String supportUrl = GetSafe (providerKey, "support");
		// has_credentials defaults to false, while every string field defaults to empty through
		// GetSafe.
		boolean hasCredentials = WfConfigWrapper.GetSafeBool(providerKey, "has_credentials", false);
		
		WfPremiumProvider provider = WfPremiumProvider.Create(accountCreateUrl,
							accountEditUrl,
							balancePrefix,
							balanceSuffix,
							balanceTag,
							balanceUrl,
							forgotPasswordUrl, 
							loginPrefix,
							loginSuffix,
							name,
							rechargeUrl,
							supportUrl, 
							hasCredentials);
		return provider;
	}
	

	
	private void AddProvider(WfPremiumProvider provider) {
		WfPremiumProviderItf providerItf = provider;
		String name = providerItf.Name();
		WfStringAdapter key = WfStringAdapter.Create(name);
		mProviderNameMap.put(key, providerItf);
	}



	private void AddSpotKey(WfConfigKeyItf spotKey, WfPremiumProvider providerDefaultDetails) throws WfException {
		WfPremiumProviderItf details = providerDefaultDetails;
		String ssidStr = GetSafe (spotKey, "ssid");
		String prefix = GetSafe (spotKey, "login_prefix");
		String suffix = GetSafe (spotKey, "login_suffix");
		// Setting either field replaces both. With provider prefix "a" and suffix "@b", a spot
		// giving only prefix "c" yields the login name "cu" for user "u", since the missing suffix
		// reads as empty.
		if (prefix.length() > 0 || suffix.length() > 0) {
			// login prefix or suffix specified here, use spot specific login details
			WfPremiumProvider specific = WfPremiumProvider.Create(providerDefaultDetails.AccountCreateUrl(), 
					providerDefaultDetails.AccountEditUrl(), 
					providerDefaultDetails.BalancePrefix(), 
					providerDefaultDetails.BalanceSuffix(), 
					providerDefaultDetails.BalanceTag(), 
					providerDefaultDetails.BalanceUrl(), 
					providerDefaultDetails.ForgotPasswordUrl(), 
					prefix, 
					suffix, 
					providerDefaultDetails.Name(), 
					providerDefaultDetails.RechargeUrl(), 
					providerDefaultDetails.SupportUrl(),
					providerDefaultDetails.HasCredentials());
			details = specific;
		}
		Ssid ssid = Ssid.FromString(ssidStr);
		// An unparseable SSID is logged and thrown, which stops the rest of the loading.
		if (ssid == null)
			throw WfLog.LogThrowable("WfPremiumResolver", new WfException("Bad SSID: \"" + ssidStr + "\""));
		mSsidToProviderMap.put(ssid, details);
	}



	private static String GetSafe(WfConfigKeyItf key, String itemName) throws WfException {
		String s = WfConfigWrapper.GetSafeString(key, itemName, "");
		return s;
	}


	/**
	 * Closes in reverse order of opening: the child key, then the array, then its parent key; null
	 * arguments are skipped.
	 */
	private void SafeClose(WfConfigKeyItf rootKey, WfConfigArrayItf providerArray, WfConfigKeyItf providerKey) {
		SafeClose(providerKey);
		SafeClose(providerArray);
		SafeClose(rootKey);
	}



	private void SafeClose(WfConfigKeyItf key) {
		if (key != null)
			key.Close();
	}


	private void SafeClose(WfConfigArrayItf array) {
		if (array != null)
			array.Close();
	}


}
