package com.valmetec.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

/**
 * Checks shared by the login, main and settings screens.
 */
public class AppCommonMethods {

	/** True when the phone has a connected network (the recovery mail and the rate dialog need one). */
	public static boolean isNetworkOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/** True when the text has the form of an e-mail address. */
	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
