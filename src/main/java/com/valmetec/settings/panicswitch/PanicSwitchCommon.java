package com.valmetec.settings.panicswitch;

/**
 * The panic switch settings the screens' sensor handlers read (loaded by LoginActivity, changed by
 * PanicSwitchActivity).
 */
public class PanicSwitchCommon {
	public static final String Browser = "Browser";
	public static final String HomeScreen = "HomeScreen";

	public static boolean IsFlickOn = false;
	public static boolean IsShakeOn = false;
	public static boolean IsPalmOnFaceOn = false;
	/** Where the panic switch goes: Browser, or HomeScreen. */
	public static String SwitchingApp = HomeScreen;
}
