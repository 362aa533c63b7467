package com.valmetec.settings.panicswitch;

/**
 * Receives the readings AccelerometerManager listens to.
 */
public interface AccelerometerListener {

	/** Every accelerometer reading, in m/s². */
	void onAccelerationChanged(float x, float y, float z);

	/** A reading passed the shake threshold; force is its acceleration in g. */
	void onShake(float force);
}
