package com.obvofen.cmmbphone1;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.obvofen.phware.AppMacro;

/**
 * Turns accelerometer readings into the device's rotation in degrees (0 upright, 90 with the left
 * side up, 270 with the right side up, -1 lying flat) and sends it to the handler as message
 * AppMacro.SCREEN_ORIENTATION.
 */
public class OrientationSensorListener implements SensorEventListener {
	private Handler rotateHandler;

	public OrientationSensorListener(Handler handler) {
		rotateHandler = handler;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		float X = -event.values[0];
		float Y = -event.values[1];
		float Z = -event.values[2];
		int orientation = -1;
		// Only when the phone stands up enough (x and y outweigh z) is there a rotation to read.
		if ((X * X + Y * Y) * 4 >= Z * Z) {
			float angle = (float) Math.atan2(-Y, X) * 57.29578f;
			orientation = 90 - Math.round(angle);
			while (orientation >= 360) {
				orientation -= 360;
			}
			while (orientation < 0) {
				orientation += 360;
			}
		}
		rotateHandler.obtainMessage(AppMacro.SCREEN_ORIENTATION, orientation, 0).sendToTarget();
	}
}
