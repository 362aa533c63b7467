package com.valmetec.settings.callsettings;

/**
 * The missed-call notification setting as last read from CallSettingSharedPreferences.
 */
public class CallSettingCommon {
	/** False: the app posts its own missed-call notification; true: it leaves that to the phone. */
	public static boolean IsMissCallNotificationDefault = false;
}
