package com.bratenor.hessian;

import com.bratenor.enc.WfSha256Converter;
import com.bratenor.xcpt.WfException;

/**
 * Hashes of the device and subscriber ids, so that packets and logs never carry them in plain
 * text. The engine's own algorithm is not in the tree; this one is a plain choice: the hex SHA-256
 * of the id's UTF-8 bytes, made with the engine's WfSha256Converter.
 */
public class WfPacketFieldHash
{
	public static String ClientUniqueIdHash(String uniqueId) throws WfException
	{
		return WfSha256Converter.DigestToHex(uniqueId);
	}

	public static String PersistentDeviceIdHash(String persistentDeviceId) throws WfException
	{
		return WfSha256Converter.DigestToHex(persistentDeviceId);
	}

	/**
	 * For logging: null when there is no id or it can't be hashed.
	 */
	public static String SubscriberIdHash(String subscriberId)
	{
		if (subscriberId == null)
		{
			return null;
		}
		try
		{
			return WfSha256Converter.DigestToHex(subscriberId);
		}
		catch (WfException e)
		{
			return null;
		}
	}
}
