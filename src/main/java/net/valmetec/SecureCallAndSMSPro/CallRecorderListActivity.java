/*
 * Shows the call recordings stored through CallLogInfoDAL as a list, lets the user search them by
 * contact name, and lets them select and delete several at once. A long click or a surviving
 * static flag puts the screen into selection mode, the trash button asks for confirmation, and a
 * worker thread clears the recording paths and reports back through a Handler that restarts the
 * activity. The entry list, adapter, list view, selection count and mode flags are static, so the
 * static binding methods can rebind without an instance. Those methods rely on onCreate having
 * already set callrecordedListView. Navigation methods clear Common.IsAppDeactive before leaving
 * so that onPause does not force a fresh login, and a proximity sensor plus a shake listener
 * trigger the panic switch.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.File;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.CallRecordedAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

/**
 * Implements AccelerometerListener for shake callbacks and SensorEventListener for proximity
 * readings, both routed to the panic switch.
 */
public class CallRecorderListActivity extends FragmentActivity implements AccelerometerListener, SensorEventListener {

	public ActionBar actionBar;
	/**
	 * Set on every query text change so that collapsing the search view rebinds the full list only
	 * when a search was actually typed.
	 */
	public boolean IsSearchContact = false;
	ImageButton  btnDeleteIcon;
	ImageView btnSelectAllRecording;
	MenuItem menuItem;
	LinearLayout  ll_No_Recording, ll_recording_list, lyTopBar, lyBottomBar;
	/**
	 * Static so that BindSelectedNumberRecordedCalls, a static method, can set an adapter on it;
	 * it holds whichever instance last ran onCreate.
	 */
	static ListView callrecordedListView;

	public static TextView lblTopBarRecordedCalls;

	static ArrayList<CallLogEnt> callLogEntList;
	/**
	 * Selection-mode flag; being static it outlives an activity instance, which is why onCreate
	 * checks it right after binding.
	 */
	public static boolean isDeleteContacts = false;
	/**
	 * Set when the list is narrowed to one number, so the back key rebinds every recording instead
	 * of leaving the screen.
	 */
	public static boolean isSelectedRecordedCalls = false;
	static CallRecordedAdapter callRecordedAdapter;

	/**
	 * Toggles btnDeleteAllRecording between checking and unchecking every entry and is handed to
	 * the adapter as its initial check state.
	 */
	boolean _selectAll = false;

	/**
	 * Shown as "N Selected" and in the delete prompt; within this class it is raised only by the
	 * select-all loop and reset to 0 whenever selection mode ends.
	 */
	public static int count = 0;
	static ArrayList<CallLogEnt> filteredcallLogEntList;
	
