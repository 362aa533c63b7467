package com.valmetec.settings.messagesettings;

/**
 * The message notification setting as last read from MessageSettingSharedPreferences.
 */
public class MessageSettingCommon {
	/** False: the app posts its own new-message notification; true: it leaves that to the phone. */
	public static boolean IsMessagelNotificationDefault = false;
}
