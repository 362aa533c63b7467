/*
 * Runs a two-step entry on one text field. ContinueOrDone keeps the first valid entry in
 * firstEntry and relabels the screen for confirmation. If the second entry matches, it stores it
 * through SecurityCredentialsCommon.SetLogin; otherwise AskFirstEntry resets the screen. PIN or
 * password mode is fixed once in onCreate and chooses the labels, messages, keyboard and stored
 * login type. Cancel and back leave through GoTo to the login options, so only other exits trigger
 * the lock in onPause.
 */
package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.CommonAppTheme;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Collects a new password, or a PIN when the "LoginOption" extra is "Pin": typed twice, at least
 * four characters, then stored with its login type.
 */
public class SetPasswordActivity extends Activity {

	static final int MinimumLength = 4;
	/**
	 * True only when the "LoginOption" extra equals the name of LoginOptions.Pin; a missing extra
	 * compares unequal, which gives password mode.
	 */
	boolean isPin;
	/**
	 * An empty value means the first entry is still being asked for, and ContinueOrDone uses that
	 * in place of a separate step flag.
	 */
	String firstEntry = "";
	EditText txtnewpass;
	TextView lblnewpass, lblContinueOrDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password_activity);
		Common.IsAppDeactive = true;
		isPin = SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(getIntent().getStringExtra("LoginOption"));
		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");

		findViewById(R.id.ll_SetPasswordTopBaar).setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
		TextView lbltop = (TextView) findViewById(R.id.lbltop);
		lbltop.setTypeface(font);
		lbltop.setText(isPin ? R.string.lblsetting_SecurityCredentials_SetyourPin : R.string.lblsetting_SecurityCredentials_SetyourPassword);
		lblnewpass = (TextView) findViewById(R.id.lblnewpass);
		lblnewpass.setTypeface(font);
		txtnewpass = (EditText) findViewById(R.id.txtnewpass);
		txtnewpass.setTypeface(font);
		if (isPin)
			txtnewpass.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		TextView lblCancel = (TextView) findViewById(R.id.lblCancel);
		lblCancel.setTypeface(font);
		lblCancel.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
		lblContinueOrDone = (TextView) findViewById(R.id.lblContinueOrDone);
		lblContinueOrDone.setTypeface(font);
		lblContinueOrDone.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
		// Puts the screen in its first-entry state before any click can reach ContinueOrDone.
		AskFirstEntry();

		findViewById(R.id.ll_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SecurityCredentialsCommon.GoTo(SetPasswordActivity.this, SecurityCredentialsActivity.class);
			}
		});
		findViewById(R.id.ll_ContinueOrDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContinueOrDone();
			}
		});
	}

	private void AskFirstEntry() {
		firstEntry = "";
		txtnewpass.setText("");
		lblnewpass.setText(isPin ? R.string.lblsetting_SecurityCredentials_Newpin : R.string.lblsetting_SecurityCredentials_Newpassword);
		lblContinueOrDone.setText(R.string.lblsetting_SecurityCredentials_setpassword_Continue);
	}

	/** First entry: checked and kept; second entry: stored when it matches, else start again. */
	public void ContinueOrDone() {
		String entry = txtnewpass.getText().toString();
		// The checks run in order, so an empty field gets its own message before the length check.
		// The text is not trimmed, so spaces count toward MinimumLength.
		if (entry.length() == 0) {
			Toast.makeText(this, R.string.lblsetting_SecurityCredentials_setpassword_Empty, Toast.LENGTH_SHORT).show();
		} else if (entry.length() < MinimumLength) {
			Toast.makeText(this, isPin ? R.string.lbl_Pin_Limit : R.string.lbl_Password_Limit, Toast.LENGTH_SHORT).show();
		} else if (firstEntry.length() == 0) {
			firstEntry = entry;
			txtnewpass.setText("");
			lblnewpass.setText(isPin ? R.string.lblsetting_SecurityCredentials_Confirmpin : R.string.lblsetting_SecurityCredentials_Confirmpassword);
			lblContinueOrDone.setText(R.string.lblsetting_SecurityCredentials_setpassword_Ok);
		} else if (entry.equals(firstEntry)) {
			SecurityCredentialsCommon.SetLogin(this, isPin ? SecurityCredentialsCommon.LoginOptions.Pin
					: SecurityCredentialsCommon.LoginOptions.Password, entry);
		} else {
			AskFirstEntry();
			Toast.makeText(this, isPin ? R.string.lbl_Pin_doesnt_match : R.string.lbl_Password_doesnt_match, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SecurityCredentialsCommon.GoTo(this, SecurityCredentialsActivity.class);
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
