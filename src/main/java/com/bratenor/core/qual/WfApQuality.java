/*
 * Scores an access point for WiFi and for cellular by adding a historic score to a real-time score
 * derived from RSSI, then multiplying each sum by a category multiplier. Tuning values are public
 * statics shared by every instance; each instance keeps a historic score that may be null, a
 * real-time score and the total. SetHistoricScore, SetRealTimeValues and ResetRealTimeValues each
 * update their part and then call Recalculate, which rebuilds the total from the other two. The
 * multiplier is a technology factor times a categorization factor chosen from affinity, operator
 * type and costs, encryption, public status and reported roaming.
 */
package com.bratenor.core.qual;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnBaseItf;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.opn.WfOpnWifiItf;

public class WfApQuality implements WfUnknownItf
{
	private static final String module = "WfApQuality";
	public static final int MAX_QUALITY = 1000000;
	
	public static int mOrigMaxQ = 170;
	public static int mMaxQw = 127;
	public static int mMaxQc = 127;
	public static int mDefaultHw = 23;
	public static int mDefaultHc = 18;
	/**
	 * Real-time score at a full RSSI factor; a factor of 0.5 gives (int)(74*0.5) = 37.
	 */
	public static int mWiFiRssiScore = 74;
	public static int mCellRssiScore = 74;
		
	public static float mPublicFw = 1.1f;
	public static float mPrivateFw = 1.2f;
	public static float mEncryptedFw = 1.2f;
	public static float mNationalRoamingFc = 1.0f;   
	public static float mInternationalRoamingFc = 1.0f;
	public static float mOpnOwnFw = 1.1f;
	public static float mOpnPartnerFw = 1.1f;
	public static float mOpnCompetitorFw = 1.0f;
	public static float mOpnCorporateFw = 1.0f;
	public static float mCongestionF = 0.0f; 
	public static float mOpexF = 1.0f;
	public static float mCapexF = 1.0f;
	public static float mWifiF = 1.0f;
	public static float mCellF = 0.5f;
	public static float mMaxOpex = 1000000000.f; //1E9 
	public static float mMaxCapex = 1000000000.f;
	/**
	 * RSSI windows in dBm that WiFiRssiFactor and CellRssiFactor map linearly onto 0..1; values
	 * outside a window are clamped to its ends.
	 */
	public static int mWifiRssiMin = -82;
	public static int mWifiRssiMax = -70;
	public static int mCellRssiMin = -100;
	public static int mCellRssiMax = -80;
	
	public static int mMinRssiForConnecting;
	public static int mMinRssiToRemainConnected;
	
	public static int mOpnMinRssiForConnecting;
	public static int mOpnMinRssiToRemainConnected;

	public static int mReselectionPercent = 16;
	
	public static long mInetPenaltyPeriodMillis;
	public static long mTmRemoveFromBlacklistMillis;
	public static long mConnPenaltyPeriodMillis;
		
	public static long mRxThresholdBps = 25000;
	public static long mLatencyThresholdMili = 500;
	public static long mLatencyThresholdTimeMili = 30000;
	public static int mCountMinRssiScans;
	public static int mCountBadRssiScans; 
	public static int mCountBetterWifiScans; 
	public static int mSignifRssiChangeToScan;
		
	public static WfNetTechQuality mNetTechQuality = null;
	
	/**
	 * Historic scores use -1 for a missing value, which the historical getters replace with
	 * mDefaultHw or mDefaultHc.
	 */
	private WfQuality mHistoric; //NULL means not available
	private WfQuality mRealTime;
	private WfQuality mTotal;
	
	private float mFw = 1.0f;
	private float mFc = 1.0f;
	
	/**
	 * Creates the shared mNetTechQuality once; later calls keep the existing one.
	 */
	public static void InitStatic()
	{
		if (mNetTechQuality==null)
		{
			mNetTechQuality = WfNetTechQuality.Create();
		}
	}
	
	public static int GetReselectionGap()
	{
		// With the defaults, 127*0.16 = 20.32 truncates to 20; the result never drops below 5.
		int gap = (int)(mMaxQw*(mReselectionPercent/100.0f));
		if (gap <= 5)
		{
			gap = 5;
		}
		
		return gap;
	}

	public static WfApQuality Create()
	{
		WfApQuality self = new WfApQuality();
		self.Construct();
		return self;
	}

