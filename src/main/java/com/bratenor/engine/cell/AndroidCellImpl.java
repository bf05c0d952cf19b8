/*
 * Adapts a WeFiCellInfoGetter to the WfCellItf cellular interface, turning its raw answers into
 * the engine's enum types through CrossConversion and logging each result. The GSM, CDMA and LTE
 * identity getters return -1 when the needed location is absent or unset, and the enum getters
 * fall back to an UNKNOWN value. Most values come from the getter passed to the constructor, but
 * the LTE getters and the null-state branch of IsCellAround query the OS factory directly. The
 * third-party info is only stored and handed back; nothing here fills it.
 */
package com.bratenor.engine.cell;

import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.engine.WeFi3rdPartyNetworkInfo;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.TelephonyMngrItf;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.WfOpnCellItf;

/**
 * Encapsulate the Android implementation of the cellular interface for
 * the devices
 * 
 */
public class AndroidCellImpl implements WfCellItf {
	
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CELL_IMPL); 
    //Members
    private WeFiCellInfoGetter    m_cellInfo;
    /**
     * Null until Set3rdPartyInfo is called; Get3rdPartyInfo returns whatever was last stored,
     * including null.
     */
    private WeFi3rdPartyNetworkInfo m_weFi3rdPartyNetworkInfo;

    public AndroidCellImpl(WeFiCellInfoGetter cellInfo) {
        m_cellInfo = cellInfo;
    }

    /* (non-Javadoc)
     * @see com.bratenor.types.WfCellItf#GetApn()
     */
    @Override
    public String GetApn(){
        return m_cellInfo.getApn();
    }

    /*
    * (non-Javadoc)
    * @see com.bratenor.types.WfCellItf#GetName()
    */
    @Override
    public String GetName(){
    	String retVal = m_cellInfo.getCurrentNetworkOperatorName();
    	LOG.d("AndroidCellImpl.GetName returning ", retVal);
    	return retVal;
    }

    /*
     * (non-Javadoc)
     * @see com.bratenor.types.WfCellItf#GetNetworkType()
     */
	@Override
	public TCellNetworkType GetNetworkType() {
		// The roaming type is checked for null before conversion, so a getter with no roaming
		// answer yields CNT_UNKNOWN rather than passing null to CrossConversion.
		TCellNetworkType retVal = TCellNetworkType.CNT_UNKNOWN;
		if (m_cellInfo.getCellRoamingType() != null) {
			retVal = CrossConversion.fromWeFiCellRoamingType(m_cellInfo.getCellRoamingType());
		}
		LOG.d("AndroidCellImpl.GetNetworkType returning ", retVal);
		return retVal;
	}

    /*
    * (non-Javadoc)
    * @see com.bratenor.types.WfCellItf#GetRssi_dBm()
    */
    @Override
    public int GetRssi_dBm() {
    	int retVal = m_cellInfo.getRssi();
    	LOG.d("AndroidCellImpl.getRssi returning " + retVal);
    	return retVal;
    }

    /*
    * (non-Javadoc)
    * @see com.bratenor.types.WfCellItf#IsDataAvailable()
    */
    @Override
    public boolean IsDataAvailable() {
    	return m_cellInfo.isDataAvailable();
    }
    
    /*
    * (non-Javadoc)
    * @see com.bratenor.types.WfCellItf#GetSubscriberId()
    */
    @Override
    public String GetSubscriberId() {
    	String sId = m_cellInfo.getSubscriberId();
    	LOG.d("AndroidCellImpl.GetSubscriberId returning ", sId);
    	return sId;
    }

    /*
     * (non-Javadoc)
     * @see com.bratenor.types.WfCellItf#GetSubTech()
     */
	@Override
	public TCellSubTech GetSubTech() {
		WeANDSFCellType  subCellTech = m_cellInfo.getCellType();
		// Stays CST_UNKNOWN when the getter reports no cell type.
		TCellSubTech subTech = TCellSubTech.CST_UNKNOWN;
		if (subCellTech != null) {
			LOG.d("AndroidCellImpl.GetSubTech returning ", subCellTech);
			subTech = CrossConversion.fromWeANDSFCellType(subCellTech);
		} else {
			LOG.d("AndroidCellImpl.GetSubTech returning null");
		}
		return subTech;
	}

    /*
    * (non-Javadoc)
    * @see com.bratenor.types.WfCellItf#GetTech()
    */
	@Override
	public TCellTech GetTech() {
		WeFiCellPhoneType cellTech = m_cellInfo.getCellPhoneType();
		TCellTech  tech = TCellTech.CTC_UNKNOWN;
		if (cellTech != null) {
			// SIP and NONE phone types carry no radio technology, so for them the tech is inferred
			// from which cell location the getter holds; GSM is tested first, and if neither
			// location exists the result stays CTC_UNKNOWN, as it also does for a null phone type.
			if (   (WeFiCellPhoneType.SIP != cellTech) 
				&& (WeFiCellPhoneType.NONE != cellTech)) {
				tech = CrossConversion.fromWeFiCellPhoneType(cellTech);
			} else {
				// should be UMTS GSM or CDMA - another check
				if (m_cellInfo.getGsmCellIdentity() != null) {
					tech = TCellTech.CTC_GSM;	// we have a GSM reply; can't be CDMA !
				} else {
					if (m_cellInfo.getCdmaCellIdentity() != null) {
						tech = TCellTech.CTC_CDMA;	// we have a CDMA reply; can't be GSM !
					}
				}
			}
		}
		LOG.d("AndroidCellImpl.GetTech returning ", tech, ", cellInfo.getCellPhoneType returned: ", cellTech);
		return tech;
	}

    /*
    * determine if cellular is available or not
    * @return true or false to indicate.
    */
    public static boolean IsCellAround(WeFiCellServiceState cellServiceState){
        boolean ans = false;

        if (cellServiceState != null) {
            // Only IN_SERVICE counts as a cell being around; OUT_OF_SERVICE, EMERGENCY_ONLY,
            // POWER_OFF and any other state fall through to false.
            switch (cellServiceState) {
                case IN_SERVICE:
                    ans = true;
                    break;
                case OUT_OF_SERVICE:
                    // In some cases, we only receive cell service state out of service, and PlmnId
                    // is still not defined (invalid) we need to treat these cases as out of service
                case EMERGENCY_ONLY:
                case POWER_OFF:
                default:
                    ans = false;
                    break;
            }
        } else {
        	// With no service state, any one of three TelephonyManager signals is enough to report
        	// a cell: a known cell location, a data state other than DATA_DISCONNECTED, or data
        	// activity other than DATA_ACTIVITY_NONE.
        	TelephonyMngrItf tm = OsObjects.factory().telephonyMgr();
        	
            // If there is a valid get cell location, then there is a valid cell
            if (tm.getCellLocation() != null
                || tm.getDataState() != TelephonyManager.DATA_DISCONNECTED
                || tm.getDataActivity() != TelephonyManager.DATA_ACTIVITY_NONE) {
                ans = true;
            }
            LOG.d("AndroidCellImpl.IsCellAround: cellServiceState received null");
        }
        return ans;
    }
    
    @Override
    public boolean IsCellAround() {
    	// Passes the getter's current state, so a null state from the getter triggers the
    	// telephony fallback in the static overload.
    	return IsCellAround(m_cellInfo.getCellServiceState());
    }

    @Override
    public int GetGsmPlmn() {
		// Unlike the other identity getters, this one makes no -1 substitution; the operator ID is
		// returned exactly as the getter gives it.
		int retVal = m_cellInfo.getCurrentNetworkOperatorId();
		LOG.d("AndroidCellImpl.GetGsmPlmn returning " + retVal);
		return retVal;
	}

	@Override
	public int GetGsmLac() {
		// -1 marks a missing GSM location; the CDMA getters below apply the same rule to the CDMA
		// location.
		int retVal = -1;
		GsmCellLocation gsmCellLoc = m_cellInfo.getGsmCellIdentity();
		if (gsmCellLoc != null) {
			retVal = gsmCellLoc.getLac();
		}
		LOG.d("AndroidCellImpl.GetGsmLac returning " + retVal);
		return retVal;
	}
	
	@Override
	public int GetGsmCid() {
		int retVal = -1;
		GsmCellLocation gsmCellLoc = m_cellInfo.getGsmCellIdentity();
		if (gsmCellLoc != null) {
			retVal = gsmCellLoc.getCid();
		}
		LOG.d("AndroidCellImpl.GetGsmCid returning " + retVal);
		return retVal;
	}

	@Override
	public int GetCdmaSid() {
		int retVal = -1;
		CdmaCellLocation cdmaCellLoc = m_cellInfo.getCdmaCellIdentity();
		if (cdmaCellLoc != null) {
			retVal = cdmaCellLoc.getSystemId();
		}
		LOG.d("AndroidCellImpl.GetCdmaSid returning " + retVal);
		return retVal;
	}

	@Override
	public int GetCdmaNid() {
		int retVal = -1;
		CdmaCellLocation cdmaCellLoc = m_cellInfo.getCdmaCellIdentity();
		if (cdmaCellLoc != null) {
			retVal = cdmaCellLoc.getNetworkId();
		}
		LOG.d("AndroidCellImpl.GetCdmaNid returning " + retVal);
		return retVal;
	}

	@Override
	public int GetCdmaBsid() {
		int retVal = -1;
		CdmaCellLocation cdmaCellLoc = m_cellInfo.getCdmaCellIdentity();
		if (cdmaCellLoc != null) {
			retVal = cdmaCellLoc.getBaseStationId();
		}
		LOG.d("AndroidCellImpl.GetCdmaBsid returning " + retVal);
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.bratenor.types.WfCellItf#GetOpn()
	 */
	@Override
	public WfOpnCellItf GetOpn()	{
		//TODO implement
		return null;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.types.WfCellItf#SetOpn()
	 */
	@Override
	public void SetOpn(WfOpnCellItf opnCell) {
		if (opnCell != null) {
		    //TODO implement
			throw new java.lang.UnsupportedOperationException(
					"AndroidCellImpl.SetOpn: Not support get opn != null");
		}
	}

	@Override
	public int GetPriorityGrade() {
		return 0;
	}
	
	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo() {
		return m_weFi3rdPartyNetworkInfo;
	}
	

	/**
	 * Replaces any previously stored info; passing null clears it.
	 */
	public void Set3rdPartyInfo(WeFi3rdPartyNetworkInfo weFi3rdPartyNetworkInfo) {
		m_weFi3rdPartyNetworkInfo = weFi3rdPartyNetworkInfo;
	}
	
	@Override
	public TConnType GetConnType() {
	   return TConnType.CNT_CELL;
	}
	@Override
	public int GetNumReselectRecommendations() {
		return 0; // This mechanism is relevant only for WiFi networks.
	}
	@Override
	public int GetPriorityIndex() {
		return -1; // This mechanism is relevant only for WiFi networks.
	}

	@Override
	public int GetLteCid() {
		int retVal = -1;
		// The LTE getters read a fresh LTE identity from the OS factory on each call instead of
		// from m_cellInfo, and treat Integer.MAX_VALUE in a field as no value, returning -1.
		WeFiCellIdentityLte cellIdentity = 
			OsObjects.factory().cellCmds().getLteCellIdentity();
		if (cellIdentity != null) {
			if (cellIdentity.getCi() != Integer.MAX_VALUE)
				retVal = cellIdentity.getCi();
		}
		LOG.d("AndroidCellImpl.GetLteCid returning " + retVal);
		return retVal;
	}

	@Override
	public int GetLtePlmn() {
		int retVal = -1;
		WeFiCellIdentityLte cellIdentity = 
			OsObjects.factory().cellCmds().getLteCellIdentity();
		if (cellIdentity != null) {
			// Both MCC and MNC must be set; the PLMN is the MCC digits followed by the MNC padded
			// to three digits, so MCC 310 and MNC 26 give "310026", which parses to 310026.
			if (cellIdentity.getMcc() != Integer.MAX_VALUE &&
					cellIdentity.getMnc() != Integer.MAX_VALUE) {
				String plmn = String.valueOf(cellIdentity.getMcc()) +
						String.format("%03d", cellIdentity.getMnc());
				// A concatenation that is not a valid int leaves the result at -1.
				try {
					retVal = Integer.parseInt(plmn);
				} catch (NumberFormatException ex) {}
			}
		}
		LOG.d("AndroidCellImpl.GetLtePlmn returning " + retVal);
		return retVal;
	}

	@Override
	public int GetLteTac() {
		int retVal = -1;
		WeFiCellIdentityLte cellIdentity = 
			OsObjects.factory().cellCmds().getLteCellIdentity();
		if (cellIdentity != null) {
			// Same MAX_VALUE rule as the LTE cell ID.
			if (cellIdentity.getTac() != Integer.MAX_VALUE)
				retVal = cellIdentity.getTac();
		}
		LOG.d("AndroidCellImpl.GetLteTac returning " + retVal);
		return retVal;
	}
}
