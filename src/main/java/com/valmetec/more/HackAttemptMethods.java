package com.valmetec.more;

import java.text.DateFormat;
import java.util.Date;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wrong-login record: attempt i is kept under the keys Password_i, Path_i and Date_i, and
 * Count holds how many there are.
 */
public class HackAttemptMethods {

	static final String PrefsName = "HackAttempts";

	public static void AddHackAttempToSharedPreference(Context context, String wrongPassword, String photoPath) {
		SharedPreferences myPrefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
		int count = myPrefs.getInt("Count", 0);
		myPrefs.edit().putString("Password_" + count, wrongPassword).putString("Path_" + count, photoPath)
				.putString("Date_" + count, DateFormat.getDateTimeInstance().format(new Date()))
				.putInt("Count", count + 1).commit();
	}
}
