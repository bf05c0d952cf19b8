package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.loc.WfLocationPollItf;

//
//This class handles the polling of the time of the last recorded location.
//
public class WfLocationPollImpl implements WfLocationPollItf
{
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CROSS_IMPL);

    public WfLocationPollImpl()
    {
    }

    //
    //The logic polls the time of last recorded location
    //
	@Override
	public long GetLocationTime()
	{
		// Zero is returned when no last location is known.
		long ans = 0;
        WeFiLocation location =  WeFiLocationDetector.getLastLocation();
        if ( location != null )
        {
            ans = location.getOriginalTime();
        }
        
        // The log line converts the UTC millis to local time, so a zero result prints as the
        // epoch.
        LOG.d( "WfLocationPollImpl.GetLocationTime returns " + WeFiTimeType.DAY_MONTH_Y_TIME_MS.localTimeFromUtcMillis ( ans ), 
        	   ", location=", location );
        return ans;
    }

}
