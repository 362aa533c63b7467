/*
 * Checks the user's current pattern before a security change. onCreate loads the stored credential
 * into SecurityCredentialsCommon.PatternPassword and makes this activity the pattern view's
 * listener. OnPatternEntered then picks the next screen from isBackupPattern and resets that flag.
 * Cancel and the back key both return to the settings through GoTo, which clears
 * Common.IsAppDeactive. Any other way of leaving reaches LockIfLeft in onPause with the flag still
 * set.
 */
package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.recoverysecuritycredentials.RecoveryOfCredentialsActivity;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Asks for the current pattern before the settings change, as ConfirmPasswordPinActivity does for
 * a password or PIN: the right one opens the recovery e-mail (isBackupPattern) or the login
 * options; a wrong one is refused by the pattern view.
 */
public class ConfirmPatternActivity extends Activity implements ConfirmLockPatternView.OnPatternListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_pattern_activity);
		// Set on entry, so leaving by anything other than GoTo or OnPatternEntered makes onPause
		// lock the app.
		Common.IsAppDeactive = true;
		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");

		findViewById(R.id.ll_confirm_pattern_topbaar_bg).setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
		((TextView) findViewById(R.id.lbl_confirm_pattern_topbaar_title)).setTypeface(font);
		TextView lblCancel = (TextView) findViewById(R.id.lblCancel);
		lblCancel.setTypeface(font);
		lblCancel.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));

		// Loaded before the listener is attached, so the shared field already holds the stored
		// credential when the first drawing arrives.
		SecurityCredentialsCommon.PatternPassword = SecurityCredentialsSharedPreferences.GetObject(this).GetSecurityCredential();
		ConfirmLockPatternView patternView = (ConfirmLockPatternView) findViewById(R.id.pattern_view);
		patternView.setPracticeMode(true);
		patternView.setOnPatternListener(this);

		findViewById(R.id.ll_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackToSettings();
			}
		});
	}

	@Override
	public void OnPatternEntered(String pattern) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(this, SecurityCredentialsCommon.isBackupPattern
				? RecoveryOfCredentialsActivity.class : SecurityCredentialsActivity.class);
		// Reset after the target is chosen, so a later confirm screen opened without the flag goes
		// to the login options.
		SecurityCredentialsCommon.isBackupPattern = false;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	private void BackToSettings() {
		SecurityCredentialsCommon.isBackupPattern = false;
		SecurityCredentialsCommon.GoTo(this, SettingActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToSettings();
			// Returning true consumes the back key, so the default back handling does not run
			// after BackToSettings.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SecurityCredentialsCommon.LockIfLeft(this);
	}
}
