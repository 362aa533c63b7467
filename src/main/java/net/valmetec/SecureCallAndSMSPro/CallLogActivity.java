package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.CallLogTabAdapter;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

/**
 * Hosts the call log tabs (0 all, 1 outgoing, 2 incoming, 3 missed) in a ViewPager and keeps the
 * action bar tab, the page and Common.CallLogActionTabIndex in step. The keypad buttons of the
 * all-calls tab and the bottom bar are android:onClick handlers here. Like MessagesActivity it locks
 * the app when left other than by its own navigation and listens for the panic switch.
 */
public class CallLogActivity extends FragmentActivity implements ActionBar.TabListener, AccelerometerListener, SensorEventListener {

	private ViewPager viewPager;
	private ActionBar actionBar;
	MenuItem menuItem;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllogactivity);
		Common.IsAppDeactive = true;
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_call);
		actionBar.setTitle(R.string.title_Calllog_Name);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The adapters of the tabs load their photos through the image loader.
		Common.initImageLoader(this);
		viewPager = (ViewPager) findViewById(R.id.pagerCalls);
		viewPager.setAdapter(new CallLogTabAdapter(getSupportFragmentManager()));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_all_calls).setTabListener(this), 0, false);
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_outgoing_calls).setTabListener(this), 1, false);
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_incoming_calls).setTabListener(this), 2, false);
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_missed_calls).setTabListener(this), 3, false);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				// The search and collapse listeners read this index to pick the list.
				Common.CallLogActionTabIndex = position;
			}
		});

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// -1 (never set) opens the all-calls tab; the missed-call notification sets 3.
		if (Common.CallLogActionTabIndex < 0)
			Common.CallLogActionTabIndex = 0;
		actionBar.setSelectedNavigationItem(Common.CallLogActionTabIndex);

		// The missed calls are seen here, so the count behind the main screen's badge starts again.
		CallLogBroadCast.numberOfMissedCalls = 0;
		getSharedPreferences(CallLogBroadCast.MyPREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(CallLogBroadCast.MissedCallsPathKey, 0).commit();
	}

	/** The list of the shown tab that BindContact last loaded, which the search filters. */
	private ArrayList<CallLogEnt> TabCallList() {
		switch (Common.CallLogActionTabIndex) {
		case 1:
			return Common.OutgoingCallDataBindEntList;
		case 2:
			return Common.IncomingCallDataBindEntList;
		case 3:
			return Common.MissedCallDataBindEntList;
		default:
			return Common.allCallDataBindEntList;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calllog_menu, menu);
		menuItem = menu.findItem(R.id.action_search);
		menuItem.setIcon(R.drawable.btn_topbar_icon_search).setTitle("");
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView searchView = (SearchView) menuItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				// Records that a filtered list is bound, so collapsing rebinds the full one.
				Common.IsSearchContact = true;
				// Case-insensitive substring match on the name; an empty query matches all.
				ArrayList<CallLogEnt> filteredResults = new ArrayList<CallLogEnt>();
				for (CallLogEnt callLogEnt : TabCallList()) {
					if (callLogEnt.getName().toLowerCase().contains(newText.toLowerCase()))
						filteredResults.add(callLogEnt);
				}
				switch (Common.CallLogActionTabIndex) {
				case 1:
					CallLogOutgoingCalls.getInstance().BindSearchResult(filteredResults);
					break;
				case 2:
					CallLogIncomingCalls.getInstance().BindSearchResult(filteredResults);
					break;
				case 3:
					CallLogMissedCalls.getInstance().BindSearchResult(filteredResults);
					break;
				default:
					CallLogAllCalls.getInstance().BindSearchResult(filteredResults);
				}
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}
		});
		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				if (Common.IsSearchContact) {
					switch (Common.CallLogActionTabIndex) {
					case 1:
						CallLogOutgoingCalls.BindContact(getApplicationContext());
						break;
					case 2:
						CallLogIncomingCalls.BindContact(getApplicationContext());
						break;
					case 3:
						CallLogMissedCalls.BindContact(getApplicationContext());
						break;
					default:
						CallLogAllCalls.BindContact(getApplicationContext());
					}
					Common.IsSearchContact = false;
				}
				return true;
			}
		});
		return true;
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

	/** Keypad Dial: calls the typed number; PhoneCall first makes an unknown one a secure contact. */
	public void btnKeypadDial(View view) {
		Common.CurrentActivity = this;
		CallLogAllCalls.getInstance().PhoneCall(null, this);
	}

	/** Keypad Hide: hides the keys and the number row, or shows them again. */
	public void btnKeypadHide(View view) {
		CustomKeyboard.isKeyboardVisible = !CustomKeyboard.isKeyboardVisible;
		int visibility = CustomKeyboard.isKeyboardVisible ? View.VISIBLE : View.GONE;
		CustomKeyboard.mKeyboardView.setVisibility(visibility);
		CallLogAllCalls.lyphoneNumber.setVisibility(visibility);
		CallLogAllCalls.btnKeypadHide.setImageResource(CustomKeyboard.isKeyboardVisible
				? R.drawable.btn_keypad_icon_hide : R.drawable.btn_keypad_icon);
	}

	/** Keypad Add: saves the typed number, when no contact has it, as a secure contact named after it. */
	public void btnAddNew(View view) {
		String number = CallLogAllCalls.txtDialup.getText().toString();
		if (number.equals("") || Utilites.GetContactNumberAfterCompare(number, this) != null)
			return;
		CallLogAllCalls.phoneNumber = number;
		CallLogAllCalls.getInstance().AddNewContact(this);
		CallLogAllCalls.phoneNumber = null;
		Toast.makeText(this, number + " added to secure contacts", Toast.LENGTH_SHORT).show();
	}

	private void OpenActivity(Class<?> activity) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(this, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	public void ContactsActivity(View view) {
		OpenActivity(ContactsActivity.class);
		Common.IsContactActivity = true;
	}

	public void MessagesActivity(View view) {
		OpenActivity(MessagesActivity.class);
		Common.IsMessageLog = true;
	}

	public void RecordedActivity(View view) {
		OpenActivity(CallRecorderListActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			OpenActivity(MainFeatureActivity.class);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Paused while IsAppDeactive is still true with a login type set, it finishes and opens the
	 * login screen (unless stealth mode is on), as MessagesActivity does.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SecurityCredentialsCommon.LockIfLeft(this);
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening())
			AccelerometerManager.stopListening();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Common.IsCallLogActivityResumed) {
			Common.CurrentActivity = this;
			Common.IsAppDeactive = false;
		}
		if (AccelerometerManager.isSupported(this))
			AccelerometerManager.startListening(this);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY && event.values[0] == 0
				&& PanicSwitchCommon.IsPalmOnFaceOn)
			PanicSwitchActivityMethods.SwitchApp(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
	}

	@Override
	public void onShake(float force) {
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn)
			PanicSwitchActivityMethods.SwitchApp(this);
	}
}
