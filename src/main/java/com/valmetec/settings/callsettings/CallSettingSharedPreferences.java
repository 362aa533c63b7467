package com.valmetec.settings.callsettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored call settings. A fresh install records calls (incoming calls are logged once their
 * recording started) and lets the app post its own missed-call notification.
 */
public class CallSettingSharedPreferences {
	private final SharedPreferences sharedPreferences;

	private CallSettingSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("CallSettings", Context.MODE_PRIVATE);
	}

	public static CallSettingSharedPreferences GetObject(Context context) {
		return new CallSettingSharedPreferences(context);
	}

	/** False: Utilites.EndCall posts the app's own missed-call notification; true: it posts none. */
	public boolean GetIsMissCallNotificationDefault() {
		return sharedPreferences.getBoolean("IsMissCallNotificationDefault", false);
	}

	public void SetIsMissCallNotificationDefault(boolean isMissCallNotificationDefault) {
		sharedPreferences.edit().putBoolean("IsMissCallNotificationDefault", isMissCallNotificationDefault).apply();
	}

	public boolean GetIsRecordingCallOn() {
		return sharedPreferences.getBoolean("IsRecordingCallOn", true);
	}

	public void SetIsRecordingCallOn(boolean isRecordingCallOn) {
		sharedPreferences.edit().putBoolean("IsRecordingCallOn", isRecordingCallOn).apply();
	}
}
