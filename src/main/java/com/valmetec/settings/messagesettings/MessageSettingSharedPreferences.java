package com.valmetec.settings.messagesettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored message setting. A fresh install lets the app post its own new-message notification.
 */
public class MessageSettingSharedPreferences {
	private final SharedPreferences sharedPreferences;

	private MessageSettingSharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("MessageSettings", Context.MODE_PRIVATE);
	}

	public static MessageSettingSharedPreferences GetObject(Context context) {
		return new MessageSettingSharedPreferences(context);
	}

	/** False: the SMS receivers post the app's own notification; true: they post none. */
	public boolean GetIsMessageNotificationDefault() {
		return sharedPreferences.getBoolean("IsMessageNotificationDefault", false);
	}

	public void SetIsMessageNotificationDefault(boolean isMessageNotificationDefault) {
		sharedPreferences.edit().putBoolean("IsMessageNotificationDefault", isMessageNotificationDefault).apply();
	}
}
