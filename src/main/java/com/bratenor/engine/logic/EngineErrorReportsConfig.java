/*
 * Supplies the error reporting component with its settings and report text. Crash-try time,
 * install and upgrade times, and the server URL come from EnginePrefs, and the crash folder is
 * built on the service home directory. The subject suffix and the extra info text depend on the
 * engine and context stored by setEngineAndContext; until that call both fields are null, so
 * mailSubjectSuffix returns "N/A" and extraInfo writes "ctx is null". Each text builder catches
 * Throwable and writes the stack trace into the text instead of throwing.
 */
package com.bratenor.engine.logic;

import android.util.Log;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.Engine;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.uxt.WfUxtParamsItf;

import java.io.File;

public class EngineErrorReportsConfig implements IErrorReportsConfig {

    private Engine m_engine;
	private EngineContext m_ctx;

	@Override
	public void setLastUnSeccessfullCrashTry(long millis) {
		EnginePrefs.getInstance().setLastUnSeccessfullCrashTry(millis);
	}

	@Override
	public long getLastUnSeccessfullCrashTry() {
		return EnginePrefs.getInstance().getLastUnSeccessfullCrashTry();
	}

    @Override
    public String getErrorReportsServerUrl() {
    	// The fixed path is appended to the stored base as is, so a base ending in "/" yields a
    	// double slash.
    	return EnginePrefs.getInstance().getCrashServerUrl() + "/ctlClient/index.php";
    }


	@Override
	public File errorsFolder() {
    	final String errFolder = getHomeFolder() + "/app_crashes";
    	final File errFile = new File (errFolder);
		// mkdirs returns false when the folder already exists or cannot be made; that result is
		// ignored, so callers get the File either way and must handle a missing folder.
		errFile.mkdirs();
		return errFile;
	}

	@Override
	public long getInstallTime() {
		return EnginePrefs.getInstance().installTime();
	}

	@Override
	public long getUpgradeTime() {
		return EnginePrefs.getInstance().upgradeTime();
	}

	@Override
	public String getHomeFolder() {

		 // errorsFolder builds its path on this value, so the crash folder moves with the home
		 // directory.
		 return SingleServiceContext.getInstance().getHomeDir();
	}

	@Override
	public String mailSubjectSuffix() {
    	String msg = "";
		
    	try {   
            // "N/A" is assigned before clientId is read, so if that call throws, the caught
            // Throwable leaves "N/A" as the result.
            msg = "N/A";
            if (m_ctx != null) {
                msg = String.valueOf(m_ctx.cpBridge().clientId());
            } 
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
		return msg;
	}
	
	@Override
	public StringBuilder shortInfo() {
        
        StringBuilder msg = new StringBuilder();
        String serverId = "";
        try {
            serverId = EnginePrefs.getInstance().getWfServerId();
            // Server id "TWC", in any letter case, is reported as "Production"; every other id is
            // reported unchanged.
            if (serverId.equalsIgnoreCase("TWC"))
            {
            	serverId = "Production";
            }
            msg.append("[");
            if (EnginePrefs.getInstance() != null) {
                msg.append("" ).append(EnginePrefs.getInstance().getInstallationTag()).append(", ");
                msg.append("").append(EnginePrefs.getInstance().getDomainId()).append(", ");
                msg.append("").append(serverId);
            }
        }
        catch (Throwable e) {
            msg.append(Log.getStackTraceString(e));
        }
        finally {
            // Runs even after a failure, so the text always ends with "]".
            msg.append("]");
        }
        
        
        return msg;
        
    }

    @Override
    public StringBuilder extraInfo() {
        StringBuilder msg = new StringBuilder("Engine Data:\n");
        
        try {   
            msg.append("Engine= ");
            
            if (m_engine != null) {
                msg.append(m_engine);
            }

            msg.append("\r\n");
            
            if (m_ctx != null) {
                // Each field below has its own try, so a failing read writes "Data Not Available"
                // and the later fields are still collected.
                try { 
	                msg.append("CNC: ");
	                try { 
	                msg.append( m_ctx.cpBridge().clientId() ).append("\r\n");
	                }
                    catch (Throwable e) {
                        msg.append("Data Not Available").append("\r\n");
                    }
	                
	                msg.append("Subscriber ID: ");
	                try {
	                msg.append(OsObjects.factory().userId()).append("\r\n");
	                }
                    catch (Throwable e) {
                        msg.append("Data Not Available").append("\r\n");
                    }

	                // Same "TWC" to "Production" mapping as in shortInfo.
	                String serverId = EnginePrefs.getInstance().getWfServerId();
	                if (serverId.equalsIgnoreCase("TWC")) {
	                	serverId = "Production";
	                }
	                msg.append("Install tag: ").append(EnginePrefs.getInstance().getInstallationTag()).append("\r\n");
	                msg.append("Domain: ").append(EnginePrefs.getInstance().getDomainId()).append("\r\n");
	                msg.append("Server Id: ").append(serverId).append("\r\n");

	                OSState osState = m_ctx.osState();
		            if (osState != null) {
		                WeFiBatteryInfo batteryInfo = osState.batteryInfo();
		                if (batteryInfo != null) {
		                	msg.append("Battery Info: ").append(batteryInfo.toString()).append("\r\n");
		                }
		            }
	                msg.append("Activities Info: ").append(m_ctx.getLastOpenActivities()).append("\r\n");
	                msg.append("Apps Info: ").append(SingleServiceContext.getInstance().getAppListAsString()).append("\r\n");
					msg.append("Server UXT: ");
					// Each link of the cpBridge chain is checked, so a missing object is reported
					// as text instead of aborting the rest of the report.
					if (m_ctx.cpBridge() != null) {
						if (m_ctx.cpBridge().behaviorMgr() != null) {
							WfUxtParamsItf uxtConfig = m_ctx.cpBridge().behaviorMgr().GetUxtParamsObject();
							if (uxtConfig != null) {
								msg.append(uxtConfig.Enabled());
							} else {
								msg.append("UxtParamsObject is null\n");
							}
						}
						else {
							msg.append("behaviorMgr is null\n");
						}
					} else {
						msg.append("cpBridge is null\n");
					}
                }
                catch (Throwable t3) {
                    // A throw here skips only the rest of the context block; the thread stacks
                    // below are still appended.
                    msg.append(Log.getStackTraceString(t3));
                }
            } else {
                msg.append("ctx is null\n");
            }
            // Appended whether or not a context is set, so every report carries the stacks of all
            // threads.
            msg.append("\n").append(WeFiUtil.allThreadsStack()).append("\n");
        } 
        catch (Throwable e) {
            msg.append(Log.getStackTraceString(e));
        }
        finally {
            msg.append("\r\n");
        }
        
        return msg;

    }
    
    /**
     * Each call replaces both references; passing null for the context makes the later reports
     * fall back to their "N/A" and "ctx is null" texts.
     */
    public void setEngineAndContext(Engine engn, EngineContext ctx) {
        m_engine = engn;
        m_ctx = ctx;
    }

	@Override
	public String getCrossVersion() {
		return CoreFactory.GetVersionObject().toString();
	}

	@Override
	public boolean shouldSaveAndSendErrorReports() {
		// This switch is read from WeFiPrefsDefaults, not from EnginePrefs like the other settings
		// here.
		return WeFiPrefsDefaults.getInstance().engine_getSaveAndSendErrorReports();
	}

}
