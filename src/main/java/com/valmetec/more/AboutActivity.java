/*
 * Shows the installed version and opens the website or a support mail. onCreate sets
 * Common.IsAppDeactive and wires the two links. Each link and Back clear that flag before starting
 * another screen, as the share dialog does, so that leaving on purpose does not lock the app.
 * onPause passes the activity to SecurityCredentialsCommon.LockIfLeft.
 */
package com.valmetec.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/** The app's name and version, its website and its support address. */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		Common.IsAppDeactive = true;
		// The version comes from the package manager's record for this app's own package. If that
		// lookup throws NameNotFoundException, the label keeps its layout text and the screen
		// still opens.
		try {
			((TextView) findViewById(R.id.lbl_App_Version)).setText(getString(R.string.lbl_About_App_Version) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.ll_visit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.IsAppDeactive = false;
				// ACTION_VIEW lets the system choose the app for the Visit_value URI, such as a
				// browser for a web address.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Visit_value))));
			}
		});
		findViewById(R.id.ll_support).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.IsAppDeactive = false;
				// ACTION_SENDTO with a mailto: URI is handled by mail apps, with Support_value as
				// the recipient.
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.Support_value))));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MoreActivity and finishes this screen, and the key event is still passed on
		// to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.IsAppDeactive = false;
			startActivity(new Intent(this, MoreActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SecurityCredentialsCommon.LockIfLeft(this);
	}
}
