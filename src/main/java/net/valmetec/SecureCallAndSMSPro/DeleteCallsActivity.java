/*
 * Lets the user mark call log entries and delete them. The entries come from a shared Common list:
 * the contact history list when ContactCallLogHistory.isContactCallHistory is set, otherwise the
 * list for the tab in Common.CallLogActionTabIndex (0 all, 1 outgoing, 2 incoming, 3 missed). Each
 * entry's file-check flag holds the selection, and the static count drives the "N Selected" label.
 * After a confirmation dialog a worker thread performs the deletion and posts a result to handle,
 * which returns to the screen the user came from. The lifecycle methods force a login when the app
 * leaves the foreground and feed the shake and proximity panic switch.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.DeleteCallsAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

public class DeleteCallsActivity extends Activity implements
		AccelerometerListener, SensorEventListener {
	ListView callsListView;
	/**
	 * Static and assigned straight from a Common list, so the entries are the same objects held
	 * there and their check flags are visible to other screens.
	 */
	static ArrayList<CallLogEnt> callLogEntList;
	DeleteCallsAdapter deleteCallsAdapter;
	ImageView btnSelectAllCalls;
	/**
	 * Number of marked entries. It is reset to 0 by back, Cancel and a finished delete, and it is
	 * used in the confirmation and success messages.
	 */
	public static int count = 0;

	boolean _selectAll = false;
	int i = 0;
	public static TextView lblTopbarDeleteCalls;
	String contactImagePath;
	/**
	 * Set by DeleteCalls on the worker thread only after its loop finishes; the handler shows the
	 * success toast only while it is true.
	 */
	boolean IsDeleteCallLog = false;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletecall);
		callsListView = (ListView) findViewById(R.id.DeleteCallListView);
		// While this is true, onPause treats leaving this screen as the app going to the
		// background and asks for login; in-app navigation clears it first.
		Common.IsAppDeactive = true;
		callsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Toggles one row and moves count by one. The adapter is rebuilt with a select
				// flag that matches the new state. Example: with count 2, tapping a checked row
				// leaves "1 Selected".
				if (callLogEntList.get(position).getFileCheck()) {
					callLogEntList.get(position).setFileCheck(false);
					deleteCallsAdapter = new DeleteCallsAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1,
							callLogEntList, false);
					callsListView.setAdapter(deleteCallsAdapter);
					deleteCallsAdapter.notifyDataSetChanged();
					count--;
					lblTopbarDeleteCalls.setText(count + " Selected");
				} else if (!callLogEntList.get(position).getFileCheck()) {
					callLogEntList.get(position).setFileCheck(true);
					deleteCallsAdapter = new DeleteCallsAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1,
							callLogEntList, true);
					callsListView.setAdapter(deleteCallsAdapter);
					deleteCallsAdapter.notifyDataSetChanged();
					count++;
					lblTopbarDeleteCalls.setText(count + " Selected");
				}
			}
		});
		btnSelectAllCalls = (ImageView) findViewById(R.id.btnSelectAllCalls);
		// Must be assigned before BindContacts runs, because SetContact writes to this label.
		lblTopbarDeleteCalls = (TextView) findViewById(R.id.lblTopbarDeleteCalls);
		lblTopbarDeleteCalls.setText(" 0 Selected");

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		BindContacts();
	}

	public void BindContacts() {

		callLogEntList = new ArrayList<CallLogEnt>();

		// If the chosen Common list is null, callLogEntList stays the empty list created above,
		// and no adapter is built for it.
		if (ContactCallLogHistory.isContactCallHistory) {
			if (Common.ContactCallLogHistoryList != null) {
				callLogEntList = Common.ContactCallLogHistoryList;
				deleteCallsAdapter = new DeleteCallsAdapter(
						getApplicationContext(),
						android.R.layout.simple_list_item_1, callLogEntList,
						false);
			}
		} else {
			if (Common.CallLogActionTabIndex == 0) {
				if (Common.allCallDataBindEntList != null) {
					Common.CallLogActionTabIndex = 0;
					callLogEntList = Common.allCallDataBindEntList;
					deleteCallsAdapter = new DeleteCallsAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1, callLogEntList,
							false);

				}
			} else if (Common.CallLogActionTabIndex == 1) {
				if (Common.OutgoingCallDataBindEntList != null) {
					Common.CallLogActionTabIndex = 1;
					callLogEntList = Common.OutgoingCallDataBindEntList;
					deleteCallsAdapter = new DeleteCallsAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1, callLogEntList,
							false);
				}
			} else if (Common.CallLogActionTabIndex == 2) {
				if (Common.IncomingCallDataBindEntList != null) {
					Common.CallLogActionTabIndex = 2;
					callLogEntList = Common.IncomingCallDataBindEntList;
					deleteCallsAdapter = new DeleteCallsAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1, callLogEntList,
							false);
				}
			} else if (Common.CallLogActionTabIndex == 3) {
				if (Common.MissedCallDataBindEntList != null) {
					Common.CallLogActionTabIndex = 3;
					callLogEntList = Common.MissedCallDataBindEntList;
					deleteCallsAdapter = new DeleteCallsAdapter(
							getApplicationContext(),
							android.R.layout.simple_list_item_1, callLogEntList,
							false);
				}

			}
		}

		// SetContact preselects the entry whose id equals Common.CallLogId. The list then scrolls
		// to Common.Contact_Postion.
		SetContact();

		callsListView.setAdapter(deleteCallsAdapter);
		callsListView.setSelection(Common.Contact_Postion);
		callsListView.smoothScrollToPosition(Common.Contact_Postion);

	}

	/**
	 * Stops at the first marked entry; an empty list gives false.
	 */
	private boolean IsFileCheck() {
		boolean IsFileCheck = false;
		for (CallLogEnt callLogEnt : callLogEntList) {
			if (callLogEnt.getFileCheck()) {
				IsFileCheck = true;
				break;
			}
		}
		return IsFileCheck;
	}

	/**
	 * The first press marks every entry, so count equals the list size, e.g. 5 entries give "5
	 * Selected". The next press clears them all, and count stays 0 from the reset at the top. The
	 * first visible index and its pixel offset are saved before the adapter is replaced and
	 * restored after, so the list does not jump.
	 */
	public void btnDeleteSelectAllCalls(View view) {
		count = 0;
		if (_selectAll == false) {
			for (CallLogEnt callLogEnt : callLogEntList) {
				callLogEnt.setFileCheck(true);
				count++;
			}
			lblTopbarDeleteCalls.setText(count + " Selected");
			btnSelectAllCalls
					.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		} else {
			for (CallLogEnt callLogEnt : callLogEntList) {

				callLogEnt.setFileCheck(false);
			}
			lblTopbarDeleteCalls.setText(count + " Selected");
			_selectAll = false;
			btnSelectAllCalls.setImageResource(R.drawable.import_checkbox_top);
		}
		int index = callsListView.getFirstVisiblePosition();
		View v = callsListView.getChildAt(0);
		int top = 0;
		if (v != null) {
			top = v.getTop();
		}
		deleteCallsAdapter = new DeleteCallsAdapter(getApplicationContext(),
				android.R.layout.simple_list_item_1, callLogEntList, _selectAll);
		callsListView.setAdapter(deleteCallsAdapter);
		callsListView.setSelectionFromTop(index, top);

	}

	/**
	 * count and the label change only when an id matches, so with no match they keep their current
	 * values.
	 */
	public void SetContact() {
		for (CallLogEnt callLogEnt : callLogEntList) {
			if (callLogEnt.getId() == Common.CallLogId) {
				count = 1;
				lblTopbarDeleteCalls.setText(count + " Selected");
				callLogEnt.setFileCheck(true);
			} else {
				callLogEnt.setFileCheck(false);
			}
		}

	}

	/**
	 * The first decode, with inJustDecodeBounds, only fills options with the image size. The
	 * second returns the pixels; no sample size is set, so the image decodes at full size. A
	 * missing file gives null.
	 */
	private static Bitmap ShrinkBitmap(String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		File imgFile1 = new File(file);
		Bitmap bitmap = null;
		if (imgFile1.exists()) {
			BitmapFactory.decodeFile(file, options);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file, options);
		}

		return bitmap;
	}

	/**
	 * The back key returns to the screen whose origin flag is set, clears that flag and resets
	 * count. Common.IsDeleteCallLog is set even when nothing was deleted. FLAG_ACTIVITY_CLEAR_TOP
	 * reuses the existing target screen instead of stacking a new one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count = 0;
			Intent intent = null;
			if (ContactCallLogHistory.isContactCallHistory) {
				Common.IsAppDeactive = false;
				intent = new Intent(getApplicationContext(),
						ContactHistoryActivity.class);
				ContactCallLogHistory.isContactCallHistory = false;
				finish();
			} else if (CallLogAllCalls.isCallLog) {
				Common.IsAppDeactive = false;
				intent = new Intent(getApplicationContext(),
						CallLogActivity.class);
				CallLogAllCalls.isCallLog = false;
				finish();
			}
			if (intent != null) {

				Common.IsAppDeactive = false;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			Common.IsDeleteCallLog = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Like the back key, but it does not set Common.IsDeleteCallLog; when neither origin flag is
	 * set, the activity stays open.
	 */
	public void Cancel(View v) {
		count = 0;
		Intent intent = null;
		if (ContactCallLogHistory.isContactCallHistory) {
			Common.IsAppDeactive = false;
			intent = new Intent(getApplicationContext(),
					ContactHistoryActivity.class);
			ContactCallLogHistory.isContactCallHistory = false;
		} else if (CallLogAllCalls.isCallLog) {
			Common.IsAppDeactive = false;
			intent = new Intent(getApplicationContext(), CallLogActivity.class);
			CallLogAllCalls.isCallLog = false;
		}
		if (intent != null) {

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				Common.IsAppDeactive = false;
				if (IsDeleteCallLog) {
					Toast.makeText(DeleteCallsActivity.this,
							(count + " contacts(s) deleted successfully"),
							Toast.LENGTH_SHORT).show();
				}
				IsDeleteCallLog = false;
				hideProgress();
				count = 0;
				Intent intent = null;
				if (ContactCallLogHistory.isContactCallHistory) {
					intent = new Intent(getApplicationContext(),
							ContactHistoryActivity.class);
					ContactCallLogHistory.isContactCallHistory = false;
				} else if (CallLogAllCalls.isCallLog) {
					intent = new Intent(getApplicationContext(),
							CallLogActivity.class);
					CallLogAllCalls.isCallLog = false;
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Common.IsDeleteCallLog = true;
				startActivity(intent);
				finish();
			} else if (msg.what == 2) {
				hideProgress();
				Toast.makeText(DeleteCallsActivity.this, "Call(s) could not be deleted",
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	ProgressDialog myProgressDialog = null;

	/**
	 * Guards against a dismiss before any progress dialog was shown.
	 */
	private void hideProgress() {
		if (myProgressDialog != null)
			myProgressDialog.dismiss();
	}

	private void showProgress() {
		myProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog
				.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
	}

	/**
	 * If IsAppDeactive is still true and the login type is not None, this activity is stored as
	 * Common.CurrentActivity. LoginActivity opens unless stealth mode is on, and this screen
	 * finishes either way.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
					LoginOption)) {
				if (!Common.IsStealthModeOn) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}

		// Undoes the registrations made in onResume, so sensors stop while the screen is paused.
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

		// Proximity readings feed onSensorChanged for the palm-on-face panic option.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	/**
	 * With nothing marked, the toast appears only when the list has entries; an empty list does
	 * nothing.
	 */
	public void DeleteMultipleCalls(View view) {
		if (!IsFileCheck()) {
			if (callLogEntList.size() > 0) {
				Toast.makeText(getApplicationContext(),
						"Please select call(s) to delete", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			showConfirmationPopup();
		}

	}

	public void showConfirmationPopup() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.setCancelable(true);
		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
		TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);

		// Uses count, so the number shown matches the label in the top bar.
		lblToast.setText("Are you sure you want to delete " + count + " call(s)?");
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgress();

				// Database work runs off the main thread. Any exception becomes message 2, which
				// hides the progress dialog and says the deletion failed.
				new Thread() {
					@Override
					public void run() {
						try {
							DeleteCalls();
							Message alertMessage = new Message();
							alertMessage.what = 3;
							handle.sendMessage(alertMessage);
						} catch (Exception e) {
							Message alertMessage = new Message();
							alertMessage.what = 2;
							handle.sendMessage(alertMessage);
						}

					}
				}.start();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Marked "Missed" entries are removed through DeleteSelectedCallLogInfo. Every other marked
	 * entry is kept but set to IsLogHide 1 and saved with UpdateCallLog. The DAL is opened and
	 * closed once per entry. An exception stops the loop and reaches the thread's catch as message
	 * 2, while entries already handled stay removed or hidden.
	 */
	public void DeleteCalls() throws IOException {
		for (CallLogEnt callLogEnt : callLogEntList) {

			if (callLogEnt.getFileCheck()) {

				if (callLogEnt.getCallType().equals("Missed")) {
					CallLogInfoDAL db = new CallLogInfoDAL(this);
					db.open();
					db.DeleteSelectedCallLogInfo(callLogEnt.getId());
					db.close();
				} else {
					CallLogInfoDAL db = new CallLogInfoDAL(this);
					db.open();
					callLogEnt.setIsLogHide(1);
					db.UpdateCallLog(callLogEnt);
					db.close();

				}
			}
		}
		// Reached only when every marked entry was processed without an exception.
		Common.IsDeleteCallLog = true;
		IsDeleteCallLog = true;
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {

	}

	@Override
	public void onShake(float force) {
		// A shake triggers the panic switch only when the flick or shake option is on.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading of 0 counts as near; when the palm-on-face option is on, the app
			// is switched.
			if (event.values[0] == 0) {
				// near
				if (PanicSwitchCommon.IsPalmOnFaceOn) {
					PanicSwitchActivityMethods.SwitchApp(this);
				}
			}
		}
	}

}
