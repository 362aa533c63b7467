/*
 * Holds app-wide theme values: colors as #rrggbb strings that screens pass to Color.parseColor,
 * plus drawable resource ids for start buttons. Screens such as SettingActivity read the App* role
 * fields, which are filled from the base palette fields once, when the class loads.
 */
package com.valmetec.settings;

import net.valmetec.SecureCallAndSMSPro.R;

public class CommonAppTheme {

	public enum AppTheme {
	 Red,
	 Orange,
	 Greeen
	}
	
	public static String RedColor="#f04b4c";
	
	
	public static String BlueColor="#76c7f4";
	
	
	public static String Gray_setting_options_description="#bab7b7";
	
	public static String WhiteColor="#ffffff";
	
	public static String SetPasswordOrPinBottombtns_textcolor="#5d5d5d"; 
	public static String SetPasswordOrPinBottombtns_Click="#c9c9c9"; 
	public static String SetPasswordOrPinBottombtns_Default="#d8d7d7"; 
	
	public static String DrawPatternChangingTextClor="#f1961f"; 
	
	
	public static String list_login_option_text_click_green="#71bf48"; 
	public static String list_login_option_text_orange="#fbd3d3"; 
	
	
	/**
	 * Strings are immutable and these fields are copied at class initialization, so reassigning
	 * RedColor later does not change ApptopbaarColor; a theme change must set the role fields
	 * themselves.
	 */
	public static String ApptopbaarColor=CommonAppTheme.RedColor;
	public static String AppSettingheadingColor=CommonAppTheme.RedColor;
	public static String AppSettingdescriptionColor=CommonAppTheme.Gray_setting_options_description;
	
	public static String AppButtonDefaultColor=CommonAppTheme.SetPasswordOrPinBottombtns_Default;
	public static String AppButtonClickOrFocusColor=CommonAppTheme.SetPasswordOrPinBottombtns_Click;
	public static String AppButtonTextColor=CommonAppTheme.SetPasswordOrPinBottombtns_textcolor;
	public static int btnStartUnselectDrawable = R.drawable.btn_forsetpassword_other;
    public static int btnStartSelectDrawable = R.drawable.btn_features_launch_settings;
}
