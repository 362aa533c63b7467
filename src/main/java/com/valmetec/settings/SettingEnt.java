package com.valmetec.settings;

/**
 * One row of the settings list: heading and description string ids and the icon's drawable id.
 */
public class SettingEnt {
	private int settingHeading;
	private int settingDesc;
	private int drawable;

	public int GetSettingHeading() {
		return settingHeading;
	}

	public void SetSettingHeading(int settingHeading) {
		this.settingHeading = settingHeading;
	}

	public int GetSettingDesc() {
		return settingDesc;
	}

	public void SetSettingDesc(int settingDesc) {
		this.settingDesc = settingDesc;
	}

	public int GetDrawable() {
		return drawable;
	}

	public void SetDrawable(int drawable) {
		this.drawable = drawable;
	}
}