	public WfApQuality Duplicate()
	{
		WfApQuality clone = WfApQuality.Create();
		clone.mHistoric = WfQuality.Duplicate(mHistoric);
		clone.mRealTime = WfQuality.Duplicate(mRealTime);
		clone.mTotal = WfQuality.Duplicate(mTotal);
		clone.mFw = mFw;
		clone.mFc = mFc;
		return clone;
	}
	
	public void SetHistoricScore(int wifiScore, int cellScore)
	{
		if (mHistoric==null)
		{
			mHistoric = WfQuality.Create(wifiScore, cellScore);
		}
		else
		{
			mHistoric.SetSafeValue(wifiScore, cellScore);
		}
		
		Recalculate();
	}
	
	public void SetRealTimeValues(int wifiRssi_dBm, WfCellItf cellData, TAffinity affinity,
			boolean isEncryptedWithExternalProfile, boolean isPublic, WfOpnWifiItf opn)
	{
		float normalizedWifiRssi = WiFiRssiFactor(wifiRssi_dBm);
		float normalizedCellRssi = 0;
		
		// Without cell data the real-time cell score is 0 and mFc becomes 0, so the total cell
		// score ends up 0 whatever the historic value.
		boolean cellAvailable = cellData!=null && cellData.IsDataAvailable();
		if (cellAvailable)
		{
			normalizedCellRssi = CellRssiFactor(cellData.GetRssi_dBm());
		}
		
		int wifiScore = (int)(mWiFiRssiScore*normalizedWifiRssi);
		int cellScore = (int)(mCellRssiScore*normalizedCellRssi);
		mRealTime.SetSafeValue(wifiScore, cellScore);
		
		// mFw and mFc persist between calls, so SetHistoricScore later reuses the multipliers from
		// the latest real-time update; before any such update both are 1.0.
		mFw = GetMutiplierFw(affinity, isEncryptedWithExternalProfile, isPublic, opn);
		mFc = cellAvailable ? GetMultiplierFc(cellData) : 0;
		
		Recalculate();
	}
	
	public void ResetHistoricValues()
	{
		// Does not recalculate, so mTotal keeps the old historic part until the next call that
		// does.
		mHistoric = null;
	}
	
	public void ResetRealTimeValues()
	{
		// Zeroes only the real-time part; the total then falls back to the multipliers times the
		// historic or default scores.
		mRealTime.Set(0, 0);
		
		// The real time value is part of the total value, so recalculate it too
		Recalculate();
	}
	
	public int GetWiFiScore()
	{
		return mTotal.GetWiFiScore();
	}

	public int GetCellScore()
	{
		return mTotal.GetCellScore();
	}
	
	public boolean HasHistoricCellScore()
	{
		// -1 marks a missing historic cell score, as in GetHistoricalCellScore.
		return ((mHistoric != null) && (mHistoric.GetCellScore() != -1));
	}
	
	private WfApQuality()
	{
		
	}
	
	private void Construct()
	{
		mHistoric = null;
		mRealTime = WfQuality.Create(0, 0);
		mTotal = WfQuality.Create(0, 0);
	}
	
	private void Recalculate()
	{
		// Example with no historic data, mFw 1.1 and WiFi at -76 dBm: (int)(1.1*(23 + 37)) = 66.
		int wifiScore = (int)(mFw*(GetHistoricalWiFiScore() + mRealTime.GetWiFiScore()));
		int cellScore = (int)(mFc*(GetHistoricalCellScore() + mRealTime.GetCellScore()));
		
		mTotal.Set(wifiScore, cellScore);
	}
	
	private static float GetMutiplierFw(TAffinity affinity, boolean isEncryptedWithExternalProfile, boolean isPublic, WfOpnWifiItf opn)
	{
		float techMultiplier = mWifiF;
		WfOpnBaseItf opnBase = opn;
		TCellNetworkType osReportedType = TCellNetworkType.CNT_UNKNOWN; 
		boolean osReportedTypeRelevant = false;
		// WiFi passes osReportedTypeRelevant false, so the roaming factor is 1.0; a public network
		// without an OPN gets mWifiF*mPublicFw = 1.0*1.1.
		float result = QualityMultiplier(techMultiplier, affinity, isEncryptedWithExternalProfile, isPublic, opnBase, osReportedType, osReportedTypeRelevant);
		return result;
	}

