package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.content.Intent;

import com.valmetec.settings.SettingActivity;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.MainFeatureActivity;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * State shared by the login and security-credential screens. The login types are stored by their
 * enum names (LoginOptions.X.toString()).
 */
public class SecurityCredentialsCommon {

	public enum LoginOptions {
		None, Password, Pin, Pattern
	}

	// The stored credential (password, PIN or pattern) that the login compares with.
	public static String PatternPassword = "";
	public static boolean IsAppDeactive = false;
	public static boolean IsFirstLogin = false;
	public static boolean IsConfirmPatternActivity = false;
	// Set by the settings before the confirm screens: true sends them on to the recovery e-mail.
	public static boolean isBackupPasswordPin = false;
	public static boolean isBackupPattern = false;
	public static boolean IsStealthModeOn = false;
	public static boolean IsRateReview = false;
	// Read by the hack-attempt thread while it waits for the camera preview.
	public static volatile boolean IsPreviewStarted = false;

	/**
	 * The lock-on-leave rule of the app's screens, for their onPause: a screen left other than by
	 * the app's own navigation (Common.IsAppDeactive still set) while a login type is set is
	 * finished and the login comes back, and logging in returns to it (Common.CurrentActivity).
	 */
	public static void LockIfLeft(Activity activity) {
		Common.isAppOpen = false;
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = activity;
			if (!LoginOptions.None.toString().equals(
					SecurityCredentialsSharedPreferences.GetObject(activity).GetLoginType())) {
				if (!Common.IsStealthModeOn)
					activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
				activity.finish();
			}
		}
	}

	/** The app's own navigation from a screen: no login on the pause it causes. */
	public static void GoTo(Activity from, Class<?> to) {
		Common.IsAppDeactive = false;
		from.startActivity(new Intent(from, to));
		from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		from.finish();
	}

	/**
	 * Stores a new login type with its password, PIN or pattern, then goes on: to the main screen
	 * when it ends the first login, else back to the settings.
	 */
	public static void SetLogin(Activity from, LoginOptions loginType, String credential) {
		SecurityCredentialsSharedPreferences prefs = SecurityCredentialsSharedPreferences.GetObject(from);
		prefs.SetLoginType(loginType.toString());
		prefs.SetSecurityCredential(credential);
		if (IsFirstLogin) {
			IsFirstLogin = false;
			prefs.SetIsFirstLogin(false);
			GoTo(from, MainFeatureActivity.class);
		} else {
			GoTo(from, SettingActivity.class);
		}
	}
}
