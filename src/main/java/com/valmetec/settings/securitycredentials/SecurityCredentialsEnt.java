package com.valmetec.settings.securitycredentials;

/**
 * One login-option row: its label (string resource), whether it is the stored login type, and
 * its icon (drawable resource).
 */
public class SecurityCredentialsEnt {

	private int LoginOption;
	private boolean isCheck;
	private int Drawable;

	public int GetLoginOption() {
		return LoginOption;
	}

	public void SetLoginOption(int loginOption) {
		LoginOption = loginOption;
	}

	public boolean GetisCheck() {
		return isCheck;
	}

	public void SetisCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int GetDrawable() {
		return Drawable;
	}

	public void SetDrawable(int drawable) {
		Drawable = drawable;
	}
}
