/*
 * Reads the wrong-login record that HackAttemptMethods writes to the HackAttempts preferences and
 * shows it as a list. onCreate builds an array of record indices in reverse order. The adapter's
 * getView then reads the photo path, password and date for one index each time a row is shown, so
 * rows are filled lazily rather than all up front.
 */
package com.valmetec.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/** Lists the recorded wrong logins, newest first: photo, wrong password and date. */
public class HackAttemptActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hack_attempt_activity);
		Common.IsAppDeactive = true;
		final SharedPreferences myPrefs = getSharedPreferences(HackAttemptMethods.PrefsName, MODE_PRIVATE);
		int count = myPrefs.getInt("Count", 0);
		// With Count 0 the empty-state message is shown and the list gets a zero-length array.
		findViewById(R.id.ll_No_hackattempts).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		Integer[] attempts = new Integer[count];
		// Position i holds index count-1-i, so the newest attempt comes first: with Count 3 the
		// array is {2, 1, 0}.
		for (int i = 0; i < count; i++) {
			attempts[i] = count - 1 - i;
		}
		ListView list = (ListView) findViewById(R.id.HackAttemptListView);
		list.setAdapter(new ArrayAdapter<Integer>(this, R.layout.hack_attempt_activity_item, attempts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is; all three of its fields are set again below,
				// so nothing from its previous index stays visible.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(
						R.layout.hack_attempt_activity_item, parent, false);
				// Missing keys read as empty strings. decodeFile returns null when the path names
				// no readable image, which leaves the row with no picture.
				int i = getItem(position);
				((ImageView) row.findViewById(R.id.iv_hackattempt_item)).setImageBitmap(BitmapFactory
						.decodeFile(myPrefs.getString("Path_" + i, "")));
				((TextView) row.findViewById(R.id.lbl_hackattempt_pass_item)).setText(myPrefs.getString(
						"Password_" + i, ""));
				((TextView) row.findViewById(R.id.lbl_hackattempt_description_item)).setText(myPrefs
						.getString("Date_" + i, ""));
				return row;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// Runs on every pause, including the one caused by Back, after IsAppDeactive has been
		// cleared.
		SecurityCredentialsCommon.LockIfLeft(this);
	}
}
