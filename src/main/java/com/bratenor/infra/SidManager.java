package com.bratenor.infra;

import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Home system ids (SIDs) of CDMA carriers. The SIDs of a carrier are read from the file named by
 * the essence of its name in the SID folder: numbers separated by commas, blanks or lines.
 */
public class SidManager
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	private final File m_sidsFolder;

	private final HashMap<String, HashSet<Integer>> m_sidSets = new HashMap<String, HashSet<Integer>>();

	public SidManager(File sidsFolder)
	{
		m_sidsFolder = sidsFolder;
	}

	/**
	 * Reduces an operator name to what identifies the carrier: lower case, letters and digits
	 * only, so that "Verizon-Wireless" and "verizon wireless" are the same carrier.
	 * @return the essence, or null for a null name
	 */
	public static String getOperatorNameEssence(String operatorName)
	{
		if (operatorName == null)
		{
			return null;
		}
		StringBuilder essence = new StringBuilder();
		for (char c : operatorName.toLowerCase(Locale.ENGLISH).toCharArray())
		{
			if (Character.isLetterOrDigit(c))
			{
				essence.append(c);
			}
		}
		return essence.toString();
	}

	/**
	 * @return the home SIDs of the SIM's carrier, or of the default home carrier when the SIM
	 *         names none; null when no SIDs are known for the carrier
	 */
	public HashSet<Integer> getSidSetBy(String simOperatorName, CdmaCellLocation cdmaCellLocation, String defaultHomeCarrier)
	{
		String carrier = getOperatorNameEssence(simOperatorName);
		if (TextUtils.isEmpty(carrier))
		{
			carrier = getOperatorNameEssence(defaultHomeCarrier);
		}
		if (TextUtils.isEmpty(carrier))
		{
			return null;
		}
		if (!m_sidSets.containsKey(carrier))
		{
			m_sidSets.put(carrier, readSids(new File(m_sidsFolder, carrier)));
		}
		HashSet<Integer> sids = m_sidSets.get(carrier);
		LOG.d("getSidSetBy carrier=", carrier, ", sids=", sids, ", cell=", cdmaCellLocation);
		return sids;
	}

	private HashSet<Integer> readSids(File file)
	{
		if (!file.isFile())
		{
			return null;
		}
		HashSet<Integer> sids = new HashSet<Integer>();
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					for (String item : line.split("[,\\s]+"))
					{
						if (item.length() > 0)
						{
							sids.add(Integer.valueOf(item));
						}
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			LOG.e("Failed reading SIDs from ", file, ": ", e.toString());
			return null;
		}
		return sids;
	}
}