	private static float GetMultiplierFc(WfCellItf cellData)
	{
		// Cell scoring has no affinity, encryption or public status, so without an OPN the
		// multiplier comes from the OS-reported roaming type.
		WfOpnCellItf  opn = cellData.GetOpn();
		float techMultiplier = mCellF;
		TAffinity affinity = TAffinity.APA_NONE;
		boolean isEncryptedWithExternalProfile = false;
		boolean isPublic = false;
		WfOpnBaseItf opnBase = opn;
		TCellNetworkType osReportedType = cellData.GetNetworkType();
		boolean osReportedTypeRelevant = true;
		float result = QualityMultiplier(techMultiplier, affinity, isEncryptedWithExternalProfile, isPublic, opnBase, osReportedType, osReportedTypeRelevant);
		return result;
	}

	private int GetHistoricalWiFiScore()
	{
		int score;
		if (mHistoric == null)
		{
			score = mDefaultHw;
		}
		else
		{
			score = mHistoric.GetWiFiScore();
			if (score == -1)
				score = mDefaultHw;
		}
		
		return score;
	}
	
	private int GetHistoricalCellScore()
	{
		int score;
		if (mHistoric == null)
		{
			score = mDefaultHc;
		}
		else
		{
			score = mHistoric.GetCellScore();
		
			if (score == -1)
				score = mDefaultHc;
		}
		return score;
	}
	
	//=======
	//Utility
	//=======
	public static float WiFiRssiFactor(int dBm)
	{
		if (dBm < mWifiRssiMin)
		{
			dBm = mWifiRssiMin;
		}
		else if (dBm > mWifiRssiMax)
		{
			dBm = mWifiRssiMax;
		}
		
		// Example: -76 dBm gives (-76+82)/(-70+82) = 6/12 = 0.5, while -90 clamps to -82 and gives
		// 0.
		float factor = (float)(dBm - mWifiRssiMin)/(float)(mWifiRssiMax - mWifiRssiMin);
		
		return factor;
	}
	
	public static float CellRssiFactor(int dBm)
	{
		if (dBm < mCellRssiMin)
		{
			dBm = mCellRssiMin;
		}
		else if (dBm > mCellRssiMax)
		{
			dBm = mCellRssiMax;
		}
		
		float factor = (float)(dBm - mCellRssiMin)/(float)(mCellRssiMax - mCellRssiMin);
		
		return factor;
	}
	
	public static int CellDefaultScore(WfCellItf cellData)
	{
		int score;
		if (cellData!=null && cellData.IsDataAvailable())
		{
			float cellRssiFactor = CellRssiFactor(cellData.GetRssi_dBm());
			int realTimeCellScore = (int)(mCellRssiScore*cellRssiFactor);
			float cellMultiplier = GetMultiplierFc(cellData);
			// Same formula Recalculate uses for cells, but with the default historic score; e.g.
			// -90 dBm, no OPN and national roaming give (int)((18+37)*0.5*1.0) = 27.
			score = (int)((mDefaultHc+realTimeCellScore)*cellMultiplier);
		}
		else 
		{
			score = 0;
		}
		return score;		
	}
	
	public static float QualityMultiplier(float techMultiplier, TAffinity affinity, boolean isEncryptedWithExternalProfile, boolean isPublic, WfOpnBaseItf opn, TCellNetworkType osReportedType, boolean osReportedTypeRelevant)
	{
		float categorizationMultiplier = CategorizationMultiplier(affinity, isEncryptedWithExternalProfile, isPublic, opn, osReportedType, osReportedTypeRelevant);
		float result = techMultiplier * categorizationMultiplier;
		return result;
	}
	
	private static float CategorizationMultiplier(TAffinity affinity, boolean isEncryptedWithExternalProfile, boolean isPublic, WfOpnBaseItf opn, TCellNetworkType osReportedType, boolean osReportedTypeRelevant)
	{
		float multiplier;					  
		// Home, friend and workplace affinity override everything else; otherwise an OPN wins,
		// then a non-public network encrypted with an external profile, then the roaming and
		// public factors.
		switch (affinity) 
		{
			case APA_HOME_OR_FRIEND:
			case APA_WORKPLACE:
				multiplier = WfApQuality.mPrivateFw;
				break;
	
			default:
				if ( opn != null )
				{
					multiplier = OpnMultiplier(opn);
				}
				else if ((!isPublic) && isEncryptedWithExternalProfile)
				{
					multiplier = mEncryptedFw;
				} 
				else
				{
					multiplier = OsRoamingAndPublicMultiplier(isPublic, osReportedType, osReportedTypeRelevant);
				}
				break;
		}
		return multiplier;
	}
	
