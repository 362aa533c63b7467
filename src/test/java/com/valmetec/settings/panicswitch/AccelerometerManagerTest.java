/*
 * Feeds three accelerometer readings to AccelerometerManager through Robolectric's shadow sensor
 * manager and records what its listener reports as shakes. A reading at rest and one with twice
 * gravity on y must stay below THRESHOLD. Three times gravity on x must give exactly one shake
 * above it.
 */
package com.valmetec.settings.panicswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerManagerTest
{
	@Test
	public void onlyAReadingPastTheThresholdIsAShake()
	{
		Context context = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is put on the manager before isSupported is asked, since a true answer is
		// asserted next.
		sensors.addSensor(accelerometer);
		// Final so that the anonymous listener can append to it. onAccelerationChanged is left
		// empty because only shakes are checked.
		final List<Float> shakes = new ArrayList<Float>();
		assertTrue(AccelerometerManager.isSupported(context));
		AccelerometerManager.startListening(new AccelerometerListener()
		{
			public void onAccelerationChanged(float x, float y, float z)
			{
			}

			public void onShake(float force)
			{
				shakes.add(force);
			}
		});
		float g = SensorManager.GRAVITY_EARTH;
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, g }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 2 * g, g }).build());
		assertTrue(shakes.isEmpty());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3 * g, 0, g }).build());
		assertEquals(1, shakes.size());
		assertTrue(shakes.get(0) > AccelerometerManager.THRESHOLD);
		AccelerometerManager.stopListening();
	}
}
