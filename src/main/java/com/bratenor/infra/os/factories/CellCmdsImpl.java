/*
 * Turns the telephony and connectivity manager interfaces from OsObjects.factory() into cell
 * queries for the rest of the program. Raw integer codes become SDK enums, and failures are
 * reported rather than thrown, with the caller's default, an empty string or null returned in
 * their place. The object also registers itself as a content observer on the preferred-APN URI,
 * delivering on the main looper. Each change re-reads the APN name and type into fields that
 * getAPN and isDataAvailable read later. Roaming is international when the network roaming flag is
 * set; otherwise GSM phones compare the network and SIM operator codes, and CDMA phones test the
 * current system id against a SID set.
 */
package com.bratenor.infra.os.factories;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellIdentityLte;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiCellSimState;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CellCmdsImpl extends ContentObserver 
    implements CellCommands
{
    private static LoggerWrapper LOG                        = LoggerWrapper.getLogger(LogSection.CELL_IMPL);
    /**
     * Column names for the preferred-APN query; updateDefaultAPNInfo reads the row by position, so
     * indices 0, 1 and 2 rely on the projection order APN, TYPE, ACTIVE.
     */
    private static final String ACTIVE                      = "current";
    private static final String APN                         = "apn";
    private static final String TYPE                        = "type";
    private static final String MMS                         = "mms";
    /**
     * Used both as the observed URI and as the query target, so each change notification leads to
     * a re-read of the same row.
     */
    private static final Uri CONTENT_PREFERED_URI           = Uri.parse ("content://telephony/carriers/preferapn");

    /**
     * Cached APN name; null until a row with a non-null current column has been read, and it keeps
     * its last value when a later read finds no such row.
     */
    private String m_apn;
    /**
     * Cached APN type, kept under the same rules as m_apn; isDataAvailable reports no data when it
     * equals "mms", ignoring case.
     */
    private String m_apnType;
    /**
     * Makes only the first missing mobile NetworkInfo log at warning level; isDataAvailable clears
     * it and later occurrences log at debug level.
     */
    private boolean m_notWarnedYet = true;
    
    
    public CellCmdsImpl() {
    	// The main-looper Handler makes onChange run on the main thread whichever thread builds
    	// this object.
    	super(new Handler(Looper.getMainLooper()));
    	try {
    		// Registration comes before the first read so a change arriving right after the read
    		// still triggers a refresh; if registration throws, the initial read is skipped and
    		// both APN fields stay null.
    		SingleWeFiApp.getInstance().App().getContentResolver()
    			.registerContentObserver(CONTENT_PREFERED_URI, false, this);
    		
    		//read the initial values
    		updateDefaultAPNInfo();
    	} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    }

    private TelephonyMngrItf telephonyMgr() {
        return OsObjects.factory().telephonyMgr();
    }
    
    private ConnectivityMngrItf connectivityMngr() {
        return OsObjects.factory().connectivityMngr();
    }

    @Override
	public void onChange(boolean selfChange) {
    	LOG.d("CellCmdsImpl.ContentObserver change ( " , selfChange , ")");
    	// selfChange is only logged; every notification re-queries the whole row.
    	updateDefaultAPNInfo();
	}
    
    @Override
    public WeFiCellDataActivity getCellDataActivity(WeFiCellDataActivity defaultState) {
    	WeFiCellDataActivity result = defaultState;
		try {
	    	switch (telephonyMgr().getDataActivity()) {
			    case 0:
			    	result = WeFiCellDataActivity.NONE;
			    	break;
			    case 1:
			    	result = WeFiCellDataActivity.IN;
			    	break;
			    case 2:
			    	result = WeFiCellDataActivity.OUT;
			    	break;
			    case 3:
			    	result = WeFiCellDataActivity.INOUT;
			    	break;
			    case 4:
			    	result = WeFiCellDataActivity.DORMANT;
			    	break;
			    default:
	    	}		
		}  catch (SecurityException se) {
			// A SecurityException is reported as a developer-forced error along with the current
			// memory state, apart from the general error report used for other exceptions.
			ErrorReportsMngr.developerForcedError(se, Global.getMemoryState());
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);		
		}

		return result;
    }

    @Override
    public WeFiCellDataState getCellDataState(WeFiCellDataState defaultState) {
    	WeFiCellDataState result = defaultState;
    	try {
			switch (telephonyMgr().getDataState())
			{
			    case 0:
			    	result = WeFiCellDataState.DISCONNECTED;
			    	break;
			    case 1:
			    	result = WeFiCellDataState.CONNECTING;
			    	break;
			    case 2:
			    	result = WeFiCellDataState.CONNECTED;
			    	break;
			    case 3:
			    	result = WeFiCellDataState.SUSPENDED;
			    	break;
			    default:
			    	break;
			}
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result;
    }

    @Override
    public WeANDSFCellType getCellType(WeANDSFCellType defaultState) {
    	WeANDSFCellType result = defaultState;
    	try {

			switch (telephonyMgr().getNetworkType())
			{
			    case 0:
			        result = WeANDSFCellType.UNKNOWN;
			    	break;
			    case 1:
			        result = WeANDSFCellType.GPRS;
			    	break;
			    case 2:
			        result = WeANDSFCellType.EDGE;
			    	break;
			    case 3:
			        result = WeANDSFCellType.UMTS;
			    	break;
			    case 4:
			        result = WeANDSFCellType.CDMA;
			    	break;
			    case 5:
			        result = WeANDSFCellType.EVDO_0;
			    	break;
			    case 6:
			        result = WeANDSFCellType.EVDO_A;
			    	break;
			    case 7:
			        result = WeANDSFCellType.TYPE_1xRTT;
			    	break;
			    case 8:
			        result = WeANDSFCellType.HSDPA;
			    	break;
			    case 9:
			        result = WeANDSFCellType.HSUPA;
			    	break;
			    case 10:
			        result = WeANDSFCellType.HSPA;
			    	break;
			    case 11:
			        result = WeANDSFCellType.IDEN;
			    	break;
			    case 12:
			        result = WeANDSFCellType.EVDO_B;
			    	break;
			    case 13:
			        result = WeANDSFCellType.LTE;
			    	break;
			    case 14:
			        result = WeANDSFCellType.EHRPD;
			    	break;
			    case 15:
			        result = WeANDSFCellType.HSPAP;
			    	break;
			    default:
			}
 
        }
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}

        return result;
    }

    @Override
    public WeFiCellPhoneType getPhoneType(WeFiCellPhoneType defaultState) {
    	WeFiCellPhoneType result = defaultState;
    	
    	// This call sits outside the try, so an exception from it reaches the caller; only the
    	// switch is guarded.
    	int phnTp = telephonyMgr().getPhoneType();
    	LOG.d("telephonyMgr().getPhoneType() returned: " , phnTp);
    	try {
			switch (phnTp)
			{
			    case 0:
			    	result = WeFiCellPhoneType.NONE;
			    	break;
			    case 1:
			    	result = WeFiCellPhoneType.GSM;
			    	break;
			    case 2:
			    	result = WeFiCellPhoneType.CDMA;
			    	break;
			    case 3:
			    	result = WeFiCellPhoneType.SIP;
			    	break;
			    default:
			}
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result;
    }

    @Override
    public String getDeviceId() {
    	String result = "";
    	try {
			// "" is returned only when the call throws; otherwise the manager's value, null
			// included, is passed through as is.
			result = telephonyMgr().getDeviceId();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
        return result; 
    }

    @Override
    public String getDeviceSoftwareVersion() {
    	String result = "";
    	try {
            result = telephonyMgr().getDeviceSoftwareVersion();
       	}
        catch (SecurityException e) {
            LOG.e("SecurityException in getDeviceSoftwareVersion");
        }
        catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result; 
    }

    @Override
    public String getLine1Number() {
    	String result = "";
    	try {
    		result = telephonyMgr().getLine1Number();
       	}
        catch (SecurityException e) {
            LOG.e("SecurityException in getLine1Number");
        }
        catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result; 
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo() {
    	// The empty list is returned only when the call throws; otherwise the manager's list is
    	// returned in its place.
    	List<NeighboringCellInfo> result = new ArrayList<NeighboringCellInfo>();
    	try {
    		result = telephonyMgr().getNeighboringCellInfo();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
        return result; 
    }

    @Override
    public String getNetworkCountryIso() {
    	String result = "";
    	try {
    		result = telephonyMgr().getNetworkCountryIso();
    	}
    	catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
        return result; 
    }

    @Override
    public String getNetworkOperator() {
    	String result = "";
    	try {
    		// getNationalRoamingType compares this value with getSimOperator for GSM phones,
    		// treating an empty or null string as unknown.
    		result = telephonyMgr().getNetworkOperator();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
        return result; 
    }

    @Override
    public String getNetworkOperatorName() {
    	String result = "";
    	try {
    		result = telephonyMgr().getNetworkOperatorName();
    	}
    	catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result; 
    }

    @Override
    public String getSimCountryIso() {
    	String result = "";
    	try {
    		result = telephonyMgr().getSimCountryIso();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result; 
    }

    @Override
    public String getSimOperator() {
    	String result = "";
    	try {
    		result = telephonyMgr().getSimOperator();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result; 
    }

    @Override
    public String getSimOperatorName() {
    	String result = "";
    	try {
    		// getNationalRoamingType passes this name to getSidSetBy when looking up the home SID
    		// set for CDMA phones.
    		result = telephonyMgr().getSimOperatorName();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result; 
    }

    @Override
    public String getSimSerialNumber() {
    	String result = "";
    	try {
			result = telephonyMgr().getSimSerialNumber();
    	}
        catch (SecurityException e) {
            LOG.e("SecurityException in getSimSerialNumber");
        }
        catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result; 
    }

    @Override
    public WeFiCellSimState getSimState(WeFiCellSimState defaultState) {
		WeFiCellSimState result = defaultState;
    	try {
			switch (telephonyMgr().getSimState())
			{
			    case 0:
			    	result = WeFiCellSimState.UNKNOWN;
			    	break;
			    case 1:
			    	result = WeFiCellSimState.ABSENT;
			    	break;
			    case 2:
			    	result = WeFiCellSimState.PIN_REQUIRED;
			    	break;
			    case 3:
			    	result = WeFiCellSimState.PUK_REQUIRED;
			    	break;
			    case 4:
			    	result = WeFiCellSimState.NETWORK_LOCKED;
			    	break;
			    case 5:
			    	result = WeFiCellSimState.READY;
			    	break;
			    default:
			}
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result;
    }

    @Override
    public String getSubscriberId() {
    	String result = "";
    	try {
    		result = telephonyMgr().getSubscriberId();
    	}
    	catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
        return result;
    }

    @Override
    public String getVoiceMailAlphaTag() {
    	String result = "";
    	try {
    		result = telephonyMgr().getVoiceMailAlphaTag();
       	}
        catch (SecurityException e) {
            LOG.e("SecurityException in getVoiceMailAlphaTag");
        }
        catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }
  
    @Override
    public String getVoiceMailNumber() {
    	String result = "";
    	try {
    		result = telephonyMgr().getVoiceMailNumber();
       	}
        catch (SecurityException e) {
            LOG.e("SecurityException in getVoiceMailNumber");
        }
        catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }
        
    /**
     * Used by getRoamingState; because a failure returns false, an error here sends the roaming
     * check down the national branch.
     */
    public boolean isNetworkRoaming() {
    	boolean result = false;
    	try {
    		result = telephonyMgr().isNetworkRoaming();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result;
    }

    @Override
    public CellLocation getCellLocation() {
    	// Stays null when the call throws; getNationalRoamingType treats null as no location and
    	// leaves the result UNKNOWN.
    	CellLocation result = null;
    	try {
    		result = telephonyMgr().getCellLocation();
    	}
        catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return result;
    }

    @Override
    public void listen(PhoneStateListener receiver, int listenStates) {
		// Unlike the getters, this call has no try, so any exception reaches the caller.
		telephonyMgr().listen(receiver, listenStates);
	}


    @Override
    public boolean isDataAvailable() {
    	boolean result = false;
        NetworkInfo mobileNetInf = 
                connectivityMngr().getNetworkInfo(WeFiDataConnectionType.MOBILE);
        // With no mobile NetworkInfo the result stays false.
        if(mobileNetInf == null) {
            if(m_notWarnedYet) {
                LOG.w("<CellCmdsImpl> no cell network info " +
                		"assuming mobile data unavailable");
                m_notWarnedYet = false;
            }
            else {
                LOG.d("<CellCmdsImpl> no cell network info " +
                        "assuming mobile data unavailable");
            }
        }
        else if(mobileNetInf.isAvailable() || 
        		WeFiCellDataState.CONNECTING.equals(getCellDataState(null))) {
            // An "mms" APN type makes the result false before the mobile-data flag is consulted.
            if(m_apnType != null && m_apnType.equalsIgnoreCase(MMS)) {
                LOG.d("<CellCmdsImpl> mobile data disabled by apn type ", m_apnType);
                result = false;
            }
            else {
            	result = connectivityMngr().getMobileDataEnabled();
          		if (!result) {
        			LOG.d("<CellCmdsImpl> mobile data flag is off");
            	}
            }
        }
        else {
            LOG.d("<CellCmdsImpl> cell network is unavailable. ");
        }
        return result;
    }

     /**
     * Update the cached info of the preferred (default) APN.
     */
    private void updateDefaultAPNInfo() {
		// Only a SecurityException around the query is caught at this level; errors while reading
		// the row are caught by the inner Throwable handler and logged as warnings.
		try {
			Cursor selectedAPNCursor = SingleWeFiApp.getInstance()
					.App().getContentResolver()
						.query(CONTENT_PREFERED_URI, new String[] {APN, TYPE, ACTIVE}, null,
								null, null);
			if (selectedAPNCursor != null) {
				try {
					// Only the first row is read; any further rows are ignored.
					if (selectedAPNCursor.moveToFirst()) { 
						// The current column is only tested for null; its value is never compared,
						// and a null leaves both cached fields at their previous values.
						String activeSetting = selectedAPNCursor.getString(2);
						
						// active APN == applications default APN
						if (activeSetting != null) {  
							m_apn = selectedAPNCursor.getString(0);
							m_apnType = selectedAPNCursor.getString(1);
							LOG.d("<CellCmdsImpl> default APN property info updated: " +
									"apn=", m_apn, ", dataAvailable=", m_apnType);
						}
						else {
							LOG.d("<CellCmdsImpl> no active default APN info found");
						}
					}	
					else { // No action if APN not exist
						LOG.d("<CellCmdsImpl> no default APN info");
					}
				}
				catch (Throwable e) {
					// logged as a warning only, not reported as an error
					LOG.w("<CellCmdsImpl> error during APN info extraction, ", e);
				}
				finally {
					// Runs on every path once the query returned a cursor, including after a read
					// error.
					selectedAPNCursor.close();
				}
			}
			else {
				LOG.w("<CellCmdsImpl> can't query for default APN info");
			}
		}
		catch(SecurityException e) {
			LOG.w("<CellCmdsImpl> can't query for default APN info - due to SecurityException:", e);
		}
    }   
    
    /**
     * Get default APN.
     * @return default APN for WeFi supported technologies. Null if not exist 
     * or can't query.
     */
    @Override
	public String getAPN() {
		return m_apn;
	}

	/**
	 * Get national roaming.
	 * @return national roaming type.
	 */
	private WeFiCellRoamingType getNationalRoamingType(String defaultHomeCarrierName) {
    	// UNKNOWN stays the result when the phone type is neither GSM nor CDMA, when either
    	// operator code is empty, or when no valid SID and set are found.
    	WeFiCellRoamingType result = WeFiCellRoamingType.UNKNOWN;
    	String networkOperator;
    	String simOperator;
    	
    	// Get cell type
    	WeFiCellPhoneType phoneType = this.getPhoneType(WeFiCellPhoneType.NONE);
    	if (WeFiCellPhoneType.GSM.equals(phoneType)) {
    		//networkOperator - The MCC+MNC (mobile country code + mobile network 
    		//code) of the provider of the network. 
    		networkOperator = this.getNetworkOperator();
    		
    		//simOperator - MCC+MNC of the operator of the SIM 
    		simOperator = this.getSimOperator();
    		
    		//compare between these two parameters
    		if (!TextUtils.isEmpty(networkOperator) && !TextUtils.isEmpty(simOperator)) {
    			if (networkOperator.equals(simOperator)) {
    				result = WeFiCellRoamingType.HOME_NETWORK;
    			}
    			else {
    				result = WeFiCellRoamingType.ROAMING_NATIONAL;
    			}
    		}
    		
    		LOG.d("getNationalRoamingType: phoneType=GSM" +
    				", networkOperator=", networkOperator, 
    				", simOperator=", simOperator, 
    				", result=", result);
        }
    	else if (WeFiCellPhoneType.CDMA.equals(phoneType)) {
    		//Get current cell, SIM (home) operator name and SID set
    		CellLocation cl = null;
			try {
				// -2 is only the value logged when no location was read; the set membership test
				// runs only after a real system id has been taken from the location.
				int currentSid = -2;
    			cl = this.getCellLocation();
        		if (cl != null) {
        			// If the location is not a CdmaCellLocation, this cast throws; the catch below
        			// reports the error with the location and the result stays UNKNOWN.
        			CdmaCellLocation cdmaLoc = (CdmaCellLocation)cl;
        			HashSet<Integer> sidSet = SingleWeFiApp.getInstance().getSidSetBy(
        					getSimOperatorName(), 
        					cdmaLoc,
        					defaultHomeCarrierName);
        			currentSid = cdmaLoc.getSystemId();
        			// A negative system id or a null SID set leaves UNKNOWN; otherwise membership
        			// in the set chooses HOME_NETWORK over ROAMING_NATIONAL.
        			if (currentSid >= 0 && sidSet != null) {
            			if (sidSet.contains(currentSid)) {
            				result = WeFiCellRoamingType.HOME_NETWORK;
            			} else {
            				result = WeFiCellRoamingType.ROAMING_NATIONAL;
            			}        				
        			}
        		}				
    			LOG.d("getNationalRoamingType: phoneType=CDMA", 
    					", currentSid=", currentSid, ", cellLocation=", cl, ", result=", result);
			} catch (Exception e) {
				ErrorReportsMngr.errorReport(e, cl);
			}
    	}
		else {
			LOG.d("getNationalRoamingType: Unknown cell phone type!!!",
    				" result=", result);
		}

    	return result;
    }
    
    /**
     * Get cell roaming state.
     * @return cell roaming state.
     */
    @Override
    public WeFiCellRoamingType  getRoamingState(String defaultHomeCarrierName) {
    	// The HOME_NETWORK start value is overwritten in both branches, so UNKNOWN can still be
    	// returned from the national check. The roaming flag takes precedence: when it is set, the
    	// operator and SID checks never run.
    	WeFiCellRoamingType roamingState = WeFiCellRoamingType.HOME_NETWORK;
    	
    	// Get the roaming flag
    	if (isNetworkRoaming()) {	
    		roamingState = WeFiCellRoamingType.ROAMING_INTERNATIONAL;
    	}
    	else {
    		// Get the national roaming information
    		roamingState = getNationalRoamingType(defaultHomeCarrierName);
    	}
    	
    	return roamingState;
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        // Passed straight through without the error handling the telephony getters use.
        return connectivityMngr().getActiveNetworkInfo();
    }

    @Override
    public WeFiCellIdentityLte getLteCellIdentity() {
		// null is returned when the call throws as well as when the manager returns null.
		WeFiCellIdentityLte result = null;
    	try {
			result = telephonyMgr().getLteCellIdentity();
    	}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
    	return result;
    }
    
    
}
