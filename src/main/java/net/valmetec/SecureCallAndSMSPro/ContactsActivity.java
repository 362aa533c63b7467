/*
 * Shows the contact list from the local contact database, lets the user filter it by name through
 * the action-bar search, and routes to the add, import, delete, call-log, message and recorder
 * screens. Much of its state lives in static Common fields. IsAppDeactive marks whether leaving
 * the screen is in-app navigation, and each navigation path clears it before finishing so that
 * onPause does not send the user to the login screen. onCreate decides which background services
 * run, then BindContact loads the list and SetContact clears each entry's file-check mark.
 * onResume and onPause pair the proximity and accelerometer listeners that trigger the panic
 * switch.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsTabAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

public class ContactsActivity extends FragmentActivity implements AccelerometerListener, SensorEventListener {
	ListView contactListView;
	/**
	 * Rows currently bound to the list view. BindContact replaces them with the full database list
	 * and BindSearchResult with a filtered one, so list positions index into whichever list was
	 * bound last.
	 */
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ContactsInfoAdapter contactsInfoAdapter;
	LinearLayout ll_No_Contacts, ll_contacts_list;
	private ActionBar actionBar;
	private ContactsTabAdapter contactsTabAdapter;
	/**
	 * Holds the last item looked up in onCreateOptionsMenu, which is the search item; the expand
	 * listener is attached through this field.
	 */
	MenuItem menuItem;
	private boolean IsCurentTabIsBlockContacts = false;
	/**
	 * Obtained in onCreate, used to register the proximity listener in onResume and to remove it
	 * in onPause.
	 */
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity_main);
		contactListView = (ListView) findViewById(R.id.contactListViewall);
		ll_No_Contacts = (LinearLayout) findViewById(R.id.ll_No_Contacts);
		ll_contacts_list = (LinearLayout) findViewById(R.id.ll_contacts_list);
		// The screen starts with the empty-state panel showing; BindContact swaps the panels only
		// when the database returns at least one contact.
		ll_No_Contacts.setVisibility(View.VISIBLE);
		ll_contacts_list.setVisibility(View.INVISIBLE);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Marks this screen as current and arms the lock check in onPause; every in-app exit below
		// sets IsAppDeactive back to false first.
		Common.CurrentActivity = this;
		Common.IsAppDeactive = true;
		// After contacts have been unhidden, the save-to-inbox service is started once and the
		// flag is cleared, so a later onCreate does not start it again.
		if (Common.IsMultipleContactunHided) {
			Intent serviceIntent = new Intent(ContactsActivity.this,
					ContactPhoneLogsAndSMSLogSaveToInboxService.class);
			startService(serviceIntent);
			Common.IsMultipleContactunHided = false;
			Common.is_Contacts_Activity = true;
		}
		
		// The delete service is stopped when no hidden contact numbers remain.
		if (Common.contactNumberInfoList.isEmpty()) {
			Intent serviceDeleteLogInbox = new Intent(
					ContactsActivity.this,
					ContactPhoneLogsAndSmSHistoryDeleteService.class);
			stopService(serviceDeleteLogInbox);
		}
		// The save-to-inbox service is stopped only when both the unhide list and the shared
		// contacts list are empty.
		if (Common.contactNumberInfoListUnHideContact.isEmpty() && Common.contactsDataBindEntList.isEmpty()) {
			Intent serviceIntent = new Intent(ContactsActivity.this,
					ContactPhoneLogsAndSMSLogSaveToInboxService.class);
			stopService(serviceIntent);
		}

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_contact);
		actionBar.setTitle(R.string.title_name);
		actionBar.setHomeButtonEnabled(false);
		contactsTabAdapter = new ContactsTabAdapter(getSupportFragmentManager());
		Common.initImageLoader(this);
		contactListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press opens the delete screen for the pressed contact unless a
						// deletion is already flagged. The id and position are passed through
						// Common and this activity finishes. The event is consumed either way.
						if (!Common.IsDeleteContact) {
						Common.Contact_ID = contactsDataBindEntList.get(
								position).getContactId();
						Common.Contact_Postion = position;
						Common.IsAppDeactive = false;
						Intent intent = new Intent(getApplicationContext(),
								DeleteContactActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
						}
						return true;
					}

				});

		// SetContact must run after BindContact, since it walks the list that BindContact assigns.
		BindContact();
		SetContact();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contacts_menu, menu);
		menuItem = menu.findItem(R.id.add_new_contact);
		// Both action items show icons only; their titles are blanked.
		menuItem.setIcon(R.drawable.btn_topbar_icon_more).setTitle("");
		menuItem = menu.findItem(R.id.action_search);
		menuItem.setIcon(R.drawable.btn_topbar_icon_search).setTitle("");
		
		// Associate searchable configuration with the SearchView
	    SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
	    SearchView searchView =null;
	    
	    searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
	    
	    searchView.setSearchableInfo(
	            searchManager.getSearchableInfo(getComponentName()));
	    // Filtering applies only on the first tab (ActionTabIndex 0). It is a case-insensitive
	    // substring match on the name over the full list saved by BindContact: typing "an" keeps
	    // "Daniel" and "ANNA" but drops "Ben". IsSearchContact is set even on other tabs.
	    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	        public boolean onQueryTextChange(String newText) {
	        	Common.IsSearchContact=true;
	        	if (Common.ActionTabIndex == 0) {
	        		ArrayList<ContactsDataBindEnt> filteredResults = new ArrayList<ContactsDataBindEnt>();
		        	for(ContactsDataBindEnt contactsDataBindEnt : Common.allContactsDataBindEntList)
			        {
			            if(contactsDataBindEnt.getName().toLowerCase().contains(newText.toLowerCase())){
			            	filteredResults.add(contactsDataBindEnt);
			            	}
			            }
		        	BindSearchResult(filteredResults); 
		        	
	        	}
	            return true;
	        }

	        // Results already follow every keystroke, so submitting does nothing further;
	        // returning true consumes it.
	        public boolean onQueryTextSubmit(String query) {
	            return true;
	        }
	    };

	    menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
	        // Closing the search after filtering on the first tab reloads the full list from the
	        // database rather than from the cached copy, then clears the search flag.
	        public boolean onMenuItemActionCollapse(MenuItem item) {
	            if(Common.IsSearchContact){
	            	 if (Common.ActionTabIndex == 0) {
	            		 BindContact(); 
			        	}
	            Common.IsSearchContact=false;
	            }
	            return true;  // Return true to collapse action view
	        }

			

			@Override
			public boolean onMenuItemActionExpand(MenuItem arg0) {
				return true;
			}
	    });
	   
	    
	    
	  searchView.setOnQueryTextListener(queryTextListener);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Shows a dialog with two choices: add a new blank contact, or import from the phone's
		// contacts.
		case R.id.add_new_contact:

			final Dialog dialog = new Dialog(ContactsActivity.this,
					R.style.FullHeightDialog);
			dialog.setContentView(R.layout.addcontactsdialog);
			dialog.setCancelable(true);

			dialog.show();
			// The window background is transparent, so only the dialog layout is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			final LinearLayout add_new_contact = (LinearLayout) dialog
					.findViewById(R.id.lyAddAContact);
			final LinearLayout add_contact_from_phone = (LinearLayout) dialog
					.findViewById(R.id.lyAddFromPhone);
			add_new_contact.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// IsEditContact is cleared before the add screen opens. Unlike the import
					// choice, this choice does not finish the activity.
					Common.IsAppDeactive = false;
					Intent intent = new Intent(ContactsActivity.this,
							AddContactsActivity.class);
					Common.IsEditContact = false;
					startActivity(intent);
					dialog.dismiss();
					Common.is_Contacts_Activity = false;

				}
			});

			add_contact_from_phone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Common.IsAppDeactive = false;
					Intent intent = new Intent(ContactsActivity.this,
							ImportPhoneContactsActivity.class);
					startActivity(intent);
					dialog.dismiss();
					finish();
					Common.is_Contacts_Activity = false;
				}
			});
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Reloads every contact from the database, closing the connection before binding. The list is
	 * published to Common.allContactsDataBindEntList, which the search filter reads. A null result
	 * shows the empty panel; an empty but non-null list leaves the panels as they were.
	 */
	public void BindContact() {

		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		ContactInfoDAL contactInfoDAL;
		contactInfoDAL = new ContactInfoDAL(this);
		contactInfoDAL.open();

		contactsDataBindEntList = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();
		Common.allContactsDataBindEntList = contactsDataBindEntList;
		if (contactsDataBindEntList != null) {
			if (contactsDataBindEntList.size() > 0) {
				ll_No_Contacts.setVisibility(View.INVISIBLE);
				ll_contacts_list.setVisibility(View.VISIBLE);
				contactsInfoAdapter = new ContactsInfoAdapter(ContactsActivity.this,
						android.R.layout.simple_list_item_1,
						contactsDataBindEntList, false,-1);
				contactListView.setAdapter(contactsInfoAdapter);

			}
		} else {
			ll_No_Contacts.setVisibility(View.VISIBLE);
			ll_contacts_list.setVisibility(View.INVISIBLE);
		}

	}
	
	/**
	 * Binds a filtered list without touching Common.allContactsDataBindEntList, so later searches
	 * still filter the full set.
	 */
	public void BindSearchResult(ArrayList<ContactsDataBindEnt> filteredResults) {

		contactsDataBindEntList = filteredResults;
		contactsInfoAdapter = new ContactsInfoAdapter(ContactsActivity.this,
				android.R.layout.simple_list_item_1,
				contactsDataBindEntList, false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}

	/**
	 * Clears the file-check mark on every bound row; contactsDataBindEntList must be non-null
	 * here.
	 */
	public void SetContact() {
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			contactsDataBindEnt.setFileCheck(false);
		}
	}

	/**
	 * Each navigation handler clears IsAppDeactive so onPause skips the login redirect. It then
	 * clears activities above the target, fades, and finishes this screen.
	 */
	public void RecordedActivity(View v) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(ContactsActivity.this,
				CallRecorderListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		Common.is_Contacts_Activity = false;
	}

	public void CallLogActivity(View v) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(ContactsActivity.this, CallLogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		Common.is_Contacts_Activity = false;
		// Setting IsCallLog also makes the next ContactsActivityAll.getInstance call build a fresh
		// fragment.
		Common.IsCallLog = true;
	}

	public void MessagesActivity(View v) {
		Common.IsAppDeactive = false;
		Intent intent = new Intent(ContactsActivity.this,
				MessagesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
		Common.is_Contacts_Activity = false;
		// Setting IsMessageLog also forces a fresh fragment from ContactsActivityAll.getInstance
		// and ContactsActivityBlocked.getInstance.
		Common.IsMessageLog = true;
	}
	

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading of 0 means something is against the sensor; with palm-on-face
			// enabled, that switches away from the app.
			if (event.values[0] == 0) {
				if (PanicSwitchCommon.IsPalmOnFaceOn) {

					PanicSwitchActivityMethods.SwitchApp(ContactsActivity.this);

				}
			}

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
		// With either the flick or the shake setting on, a shake causes the same app switch.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {

			PanicSwitchActivityMethods.SwitchApp(ContactsActivity.this);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(ContactsActivity.this);
		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		// Leaving without in-app navigation, such as pressing home, re-locks the screen when a
		// login type other than None is set. It opens LoginActivity unless stealth mode is on, and
		// finishes either way.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity = ContactsActivity.this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString()
					.equals(LoginOption)) {
				if (!Common.IsStealthModeOn) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}

		}
		// Listeners are removed on every pause, matching their registration in onResume.
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AccelerometerManager.isSupported(this)) {

			// Start Accelerometer Listening
			AccelerometerManager.startListening(this);
		}

		// Registered on each resume and removed in onPause, so the panic switch reacts only while
		// this screen is in front.
		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);

		Common.isAppOpen = true;

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back returns to the main feature screen with IsAppDeactive cleared, so onPause does not
	    // lock. The key is still passed to the superclass afterwards.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	     

	    	Common.IsAppDeactive = false;
			Intent intent = new Intent(getApplicationContext(),
					MainFeatureActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
			Common.is_Contacts_Activity = false;
			
	    }

	    return super.onKeyDown(keyCode, event);
	}

	
}
