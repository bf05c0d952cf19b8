/*
 * Receives activity recognition results as intents on the IntentService worker thread and forwards
 * the type and confidence of the most probable detected activity to the app's command layer.
 * Intents without a result are ignored. Any failure is logged at debug level and swallowed, so a
 * bad intent never stops the service.
 */
package com.bratenor.infra.motion;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class ActivityRecognitionService extends IntentService {
	private static final String tag = "GoogleActivityRecService";
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);  

    public ActivityRecognitionService() {
        super("ActivityRecognitionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {	
	        if (ActivityRecognitionResult.hasResult(intent)) {
	            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
	        	DetectedActivity detcActivity = result.getMostProbableActivity();
	        	int type = detcActivity.getType();
	        	int confidence = detcActivity.getConfidence();
	
	        	// Results that arrive before the commands are initialized are dropped rather than
	        	// queued.
	        	if (SingleWeFiApp.getInstance().cmds().isInitialized()) {
	        		SingleWeFiApp.getInstance().cmds().setMotionType(type,confidence);
	        	}
	        }
        } catch (Throwable t) {  
        	LOG.d( tag + ": falied to get motion result, ignoring. errMsg=", t.getMessage());
        }
    }
}
