/*
 * Hosts the message log screen: a ViewPager of three fragments (all, secure and blocked messages)
 * kept in step with three action-bar tabs, a search box that filters the current tab's list by
 * contact name, and panic-switch sensor handling. The selected tab lives in the static
 * Common.MessageLogActionTabIndex, which restores the tab on creation and tells the search and
 * collapse handlers which fragment singleton to address. Every navigation method clears
 * Common.IsAppDeactive before leaving, so onPause does not treat the exit as the app going to the
 * background. Otherwise onPause sends the user to the login screen when a login type is set.
 * Proximity and accelerometer listening start in onResume and stop in onPause.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.MessagesTabAdapter;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Acts as its own tab, accelerometer and sensor listener; those callbacks are at the end of the
 * class.
 */
public class MessagesActivity extends FragmentActivity implements ActionBar.TabListener,AccelerometerListener, SensorEventListener{

	/** The view pager. */
	private ViewPager viewPager;
	private MessagesTabAdapter messagesTabAdapter;
	private ActionBar actionBar;
	ListView contactslist, contactssearch;
	/**
	 * After onCreateOptionsMenu this holds the search item, which the expand and collapse listener
	 * is attached to.
	 */
	MenuItem menuItem;
	/**
	 * Obtained in onCreate and used to register the proximity listener in onResume and remove it
	 * in onPause.
	 */
	private SensorManager sensorManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_activity_main);
		// Assumed true until a navigation path clears it; onPause reads it to decide whether to
		// lock the app behind the login screen.
		Common.IsAppDeactive = true;
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f04b4c")));
		actionBar.setIcon(R.drawable.grid_icon_topbar_msg);
		actionBar.setTitle(R.string.title_Messagelog_Name);

		viewPager = (ViewPager) findViewById(R.id.pagermessages);
		actionBar = getActionBar();
		messagesTabAdapter = new MessagesTabAdapter(getSupportFragmentManager());
		
		Common.initImageLoader(this);
		// Stop the sending service when there are no messages in the shared log list
		if(Common.messageLogEntList.isEmpty())
		{
			stopService(new Intent(this, MessageSendingService.class));
		}
		
		// The notice is shown whenever Common.contactNumberInfoList is not empty at creation.
		if(!Common.contactNumberInfoList.isEmpty())
		{
			Toast.makeText(this, "Please wait for SMS log to import", Toast.LENGTH_LONG).show();
		}

		viewPager.setAdapter(messagesTabAdapter);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The trailing false adds each tab without selecting it, so no tab is chosen until the
		// saved index is applied after the page listener is in place.
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_allmessages).setTabListener(this),0, false);
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_secure_messages).setTabListener(this),1, false);
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.btn_tab_block_messages).setTabListener(this),2, false);
		
		
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Swiping selects the matching tab and stores its index, which the search handlers
			// read to choose a fragment.
			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected
				actionBar.setSelectedNavigationItem(position);
				Common.MessageLogActionTabIndex=actionBar.getSelectedNavigationIndex();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens on the tab whose list the search reads.
		actionBar.setSelectedNavigationItem(Common.MessageLogActionTabIndex);
		
		// Set once setup is done and cleared again in onPause.
		Common.IsMessageActivity = true;
	
	}

	/** Inflate the menu; this adds items to the action bar if it is present. */
		
		@SuppressLint("NewApi")
		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			  
				// Both items are looked up through menuItem; after the second lookup it holds the
				// search item.
				getMenuInflater().inflate(R.menu.contacts_menu,menu);
				menuItem = menu.findItem(R.id.add_new_contact);
				menuItem.setIcon(R.drawable.btn_topbar_writemsg_icon);
				menuItem = menu.findItem(R.id.action_search);
				menuItem.setIcon(R.drawable.btn_topbar_icon_search);
			
					// Links the SearchView to the searchable configuration declared for this
					// activity's component.
					SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
			        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));		
			       
			  	SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			  			
			  		
				  		@Override
				  		public boolean onQueryTextChange(String newText) {
				  			// Marks the list as filtered, so collapsing the search reloads the
				  			// full list.
				  			Common.IsSearchContact=true;
				  			
				  				// Filtering is a case-insensitive substring test on the contact
				  				// name. For example, the query "AN" keeps a row named "Dana"
				  				// because "dana" contains "an". An empty query matches every row.
				  				if(Common.MessageLogActionTabIndex==0)/////////// means all messages
								{
				  					MessagesLogAllMessages logAllMessages=MessagesLogAllMessages.getInstance();
									final ArrayList<MessageLogEnt> messageLogSearchList = new ArrayList<MessageLogEnt>();
									// Reads the static list of the all-messages fragment, which
									// holds the rows its last BindContact loaded.
									for(MessageLogEnt list:MessagesLogAllMessages.messageLogEntList)
									{
										if(list.getName().toLowerCase().contains(newText.toLowerCase()))
										{
											messageLogSearchList.add(list);
										}
									}
									logAllMessages.BindSearchResult(messageLogSearchList);
									 return true;
								}
				  				else if(Common.MessageLogActionTabIndex==1)//////////// means secure messages
				  				{
				  					MessageLogSecure secureMessages=MessageLogSecure.getInstance();
				  					final  ArrayList<MessageLogEnt> secureMessageList = new ArrayList<MessageLogEnt>();
				  					for(MessageLogEnt secureList:secureMessages.messageLogEntList)
									{
										if(secureList.getName().toLowerCase().contains(newText.toLowerCase()))
										{
											secureMessageList.add(secureList);
										}
									}
				  					secureMessages.BindSearchResult(secureMessageList);
									return true;
				  				}
				  				else if(Common.MessageLogActionTabIndex==2)/////////////means blocked messages
				  				{
				  					MessagesLogBlocked blockedMessages=MessagesLogBlocked.getInstance();
				  					final  ArrayList<MessageLogEnt> blockedMessageList = new ArrayList<MessageLogEnt>();
				  					for(MessageLogEnt blockedlist:blockedMessages.messageLogEntList)
									{
										if(blockedlist.getName().toLowerCase().contains(newText.toLowerCase()))
										{
											blockedMessageList.add(blockedlist);
										}
									}
				  					blockedMessages.BindSearchResult(blockedMessageList);
									return true;
				  				}
			  				
						// An index outside 0 to 2 leaves the list unchanged.
						return true;
					}
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Submitting does nothing more, since each keystroke has already filtered
						// the list.
						return true;
					}
					
				};
				menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				    @Override
				    public boolean onMenuItemActionExpand(MenuItem item) {				       
				        return true;  // Return true to expand action view
				    }
				    @Override
				    public boolean onMenuItemActionCollapse(MenuItem item) {
				    	// Reloads the full list for the current tab only if a query was typed
				    	// since the last restore. The all-messages tab needs a Context because its
				    	// BindContact is static.
				    	if(Common.IsSearchContact)
						{
				    	if(Common.MessageLogActionTabIndex==0)//// means all messages
						{
				    		MessagesLogAllMessages allMessages=MessagesLogAllMessages.getInstance();
				    		allMessages.BindContact(getApplicationContext());
						}
				    	else if(Common.MessageLogActionTabIndex==1)//// means secure messages
				    	{
				    		MessageLogSecure secureMessages=MessageLogSecure.getInstance();
				    		secureMessages.BindContact();
				    	}
				    	else if(Common.MessageLogActionTabIndex==2)//// means blocked messages
				    	{
				    		MessagesLogBlocked blockedMessages=MessagesLogBlocked.getInstance();
				    		blockedMessages.BindContact();
				    	}
				    	Common.IsSearchContact=false;
						}
				    	
				        return true;  // Return true to collapse action view
				    }
				});
				searchView.setOnQueryTextListener(queryTextListener);
				return true;
				
			}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		
	}
	/**
	 * Tab clicks move the pager, and the pager's listener then records the index, so tab, page and
	 * stored index stay aligned.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	
	// on tab selected
	// show respected fragment view
	viewPager.setCurrentItem(tab.getPosition());
	
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item .getItemId()) {
		// Consumed without action; the search action view handles its own input.
		case R.id.action_search:
			break;
		case R.id.add_new_contact:
			NewMessage();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	 /**
	  * Clearing IsAppDeactive first keeps onPause from routing to the login screen when this
	  * activity finishes. The compose screen receives is_In_App_Message_Sent_key set to true.
	  */
	 public void NewMessage()
	    {
		 Common.IsAppDeactive = false;
		 
		
		 Intent intent = new Intent(MessagesActivity.this, MessageSendActivity.class);
   		intent.putExtra("is_In_App_Message_Sent_key", true);
   		startActivity(intent);
   		finish();
	    }
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back clears the all-messages list and returns to the main feature screen.
				// CLEAR_TOP brings an existing instance of that screen forward and removes the
				// activities above it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					
					MessagesLogAllMessages.messageLogEntList.clear();
					Common.IsAppDeactive = false;
					Intent mainFeatureActivity = new Intent(getApplicationContext(),MainFeatureActivity.class);
					mainFeatureActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainFeatureActivity);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}

			return super.onKeyDown(keyCode, event);

		}
	/**
	 * The View parameter matches the signature of a layout onClick handler. Like the other
	 * navigation methods, it clears the shared list and the deactive flag before switching
	 * screens.
	 */
	public void RecordedActivity(View view)
	    {
			MessagesLogAllMessages.messageLogEntList.clear();
			Common.IsAppDeactive = false;
			Intent mainFeatureActivity = new Intent(this,CallRecorderListActivity.class);
			mainFeatureActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainFeatureActivity);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
	    }
    public void CallLogActivity(View view)
    {
    	MessagesLogAllMessages.messageLogEntList.clear();
		Common.IsAppDeactive = false;
		Intent mainFeatureActivity = new Intent(this,CallLogActivity.class);
		mainFeatureActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainFeatureActivity);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
		// The all-messages fragment's getInstance reads this flag to build a fresh instance and
		// then resets it.
		Common.IsCallLog = true;
    }
    public void ContactsActivity(View view)
    {
    	MessagesLogAllMessages.messageLogEntList.clear();
		Common.IsAppDeactive = false;
		Intent mainFeatureActivity = new Intent(this,ContactsActivity.class);
		mainFeatureActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainFeatureActivity);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
		Common.IsContactActivity = true;
    }

    /**
     * When no in-app navigation cleared IsAppDeactive, leaving counts as the app going away. In
     * that case the activity is kept in Common.CurrentActivity. If the stored login type is
     * anything other than None, the activity finishes, and the login screen opens first unless
     * stealth mode is on.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
    	String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
    	
    	Common.IsMessageActivity = false;
    	Common.isAppOpen = false;
    	if(Common.IsAppDeactive)
		{
		Common.CurrentActivity = this;
		if(!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
		{
			if(!Common.IsStealthModeOn)
			{
				Intent login = new Intent(getApplicationContext(), LoginActivity.class);
		        startActivity(login);
			}
	        finish();
		}
		}
    	
    	// to stop the listener and save battery
		sensorManager.unregisterListener(this);
        // The accelerometer is stopped only if it is listening, matching the support check in
        // onResume.
        if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// When this flag is set, the activity is recorded as current and IsAppDeactive is cleared,
    	// so the next onPause does not lock the app.
    	if(Common.IsMessageLogActivityResumed)
		{
    		Common.CurrentActivity = this;
			Common.IsAppDeactive = false;
		}
    	if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		// Registered on each resume and removed on each pause, so proximity readings arrive only
		// while this screen is in front.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
    	Common.isAppOpen = true;
    }
    
    @Override
	public void onSensorChanged(SensorEvent event)
	{
		// A reading of 0 is treated as an object against the sensor, such as a palm over it. With
		// the palm-on-face option on, the app switches away.
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
		{if (event.values[0] == 0 && PanicSwitchCommon.IsPalmOnFaceOn)
		{
			PanicSwitchActivityMethods.SwitchApp(this);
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
		// Either the flick or the shake option triggers the same switch; the force value is not
		// used.
		if (PanicSwitchCommon.IsFlickOn|| PanicSwitchCommon.IsShakeOn)
		{
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}

	
}
