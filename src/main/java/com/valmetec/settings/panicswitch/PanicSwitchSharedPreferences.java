/*
 * Wraps the PanicSwitch preferences file with one getter and setter per setting. Getters supply
 * the defaults. Setters write with apply, so a new value is readable at once while the disk write
 * happens in the background.
 */
package com.valmetec.settings.panicswitch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored panic switch settings. On a fresh install every trigger is off and the switch goes to the
 * home screen.
 */
public class PanicSwitchSharedPreferences {
	private final SharedPreferences sharedPreferences;

	private PanicSwitchSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("PanicSwitch", Context.MODE_PRIVATE);
	}

	public static PanicSwitchSharedPreferences GetObject(Context context) {
		return new PanicSwitchSharedPreferences(context);
	}

	public boolean GetIsFlickOn() {
		return sharedPreferences.getBoolean("IsFlickOn", false);
	}

	public void SetIsFlickOn(boolean isFlickOn) {
		// A new wrapper from GetObject still sees this value, because each one reads the same
		// named file.
		sharedPreferences.edit().putBoolean("IsFlickOn", isFlickOn).apply();
	}

	public boolean GetIsShakeOn() {
		return sharedPreferences.getBoolean("IsShakeOn", false);
	}

	public void SetIsShakeOn(boolean isShakeOn) {
		sharedPreferences.edit().putBoolean("IsShakeOn", isShakeOn).apply();
	}

	public boolean GetIsPalmOnScreenOn() {
		return sharedPreferences.getBoolean("IsPalmOnScreenOn", false);
	}

	public void SetIsPalmOnScreenOn(boolean isPalmOnScreenOn) {
		sharedPreferences.edit().putBoolean("IsPalmOnScreenOn", isPalmOnScreenOn).apply();
	}

	/** PanicSwitchCommon.Browser or PanicSwitchCommon.HomeScreen. */
	public String GetSwitchApp() {
		// A value never stored returns HomeScreen, and SwitchApp treats any value other than
		// Browser the same way.
		return sharedPreferences.getString("SwitchApp", PanicSwitchCommon.HomeScreen);
	}

	public void SetSwitchApp(String switchApp) {
		sharedPreferences.edit().putString("SwitchApp", switchApp).apply();
	}
}
