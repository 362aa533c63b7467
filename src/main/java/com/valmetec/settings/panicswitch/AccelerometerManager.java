package com.valmetec.settings.panicswitch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer for the panic switch. isSupported(Context) must come first: it keeps the
 * sensor manager that startListening uses. A shake is a reading whose acceleration passes THRESHOLD after one
 * below it, so a single shake calls onShake once.
 */
public class AccelerometerManager {
	/** Acceleration, in g, past which a reading counts as a shake (a phone at rest reads 1 g). */
	static final float THRESHOLD = 2.5f;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;
	private static boolean aboveThreshold = false;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			listener.onAccelerationChanged(x, y, z);
			float force = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
			if (force > THRESHOLD && !aboveThreshold) {
				listener.onShake(force);
			}
			aboveThreshold = force > THRESHOLD;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static boolean isSupported(Context context) {
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		listener = accelerometerListener;
		aboveThreshold = false;
		running = sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		running = false;
		sensorManager.unregisterListener(sensorEventListener);
	}
}
