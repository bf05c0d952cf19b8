package com.bratenor.opa.traffic;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfOpaTrafficAccumulator implements WfUnknownItf 
{
	/**
	 * Only apps listed through SetOpaAppList get entries; traffic for any other app is ignored.
	 */
	private HashMap<WfStringAdapter, WfOpaApp> mAppsTraffic;

	/*<WfDocString, StaticConstructor ******************
	Description:
		Static factory
	*****************************************************/
	public static WfOpaTrafficAccumulator Create()
	{
		WfOpaTrafficAccumulator self = new WfOpaTrafficAccumulator();
		self.Construct();
		return self;
	}

	private void Construct()
	{
		mAppsTraffic = new HashMap<WfStringAdapter, WfOpaApp>(0);
	}
	
	private WfOpaTrafficAccumulator()
	{
	
	}
	
	/*<WfDocString, OnApplicationTraffic ******************
	Description:
		The traffic for all the apps; only apps in the accumulated list are updated.
	*****************************************************/
	public void OnApplicationTraffic(long timestamp, ArrayList<ApplicationTraffic> lst)
	{
		int size = lst.size();
		synchronized (this)
		{
			// An empty app list skips the whole loop, so no adapters are built.
			if (mAppsTraffic.isEmpty() == false)
			{
				for (int i = 0 ; i < size ; i++ )
				{
					ApplicationTraffic traffic = lst.get(i);
					// Lookup relies on WfStringAdapter equality and hashing by the wrapped name.
					WfStringAdapter appName = WfStringAdapter.Create(traffic.ApplicationName());
					
					if (mAppsTraffic.containsKey(appName) == false)
					{
						continue;
					}
					
					WfOpaApp app = mAppsTraffic.get(appName);   
					app.OnTraffic(timestamp, traffic.Rx(), traffic.Tx());
					
					// Puts back the same object under the same key, which leaves the map
					// unchanged.
					mAppsTraffic.put(appName, app);
				}
			}
		}
	}
	
	/*<WfDocString, GetAppsThroughput ******************
	Description:
		Gets the throughput of every accumulated App 
	*****************************************************/	
	public HashMap<WfStringAdapter, Long> GetAppsThroughput()
	{
		HashMap<WfStringAdapter, Long> appsThroughput = new HashMap<WfStringAdapter, Long>(0);
		synchronized (this)
		{
			WfHashMapIterator<WfStringAdapter, WfOpaApp> iter = new WfHashMapIterator<WfStringAdapter, WfOpaApp>(mAppsTraffic);
			while (iter.hasNext())
			{
				Map.Entry<WfStringAdapter, WfOpaApp> entry = iter.next();
				WfOpaApp app = entry.getValue();
				Long appThroughput = ExtractAppThroughput(app);
				appsThroughput.put(entry.getKey(), appThroughput);
			}
		}
		
		return appsThroughput;
	}

	/*<WfDocString, ExtractAppThroughput ******************
	Description:
		Extract the throughput for this App.
	Called From:
		GetAppsThroughput, GetAppThroughput
	*****************************************************/
	private Long ExtractAppThroughput(WfOpaApp app)
	{
		ThroughputCalculator calc = app.GetThroughput();  
		
		// Reports the weighted average of received throughput only; transmit is not included.
		long thrptVal = calc.WAvgRxThrpt();
		
		Long thrpt = new Long(thrptVal);
		
		return thrpt;
	}

	/*<WfDocString, GetAppThroughput ******************
	Description:
		Gets the App throughput, or 0 if the App is not accumulated 
	*****************************************************/
	public Long GetAppThroughput(String appId)
	{
		// Reads the map without the lock that other methods take.
		WfStringAdapter adapter = WfStringAdapter.Create(appId);
		
		// 0 is returned for apps that are not in the accumulated list.
		Long thrpt = new Long(0);
		
		WfOpaApp app = mAppsTraffic.get(adapter);
		
		if (app != null)
		{
			thrpt = ExtractAppThroughput(app); 
		}
		
		return thrpt;
	}
	
	/*<WfDocString, SetOpaAppList ******************
	Description:
		Sets the App's list that we want to accumulate the data for
	*****************************************************/
	public void SetOpaAppList(ArrayList<WfStringAdapter> appList)
	{
		synchronized (this)
		{
			// Replacing the list drops all previous history, so every app starts over and must
			// again wait for two samples.
			mAppsTraffic.clear();
			int size = appList.size();
			
			for (int i = 0 ; i < size ; i++)
			{
				WfStringAdapter adapter = appList.get(i);
				WfOpaApp app = WfOpaApp.Create();
				
				mAppsTraffic.put(adapter, app);
			}
		}
	}
}
