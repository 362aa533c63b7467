/*
 * Collects a pattern in two drawings, with a Continue tap and then a Confirm tap. OnPatternEntered
 * checks each drawing and records an accepted one in newPattern. ContinueOrConfirm moves that
 * drawing into firstPattern on the first tap and stores it with SecurityCredentialsCommon.SetLogin
 * on the second. The button acts only on the last accepted drawing. Cancel and back return to the
 * login options by GoTo, so onPause locks only on other exits.
 */
package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.CommonAppTheme;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Sets a new pattern: drawn (at least four dots), Continue, drawn again to confirm, Confirm; a
 * second drawing that differs is refused.
 */
public class SetPatternActivity extends Activity implements ConfirmLockPatternView.OnPatternListener {

	static final int MinimumDots = 4;
	ConfirmLockPatternView patternView;
	TextView txtdrawpattern, lblContinueOrDone;
	/**
	 * The first accepted drawing, which stays empty until Continue is tapped.
	 */
	String firstPattern = "";
	/**
	 * The last accepted drawing waiting for a tap; it is empty when nothing acceptable has been
	 * drawn since the last tap.
	 */
	String newPattern = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pattern_activity);
		Common.IsAppDeactive = true;
		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");

		findViewById(R.id.ll_setpattern_topbaar_bg).setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
		((TextView) findViewById(R.id.lbl_setpattern_topbaar_title)).setTypeface(font);
		txtdrawpattern = (TextView) findViewById(R.id.txtdrawpattern);
		txtdrawpattern.setTypeface(font);
		txtdrawpattern.setTextColor(Color.parseColor(CommonAppTheme.DrawPatternChangingTextClor));
		patternView = (ConfirmLockPatternView) findViewById(R.id.pattern_view);
		patternView.setOnPatternListener(this);
		TextView lblCancel = (TextView) findViewById(R.id.lblCancel);
		lblCancel.setTypeface(font);
		lblCancel.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
		lblContinueOrDone = (TextView) findViewById(R.id.lblContinueOrDone);
		lblContinueOrDone.setTypeface(font);
		lblContinueOrDone.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));

		findViewById(R.id.ll_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SecurityCredentialsCommon.GoTo(SetPatternActivity.this, SecurityCredentialsActivity.class);
			}
		});
		findViewById(R.id.ll_ContinueOrDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContinueOrConfirm();
			}
		});
	}

	@Override
	public void OnPatternEntered(String pattern) {
		// Cleared first, so a rejected drawing also withdraws any earlier accepted one, and the
		// button does nothing until a valid drawing arrives.
		newPattern = "";
		if (pattern.length() < MinimumDots) {
			txtdrawpattern.setText(R.string.lblsetting_SecurityCredentials_Setpattern_Connectatleast4dots_Tryagain);
			patternView.ClearPattern();
		} else if (firstPattern.length() == 0) {
			newPattern = pattern;
			txtdrawpattern.setText(R.string.lblsetting_SecurityCredentials_Setpattern_Patternrecorded);
		} else if (pattern.equals(firstPattern)) {
			newPattern = pattern;
			txtdrawpattern.setText(R.string.lblsetting_SecurityCredentials_Setpattern_Newpatternrecorded);
		} else {
			txtdrawpattern.setText(R.string.lblsetting_SecurityCredentials_Setpattern_Tryagain);
			patternView.ClearPattern();
			Toast.makeText(this, R.string.lbl_Pattern_doesnt_match, Toast.LENGTH_SHORT).show();
		}
	}

	/** Continue keeps the first drawing and asks for it again; Confirm stores the confirmed one. */
	public void ContinueOrConfirm() {
		// A tap before any accepted drawing, or a second tap without drawing again, does nothing.
		if (newPattern.length() == 0)
			return;
		if (firstPattern.length() == 0) {
			// Example: draw a five-dot pattern and tap Continue; it moves here, newPattern empties
			// and the view clears. Drawing it again sets newPattern, and the next tap reaches the
			// else branch.
			firstPattern = newPattern;
			newPattern = "";
			patternView.ClearPattern();
			txtdrawpattern.setText(R.string.lblsetting_SecurityCredentials_ConfirmYourPattern);
			lblContinueOrDone.setText(R.string.lblsetting_SecurityCredentials_Setpattern_Confirm);
		} else {
			// The toast is shown before SetLogin, which finishes this activity; a toast stays on
			// screen after its activity ends.
			Toast.makeText(this, R.string.toast_setting_SecurityCredentials_Setpattern_Patternsetsuccesfully, Toast.LENGTH_SHORT).show();
			SecurityCredentialsCommon.SetLogin(this, SecurityCredentialsCommon.LoginOptions.Pattern, newPattern);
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
