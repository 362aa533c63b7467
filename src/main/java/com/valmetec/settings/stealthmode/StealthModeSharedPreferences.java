package com.valmetec.settings.stealthmode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether stealth mode (the launcher entry hidden, the app reached by dialling *9999) is on. Off on a
 * fresh install.
 */
public class StealthModeSharedPreferences {
	private final SharedPreferences sharedPreferences;

	private StealthModeSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("StealthMode", Context.MODE_PRIVATE);
	}

	public static StealthModeSharedPreferences GetObject(Context context) {
		return new StealthModeSharedPreferences(context);
	}

	public boolean GetIsStealthModeOn() {
		return sharedPreferences.getBoolean("IsStealthModeOn", false);
	}

	public void SetIsStealthModeOn(boolean isStealthModeOn) {
		sharedPreferences.edit().putBoolean("IsStealthModeOn", isStealthModeOn).apply();
	}
}
