/*
 * onCreate themes the screen, fills the field with the stored e-mail and wires Save and Cancel.
 * Save checks the input and stores it through SecurityCredentialsSharedPreferences. Cancel, Back
 * and a successful save all leave through SecurityCredentialsCommon.GoTo to SettingActivity, and
 * onPause passes the activity to LockIfLeft.
 */
package com.valmetec.settings.recoverysecuritycredentials;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.AppCommonMethods;
import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Enters and stores the recovery e-mail that a forgotten password, PIN or pattern is sent to.
 */
public class RecoveryOfCredentialsActivity extends Activity {

	EditText txtrecovery_email;
	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery_of_credentials_activity);
		Common.IsAppDeactive = true;
		// The confirmation that led here is used up, so the next change of login goes to the list.
		SecurityCredentialsCommon.isBackupPasswordPin = false;
		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
		securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);

		findViewById(R.id.ll_SetRecoveryEMailTopBaar).setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
		((TextView) findViewById(R.id.lblRecoveryEMailTop)).setTypeface(font);
		((TextView) findViewById(R.id.lblrecovery_email_description)).setTypeface(font);
		txtrecovery_email = (EditText) findViewById(R.id.txtrecovery_email);
		txtrecovery_email.setTypeface(font);
		// The field starts with the stored address, so pressing Save without editing stores the
		// same value again if it is valid.
		txtrecovery_email.setText(securityCredentialsSharedPreferences.GetEmail());
		// Both button labels get the theme's button text colour at runtime, which replaces any
		// colour set in the layout.
		for (int id : new int[] { R.id.lblSave, R.id.lblCancel }) {
			TextView label = (TextView) findViewById(id);
			label.setTypeface(font);
			label.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
		}

		findViewById(R.id.ll_Save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Save();
			}
		});
		findViewById(R.id.ll_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SecurityCredentialsCommon.GoTo(RecoveryOfCredentialsActivity.this, SettingActivity.class);
			}
		});
	}

	/** Stores a valid e-mail and goes back to the settings; an empty or invalid one is refused. */
	public void Save() {
		// The text is trimmed first, so surrounding spaces are never stored and input of only
		// spaces counts as empty.
		String email = txtrecovery_email.getText().toString().trim();
		if (email.length() == 0) {
			Toast.makeText(this, R.string.toast_setting_SecurityCredentials_Recoveryemail_please_enter, Toast.LENGTH_SHORT).show();
		} else if (!AppCommonMethods.isEmailValid(email)) {
			Toast.makeText(this, R.string.toast_setting_SecurityCredentials_Recoveryemail_invalid, Toast.LENGTH_SHORT).show();
		} else {
			// Only a non-empty address that passes the pattern reaches storage; the refused cases
			// stay on this screen with the text unchanged.
			securityCredentialsSharedPreferences.SetEmail(email);
			Toast.makeText(this, R.string.toast_setting_SecurityCredentials_Recoveryemailsetsuccesfully, Toast.LENGTH_SHORT).show();
			SecurityCredentialsCommon.GoTo(this, SettingActivity.class);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SecurityCredentialsCommon.GoTo(this, SettingActivity.class);
			// Returning true consumes Back, so GoTo alone decides where Back leads.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including the pause that follows Save, Cancel or Back.
		SecurityCredentialsCommon.LockIfLeft(this);
	}
}
