/*
 * Shows one contact's call and message history as two pages of a ViewPager, with one action bar
 * tab per page: swiping selects the tab, and selecting a tab turns the pager. The label and the
 * title are read from static fields of ContactsDetailsActivity, so those must be set before this
 * screen starts. IsAppDeactive stays true from onCreate until back is pressed, so onPause locks
 * the app when the screen is left any other way. The proximity and shake listeners run only
 * between onResume and onPause, and they switch the app away according to the panic switch
 * settings.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactHistoryTabAdapter;

/**
 * History of the contact shown last on ContactsDetailsActivity: its calls (page 0) and messages
 * (page 1), opening on Common.ContactHistoryActionTabIndex. Action bar tabs and pages stay in
 * step, as on MessagesActivity.
 */
public class ContactHistoryActivity extends FragmentActivity implements ActionBar.TabListener, AccelerometerListener,
		SensorEventListener {

	private ViewPager viewPager;
	private ActionBar actionBar;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactshistory);
		// Marks the screen as left other than by the app's own navigation until back clears it;
		// onPause reads this flag through LockIfLeft.
		Common.IsAppDeactive = true;

		((TextView) findViewById(R.id.lblHistory)).setText(ContactsDetailsActivity.ContactNumber);
		viewPager = (ViewPager) findViewById(R.id.ContactsHistoryPager);
		viewPager.setAdapter(new ContactHistoryTabAdapter(getSupportFragmentManager()));

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.btn_top_history_icon);
		actionBar.setTitle(ContactsDetailsActivity.ContactName);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab positions are page indexes.
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_history_logtab).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_history_msgtab).setTabListener(this));

		// Keeps the tab in step when the user swipes; the tab listener then asks the pager for the
		// page it already shows.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// Selecting the tab turns the pager to its page.
		actionBar.setSelectedNavigationItem(Common.ContactHistoryActionTabIndex);
		// The messages page is asked for only once, by the delete screen coming back.
		Common.ContactHistoryActionTabIndex = 0;

		// Only fetched here; the proximity listener is registered in onResume and removed in
		// onPause.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Details finished itself before opening this screen, so back reopens it.
			Common.IsAppDeactive = false;
			// CLEAR_TOP reuses a details screen still in the task rather than stacking a second
			// one on top.
			Intent intent = new Intent(this, ContactsDetailsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs before the sensors are released; with IsAppDeactive still true it locks the app, as
		// the other screens do.
		SecurityCredentialsCommon.LockIfLeft(this);
		// Because the listeners are removed while paused, the panic switch reacts only while this
		// screen is in front.
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A proximity distance of 0 means something, such as a palm, covers the sensor; it acts
		// only when that panic option is on.
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY && event.values[0] == 0 && PanicSwitchCommon.IsPalmOnFaceOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
	}

	@Override
	public void onShake(float force) {
		// The flick and shake settings both act on this one shake callback.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}
}
