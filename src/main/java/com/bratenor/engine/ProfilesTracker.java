/*
 * Tracks the device's saved Wi-Fi configurations and reports which profiles appeared or
 * disappeared since the last check, as WeFiApProfile change entries. init must run first: it loads
 * the on-disk snapshot as a baseline and returns either a one-time pre-existing report or the
 * diff, and until then getChangedProfiles returns null. The shared set m_latestProfs is the
 * baseline. getChangedProfiles diffs the current list against it, rewrites the snapshot and merges
 * the changes in. onProfileAddedByWeFi and onProfileRemovedFromWeFi record the changes made here,
 * so the next diff can label creator and remover. removeOldProfiles and removeAllowedProfiles
 * delete saved configurations through WiFiCommands.
 */
package com.bratenor.engine;

import android.net.wifi.WifiConfiguration;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiProfileCreator;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ProfilesTracker 
{
	private WiFiCommands m_wifiCmds;
	/**
	 * Baseline of known profiles that every diff is compared against. It is null until
	 * loadProfilesSnapshot runs, and stays null if conversion found Wi-Fi off.
	 */
	private HashSet<WeFiApProfile> m_latestProfs = null;
    /**
     * Snapshot file in the app home directory: a version header line, then one JSON profile per
     * line.
     */
    private File m_profSnapshot;
    /**
     * Set at the end of init; getChangedProfiles returns null while it is false.
     */
    private boolean m_initDone = false;
    
    /**
     * Margin added to the candidate count when removeOldProfiles cannot delete enough; e.g. 12
     * candidates with every removal failing raises the limit to 17.
     */
    private static final int TEMPORARY_MAX_PROFILES_INCREASE = 5;
    
    /**
     * Profiles announced by onProfileAddedByWeFi since the last diff; matching created profiles
     * are labelled WEFI_PUBLIC, then the set is cleared.
     */
    private HashSet<WeFiApProfile> m_AddedProfs = new HashSet<WeFiApProfile>();
    
    protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine); 
    
    /**
     * Mirrors a persisted preference, so the pre-existing report is produced once across restarts,
     * not once per instance.
     */
    private boolean m_preExistingCheckDone;
	/**
	 * Read from settings at construction; removeOldProfiles may raise it for the rest of this
	 * object's life.
	 */
	private int m_maxProfilesAllowed;
	
	/**
	 * Snapshot header; a file whose first line does not start with it is ignored and the current
	 * list becomes the baseline.
	 */
	private static final String m_profilesCacheVerStr = "V3";

	/**
	 * SSID of the dummy EAP-SIM test profile; getDiffs never reports a profile carrying it.
	 */
	public static final String DUMMY_SSID_STR_FOR_EAPSIM    = "WeFi EAP-SIM test profile";
	public static final String DUMMY_MAC_FOR_EAPSIM_TEST    = "00:00:00:00:00:01";
	public static final Ssid DUMMY_SSID_FOR_EAPSIM_TEST     = Ssid.FromString(DUMMY_SSID_STR_FOR_EAPSIM);
	public static final TEncMode DUMMY_ENC_MODE_FOR_EAPSIM_TEST = TEncMode.ENC_WPA2_ENTERPRISE;

   public ProfilesTracker(WiFiCommands wifiCmds)
	{
		m_wifiCmds = wifiCmds;
		m_profSnapshot = new File(SingleWeFiApp.getInstance().getHomeDir(), "profilesSnapshot.txt");
		m_preExistingCheckDone = EnginePrefs.getInstance().getPreExistingProfilesCheckDone();
		m_maxProfilesAllowed = SingleWeFiApp.settingChanger().getMaxProfiles();
		
		LOG.d("ProfilesTracker pre existing check ", m_preExistingCheckDone);
	}
	
   public WeFiApProfile[] init(List<WifiConfiguration> wifiConfList)
   {
	   // The snapshot must load first, so the baseline exists before any diff is taken.
	   loadProfilesSnapshot(wifiConfList);
	   // Non-null only on the first run ever with at least one profile; every current profile is
	   // then reported as created.
	   WeFiApProfile[] initialProfs = getPreExistingProfiles(convertToWeFiApProfile(wifiConfList));
	   if (initialProfs == null)
	   {
		   initialProfs = getChangedProfiles(wifiConfList);   
	   }
	   
	   if (initialProfs != null)
	   {
		   for (WeFiApProfile p : initialProfs)
		   {
			  // USER removal marks are cleared on the returned entries; WEFI and USER_FROM_WEFI
			  // marks are kept.
			  if (WeFiApProfile.ERemovedBy.USER.equals(p.getRemovedBy()))
			  {
				  p.setRemovedBy(null);
			  }
		   }
	   }
	   
	   m_initDone = true;
	   return initialProfs;   
   }
   
   private WeFiApProfile[] getPreExistingProfiles(HashSet<WeFiApProfile> currentProfs)
   {
	   WeFiApProfile[] initialProfs = null;
	   // A null set (no list or Wi-Fi off) leaves the flag unset, so a later call tries again.
	   if (m_preExistingCheckDone == false && currentProfs != null)
	   {
		   int numOfProfiles = currentProfs.size();
		   // With zero profiles the flag is still set and null is returned, so an empty first run
		   // never reports anything as pre-existing.
		   if (numOfProfiles > 0)
		   {
			   LOG.d("ProfilesTracker found ", numOfProfiles, " pre-existing profiles");
			   initialProfs = new WeFiApProfile[currentProfs.size()];
			   int count = 0;
			   
			   for (WeFiApProfile p : currentProfs)
			   {
	               // The marks go onto the set's own objects, so whoever holds the set sees them
	               // too.
	               p.setChange(WeFiProfileChange.PROFILE_CREATED);
	               p.setCreator(WeFiProfileCreator.PROFILE_PRE_EXISTING);
	               initialProfs[count] = p;
	               count++;
			   }
		   }
		   EnginePrefs.getInstance().setPreExistingProfilesCheckDone();
		   m_preExistingCheckDone = true;
	   }
	   
	   return initialProfs;
   }

   /**
    * Trims open, affinity-free profiles created by WeFi down to m_maxProfilesAllowed, removing the
    * least recently connected first. The list is rebuilt on each pass, leaving out profiles
    * already removed in this call.
    */
   public boolean removeOldProfiles(final List<WifiConfiguration> apProfiles) 
	{
		boolean profileRemoved = false;
        try
        {
			LOG.d("Starting removeOldProfiles");
        
			List<PriorityWifiConfiguration> weFiProfiles = new ArrayList<>();
			int placeToRemove = 0;
			// Configurations deleted in this call; leaving them out of the rebuilt list makes the
			// candidate count drop by one per success.
			HashSet<WifiConfiguration> removedConfs = new HashSet<WifiConfiguration>();
			int numProfsToRemove = 0; 
			
			do
			{
				weFiProfiles.clear();
				// A candidate must be non-null, created by WeFi, open, free of network affinity,
				// and have extra info; otherwise it is skipped with a warning.
				for (WifiConfiguration conf : apProfiles)
				{
					if (conf != null && !removedConfs.contains(conf) && m_wifiCmds.isProfileCreatedByWeFi(conf))
					{
						TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(conf);
			            final Ssid ssid = Global.fromString(conf.SSID);
			            
			            if (encMode == TEncMode.ENC_NONE) //remove profile only for open networks
			            {
				            WeFiApAffinity afnty = CrossPlatformBridgeImpl.getNetworkAffinity(ssid, encMode);
				        	
				            if (WeFiApAffinity.APA_NONE.equals(afnty)) //remove profile only if it has no network affinity
				            {
				            	WfProfileItf profileExtraInfo = m_wifiCmds.getWiFiConfExtraInfo(conf);
				            	
				            	if (profileExtraInfo != null)
				            	{
					            	PriorityWifiConfiguration profile = new PriorityWifiConfiguration(conf, profileExtraInfo.GetLastConnectedGmt());
			            			weFiProfiles.add(profile);
				            	}
					            else
					            {
					            	LOG.w("removeOldProfiles skipping profile ", m_wifiCmds.wifiConfigToStr(conf)); 
					            }
				            }
			            }
					}
				}

				int profsSize = weFiProfiles.size();
				// How far over the limit the list is; e.g. 23 candidates with a limit of 20 gives
				// 3.
				numProfsToRemove = profsSize - m_maxProfilesAllowed;
	            if (numProfsToRemove > 0) 
	            {
	            	// Ascending by last-connected time, ties broken by networkId, so index 0 is
	            	// the least recently connected.
	            	Collections.sort(weFiProfiles);
	            	
	            	final String first = BaseUtil.buildStr(" 0:(", weFiProfiles.get(0).m_wifiConfig.SSID, ",", weFiProfiles.get(0).m_lastAcessTime, ")");
	            	final String last = BaseUtil.buildStr(" ", profsSize-1, ":(", weFiProfiles.get(profsSize-1).m_wifiConfig.SSID, ",", weFiProfiles.get(profsSize-1).m_lastAcessTime, ")");	            	
	            	LOG.d("Max Profiles allowed: ", m_maxProfilesAllowed, " Removing one network out of ", numProfsToRemove, ", size=", profsSize, first, last);
	            	
	            	// placeToRemove counts failed attempts, and the entries before it are skipped
	            	// on later passes. Once it reaches the list size, every remaining candidate
	            	// has failed, so the limit is raised and the method returns.
	            	if (placeToRemove >= profsSize)
	            	{
	            		LOG.w("Could not remove enough profiles, Max Profiles allowed=", m_maxProfilesAllowed, ", numProfsToRemove=", numProfsToRemove, ", size=", profsSize);
	            		m_maxProfilesAllowed = profsSize + TEMPORARY_MAX_PROFILES_INCREASE; // deleting didn't work - allow the current number of profiles plus a temporary margin
	            		return profileRemoved;
	            	}
	            	WifiConfiguration ap = weFiProfiles.get(placeToRemove).m_wifiConfig;
	                
	            	TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(ap);
		            final Ssid ssid = Global.fromString(ap.SSID);
		            final String bssid = TextUtil.removeDoubleQuotes(ap.BSSID);
	                   
	                // A failure advances the index to the next-oldest entry. A success keeps the
	                // index, because the removed configuration drops out of the rebuilt list.
	                boolean success = m_wifiCmds.removeWeFiProfile(bssid, ssid, encMode, false);
	                
	                if (!success) 
	                {
		            	LOG.w("removeOldProfiles: Failed to remove at ", placeToRemove, ", numProfsToRemove=", numProfsToRemove, " Profile: ", ap);
	                    placeToRemove++;
	                }
	                else
	                {
	                	profileRemoved = true;
	                	removedConfs.add(ap);
	                	LOG.i("removeOldProfiles: removed at ", placeToRemove, ", numProfsToRemove=", numProfsToRemove, " Profile: ", ssid);
	                }
	                // The count is recomputed on the next pass, so this decrement only decides
	                // whether another pass runs. With one profile over the limit, a single attempt
	                // ends the loop whether it failed or not.
	                numProfsToRemove--;
	            }
			}
			while (numProfsToRemove > 0);
        }
        catch (Throwable e)
        {
        	// Any throwable is reported, and the result still reflects the removals made before
        	// it.
        	ErrorReportsMngr.errorReport(e);
        }
		return profileRemoved;
    } 
    
    public boolean removeAllowedProfiles(List<WifiConfiguration> apProfiles)
    {
    	boolean profileRemoved = false; 

        // With Wi-Fi off, nothing is removed and false is returned.
        if (!m_wifiCmds.isOn())
        {
        	// There is no point of doing cleanup since Wi-Fi is not on.
        	return false;
        }
    	
        // With open-network approval on, every open profile is removed whoever created it.
        // Otherwise only WeFi-created open or WPA2-Enterprise profiles are removed.
        final boolean approveOpen = EnginePrefs.getInstance().getWfApproveOpenNetworksEnabled();
        for (WifiConfiguration wConf : apProfiles)
        {
        	// Null entries and the currently connected configuration are never removed.
        	if (wConf == null || wConf.status == WifiConfiguration.Status.CURRENT)
        	{
        		continue;
        	}
        	
        	final TEncMode  encMode = m_wifiCmds.getWifiConfigurationEncMode(wConf);
        	final boolean openProfile = TEncMode.ENC_NONE.equals(encMode);
        	boolean remove = false;
        	final Ssid ssid = Global.fromString(wConf.SSID);
			if (approveOpen)
			{
				remove = openProfile;
			}
        	else if (m_wifiCmds.isProfileCreatedByWeFi(wConf))
        	{
        		if (openProfile ||
        			TEncMode.ENC_WPA2_ENTERPRISE.equals(encMode))        		
        		{
        			remove = true;
        		}
        	}
        	
        	if (remove) 
        	{
       		   // This uses removeProfile rather than removeWeFiProfile; the result is true if any
       		   // single removal succeeded.
       		   boolean success = m_wifiCmds.removeProfile(wConf.BSSID, ssid, encMode, false);
	    	   LOG.d("ProfilesTracker removed profile ", wConf, ", success ", success);
	    	   if (success)
	    	   {
	    		   profileRemoved = true;
	    	   }
        	}
        }

        return profileRemoved;
    }    

	public WeFiApProfile[] getChangedProfiles(List<WifiConfiguration> wifiConfList) 
  	{
        // Before init or with Wi-Fi off there is no diff, no snapshot write and no merge.
        if (!m_initDone || !m_wifiCmds.isOn())
		{
			return null;
		}
        
		HashSet<WeFiApProfile> currProfs = convertToWeFiApProfile(wifiConfList);
		
		WeFiApProfile[] profs = null;
		ArrayList<WeFiApProfile> addedProfs = null;
		ArrayList<WeFiApProfile> removedProfs = null;
        if (currProfs != null)
        {
			// Created means present now but not in the baseline, and removed means the reverse.
			// getDiffs returns an empty list when either set is null, so both lists are non-null
			// past here.
			addedProfs = getDiffs(currProfs, m_latestProfs, WeFiProfileChange.PROFILE_CREATED);
			removedProfs = getDiffs(m_latestProfs, currProfs, WeFiProfileChange.PROFILE_REMOVED);
			
			// Removed entries come from the baseline, so entries already marked WEFI or
			// USER_FROM_WEFI by onProfileRemovedFromWeFi keep that mark; all the others become
			// USER.
			markProfilesErasedByUser(removedProfs, currProfs);
			markProfilesAsCreatedByWeFi(addedProfs);
			
			if (addedProfs.size() + removedProfs.size() > 0)
			{
				// Created entries go first, then removed ones; e.g. 2 created and 1 removed gives
				// length 3, with the removed entry at index 2.
				profs = new WeFiApProfile[addedProfs.size() + removedProfs.size()];
		        int count = 0;
		          
           		if (addedProfs.size() > 0)
           		{
           			LOG.d("ProfilesTracker detected creation ", addedProfs);
           		}	
		        for (WeFiApProfile p : addedProfs)
		        {
		        	profs[count] = p;
		        	count++;
		        }
		        
           		if (removedProfs.size() > 0)
           		{
           			LOG.d("ProfilesTracker detected removal ", removedProfs);
           		}	        
		        for (WeFiApProfile p : removedProfs)
		        {
		        	profs[count] = p;
		        	count++;
		        }
		        
		        // The snapshot is rewritten only when something changed, and it holds the whole
		        // current set.
		        saveProfilesSnapshot(currProfs);
			} 
        }
     
		
		logProfiles("ProfilesTracker currProfs ", currProfs);
		logProfiles("ProfilesTracker m_latestProfs ", m_latestProfs);
		// With no baseline, the result is replaced by the pre-existing report, which is null
		// unless this is the first run.
		if(m_latestProfs == null){
			profs = getPreExistingProfiles(currProfs); 
		}
      
        // Applies the diff to the baseline, or adopts the current set when there is none.
        MergeProfiles(currProfs,addedProfs,removedProfs);
		return profs;
	}
	
	private void markProfilesAsCreatedByWeFi(ArrayList<WeFiApProfile> addedProfs) {
		if(addedProfs == null || addedProfs.size() == 0){
			return;
		}
		
		for (WeFiApProfile p : addedProfs)
		{
			  // An entry is labelled WeFi-created only if an equal profile was announced since the
			  // last diff. The pending set is cleared afterwards, even for announcements that
			  // matched nothing.
			  if(m_AddedProfs.contains(p)){
				  p.setCreator(WeFiProfileCreator.WEFI_PUBLIC);
			  }
		}
		
		m_AddedProfs.clear();
	}

	private void markProfilesErasedByUser(ArrayList<WeFiApProfile> removedProfs, HashSet<WeFiApProfile> currProfs){
		if(removedProfs == null || removedProfs.size() == 0){
			return;
		}
		
		for (WeFiApProfile p : removedProfs)
		{
			WeFiApProfile.ERemovedBy remover = p.getRemovedBy();
			// Any removal not recorded as done by WeFi or by the user through WeFi is taken to be
			// a user removal.
			if(!WeFiApProfile.ERemovedBy.WEFI.equals(remover) && !WeFiApProfile.ERemovedBy.USER_FROM_WEFI.equals(remover)){
				p.setRemovedBy(WeFiApProfile.ERemovedBy.USER);
			}
		}
	}
	
	private void logProfiles(String prefix, HashSet<WeFiApProfile> profiles){
		// Logs only when the Engine section allows level 2.
		if(!Logger.isLevelAllowed(LogSection.Engine, 2) || profiles == null)
			return;
		
		StringBuilder sb = new StringBuilder();
		sb.append(prefix).append(profiles.size()).append("\n");
		int count = 0;
		for (WeFiApProfile apProfile : profiles){
			sb.append(apProfile).append("\n");
			count++;
			// Flushed every 10 entries to bound each log call; e.g. 25 profiles give three calls
			// of 10, 10 and 5 entries.
			if(count % 10 == 0){
				LOG.v(sb);
				sb = new StringBuilder();
			}
		}		
		
		if(sb.length() > 0)
			LOG.v(sb);
		
	}
	
	private void MergeProfiles(HashSet<WeFiApProfile> allNewlyReadProfs,ArrayList<WeFiApProfile> addedProfs,ArrayList<WeFiApProfile> removedProfs) {
		
		// The current set object itself is adopted as the baseline.
		if (m_latestProfs == null) {
			m_latestProfs = allNewlyReadProfs;
		}
		else
		{
			if (removedProfs != null) {
				for (WeFiApProfile p : removedProfs) {
					m_latestProfs.remove(p);
				}
			}
			if (addedProfs != null) {
				for (WeFiApProfile p : addedProfs) {
					m_latestProfs.add(p);
				}
			}
		}
	}

    private void loadProfilesSnapshot(List<WifiConfiguration> wifiConfList) 
    {
    	boolean profileSnapLoaded = false;
    	if(m_profSnapshot.exists()){
    		try {
    			FileInputStream fis = new FileInputStream(m_profSnapshot);
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(fis));
                
                String line = buffReader.readLine();
                // Only a file with the matching header is read; each following line is parsed as
                // one JSON profile.
                if (line != null && line.startsWith(m_profilesCacheVerStr)) 
                {
                	m_latestProfs = new HashSet<WeFiApProfile>();
                	while (true) 
                	{
	                    line = buffReader.readLine();
		                if (line == null)     {  break;   }
		                
	                	line = line.trim();
		               	WeFiApProfile prof = new WeFiApProfile();
		                GsonConvert.readFromJson(line,prof);
		                LOG.v("ProfilesTracker loading snapshot ", prof);
		                m_latestProfs.add(prof);
                	}         
    	            profileSnapLoaded = true;
                }                
                buffReader.close();
                fis.close(); 
    		}
    		catch (Exception e){
    			// On a read error the flag stays false, so any partly filled set is replaced by
    			// the current list below.
    			LOG.e(new Object[]{"ProfilesTracker error reading profile snapshot ", e});
    		}    		
    	}
    	
    	// A missing, outdated or unreadable snapshot makes the current list the baseline, so the
    	// next diff shows no changes.
    	if(!profileSnapLoaded){
    		m_latestProfs = convertToWeFiApProfile(wifiConfList);
    	}
    }    
    
    private void saveProfilesSnapshot(HashSet<WeFiApProfile> currProfs) 
    {
		try {
			// Overwrites the whole file in the format loadProfilesSnapshot expects.
			FileOutputStream fos = new FileOutputStream(m_profSnapshot);
			OutputStreamWriter profsSnapshotWriter = new OutputStreamWriter(fos);
			
			profsSnapshotWriter.append(m_profilesCacheVerStr).append("\n");
			for (WeFiApProfile prof : currProfs){
				String profJson = BaseUtil.buildStr(GsonConvert.writeToJson(prof), "\n");
                profsSnapshotWriter.append(profJson);
                LOG.v("ProfilesTracker adding profile to snapshot ", prof);
			}
			profsSnapshotWriter.flush();
			profsSnapshotWriter.close();
            fos.close();
		}
		catch (IOException e) {
			// A write failure is only logged; the in-memory baseline is still merged by the
			// caller.
			LOG.e(new Object[]{"ProfilesTracker error writing to wefi profile snapshot ", e});
		}
    }                
    
    private ArrayList<WeFiApProfile> getDiffs(HashSet<WeFiApProfile> base, HashSet<WeFiApProfile> toComp, WeFiProfileChange change)
    {	
    	ArrayList<WeFiApProfile> changedProfs = new ArrayList<WeFiApProfile>();
        if (base != null && toComp != null)
        {
        	for (WeFiApProfile prof : base)
        	{
        		   // Entries of base absent from toComp are returned, and the change mark is set
        		   // on base's own objects.
        		   if ((toComp.contains(prof) == false))
        		   {
        			   String ssid = prof.getSsid();
                       // Profiles with a null SSID or the dummy EAP-SIM SSID are never reported.
                       if (ssid != null && ssid.equals(DUMMY_SSID_STR_FOR_EAPSIM) == false)
                       {
                         prof.setChange(change);
                         changedProfs.add(prof);
                       }
        		   }
        	}
        }
        
        return changedProfs;
    }    
    
	private HashSet<WeFiApProfile> convertToWeFiApProfile(List<WifiConfiguration> wifiConfList )
	{
		HashSet<WeFiApProfile> currProfs = null;
	    // Returns null when the list is null or Wi-Fi is off; configurations without an SSID are
	    // dropped.
	    if (wifiConfList != null && m_wifiCmds.isOn())
	    {
	    	currProfs = new HashSet<WeFiApProfile>();
	        for (WifiConfiguration wConf : wifiConfList)
            {
                WeFiApProfile prof = apProfileFromWiFiConf(wConf);
                if (prof != null)
                {
                	currProfs.add(prof);
                }
            }
	    }
	    return currProfs;
	}
    
	private WeFiApProfile apProfileFromWiFiConf(WifiConfiguration wConf) 
	{
		WeFiApProfile retVal = null;
		if (wConf.SSID == null)  
		{   
			LOG.w("ProfilesTracker Cannot create ApProfile: ", wConf);
		}
		else
		{
            retVal = null;
            try
            {
	            retVal = new WeFiApProfile();
	            // Quotes are stripped so SSIDs compare the same way as those built from
	            // Ssid.toString in the callbacks.
	            retVal.setSsid(TextUtil.removeDoubleQuotes(wConf.SSID));
	            retVal.setBssid(wConf.BSSID);
	            
	            TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(wConf);
	            retVal.setEncType(CrossConversion.fromTEncMode(encMode));
	            
	            TProfileStatus profStat = m_wifiCmds.getProfileStatus(wConf);
	            WeFiProfileCreator profCreator;
	            // Only explicit WeFi and non-WeFi statuses give a definite creator; every
	            // uncertain status maps to UNKNOWN.
	            switch (profStat)
	            {
	                case PFS_HAS_PROFILE_CREATED_BY_WEFI : 
	                    profCreator = WeFiProfileCreator.WEFI_PUBLIC;
	                    break;
	                case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:
	                	profCreator = WeFiProfileCreator.FOREIGN;
	                	break;
	                case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
	                case PFS_NO_PROFILE:
	                case PFS_UNKNOWN:
	                    profCreator = WeFiProfileCreator.UNKNOWN;
	                    break;
	                default:
	                    throw new UnsupportedOperationException("Unknwon profile status: " + profStat);
	            } 
	              
	            retVal.setCreator(profCreator);
	            retVal.setPriority(wConf.priority);
	            LOG.v("ProfilesTracker WiFiConfiguration ", wConf, " -> WeFiApProfile ", retVal);
            }
	        catch  (Throwable e)
	        {
	        	// The error is reported, and retVal keeps whatever was set before the failure.
	        	ErrorReportsMngr.errorReport(e);
	        }            
		}
        return retVal;
	}


	public boolean onProfileRemovedFromWeFi(Ssid ssid, WeANDSFEncryptionType encType, String bssid, WeFiApProfile.ERemovedBy removedBy) {
		boolean updateSucessful = false;
		// Without a baseline, nothing is marked and false is returned.
		if(m_latestProfs != null){
			// The probe carries only SSID, BSSID and encryption, and is used to find an equal
			// stored entry.
			WeFiApProfile apProfileRemoved = new WeFiApProfile();
			apProfileRemoved.setSsid(ssid.toString());
			apProfileRemoved.setBssid(bssid);
			apProfileRemoved.setEncType(encType);
			
			for (WeFiApProfile profile : m_latestProfs) {
				if(profile.equals(apProfileRemoved)){
					apProfileRemoved = profile;
					// The stored entry is taken out, marked and put back; the result is that
					// re-add's outcome, and false when no equal entry was found.
					updateSucessful = m_latestProfs.remove(profile);
					if(updateSucessful){	
						apProfileRemoved.setRemovedBy(removedBy);					
						updateSucessful = m_latestProfs.add(apProfileRemoved);
					}
					break;					
				}
			}

			if(updateSucessful){
				LOG.d("ProfilesTracker marking profile as removed by wefi: ", apProfileRemoved);
			}
	    	else{
	    		LOG.e(new Object[]{"ProfilesTracker cannot mark profile as removed by wefi ", apProfileRemoved});
	    	}
		}
		
		return updateSucessful;
	}

	public boolean onProfileAddedByWeFi(Ssid ssid, TEncMode encType, String bssid) {
		WeFiApProfile apProfileAdded = new WeFiApProfile();
		apProfileAdded.setSsid(ssid.toString());
		apProfileAdded.setBssid(bssid);
		apProfileAdded.setEncType(CrossConversion.fromTEncMode(encType));
		
		// Returns false when an equal profile is already pending; that case is logged as an error.
		boolean updateSucessful = m_AddedProfs.add(apProfileAdded);
		if (updateSucessful) {
			LOG.d("ProfilesTracker marking profile as added by wefi: ", apProfileAdded);
		}
		else{
			LOG.e(new Object[]{"ProfilesTracker cannot mark profile as added by wefi ", apProfileAdded});
		}
		return updateSucessful;		
	}
	
	/**
	 * Pairs a configuration with its last-connected time so removeOldProfiles can sort candidates
	 * oldest first.
	 */
	private static final class PriorityWifiConfiguration implements Comparable<PriorityWifiConfiguration>
	{
		private WifiConfiguration m_wifiConfig;
		long m_lastAcessTime;
		
		public PriorityWifiConfiguration(WifiConfiguration wifiConfig, long lastAcessTime) {
			super();
			this.m_wifiConfig = wifiConfig;
			m_lastAcessTime = lastAcessTime;
		}

		public int compareTo(PriorityWifiConfiguration another) {
			
			// Compared as longs, e.g. times 100 and 250 give -150, reduced to -1 below.
			long result = m_lastAcessTime - another.m_lastAcessTime; 
					
			if (result == 0)
			{
				// Equal times fall back to networkId, so distinct configurations with the same
				// time still order consistently.
				result = m_wifiConfig.networkId - another.m_wifiConfig.networkId; 
			}
				
			// reduce to the sign only, so large time differences don't overflow the int
			return result < 0 ? -1 : (result > 0 ? 1 : 0);
		}
		
		@Override
		public boolean equals(Object o) {
		    // See if they refer to the same object.  For performance.
		    if (this == o) return true;
		 
		    if (!(o instanceof PriorityWifiConfiguration)) return false;
		 
		    // This is quick runtime type check.  Because it returns false for null, we don't have to explicitly check for null.
		    PriorityWifiConfiguration another = (PriorityWifiConfiguration) o;
		 
		    // Now compare the members of this and other that must be the same for the objects to be equal.
		    return 	m_lastAcessTime == another.m_lastAcessTime &&
		    		m_wifiConfig.networkId == another.m_wifiConfig.networkId;
		}
		 
		@Override
		public int hashCode() {
		    // This method must be consistent with equals.  I.e. if equals returns true for two instances, their hashCode methods must return the same value.
		    return 	m_wifiConfig.networkId + 527;
		}		
    }
}
