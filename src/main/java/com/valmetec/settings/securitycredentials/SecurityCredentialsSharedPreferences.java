/*
 * Wraps the private preferences file "SecurityCredentials" with one getter and setter per key.
 * Each getter supplies the default a fresh install sees. GetObject builds a new wrapper on every
 * call, so callers share only the underlying preferences file.
 */
package com.valmetec.settings.securitycredentials;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login settings. A fresh install shows the tutorial first, then the first login
 * (choosing a login type), and has no login type until one is chosen.
 */
public class SecurityCredentialsSharedPreferences {

	private static final String PrefsName = "SecurityCredentials";
	private final SharedPreferences myPrefs;

	private SecurityCredentialsSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		myPrefs = context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
	}

	public static SecurityCredentialsSharedPreferences GetObject(Context context) {
		return new SecurityCredentialsSharedPreferences(context);
	}

	private void Put(String key, String value) {
		// commit() writes synchronously before returning, so a read right after a setter sees the
		// new value.
		myPrefs.edit().putString(key, value).commit();
	}

	private void Put(String key, boolean value) {
		myPrefs.edit().putBoolean(key, value).commit();
	}

	public String GetLoginType() {
		// With no stored type this returns the name of LoginOptions.None, which LockIfLeft treats
		// as no login being set.
		return myPrefs.getString("LoginType", SecurityCredentialsCommon.LoginOptions.None.toString());
	}

	public void SetLoginType(String loginType) {
		Put("LoginType", loginType);
	}

	// The password, PIN or pattern of the login type.
	public String GetSecurityCredential() {
		// Stays empty until SetLogin stores a login type together with its credential.
		return myPrefs.getString("SecurityCredential", "");
	}

	public void SetSecurityCredential(String credential) {
		Put("SecurityCredential", credential);
	}

	// The recovery e-mail the forgotten credential is sent to.
	public String GetEmail() {
		return myPrefs.getString("Email", "");
	}

	public void SetEmail(String email) {
		Put("Email", email);
	}

	public boolean GetIsFirstLogin() {
		// Defaults to true, so a fresh install takes the first-login path until SetLogin writes
		// false.
		return myPrefs.getBoolean("IsFirstLogin", true);
	}

	public void SetIsFirstLogin(boolean isFirstLogin) {
		Put("IsFirstLogin", isFirstLogin);
	}

	public boolean GetShowFirstTimeTutorial() {
		return myPrefs.getBoolean("ShowFirstTimeTutorial", true);
	}

	public void SetShowFirstTimeTutorial(boolean show) {
		Put("ShowFirstTimeTutorial", show);
	}

	public boolean GetShowFirstTimeEmailPopup() {
		return myPrefs.getBoolean("ShowFirstTimeEmailPopup", true);
	}

	public void SetShowFirstTimeEmailPopup(boolean show) {
		Put("ShowFirstTimeEmailPopup", show);
	}

	public boolean GetIsSecureSMSNotificationEnabled() {
		return myPrefs.getBoolean("IsSecureSMSNotificationEnabled", false);
	}

	public void SetIsSecureSMSNotificationEnabled(boolean enabled) {
		Put("IsSecureSMSNotificationEnabled", enabled);
	}

	public boolean GetIsAppRated() {
		return myPrefs.getBoolean("IsAppRated", false);
	}

	public void SetIsAppRated(boolean rated) {
		Put("IsAppRated", rated);
	}

	public void SetRateCount(int count) {
		myPrefs.edit().putInt("RateCount", count).commit();
	}
}
