/*
 * Lets the user pick contacts from the app's stored contact list, copies the picked ones into the
 * shared list in Common, and then returns to MessageSendActivity. BindContact loads the entries
 * through ContactInfoDAL, clears their check flags and binds them to the list view. The select-all
 * button toggles every flag and the static count shown in the top-bar label. Tapping the import
 * layout copies the checked entries on a worker thread, which posts a result code to the handler;
 * the handler dismisses the progress dialog and navigates away. Lifecycle callbacks may redirect
 * to the login screen, and proximity or shake events trigger the panic switch.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.ImportAppContactsAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

public class ImportAppContactsActivity extends Activity implements AccelerometerListener, SensorEventListener {
	ListView contactListView;
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ImportAppContactsAdapter importAppContactsAdapter;
	ImageView btnSelectAllContact;
	/**
	 * Public and static so it can be written without a reference to this activity; onCreate
	 * reassigns it each time the screen is created.
	 */
	public static TextView lblTopbarSelectedContacts;
	/**
	 * Tracks the state of the select-all toggle; each call to btnAddAllContacts flips it.
	 */
	boolean _selectAll = false;
	ProgressDialog myProgressDialog = null;
	RelativeLayout ImportLayout;
	/**
	 * Set to true only on the successful-import path in the handler; nothing here resets it.
	 */
	static boolean isImportAppContactsActivity = false;
	/**
	 * Selected-contact count shown in the label. It is reset to 0 on every exit path so a later
	 * visit starts from zero.
	 */
	public static int count = 0;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importappcontacts);
		// While this is true, onPause treats leaving the screen as the app going to the
		// background. Back, Cancel and a successful import clear it before navigating, so those
		// exits skip the login redirect.
		Common.IsAppDeactive = true;

		btnSelectAllContact = (ImageView) findViewById(R.id.btnSelectMessageAllContact);
		contactListView = (ListView) findViewById(R.id.imprtcontactListView);
		ImportLayout = (RelativeLayout) findViewById(R.id.lyImportContact);

		lblTopbarSelectedContacts = (TextView) findViewById(R.id.lblTopbarSelectedContacts);
		lblTopbarSelectedContacts.setText(" 0 Selected");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Must run after the label and list view are looked up, because SetContact writes to the
		// label and BindContact sets the adapter on the list view.
		BindContact();
		Common.initImageLoader(this);

		ImportLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// When nothing is checked, the toast text depends on whether the list has any
				// entries at all.
				if (!IsFileCheck()) {
					if (contactsDataBindEntList.size() == 0)
						Toast.makeText(ImportAppContactsActivity.this, "You have no contact(s) in your device to add",
								Toast.LENGTH_SHORT).show();
					else if (contactsDataBindEntList.size() > 0) {
						Toast.makeText(ImportAppContactsActivity.this, "Please select contact(s) to add", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// The dialog is shown on the UI thread before the worker starts. The worker
					// posts code 3 after ImportContacts returns or code 2 if it throws, and the
					// handler acts on that code on the main thread.
					showProgress();
					new Thread() {
						@Override
						public void run() {
							try {

								ImportContacts();
								Message alertMessage = new Message();
								alertMessage.what = 3;
								handle.sendMessage(alertMessage);

							} catch (Exception ex) {
								Message alertMessage = new Message();
								alertMessage.what = 2;
								handle.sendMessage(alertMessage);
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * The empty list created first is replaced by the DAL result. Every entry is then unchecked
	 * and bound with select-all off, so the screen always opens with nothing selected.
	 */
	public void BindContact() {
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(this);
		contactInfoDAL.open();
		contactsDataBindEntList = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();
		SetContact();
		importAppContactsAdapter = new ImportAppContactsAdapter(getApplicationContext(),
				android.R.layout.simple_list_item_1, contactsDataBindEntList, false);
		contactListView.setAdapter(importAppContactsAdapter);
	}

	/**
	 * Appends each checked entry to Common.contactsDataBindEntList and runs on the worker thread.
	 * Entries already in that list are not looked for, so repeating an import appends them again.
	 */
	public void ImportContacts() {
		for (ContactsDataBindEnt c : contactsDataBindEntList) {
			if (c.getFileCheck()) {				
				Common.contactsDataBindEntList.add(c);				
			}
		}
	}

	/**
	 * Example with five contacts: the first call checks all five, sets count to 5 and shows "5
	 * Selected". The next call unchecks them all and shows "0 Selected", because count was reset
	 * to 0 at the start and the else branch never adds to it.
	 */
	public void btnAddAllContacts(View v) {
		count = 0;
		if (!_selectAll) {
			for (ContactsDataBindEnt ent : contactsDataBindEntList) {
				ent.setFileCheck(true);
				count += 1;
			}
			lblTopbarSelectedContacts.setText(count + " Selected");
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		} else {
			for (ContactsDataBindEnt ent : contactsDataBindEntList) {
				ent.setFileCheck(false);
			}
			lblTopbarSelectedContacts.setText(count + " Selected");
			_selectAll = false;
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top);
		}
		// The adapter is rebuilt with the new select-all state, and the list scrolls back to
		// Common.Contact_Postion so the user keeps their place.
		importAppContactsAdapter = new ImportAppContactsAdapter(getApplicationContext(),
				android.R.layout.simple_list_item_1, contactsDataBindEntList, _selectAll);
		contactListView.setAdapter(importAppContactsAdapter);
		contactListView.setSelection(Common.Contact_Postion);
		contactListView.smoothScrollToPosition(Common.Contact_Postion);
		importAppContactsAdapter.notifyDataSetChanged();
	}

	/**
	 * Unchecks every entry. The label is written inside the loop, so with an empty list it keeps
	 * the text set in onCreate.
	 */
	public void SetContact() {
		for (ContactsDataBindEnt ent : contactsDataBindEntList) {
			lblTopbarSelectedContacts.setText(count + " Selected");
			ent.setFileCheck(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key resets the same state as Cancel and reopens MessageSendActivity with
		// CLEAR_TOP, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count = 0;
			Common.IsAppDeactive = false;
			Intent updtMobileContact = new Intent(getApplicationContext(), MessageSendActivity.class);
			updtMobileContact.putExtra("is_In_App_Message_Sent_key", true);
			updtMobileContact.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(updtMobileContact);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	public void Cancel(View v) {
		count = 0;
		Common.IsAppDeactive = false;
		Intent updtMobileContact = new Intent(getApplicationContext(), MessageSendActivity.class);
		updtMobileContact.putExtra("is_In_App_Message_Sent_key", true);
		updtMobileContact.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(updtMobileContact);
		finish();
	}

	protected void onPause() {
		super.onPause();

		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
		// Reached only when none of the deliberate exits cleared the flag. If a login type other
		// than None is stored, the screen finishes, and LoginActivity opens unless stealth mode is
		// on.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = ImportAppContactsActivity.this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				count = 0;
				if (Common.IsStealthModeOn == false) {
					Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginIntent);
				}
				finish();
			}
		}
		// Always unregisters the sensor, paired with the registration in onResume, so proximity
		// events stop while the screen is paused.
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				hideProgress();
				if (Common.contactsDataBindEntList.size() > 0) {
					importAppContactsAdapter = new ImportAppContactsAdapter(ImportAppContactsActivity.this,
							android.R.layout.simple_list_item_1, contactsDataBindEntList, false);
					contactListView.setAdapter(importAppContactsAdapter);
					importAppContactsAdapter.notifyDataSetChanged();
				} else if (Common.contactsDataBindEntList.size() == 0) {
					Toast.makeText(ImportAppContactsActivity.this, "You have no contact(s) in your device to add",
							Toast.LENGTH_SHORT).show();
				} else
					ImportLayout.setEnabled(false);
			} else if (msg.what == 3) {
				// When count is 0, nothing in this branch runs, so the progress dialog stays open
				// and the screen does not change.
				if (count > 0) {
					Toast.makeText(ImportAppContactsActivity.this, count + " contact(s) added successfully", Toast.LENGTH_SHORT)
							.show();

					hideProgress();
					Common.IsAppDeactive = false;
					count = 0;
					Intent updtMobileContact = new Intent(ImportAppContactsActivity.this, MessageSendActivity.class);
					updtMobileContact.putExtra("is_In_App_Message_Sent_key", true);
					isImportAppContactsActivity = true;
					startActivity(updtMobileContact);
					finish();
				}
			} else if (msg.what == 2) {

				hideProgress();
			}
			super.handleMessage(msg);
		}
	};

	private void hideProgress() {
		// The null check covers code paths that reach the handler before showProgress has ever
		// created a dialog.
		if (myProgressDialog != null)
			myProgressDialog.dismiss();
	}

	private void showProgress() {
		// Each call creates a new dialog and overwrites the stored reference, so hideProgress
		// dismisses only the latest one.
		myProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
	}

	/**
	 * Returns true at the first checked entry; an empty list yields false.
	 */
	private boolean IsFileCheck() {
		for (ContactsDataBindEnt c : contactsDataBindEntList) {
			if (c.getFileCheck())
				return true;
		}
		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading of 0 means something is covering the sensor. It switches apps
			// only when the palm-on-face setting is on.
			if (event.values[0] == 0) {
				if (PanicSwitchCommon.IsPalmOnFaceOn == true) {
					PanicSwitchActivityMethods.SwitchApp(this);
				}
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onShake(float force) {
		// Either the flick setting or the shake setting is enough to trigger the app switch on a
		// shake.
		if (PanicSwitchCommon.IsFlickOn == true || PanicSwitchCommon.IsShakeOn == true) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}

	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {

	}

}