	private static float OpnMultiplier(WfOpnBaseItf opn)
	{
		float result;
		
		float type = OpnTypeMultiplier(opn);
		float opex = OpexMultiplier(opn);
		float capex = CapexMultiplier(opn);
		
		// The factors multiply, so a zero cost factor zeroes the whole multiplier and with it the
		// score.
		result = type * opex * capex;
		
		return result;
	}
	
	private static float OsRoamingAndPublicMultiplier(boolean isPublic, TCellNetworkType osReportedType, boolean osReportedTypeRelevant)
	{
		float osRoamingMultiplier = OsRoamingMultiplier(osReportedType, osReportedTypeRelevant);
		return osRoamingMultiplier * (isPublic ? mPublicFw : 1.0f);
	}

	private static float OsRoamingMultiplier(TCellNetworkType osReportedType, boolean osReportedTypeRelevant)
	{
		// Stays 1.0 when the type is not relevant or is a non-roaming type.
		float multiplier = 1.0f;
		
		if ( osReportedTypeRelevant )
		{
			switch ( osReportedType )
			{
				case CNT_ROAMING_NATIONAL:
					multiplier = mNationalRoamingFc;
					break;
					
				case CNT_UNKNOWN:
					// Unknown type is rated like international roaming
				case CNT_ROAMING_UNKNOWN_TYPE:
				case CNT_ROAMING_INTERNATIONAL:
					multiplier = mInternationalRoamingFc;
					break;
					
				default: // Leave multiplier unchanged
					break;
			}
		}
		return multiplier;
	}

	private static float OpnTypeMultiplier(WfOpnBaseItf opn)
	{
		// Types without their own case keep 1.0 and log a warning at log level 2 or above.
		float multiplier = 1.0f;
		
		TOpnOperatorType type = opn.GetOperatorType();

		
		switch (type) 
		{
			case OPN_NONE:	
				// Leave it as 1.0f
				break;
				
			case OPN_OPERATOR:
				multiplier = mOpnOwnFw;
				break;

			case OPN_PARTNER:
				multiplier = mOpnPartnerFw;				
				break;

			case OPN_CORPORATE:
				multiplier = mOpnCorporateFw;				
				break;

			case OPN_COMPETITOR:
				multiplier = mOpnCompetitorFw;				
				break;

			case OPN_NATIONAL_ROAMING:
				multiplier = mNationalRoamingFc;				
				break;

			case OPN_INTERNATIONAL_ROAMING:
				multiplier = mInternationalRoamingFc;				
				break;
	
			case OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO:
				multiplier = mCongestionF;
				break;	
								
			default:
				if ( WfLog.mLevel >= 2 )
				{
					WfLog.Warn(module, new StringBuilder("Unknown OPN type: ").append(type).append(". Using no OPN multiplier"));
				}
				// Stay with default multiplier
				break;
		}
		
		return multiplier;		
	}
	
	private static float OpexMultiplier(WfOpnBaseItf opn)
	{
		// OPN costs are scaled against mMaxOpex and mMaxCapex, each with its own penalty factor.
		float opex = opn.GetOpex();
		return CostMultiplier(opex, mMaxOpex, mOpexF);
	}

	private static float CapexMultiplier(WfOpnBaseItf opn)
	{
		float capex = opn.GetCapex();
		return CostMultiplier(capex, mMaxCapex, mCapexF);
	}

	private static float CostMultiplier(float cost, float maxCost, float penalty)
	{
		float result;
		// Example: penalty 1.0, cost 2.5E8 and max 1E9 give 1 - 0.25 = 0.75; a non-positive max
		// yields 0, and costs above max/penalty clamp to 0.
		if ( maxCost > 0.0f )
		{
			result = 1.0f - penalty * cost / maxCost;
		}
		else
		{
			result = 0.0f;
		}
		if ( result < 0.0f )
		{
			// Clamp to non-negative
			result = 0.0f;
		}
		return result;
	}
}
