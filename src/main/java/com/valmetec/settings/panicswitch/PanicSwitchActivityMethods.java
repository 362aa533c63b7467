package com.valmetec.settings.panicswitch;

import android.app.Activity;
import android.content.Intent;

public class PanicSwitchActivityMethods {

	/**
	 * Leaves this app for the one chosen on the panic switch screen: the browser's launch intent when
	 * the browser is chosen, else the home screen.
	 */
	public static void SwitchApp(Activity activity) {
		Intent intent;
		if (PanicSwitchCommon.Browser.equals(PanicSwitchCommon.SwitchingApp)) {
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
