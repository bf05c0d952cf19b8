/*
 * Reads byte counters per connection type, per UID, and for every interface. readInterfaceTraffic
 * resolves the interface name through NetworkInterfaceFinder and caches a TrafficFilesPath per
 * type. It reads the rx/tx files through the native readLong when the library loaded, else as text
 * in Java. If the result is still invalid, it reads the interface table, either natively or from
 * /proc/net/dev. s_isJNIExist is shared state: it is set by the library load and cleared on any
 * UnsatisfiedLinkError, so later calls use the Java paths. UID counts come from android
 * TrafficStats.
 */
package com.bratenor.engine.statistics;

import android.net.TrafficStats;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class TrafficCounter {

    /**
     * Stays -1 if Process.myUid throws in the static block below, and readHostAppTraffic then
     * queries UID -1.
     */
    private static int s_wefiUid = -1;
    private static boolean s_isJNIExist = false;
    private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.TRAFFIC_COUNTER);

    static {
        try
        {
        	// A failed load is reported and leaves s_isJNIExist false, so readTraffic and
        	// readInterfaceTable skip the native methods.
        	System.loadLibrary("wefiJni");
        	s_isJNIExist = true;
        } 
        catch (Throwable t)
        {
        	s_isJNIExist = false;
    		ErrorReportsMngr.errorReport(t);
        }
    }

    /**
     * Set after the first "traffic data is invalid" report, so that report is sent at most once
     * per process.
     */
    private static boolean isTrafficBugWasFoundStatistics = false;
    private static boolean isTrafficBugWasFoundInterface = false; 

    /**
     * Cache of file paths keyed by connection type. A null entry is stored when no interface name
     * is found, but get still returns null, so the next call resolves the name again.
     */
    private static Map<WeFiDataConnectionType, TrafficFilesPath> m_interfaceFilesPathes = new EnumMap<WeFiDataConnectionType, TrafficFilesPath>(WeFiDataConnectionType.class);
    /**
     * Filled once by setInterfacesFilesPath and never refreshed; it stays non-null even when
     * enumeration throws, so a failed enumeration is not retried.
     */
    private static List<TrafficFilesPath> m_ifaceFilesPath = null; 

	static {
		try {
			s_wefiUid = android.os.Process.myUid();
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
		LOG.w("isJNIExist:", s_isJNIExist);
	}

	/**
	 * Returns the cached paths or builds them from the detected interface name; returns null when
	 * the interface is not found or not connected.
	 */
	private static TrafficFilesPath getInterfaceDataFilesPath(WeFiDataConnectionType iface_type) {
		TrafficFilesPath result = m_interfaceFilesPathes.get(iface_type);
		if (result == null) {
			String currIfaceName = NetworkInterfaceFinder.getInterfaceName(iface_type);
			if (currIfaceName != null)
				result =  new InterfaceTrafficFilesPath(currIfaceName);
			
			m_interfaceFilesPathes.put(iface_type, result);
		}
		return result;
	}
    
    /**
     * Stamps the measurement time before anything else, so a null filesPath still yields a timed
     * but unfilled measurement.
     */
    private static void readTraffic(TrafficFilesPath filesPath, TrafficMeasurement data )
    {
    	if (data != null) {
    	    data.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
    		if (filesPath != null) {
    			
    	        final String rxStatsFile = filesPath.m_rxFilePath;
    	        final String txStatsFile = filesPath.m_txFilePath;
    	        
    	        if (s_isJNIExist) {
    		        if ( rxStatsFile != null )
    		        {
    		        	long rx = readLong(rxStatsFile);
    		        	data.setRxBytes(rx);
    		        }
    		        if ( txStatsFile != null )
    		        {
    		        	long tx = readLong(txStatsFile);
    		        	data.setTxBytes(tx);
    		        }
    	        }
    	        // Runs when the native read was skipped or produced an invalid measurement. It
    	        // overwrites both counters with values parsed from the file text, where an
    	        // unreadable file gives -1.
    	        if (!s_isJNIExist || !data.isValid()) {
    	        	
    	        	LOG.v("traffic data using c code is:", data);
    	            StringBuilder addStr = new StringBuilder();  
    			    if (filesPath.m_rxFilePath != null ) {
    			    	File rxFile = new File(filesPath.m_rxFilePath);
    					String rxFileContent = readFileContents(rxFile);
    					addStr.append("rxFileContent=").append(rxFileContent);
    					data.setRxBytes(convertToLong(rxFileContent));
    			    }
    			    if (filesPath.m_txFilePath != null) {
    			    	File txFile = new File(filesPath.m_txFilePath);
    					String txFileContent = readFileContents(txFile);
    					addStr.append(",txFileContent=").append(txFileContent);
    					data.setTxBytes(convertToLong(txFileContent));
    			    }			      
        			LOG.d("traffic data using java code is:", addStr.toString());
					// Sent only when the native read was attempted and failed validation; a
					// Java-only read never reports.
					if (!isTrafficBugWasFoundStatistics && s_isJNIExist) {
						ErrorReportsMngr.developerForcedError(new Exception("traffic data is invalid"), addStr.toString());
						isTrafficBugWasFoundStatistics = true;
					}		    	    
    	        } 
    		} 
    	}		
    }
    
    /**
     * Any failure, including a null argument or text such as "abc", yields -1; " 12345 " yields
     * 12345 because of the trim.
     */
    private static long convertToLong(String s) {
    	long num = -1;
    	try {
    		num = Long.parseLong(s.trim());
    	} catch (Throwable t) {
    		LOG.w("traffic converting to long failed:", s); 
    	}
    	return num;    	
    }
    /**
     * A missing file returns the text "-1", which convertToLong turns into the counter value -1.
     * The file is read in chunks of 4096 chars until read returns 0 or less. An IOException is
     * reported and whatever was read so far is returned. Newlines become spaces, so "100\n" gives
     * "100 ", which the trim in convertToLong reduces to 100.
     */
    private static String readFileContents(File file)
    {
        char				chr[] = new char[4096];
        StringBuffer		buf = new StringBuffer();
        FileReader 			fr = null;
        String              s = "-1";

        try
        {
            fr = new FileReader(file);
        }
        catch (FileNotFoundException ex)
        {
            return s;
        }

        try
        {
            int read;
            do
            {
                read = fr.read(chr);
                if (read > 0)
                {
                    buf.append(chr, 0, read);
                    continue;
                }
                break;
            } while (true);
        }
        catch (IOException ex)
        {
            ErrorReportsMngr.errorReport(ex);
        }
        finally
        {
            try
            {
                fr.close();
            }
            catch (IOException ex)
            {
                ErrorReportsMngr.errorReport(ex);
            }
        }

        s = buf.toString();

        s = s.replaceAll("\n", " ");

        return s;
    }
    
    /**
     * Scans /proc/net/dev for the line of the named interface and sets rx from field 1 and tx from
     * field 9. Every error is swallowed, so on failure data keeps its previous values.
     */
    public static void readIfcTableByJava(TrafficMeasurement data, String currIfaceName) {
        
     BufferedReader buf = null;
     FileInputStream fis = null;
     try {
       File tableFile = new File("/proc/net/dev");
       if (!tableFile.exists()) {
           return;
       }
       fis = new FileInputStream(tableFile);
       DataInputStream isr = new DataInputStream(fis);
       buf = new BufferedReader(new InputStreamReader(isr));
       String line = null;
       boolean ifcFound = false;
       // The trailing colon stops "eth0" from matching a line for "eth01".
       String ifcNameToMatch = currIfaceName + ":";
       while ((line = buf.readLine()) != null ) {
           line = line.trim();
           ifcFound = line.startsWith(ifcNameToMatch);
           if (ifcFound) {
               // Puts a space after the colon because the first counter can follow it directly.
               // For example, "wlan0:1234 5 ..." splits into "wlan0:", "1234", "5", and so on.
               // Receive bytes then sit at index 1, and transmit bytes at index 9, after the eight
               // receive columns.
               String spl[] = (ifcNameToMatch + " " + line.substring(ifcNameToMatch.length())).split(" +");
               // A line with fewer than ten fields leaves both counters unset.
               if (spl.length >= 10) {
                   data.setRxBytes(Long.valueOf(spl[1]));
                   data.setTxBytes(Long.valueOf(spl[9]));
               }
               break;
           }
       }  
       
     } catch (Throwable  e ) {
         
     } finally {
         try {       
             if (buf != null) {
                 buf.close();
             }
         } catch (IOException e) {
         }
         
         try {
             if (fis != null) {
                 fis.close();   
             }     
         } catch (IOException e) {
         }                
         
    }
    }
    
    /**
     * Overloads the native readInterfaceTable(String). The native result must hold exactly two
     * values, indexed by TrafficType.RX and TrafficType.TX; any other result leaves only the time
     * set.
     */
    private static TrafficMeasurement readInterfaceTable(WeFiDataConnectionType iface) {
        TrafficMeasurement data = new TrafficMeasurement();
        data.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
        String currIfaceName = NetworkInterfaceFinder.getInterfaceName(iface);
        if (currIfaceName != null) {
            if (s_isJNIExist) {     
                long[] rxTxVals = readInterfaceTable(currIfaceName);
                if (rxTxVals != null && rxTxVals.length == 2) {
                    data.setRxBytes(rxTxVals[TrafficType.RX.value()]);
                    data.setTxBytes(rxTxVals[TrafficType.TX.value()]);
                }
            } 
            else 
            {
            	readIfcTableByJava(data, currIfaceName);
            }		        
        }
    return data;
        
    }
    
	/**
	 * Reads traffic counter data
	 * @param iface network interface to use
	 * @return data filled by TrafficCounter with current traffic counts
	 */
	public static TrafficMeasurement readInterfaceTraffic(WeFiDataConnectionType iface)
	{
		TrafficMeasurement data = new TrafficMeasurement();
		
		TrafficFilesPath path = null;
		try
		{
			path = getInterfaceDataFilesPath( iface );

			// readTraffic fills data in place; if the result is still invalid, the table read
			// below replaces data with a new measurement.
			readTraffic(path, data);
			if (!data.isValid()) {
				LOG.v("TrafficCounter readInterfaceTraffic falling back to reading IFs table,", " data=", data);
				data = readInterfaceTable(iface);
			}
		} catch (UnsatisfiedLinkError t)
		{
			s_isJNIExist = false;
			LOG.w("JNI libraries not found - switching to java code: ", t.toString());
			ErrorReportsMngr.errorReport(t);
		} 
		catch (Throwable t)
		{
			ErrorReportsMngr.errorReport(t, "Conn=", iface, " data=", data );
		} finally {
			if (data != null && !data.isValid()) {
				LOG.v("TrafficCounter readInterfaceTraffic reading IFs table failed. passing invalid flag");
			}
		}	
		LOG.v("TrafficCounter Measured traffic on " , iface , " data=" , data , ", filesPathes: ", path);
		return data;
	}

	/**
	 * Reads traffic using android TrafficStats
	 * @param uid uid whose traffic is read
	 * @param tm measurement to fill with current traffic counts
	 */
	public static void setTrafficMeasurementByUID(int uid, TrafficMeasurement tm) {
		// TrafficStats returns TrafficStats.UNSUPPORTED (-1) for counts the device does not track.
		tm.setRxBytes(TrafficStats.getUidRxBytes(uid));
		tm.setTxBytes(TrafficStats.getUidTxBytes(uid));
		tm.setMeasureTimeMillis(WeFiTimeType.localTimeInMillis());
		if (Logger.isLevelAllowed(LogSection.TRAFFIC_COUNTER, 2))
			LOG.v("TrafficCounter Measured traffic uid " , String.valueOf(uid) , " rx=" , tm.getRxBytes() , ", tx=" , tm.getTxBytes());
	}

	/**
	 * returns traffic measurement for host application (WeFi)
	 */
	public static TrafficMeasurement readHostAppTraffic() {
		TrafficMeasurement msr = new TrafficMeasurement();
		setTrafficMeasurementByUID(s_wefiUid, msr);
		return msr;
	}
	
	public static void logAllInterfacesTraffic() {
		// The whole dump is built only when verbose logging is enabled.
		if (LoggerWrapper.getMinLogLevel() <= 2) {
			try {
				StringBuilder logSb = new StringBuilder();
				StringBuilder logEndSb = new StringBuilder("..");
				// Must run first, because the loop below iterates m_ifaceFilesPath, which stays
				// null until this call.
				setInterfacesFilesPath();
				
				for (TrafficFilesPath connectionName : m_ifaceFilesPath) {
			        final String rxStatsFileDebug = connectionName.m_rxFilePath ;
			        long debugRx = -1;
			        long debugTx = -1; 

			        if(rxStatsFileDebug!=null) {
			        	debugRx = readLong(rxStatsFileDebug);
			        }
			        
			        final String txStatsFileDebug = connectionName.m_txFilePath;
			        if(rxStatsFileDebug!=null) {
			        	debugTx = readLong(txStatsFileDebug);
			        }
			        // Interfaces with a positive counter are listed first; the rest go after ".."
			        // so idle ones trail at the end of the log line.
			        if (debugRx > 0 || debugTx > 0)
			        	logSb.append("[").append(connectionName.m_conName).append(":").append(debugRx)
			        			.append(",").append(debugTx).append("]");
			        else
			        	logEndSb.append("[").append(connectionName.m_conName)
        				.append(":").append(debugRx).append(",")
        				.append(debugTx)
        				.append("]");
				}
				// The host application's own UID totals are appended last, tagged "WeFi".
				TrafficMeasurement tm = readHostAppTraffic();
				logSb.append("[WeFi:").append(tm.getRxBytes())
					 .append(",").append(tm.getTxBytes())
					 .append("]");
				LOG.v(logSb.toString(), logEndSb.toString());
			
			
			} catch (UnsatisfiedLinkError t)
			{
				s_isJNIExist = false;
				LOG.w("JNI libraries not found - switching to java code: ", t.toString());
				ErrorReportsMngr.errorReport(t);
			} 
			catch (Throwable t)
			{
				ErrorReportsMngr.errorReport(t);
			}
		}
	}
	
	/**
	 * Creates a path entry for every enumerated interface, whether or not it has an address, and
	 * builds the list only on the first call.
	 */
	private static void setInterfacesFilesPath() {
		if (m_ifaceFilesPath == null) {
			m_ifaceFilesPath = new ArrayList<TrafficFilesPath> ();			
			try {
				Enumeration<NetworkInterface> itrNI = NetworkInterface.getNetworkInterfaces ();
				if (itrNI != null) {
					while(itrNI.hasMoreElements ()){
						NetworkInterface iface = itrNI.nextElement();
						if (iface != null) {
							String ifaceName = iface.getName();
							if (ifaceName != null) {
								TrafficFilesPath filesPath = new InterfaceTrafficFilesPath(ifaceName);
								m_ifaceFilesPath.add(filesPath);	
							}
						}
					}
				}
			} catch (SocketException e) {
			}			

		}
	}

    /**
     * Provided by the wefiJni library. logAllInterfacesTraffic calls readLong without checking
     * s_isJNIExist, so an UnsatisfiedLinkError there is caught and disables the native path.
     */
    private native static long readLong(String filePath);
    private native static long[] readInterfaceTable(String iface);    
}
