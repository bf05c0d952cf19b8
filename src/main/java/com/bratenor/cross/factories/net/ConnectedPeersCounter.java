/*
 * Counts devices on the current Wi-Fi network. StartAsyncConnectedPeersTest queues a task that
 * runs only while Wi-Fi is on and connected. The task probes every host address sharing the first
 * three bytes of the device's IPv4 address, pauses briefly and checks Wi-Fi again. It then reads
 * the kernel ARP table and reports the MAC addresses found to the observer. The observer gets
 * either a non-empty MAC list with a null message or a null list with an error message. If Wi-Fi
 * is off or drops, the observer gets no call at all.
 */
package com.bratenor.cross.factories.net;

import android.os.SystemClock;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.xcpt.WfException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Connected peers functionality. This includes: 
 * iterate the sub-net, ping each address for reachability and then read the ARP table to get the reached nodes.
 *
 */
public class ConnectedPeersCounter implements WfConnectedPeersItf {

    private static final String ARP_TABLE_FILE = "/proc/net/arp";
    /**
     * Timeout in milliseconds passed to isReachable for each probe.
     */
    private static final int PING_TIMEOUT = 1;
    
    private WfConnectedPeersObserverItf m_lstnr;
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);

    private static final String MAC_DIVIDER = "[:.]";
    private static final String MAC_DIGIT = "[0-9a-fA-F]";

    /**
     * Builds a regex for six groups of two hex digits separated by ':' or '.'. Both
     * aa:bb:cc:dd:ee:ff and aa.bb.cc.dd.ee.ff match, and so do mixed separators.
     */
    private static String generalMacAddressString(){

        StringBuilder macAddress = new StringBuilder(17);
        
        macAddress.append(MAC_DIGIT).append(MAC_DIGIT).append(MAC_DIVIDER)
                  .append(MAC_DIGIT).append(MAC_DIGIT).append(MAC_DIVIDER)
                  .append(MAC_DIGIT).append(MAC_DIGIT).append(MAC_DIVIDER)
                  .append(MAC_DIGIT).append(MAC_DIGIT).append(MAC_DIVIDER)
                  .append(MAC_DIGIT).append(MAC_DIGIT).append(MAC_DIVIDER)
                  .append(MAC_DIGIT).append(MAC_DIGIT)
                  ;
        return macAddress.toString();
    }
    
    public static final Pattern GENERAL_MAC_ADDRESS = Pattern.compile(generalMacAddressString());
    public static final byte[] UNKNOWN_MAC = {1,1,1,1,1,1};    

    public ConnectedPeersCounter(WfConnectedPeersObserverItf lstnr){
        m_lstnr = lstnr;
    }
    
    /**
     * Returns the IPv4 address of the Wi-Fi connection, whose subnet the sweep probes.
     */
    private String getCurrentIP() {
        return OsObjects.factory().wifiCmds().getIpAsStr();
    }    
    
    private void pingTheSubnet(){
        
        // Number of hosts that answered, used only for the log line.
        int count =0;
        String currentIP = getCurrentIP();
        
        try{
       	
            // Host index 3, the last byte of the Wi-Fi IPv4 address, is overwritten below.
            byte[] host = InetAddress.getByName(currentIP).getAddress();
            long timeBefore = SystemClock.elapsedRealtime();
        
            for (int i=1; i<255; i++){
                host[3] = (byte)i;

                boolean status = InetAddress.getByAddress(host).isReachable(PING_TIMEOUT);
                if(status) count++;
            }

            long timeAfter = SystemClock.elapsedRealtime();
            LOG.i("Pinging the neighborhood took ", String.valueOf(timeAfter - timeBefore), " millis, got ", String.valueOf(count), " replies");
        
        } catch(Exception e){
        	
            // Any failure, such as an address that cannot be parsed, ends the sweep early, but the
            // caller still goes on to read the ARP table.
            ErrorReportsMngr.errorReport(e);
        }
    }
    
    private void readArpTable(WfUnknownItf context) {
        
        // ip             hw type flags   hw address          mask     device
        // 192.168.1.101  0x1     0x2      xx:xx:xx:xx:xx:xx   *        eth1

        File file = new File(ARP_TABLE_FILE);
        // A row is skipped entirely when this all-zero text appears anywhere in it.
        Pattern nullMacAddress = Pattern.compile("00:00:00:00:00:00");
        BufferedReader br = null;

        try {

            FileReader fr = new FileReader(file);
            br = new BufferedReader(fr);

            // Eat the arp table headers
            ArrayList<Bssid> macArr = new ArrayList<Bssid>();
            StringBuilder logdMacs = new StringBuilder();
            String line = br.readLine();

            while ((line = br.readLine()) != null) {

                Matcher matcher = nullMacAddress.matcher(line);

                if (!matcher.find()) {

                    // A line without a parsable MAC gives null and is left out of the result.
                    Bssid currMac =extractMac(line);
                    
                    if (currMac !=null) {                                            
                        macArr.add(currMac);
                        logdMacs.append(" [").append(currMac.toString()).append ("]");
                    }
                    
                }
            }

            // An empty result is reported as a null list with an error message, never as an empty
            // list.
            if (macArr.size()>0) {

                LOG.i("arp found " +macArr.size(), " non-null neighbours, macs are:", logdMacs);
                m_lstnr.ConnectedPeers_OnConnectedPeersResults(
                        context, macArr, null
                        );                
            } else {
                
                m_lstnr.ConnectedPeers_OnConnectedPeersResults(
                        context, null, "no neighbours found which is invalid since 1 is minimum - self should always be found!"
                        );                
            }
            

        }catch(IOException e){
        
            // A missing or unreadable table gives a null list and an error message.
            m_lstnr.ConnectedPeers_OnConnectedPeersResults(
                    context, null, "Cant read arp table"
                    );
            
        } finally{
            
           // Closing the BufferedReader also closes the FileReader it wraps. br is null only when
           // opening the file failed.
           if (br != null) {
               try{
                   br.close();
               }catch(IOException e){
                   
                   ErrorReportsMngr.developerForcedError(e, "ConnectedPeersCounter.readArpTable: br not close, leak");
               }
           } 
        }

    }

    private Bssid extractMac(String line) {
        
        Bssid macAddress = null;

        try {
            // Takes the first MAC-shaped text in the row.
            Matcher macMatcher = GENERAL_MAC_ADDRESS.matcher(line);
            
            if (macMatcher.find()) {
                
                String mac = macMatcher.group();
                // A new Bssid is built from the parsed bytes and their length.
                Bssid bssidMac = Bssid.FromString(mac);
                byte[] bssid = bssidMac.Value();
                macAddress = new Bssid(bssid, bssid.length);                
            }
            
        } catch (Exception e) {
            
            // A conversion error is logged and reported, and the null return makes the caller skip
            // this row.
            LOG.e("Error converting line: ", line, ", Exception=", e.toString());
            ErrorReportsMngr.errorReport(e);
        }

        return macAddress;
    }        
    
    @Override
    public void StartAsyncConnectedPeersTest(final WfUnknownItf countContext) throws WfException {
        
        // The work runs on the GLOBAL_TASKS pool, so this method returns at once and results
        // arrive only through the observer.
        final WeFiRunnable t = new WeFiRunnable(PoolExecutor.GLOBAL_TASKS, "countNeighbors") {
            
            @Override
            public void onRun() {
                
                WiFiCommands wCmds = OsObjects.factory().wifiCmds();

                if (wCmds.isOn() && wCmds.isConnected()) {

                    pingTheSubnet();
                    try {

                        // Adds a 100 ms pause between the sweep and the table read. An interrupt
                        // only logs a warning, and the read still happens.
                        Thread.sleep(100);

                    } catch (InterruptedException e) {

                        LOG.w("countNeighbors: Sleep interuppted");
                    }

                    // Wi-Fi is checked again because the sweep can take a while. If the connection
                    // dropped, the table is not read and the observer is not called.
                    if (wCmds.isOn() && wCmds.isConnected()) {
                        readArpTable(countContext);
                    } else {

                        LOG.d("Connected peers test could not be completed since WiFi connection dropped");
                    }
                    
                } else {
                    
                    LOG.d("Will not execute connected peers test since not connected to WiFi now");
                }
            }
        };

        t.submitOnThreadPool();
    
        return;
    }
   
    @Override
    public void Cancel () {
    	
    	// Not implemented 
    }
    
}
