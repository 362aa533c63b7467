/*
 * Reads the theme colours from the AppSettings preferences file. Each getter returns the stored
 * string or its CommonAppTheme default, and GetObject makes a new wrapper on every call.
 */
package com.valmetec.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored theme colours ("#RRGGBB", for Color.parseColor). Until a colour is stored, each one is
 * CommonAppTheme's base colour.
 */
public class AppSettingsSharedPreferences {
	private final SharedPreferences sharedPreferences;

	private AppSettingsSharedPreferences(Context context) {
		// Every getter reads this one file under its own key; nothing in this class writes to it.
		sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
	}

	public static AppSettingsSharedPreferences GetObject(Context context) {
		return new AppSettingsSharedPreferences(context);
	}

	public String GetAppTopBaarColor() {
		// The key must match the spelling AppTopBaarColor exactly, or RedColor is returned.
		return sharedPreferences.getString("AppTopBaarColor", CommonAppTheme.RedColor);
	}

	public String GetAppSettingDescriptionColor() {
		return sharedPreferences.getString("AppSettingDescriptionColor", CommonAppTheme.Gray_setting_options_description);
	}

	public String GetAppButtonClickOrFocusColor() {
		return sharedPreferences.getString("AppButtonClickOrFocusColor", CommonAppTheme.SetPasswordOrPinBottombtns_Click);
	}

	public String GetAppButtonDefaultColor() {
		return sharedPreferences.getString("AppButtonDefaultColor", CommonAppTheme.SetPasswordOrPinBottombtns_Default);
	}

	public String GetAppButtonTextColor() {
		return sharedPreferences.getString("AppButtonTextColor", CommonAppTheme.SetPasswordOrPinBottombtns_textcolor);
	}
}
