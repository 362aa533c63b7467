package net.valmetec.SecureCallAndSMSPro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.settings.messagesettings.MessageSettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Explains that the phone's default SMS app also notifies of secure contacts' SMS (its
 * notifications should be switched off) and lets the user turn on the app's own secure-SMS
 * notification. Leaves for MessagesActivity when the extra is_Messages_Activity is true, else for
 * MessageSettingActivity.
 */
public class SecureSMSNotificationActivity extends Activity {

	boolean is_Messages_Activity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.securesmsnotification_activity);
		// onPause locks the app unless the navigation below clears this first.
		Common.IsAppDeactive = true;
		is_Messages_Activity = getIntent().getBooleanExtra("is_Messages_Activity", false);

		// Show the default SMS app, whose notifications the user is asked to switch off.
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo defaultApp = packageManager.getApplicationInfo(Telephony.Sms.getDefaultSmsPackage(this), 0);
			((ImageView) findViewById(R.id.ivDefaultAppIcon)).setImageDrawable(packageManager.getApplicationIcon(defaultApp));
			((TextView) findViewById(R.id.lblDefaultAppName)).setText(packageManager.getApplicationLabel(defaultApp));
		} catch (Exception e) {
			// no default SMS app, or it is not installed
			findViewById(R.id.lyDefaultApp).setVisibility(View.GONE);
		}
	}

	public void EnableSecureSMSNotification(View view) {
		SecurityCredentialsSharedPreferences.GetObject(this).SetIsSecureSMSNotificationEnabled(true);
		GoBack();
	}

	public void GoBack() {
		// Cleared so the onPause of finish() does not send the user to login.
		Common.IsAppDeactive = false;
		startActivity(new Intent(this, is_Messages_Activity ? MessagesActivity.class : MessageSettingActivity.class));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Left other than by GoBack: lock, as every screen does.
		SecurityCredentialsCommon.LockIfLeft(this);
	}
}
