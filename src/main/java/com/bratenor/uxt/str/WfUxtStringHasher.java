package com.bratenor.uxt.str;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.uxt.WfUxtUtils;

import java.util.ArrayList;

/**
 * Hashes the names that UXT records carry. Domain and tag names are also listed, once each, in
 * the string list that goes into the file.
 */
public class WfUxtStringHasher implements WfUnknownItf
{
	private static final WfUxtStringHasher sInstance = new WfUxtStringHasher();

	public static WfUxtStringHasher GetInstance()
	{
		return sInstance;
	}

	private WfUxtStringHasher()
	{
	}

	public int HashApplicationName(String appName)
	{
		return WfUxtUtils.Hash(appName);
	}

	public int HashDomainName(String domainName, ArrayList<WfUxtStringHash> domainNames)
	{
		return HashAndList(domainName, domainNames);
	}

	public int HashTagName(String tagName, ArrayList<WfUxtStringHash> tagNames)
	{
		return HashAndList(tagName, tagNames);
	}

	private static int HashAndList(String s, ArrayList<WfUxtStringHash> lst)
	{
		int hash = WfUxtUtils.Hash(s);
		if (lst != null)
		{
			for (WfUxtStringHash item : lst)
			{
				if (item.GetHash() == hash)
					return hash;
			}
			lst.add(WfUxtStringHash.Create(hash, s));
		}
		return hash;
	}
}
