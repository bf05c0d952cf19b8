/*
 * Decides whether a scanned access point is barred by a configured customization. CreateItf
 * returns null for WCC_NONE, so callers get an object only when some customization applies; for
 * other values it stores the mode and parses the semicolon-separated substring list once into
 * lowercase, trimmed entries. IsAccessPointProhibited then switches on the mode, and for WCC_AIS
 * reports a point prohibited when its lowercased SSID contains any stored entry.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.types.sys.TAccessPointSorterCustomization;

import java.util.ArrayList;

public class AccessPointSorterCustomization implements AccessPointSorterCustomizationItf
{
	private final static String mModule = "AP Sorter";

	private static final String SUBSTRING_LIST_SEPARATOR = ";";		// semicolon

	private TAccessPointSorterCustomization mCustomization = TAccessPointSorterCustomization.WCC_NONE;
	/**
	 * Stays null when the configured string yields no non-empty entry; every entry held is
	 * lowercase and trimmed.
	 */
	private ArrayList<WfStringAdapter> mSubstringListForProhibitedAccessPoints;

	public static AccessPointSorterCustomizationItf CreateItf(TAccessPointSorterCustomization customization,
			String substringListForProhibitedAps)
	{
		AccessPointSorterCustomization self = null;
		// WCC_NONE produces null rather than an object, so callers must treat a null interface as
		// no customization.
		if (customization != TAccessPointSorterCustomization.WCC_NONE)
		{
			self = new AccessPointSorterCustomization();
			self.Construct(customization, substringListForProhibitedAps);
		}
		return self;
	}

	private AccessPointSorterCustomization()
	{
	}

	private void Construct(TAccessPointSorterCustomization customization, String substringListForProhibitedAps)
	{
		BuildCustomization(customization, substringListForProhibitedAps);
	}

	private void BuildCustomization(TAccessPointSorterCustomization customization, String substringListForProhibitedAps)
	{
		mCustomization = customization;
		BuildSubstringListForProhibitedAccessPoints(substringListForProhibitedAps);
	}

	/**
	 * Build list of substrings to compare with the SSID of each access-point discovered by the scan.
	 * @param substringListForProhibitedAccessPoints Semicolon separated list of substrings for prohibited access-points
	 */
	private void BuildSubstringListForProhibitedAccessPoints(String substringListForProhibitedAccessPoints)
	{
		// A null or empty list leaves mSubstringListForProhibitedAccessPoints null, which the SSID
		// check treats as nothing prohibited.
		if (substringListForProhibitedAccessPoints != null && substringListForProhibitedAccessPoints.length() != 0)
		{
			ArrayList<WfStringAdapter> substrings =
					WfStringUtils.Split(substringListForProhibitedAccessPoints.toLowerCase(), SUBSTRING_LIST_SEPARATOR);
			if (null != substrings && substrings.size() > 0)
			{
				int size = substrings.size();
				for (int i = 0; i < size; i++)
				{
					WfStringAdapter substringAdapter = substrings.get(i);
					String substring = substringAdapter.GetValue();
					if (null != substring)
					{
						substring = substring.trim();   // remove leading and trailing whitespaces
						// Pieces that are empty after trimming are skipped; a piece " Guest " is
						// stored as "guest", while a piece of only spaces adds nothing.
						if (substring.length() > 0)
						{
							// The list is allocated on the first non-empty entry, so it stays null
							// when there are none.
							if (null == mSubstringListForProhibitedAccessPoints)
							{
								mSubstringListForProhibitedAccessPoints = new ArrayList<WfStringAdapter>();
							}
							if (WfLog.mLevel >= 4)
							{
								WfLog.Debug(mModule, new StringBuilder(
										"Customization prohibited substring [")
										.append(mSubstringListForProhibitedAccessPoints.size()).append("]: ")
										.append(substring));
							}
							mSubstringListForProhibitedAccessPoints.add(WfStringAdapter.Create(substring));
						}
					}
				}
			}
		}
	}

	public boolean IsAccessPointProhibited(AccessPoint accessPoint)
	{
		// Starts as prohibited so that a null access point is reported prohibited; each switch
		// branch below overwrites it.
		boolean prohibited = true;
		if (null!= accessPoint)
		{
			switch (mCustomization)
			{
			// Reachable only for an object whose mode is WCC_NONE, which CreateItf never builds.
			case WCC_NONE:
				prohibited = false;
				break;

			case WCC_AIS:
				prohibited = AccessPointSsidHasProhibitedSubstring(accessPoint);
				break;

			// Modes with no handling are logged as errors at level 1 or higher and let the point
			// through.
			default:
				if (WfLog.mLevel >= 1)
				{
					WfLog.Err(mModule, new StringBuilder("Unsupported enum in access point sorter customization: ")
													.append(mCustomization));
				}
				prohibited = false;
				break;
			}
		}
		return prohibited;
	}

	/**
	 * Tests whether access-point is prohibited by its SSID being included in list of prohibited substrings defined in customization parameters.
	 * @param apToTest access-point in scanned access-point list to be tested
	 * @return "true" = SSID included in list, "false" = not included
	 */
	private boolean AccessPointSsidHasProhibitedSubstring(AccessPoint apToTest)
	{
		boolean contains = false;

		// With no entries nothing can match, so the result stays false.
		if (null != mSubstringListForProhibitedAccessPoints && ! mSubstringListForProhibitedAccessPoints.isEmpty())
		{
			Ssid ASID = apToTest.GetSsid();
			String ASIDString = ASID.toString();
			String ASIDLowercase = ASIDString.toLowerCase();
			int size = mSubstringListForProhibitedAccessPoints.size();
			// Stops at the first entry found anywhere in the SSID; for SSID "MyGuestNet" and entry
			// "guest", indexOf on "myguestnet" returns 2, so the point is prohibited.
			for (int i = 0; i < size; i++)
			{
				WfStringAdapter substringOfProhibitedAccessPointAdapter = mSubstringListForProhibitedAccessPoints.get(i);
				String substringOfProhibitedAccessPoint = substringOfProhibitedAccessPointAdapter.GetValue();
				int atIndex = ASIDLowercase.indexOf(substringOfProhibitedAccessPoint);   // since list is already in lowercase, make also SSID lowercase
				if (atIndex != -1)
				{
					if (WfLog.mLevel >= 4)
					{
						WfLog.Debug(mModule,
								new StringBuilder("AP with SSID=\"")
									.append(ASIDString).append("\" is prohibited by customization due to substring \"")
									.append(substringOfProhibitedAccessPoint).append('\"'));
					}
					contains = true;
					break;
				}
			}
		}
		return contains;
	}
}
