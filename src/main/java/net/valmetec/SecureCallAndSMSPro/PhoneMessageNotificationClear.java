package net.valmetec.SecureCallAndSMSPro;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the "check your phone's messaging app" notification (id 2): clears it, opens the
 * phone's messaging app and closes. It has no screen of its own.
 */
public class PhoneMessageNotificationClear extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
		finish();
	}
}
