/*
 * Listens to the barometric pressure sensor and forwards readings to the app as hundredths of hPa.
 * It sends a value only on the first reading or after a change larger than 0.24, and only once the
 * app commands are initialized. enableSensorListener and disableSensorListener register and
 * unregister the same listener.
 */
package com.bratenor.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class WeFiSensorManager {
	private static final LoggerWrapper       LOG = LoggerWrapper.getLogger(LogSection.OS);
	private SensorManager                    mSensorManager = null;
	private Context                          mCtx;
	private final float MIN_VAL_CHANGE_FOR_UPDATE = (float)0.24;
	
	public WeFiSensorManager(Context ctx) {
		mCtx = ctx;
		mSensorManager = (SensorManager) mCtx.getSystemService(Context.SENSOR_SERVICE);
	}

	// Create a listener
	private SensorEventListener mSensorListener = new SensorEventListener() {
		// Zero means nothing has been sent yet; it is updated only when a value is forwarded, so
		// readings skipped before initialization are not lost.
		private float mlastPressureVal = 0;
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (Sensor.TYPE_PRESSURE == event.sensor.getType()) {
				float pressure_value = event.values[0];
				// Example: with 1013.25 last sent, 1013.40 (change 0.15) is ignored, and 1013.50
				// (change 0.25) is sent.
				if ((mlastPressureVal == 0) ||
						((pressure_value - mlastPressureVal) > MIN_VAL_CHANGE_FOR_UPDATE) ||
						((pressure_value - mlastPressureVal) < -MIN_VAL_CHANGE_FOR_UPDATE)) {
					if (SingleWeFiApp.getInstance().cmds().isInitialized()) {
						mlastPressureVal = pressure_value;
						// Send new value only when it changed by more than MIN_VAL_CHANGE_FOR_UPDATE
						int pressureIntVal = (int)(pressure_value * 100);
						LOG.d("onSensorChanged,pressure_value=",pressure_value,",pressureIntVal=",pressureIntVal);
						SingleWeFiApp.getInstance().cmds().setBarPressure(pressureIntVal);
					}
				}
			}
		}

	};

	public void enableSensorListener() {
		LOG.d("WeFiSensorManager - enableSensorListener");
		// Uses the device's default pressure sensor at the normal delay rate.
		mSensorManager.registerListener(
				mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void disableSensorListener() {
		LOG.d("WeFiSensorManager - disableSensorListener");
		mSensorManager.unregisterListener(mSensorListener);
	}
}