	private SensorManager sensorManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callrecordedlist);

		callLogEntList = new ArrayList<CallLogEnt>();
		filteredcallLogEntList = new ArrayList<CallLogEnt>();

		// True means a pause counts as the app going to the background, so onPause may demand a
		// login; in-app navigation sets it false first.
		Common.IsAppDeactive = true;
		Common.initImageLoader(this);
		actionBar = getActionBar();

		// Setting the Custom Actionbar
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_recording);
		actionBar.setTitle("Recorded Calls");

		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);

		lblTopBarRecordedCalls = (TextView) findViewById(R.id.lblTopBarRecordedCalls);
		btnSelectAllRecording = (ImageView) findViewById(R.id.btnDeleteMultipleRecordedCalls);
		btnDeleteIcon = (ImageButton) findViewById(R.id.btnDeleteIcon);
		lyTopBar = (LinearLayout) findViewById(R.id.lyTopbar);
		lyBottomBar = (LinearLayout) findViewById(R.id.lyBottomBar);
		

		ll_No_Recording = (LinearLayout) findViewById(R.id.ll_No_Recording);
		ll_recording_list = (LinearLayout) findViewById(R.id.ll_recording_list);
		

		
		callrecordedListView = (ListView) findViewById(R.id.callrecordedListView);
		
		
		// Starts with the empty-state layout; BindRecordedCalls swaps the two layouts only when
		// the query returns rows.
		ll_No_Recording.setVisibility(View.VISIBLE);
		ll_recording_list.setVisibility(View.INVISIBLE);
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		
		// binding the recorded calls
		BindRecordedCalls();
		

		// Re-enters selection mode if the static flag is still set from an earlier instance: hides
		// the action bar, shows the top bar with the current count, and hides the bottom bar.
		if (isDeleteContacts) {
			actionBar.hide();
			isDeleteContacts = true;
			lyTopBar.setVisibility(View.VISIBLE);
			lblTopBarRecordedCalls.setText(String.valueOf(count)
					+ " Selected");
			 

			callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this,
					android.R.layout.simple_list_item_1, callLogEntList, false);
			callrecordedListView.setAdapter(callRecordedAdapter);
			lyBottomBar.setVisibility(View.GONE);
		}
		
		// for long clicking the list view
		callrecordedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				// A long click on any row switches to selection mode using the same steps as
				// onCreate; returning true consumes the long press.
				actionBar.hide();
				isDeleteContacts = true;
				lyTopBar.setVisibility(View.VISIBLE);
				lblTopBarRecordedCalls.setText(String.valueOf(count)	+ " Selected");
				
				callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this,
						android.R.layout.simple_list_item_1, callLogEntList, false);
				callrecordedListView.setAdapter(callRecordedAdapter);
				lyBottomBar.setVisibility(View.GONE);
				return true;
			}
			
		});
		
		btnDeleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirmation popup appears only if DeleteMultipleRecordedCalls finds at
				// least one checked entry.
				DeleteMultipleRecordedCalls();			
			}
		});

	}

	// binding recorded calls to list view
	public void BindRecordedCalls() {
		
		// Both lists are then replaced by the DAL result, and the filtered list becomes the very
		// same object, not a copy.
		callLogEntList.clear();
		filteredcallLogEntList.clear();

		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(this);
		callLogInfoDAL.open();
		callLogEntList = callLogInfoDAL.GetAllRecordedCalls();
		callLogInfoDAL.close();

		filteredcallLogEntList = callLogEntList;

		// A null result shows the empty state, while an empty non-null list leaves both layouts as
		// they were previously set.
		if (callLogEntList != null)
		{
			if (callLogEntList.size() > 0)
			{
				ll_No_Recording.setVisibility(View.INVISIBLE);
				ll_recording_list.setVisibility(View.VISIBLE);
				// The formatted list replaces the reference, so the adapter, SetContact and the
				// rename pass all work on it.
				callLogEntList = CallLogAllCalls.FormatDateTime(callLogEntList);
				callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this,
						android.R.layout.simple_list_item_1, callLogEntList, false);
				callrecordedListView.setAdapter(callRecordedAdapter);
				// Clears every check flag so no selection from an earlier binding carries over.
				SetContact();		
				RecordedCallsPathRename(callLogEntList);
			}
		}
		else
		{
			ll_No_Recording.setVisibility(View.VISIBLE);
			ll_recording_list.setVisibility(View.INVISIBLE);
		}
	}

	// binding recorded calls of the given number to listview
	public static void BindSelectedNumberRecordedCalls(String Number,Context context) {
		// Marks the narrowed view so the back key knows to rebind everything; the formatting and
		// the rename pass run before the adapter is built.
		isSelectedRecordedCalls = true;

		callLogEntList = new ArrayList<CallLogEnt>();
		filteredcallLogEntList = new ArrayList<CallLogEnt>();

		// binding the data using the given number
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(context);
		callLogInfoDAL.open();
		callLogEntList = callLogInfoDAL
				.GetSelectedNumberRecordedCalls(Number);
		callLogInfoDAL.close();
		callLogEntList = CallLogAllCalls.FormatDateTime(callLogEntList);
		RecordedCallsPathRename(callLogEntList);
		
		filteredcallLogEntList = callLogEntList;
		callRecordedAdapter = new CallRecordedAdapter(context,
				android.R.layout.simple_list_item_1, callLogEntList, false);
		callrecordedListView.setAdapter(callRecordedAdapter);
		SetContact();

	}

	// Call log Activity open
	public void CalllogActivity(View v) {
		// Cleared before leaving, so the onPause that finish triggers does not send the user to
		// LoginActivity.
		Common.IsAppDeactive = false;
		Intent i = new Intent(CallRecorderListActivity.this, CallLogActivity.class);
		// CLEAR_TOP removes any activities above an existing instance of the target in the task.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);// new activity
		// animation effect
		finish();

		// finish only schedules the teardown, so this flag is still set after it.
		Common.IsCallLog = true;
	}

	// Contact Activity open
	public void ContactsActivity(View v) {
		Common.IsAppDeactive = false;
		Intent i = new Intent(this, ContactsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);// new activity
		// animation effect
		finish();
		Common.IsContactActivity = true;
	}

	// Back key handling
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is handled in order: first exit selection mode, then leave a
		// number-filtered view, otherwise return to MainFeatureActivity. The first two cases
		// consume the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (isDeleteContacts) {
				
				actionBar.show();
				lblTopBarRecordedCalls.setText("Recorded Calls");
				
				lyTopBar.setVisibility(View.GONE);
				isDeleteContacts = false;
				
				callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this,
						android.R.layout.simple_list_item_1, callLogEntList, false);
				callrecordedListView.setAdapter(callRecordedAdapter);
				lyBottomBar.setVisibility(View.VISIBLE);
				// Resets the selection count so the next entry into selection mode starts at "0
				// Selected".
				count = 0;
				SetContact();

				return true;
			} else if (isSelectedRecordedCalls) {
				lblTopBarRecordedCalls.setText("Recorded Calls");
				isSelectedRecordedCalls = false;

				BindRecordedCalls();

				return true;
			} else {
				Common.IsAppDeactive = false;
				Intent i = new Intent(getApplicationContext(), MainFeatureActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void MessagesActivity(View v) {
		Common.IsAppDeactive = false;
		Intent i = new Intent(this, MessagesActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);// new activity
		// animation effect
		finish();
		Common.IsMessageLog = true;
	}

	/**
	 * Handler for the on-screen back button; it matches the back key except that it has no case
	 * for the number-filtered view.
	 */
	public void onBackKey(View v) {
		count = 0;
		if (isDeleteContacts) {
			actionBar.show();
			lblTopBarRecordedCalls.setText("Recorded Calls");
			lyTopBar.setVisibility(View.GONE);
			isDeleteContacts = false;
			callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this,
					android.R.layout.simple_list_item_1, callLogEntList, false);
			callrecordedListView.setAdapter(callRecordedAdapter);
			lyBottomBar.setVisibility(View.VISIBLE);
			count = 0;
			SetContact();
		} else {
			Common.IsAppDeactive = false;
			Intent i = new Intent(getApplicationContext(), MainFeatureActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
	}

	// delete the multiple recorded calls using checkbox
	public void DeleteRecordedCalls() {
		// No file is removed here: each checked entry gets a null recording path and is written
		// back through UpdateCallLog, opening and closing the DAL once per row. This runs on the
		// worker thread, and an exception ends the loop and becomes message 2.
		for (CallLogEnt callf : callLogEntList) {
			if (callf.getFileCheck()) {

				callf.setRecorded_Calls(null);

				CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(this);
				callLogInfoDAL.open();
				callLogInfoDAL.UpdateCallLog(callf);
				callLogInfoDAL.close();

			}
		}
	}

	/**
	 * Replaced on every showProgress call, so hideProgress dismisses only the most recent dialog.
	 */
	ProgressDialog myProgressDialog = null;

	private void hideProgress() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	private void showProgress() {
		myProgressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog
				.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
	}

	/**
	 * Built during construction on the main thread, so messages sent from the worker are handled
	 * on the UI thread. Code 3 means deletion succeeded and code 2 means it failed; only those two
	 * codes are sent in this class.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
			{
				hideProgress();

				if (CallRecorderListActivity.callLogEntList.size() > 0) {
					callRecordedAdapter = new CallRecordedAdapter(
							CallRecorderListActivity.this,
							android.R.layout.simple_list_item_1, callLogEntList, false);
					callrecordedListView.setAdapter(callRecordedAdapter);
					callRecordedAdapter.notifyDataSetChanged();

				} else if (CallRecorderListActivity.callLogEntList.size() == 0) {
					Toast.makeText(
							CallRecorderListActivity.this,
							"You have no recorded call(s) in your device to import",
							Toast.LENGTH_SHORT).show();
				}
			}

			else if(msg.what ==3)
			{
				Toast.makeText(CallRecorderListActivity.this,
						String.valueOf(count) + " recorded call(s) deleted  successfully\t", Toast.LENGTH_SHORT)
						.show();

				hideProgress();
				count = 0;
				lyTopBar.setVisibility(View.GONE);
				isDeleteContacts = false;
				lblTopBarRecordedCalls.setText("Recorded Calls");
				Common.IsAppDeactive = false;

				// Restarting the activity reloads the list from the database instead of patching
				// it in memory; IsAppDeactive was cleared just above so the pause does not force a
				// login.
				Intent i = new Intent(getApplicationContext(), CallRecorderListActivity.class);
				startActivity(i);

				finish();
			}

			else if (msg.what == 2) {
				hideProgress();
				Toast.makeText(CallRecorderListActivity.this, "Recorded call(s) could not be deleted",
						Toast.LENGTH_SHORT).show();
			} 
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns at the first checked entry; an empty list gives false.
	 */
	private boolean IsFileCheck() {
		for (CallLogEnt callf : callLogEntList) {
			if (callf.getFileCheck()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks only the full list, clearing every entry's check flag.
	 */
	public static void SetContact() {
		for (CallLogEnt callf : callLogEntList) {
			callf.setFileCheck(false);
		}
	}

	public void DeleteMultipleRecordedCalls() {
		// With nothing checked, the hint toast appears only when there are recordings; an empty
		// list fails silently.
		if (IsFileCheck() == false) {
			if (callLogEntList.size() > 0) {
				Toast.makeText(getApplicationContext(),
						"Please select recording(s) to delete",
						Toast.LENGTH_SHORT).show();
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
		lblToast.setText("Are you sure you want to delete " + count+" recorded call(s)?");

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The dialog goes first; on success the whole activity finishes and restarts.
				dialog.dismiss();
				// The progress dialog stays up until the handler receives code 2 or 3.
				showProgress();

				// The database updates run off the UI thread and report back only through handle.
				Thread t = new Thread() {
					@Override
					public void run() {
						try
						{
							DeleteRecordedCalls();
							Message alertMessage = new Message();
							alertMessage.what = 3;
							handle.sendMessage(alertMessage);

						} catch (Exception ex) {
							Message alertMessage = new Message();
							alertMessage.what = 2;
							handle.sendMessage(alertMessage);

						}
					}
				};
				t.start();
			}

		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calllog_menu, menu);

		// The search item keeps its icon but gets an empty title.
		menuItem = menu.findItem(R.id.action_search);
		menuItem.setIcon(R.drawable.btn_topbar_icon_search).setTitle("");
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				
			
				// Case-insensitive substring match on names over the full list; for example "ann"
				// matches "Joanna", and empty text matches every entry.
				IsSearchContact = true;

				ArrayList<CallLogEnt> filteredResults = new ArrayList<CallLogEnt>();

				for (CallLogEnt obj : callLogEntList)
				{
					if (obj.getName().toLowerCase().contains(newText.toLowerCase()))
					{
						filteredResults.add(obj);
					}

				}
				

				BindSearchResult(filteredResults);


				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}
		};
		// Both callbacks return true, which allows the search view to expand and collapse.
		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;  // Return true to expand action view
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// restore the full list when the search collapses

				if (IsSearchContact)
				{					
					// Restores the full list and points the filtered reference back at it.
					callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this, android.R.layout.simple_list_item_1, callLogEntList, false);
					callrecordedListView.setAdapter(callRecordedAdapter);
					filteredcallLogEntList = callLogEntList;
					IsSearchContact = false;
				}

				return true;  // Return true to collapse action view
			}
		});
		searchView.setOnQueryTextListener(textChangeListener);		

		return true;
	}

	public void btnDeleteAllRecording(View view) {
		// count is reset first, so checking with 5 entries shows "5 Selected" and the next click
		// unchecks all and shows "0 Selected".
		count = 0;

		int index,top;
		if (_selectAll == false) {
			for (CallLogEnt cont : callLogEntList) {
				cont.setFileCheck(true);
				count++;
			}

			lblTopBarRecordedCalls.setText(String.valueOf(count) + " Selected");
			btnSelectAllRecording
					.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		} else {
			for (CallLogEnt cont : callLogEntList) {
				cont.setFileCheck(false);
			}
			lblTopBarRecordedCalls
					.setText(String.valueOf(count) + " Selected");
			_selectAll = false;
			btnSelectAllRecording
					.setImageResource(R.drawable.import_checkbox_top);
		}
		// Records the first visible row and its pixel offset because setAdapter resets scrolling.
		// For example, index 12 with top -30 is restored by setSelectionFromTop below.
		index = callrecordedListView.getFirstVisiblePosition();
		View v = callrecordedListView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		// The adapter receives _selectAll and the application context rather than the activity.
		callRecordedAdapter = new CallRecordedAdapter(
				getApplicationContext(),
				android.R.layout.simple_list_item_1, callLogEntList,
				_selectAll);
		callrecordedListView
				.setAdapter(callRecordedAdapter);
		callrecordedListView.setSelectionFromTop(index, top);
	}


	public void BindSearchResult(ArrayList<CallLogEnt> filteredResults) {

		// Only the displayed list changes; callLogEntList keeps every entry, so IsFileCheck and
		// DeleteRecordedCalls still scan all rows.
		filteredcallLogEntList = filteredResults;

		callRecordedAdapter = new CallRecordedAdapter(CallRecorderListActivity.this, android.R.layout.simple_list_item_1, filteredResults, false);
		callrecordedListView.setAdapter(callRecordedAdapter);

	}
	
	// renames recordings still stored under the '.' name to the stored '#' path
	public static void RecordedCallsPathRename(ArrayList<CallLogEnt> callLogEntList) {
		for (CallLogEnt callLogEnt : callLogEntList)
		{
			if(callLogEnt.getRecorded_Calls() != null)
			{
				if(callLogEnt.getRecorded_Calls() != "")
				{
					
					// Acts only when nothing exists at the stored path.
					if (new File(callLogEnt.getRecorded_Calls()).exists() == false)
					{
					// Every '#' in the stored path becomes '.', so "/rec/c1#amr" gives
					// "/rec/c1.amr"; if that file exists it is renamed to the stored path.
					File file = new File(callLogEnt.getRecorded_Calls().replace("#", "."));
					File file2 = new File(callLogEnt.getRecorded_Calls());
					if(file.exists())
					{
					file.renameTo(file2);
					}
					}
				}
			}
		}
	}
	
	/**
	 * Scans backwards for the last '/' and returns the text after it, so "/a/b.mp3" gives "b.mp3".
	 * Index 0 is never examined, so "/b" or a path without a slash gives an empty string.
	 */
	public static String FileName(String Path)
	{
		  String s = " /";
		   String temp = "";
		   boolean stop=false;
		   for (int i = Path.length()-1; i > 0; i--) {
		       if (!stop && Path.charAt(i) == s.charAt(1)) {
		  temp= Path.substring(i
		    + 1, Path.length());
		  break;
		   }
		   }

		return temp;
		
	}
	
	/**
	 * Swaps the last '#' for '.', so "call#3gp" gives "call.3gp"; a name with no '#' makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public static String ChangeFileExtentionToOrignal(String FileName)
	{
		
	     String one= FileName.substring(0, FileName.lastIndexOf('#'));
	     int exti = FileName.lastIndexOf('#');
	     String extension = "." + FileName.substring(exti +1);

		return one+extension;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Marks the app as not in the foreground until onResume sets it back to true.
		Common.isAppOpen =false;
		
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// Only an exit that was not in-app navigation, with a login type other than None, ends
		// this screen. Outside stealth mode it stops playback and opens LoginActivity first.
		if (Common.IsAppDeactive == true) {
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString()
					.equals(LoginOption)) {
				count = 0;
				if (Common.IsStealthModeOn == false) {
					Utilites.isDialogShowing = false;
					Utilites.StopPlayer();
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
		
		//panic switch
		sensorManager.unregisterListener(this);
		// Mirrors the registrations made in onResume so neither sensor keeps reporting while
		// paused.
		if(AccelerometerManager.isListening())
		{
			AccelerometerManager.stopListening();
		}
	}	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//panic switch
		
		if (AccelerometerManager.isSupported(this))
		{
			AccelerometerManager.startListening(this);
		
		}
	    //Sensor
  		
  		sensorManager.registerListener(this,
  				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
  				SensorManager.SENSOR_DELAY_NORMAL);
  		
  		// Set last, after both sensor listeners are registered.
  		Common.isAppOpen = true;
	}
	
	//panic switch
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading of 0 is the nearest distance, for example a palm over the
			// sensor, which switches apps when palm-on-face is enabled.
			if (event.values[0] == 0) {
				if (PanicSwitchCommon.IsPalmOnFaceOn) {
					PanicSwitchActivityMethods.SwitchApp(CallRecorderListActivity.this);
				}
			}
		}		
	}

	/**
	 * Required by SensorEventListener; accuracy changes need no action here.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Required by AccelerometerListener; only onShake is acted on.
	 */
	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		
	}

	@Override
	public void onShake(float force) {
		// Either the flick setting or the shake setting triggers the same app switch.
		if((PanicSwitchCommon.IsFlickOn)||(PanicSwitchCommon.IsShakeOn))
		{
			PanicSwitchActivityMethods.SwitchApp(CallRecorderListActivity.this);
		}
	}
}
