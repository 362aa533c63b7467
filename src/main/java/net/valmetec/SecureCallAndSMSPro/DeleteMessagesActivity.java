/*
 * Lets the user mark entries from the message log list held by MessagesLogAllMessages and delete
 * the marked ones from the database. Each entry's file-check flag holds its selection, while the
 * static count mirrors how many are marked and feeds the top-bar label and the confirmation text.
 * Deletion runs on a worker thread that reports back through the handler with what 3 on success or
 * 2 on failure. Success, Cancel and Back all clear the shared list and return to MessagesActivity
 * with Common.IsDeleteMessageLog set. While resumed, the screen also listens for shake and
 * proximity events and may call PanicSwitchActivityMethods.SwitchApp.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.DeleteMessagesAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class DeleteMessagesActivity extends Activity implements  AccelerometerListener, SensorEventListener {
	
	/**
	 * Changed only by btnDeleteAllMessages and decides which way its next press goes; single-row
	 * taps leave it as it is.
	 */
	boolean _selectAll = false;
	public static TextView lblTopbarDeleteSelectedMessages;
	
	ListView messagesListView;
	String contactImagePath;
	ImageView btnSelectAllMessages;
	/**
	 * Kept in step by hand in each selection path rather than recomputed from the flags. Because
	 * it is static it outlives the activity, which is why every exit path sets it back to 0.
	 */
	public static int count = 0;
	/**
	 * Entries shown in the list; each entry's file-check flag is the selection state read by
	 * IsFileCheck and DeleteMessages.
	 */
	static ArrayList<MessageLogEnt> messageLogEntList;
	DeleteMessagesAdapter deleteMessagesAdapter;
	int i=0;
	boolean IsDeleteMessageLog=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletemessage);
		
		// Set true so that onPause sends the user to login if the screen is left any other way;
		// Cancel, Back and a finished delete each set it false before leaving.
		Common.IsAppDeactive = true;
		messagesListView = (ListView)findViewById(R.id.DeleteMessagesListView);
		
		messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Tapping a row flips its flag and moves count by one, so with 2 marked, tapping
				// an unmarked row shows 3 Selected. A new adapter is built with false or true
				// matching the tapped row's new state.
				if(messageLogEntList.get(position).getFileCheck())
				{
					messageLogEntList.get(position).setFileCheck(false);
					deleteMessagesAdapter=new DeleteMessagesAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,messageLogEntList, false);
					messagesListView.setAdapter(deleteMessagesAdapter);
					deleteMessagesAdapter.notifyDataSetChanged();
					count--;
					lblTopbarDeleteSelectedMessages.setText(count + " Selected");
				}
				else if(!messageLogEntList.get(position).getFileCheck())
				{
					messageLogEntList.get(position).setFileCheck(true);
					deleteMessagesAdapter=new DeleteMessagesAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,messageLogEntList, true);
					messagesListView.setAdapter(deleteMessagesAdapter);
					deleteMessagesAdapter.notifyDataSetChanged();
					count++;
					lblTopbarDeleteSelectedMessages.setText(count + " Selected");
				}
			}
		});
		
		btnSelectAllMessages = (ImageView) findViewById(R.id.btnSelectAllMessages);
		lblTopbarDeleteSelectedMessages = (TextView)findViewById(R.id.lblTopbarDeleteMessages);
		lblTopbarDeleteSelectedMessages.setText(" 0 Selected");

		// Fetched here because onResume registers this activity for proximity events on it.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		BindContacts();
	}
	ProgressDialog myProgressDialog = null;
	
	/**
	 * Starts from an empty list, so when MessagesLogAllMessages has no list the adapter field
	 * stays unset and the list shows nothing. SetContact then marks the entry matching
	 * Common.MessageLogId before the list is shown and scrolled to Common.Contact_Postion.
	 */
	public void BindContacts(){
		
		messageLogEntList = new ArrayList<MessageLogEnt>();
		
		
		if(MessagesLogAllMessages.messageLogEntList != null){
			messageLogEntList = MessagesLogAllMessages.messageLogEntList;
			messageLogEntList = MessageDetailsActivity.FormatDateTime(messageLogEntList);
			deleteMessagesAdapter=new DeleteMessagesAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,messageLogEntList, false);
		}
		
		SetContact();
		messagesListView.setAdapter(deleteMessagesAdapter);
		messagesListView.setSelection(Common.Contact_Postion);
		messagesListView.smoothScrollToPosition(Common.Contact_Postion);
	}
	
	
	/**
	 * Returns true at the first marked entry; an empty list gives false.
	 */
	private boolean IsFileCheck() {
		for (MessageLogEnt mcontact : messageLogEntList) {
			if (mcontact.getFileCheck()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * The first press marks every entry and sets count to the list size, so 7 entries show 7
	 * Selected. The next press clears every flag and, since count was reset to 0 above, shows 0
	 * Selected.
	 */
	public void  btnDeleteAllMessages(View view){
		
		count = 0;
		if(!_selectAll){
			for (MessageLogEnt mcontact : messageLogEntList) {
				mcontact.setFileCheck(true);
				count++;
			}
			lblTopbarDeleteSelectedMessages.setText(count + " Selected");
			btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		}
		else{
			for (MessageLogEnt mcontact : messageLogEntList) {
				mcontact.setFileCheck(false);
			}
			lblTopbarDeleteSelectedMessages.setText(count + " Selected");
			_selectAll = false; 
			btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top);
		}
		
		int index = messagesListView.getFirstVisiblePosition();
		
		// Keep the current scroll position when the adapter is replaced
		View v = messagesListView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		deleteMessagesAdapter=new DeleteMessagesAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,messageLogEntList, _selectAll);
			
		// Update List view
		messagesListView.setAdapter(deleteMessagesAdapter);
		messagesListView.setSelectionFromTop(index, top);
	}
	/**
	 * Marks only entries whose id equals Common.MessageLogId and unmarks all others. On a match
	 * count becomes 1; with no match, count and the label keep their earlier values.
	 */
	public void SetContact(){
		for (MessageLogEnt mcontact : messageLogEntList) {
			
			if(mcontact.getId() == Common.MessageLogId)
			{
				count = 1;
				lblTopbarDeleteSelectedMessages.setText(count + " Selected");
				mcontact.setFileCheck(true);
			}
			else
			{
				mcontact.setFileCheck(false);
			}
		}
	}
	
	/**
	 * Back clears the shared list and sets IsAppDeactive false so onPause does not redirect to
	 * login. It then returns to MessagesActivity with CLEAR_TOP and finishes; other keys go
	 * straight to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only Back leaves the screen, so only Back resets the count.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count = 0;

			// Null when no list was ever bound, which BindContacts allows.
			if(MessagesLogAllMessages.messageLogEntList != null)
				MessagesLogAllMessages.messageLogEntList.clear();
			Common.IsAppDeactive = false;
			Intent intent = new Intent(getApplicationContext(),MessagesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			// Set on every exit to MessagesActivity: here, in Cancel and after a successful
			// delete.
			Common.IsDeleteMessageLog = true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Bound from the layout and leaves the same way as Back.
	 */
	public void Cancel(View v)
	{
		if(MessagesLogAllMessages.messageLogEntList != null)
			MessagesLogAllMessages.messageLogEntList.clear();
		count=0;
		Common.IsAppDeactive = false;
		Intent intent = new Intent(getApplicationContext(),MessagesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		Common.IsDeleteMessageLog = true;
	}  
	
	/**
	 * Runs on the main thread, so the worker thread posts here instead of touching views. On what
	 * 3 the toast reports count before count is reset, and then the screen closes as it does on
	 * Back. On what 2 only the progress dialog is dismissed and the screen stays open.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 3){
				if(IsDeleteMessageLog)
				{
					IsDeleteMessageLog = false;
				}
				Toast.makeText(DeleteMessagesActivity.this,count + " message(s) deleted successfully", Toast.LENGTH_SHORT).show();
				
				MessagesLogAllMessages.messageLogEntList.clear();
				hideProgress();
				count =0;
				Common.IsAppDeactive = false;
				Intent intent = new Intent(DeleteMessagesActivity.this, MessagesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Common.IsDeleteMessageLog = true;
				startActivity(intent);
				finish();
			}
			else if(msg.what == 2)
			{
				hideProgress();
			}
			
			super.handleMessage(msg);
		}
	};

	private void hideProgress()
	{
		// Stays null until showProgress has run once.
		if(myProgressDialog!=null)
		{
    		myProgressDialog.dismiss();
    	}
	}
	private void showProgress()
	{
		myProgressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();
	}

	/**
	 * If the screen is left with IsAppDeactive still true and a login type other than None, the
	 * activity finishes, and it starts LoginActivity unless stealth mode is on. Sensor listeners
	 * are dropped on every pause and registered again in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen =  false;
		
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
		
		if (Common.IsAppDeactive) {
			
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
					LoginOption)) {
				
				if(!Common.IsStealthModeOn) 
				{
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
		 sensorManager.unregisterListener(this);
	     if (AccelerometerManager.isListening()) {
	    	 AccelerometerManager.stopListening();
	     }
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Accelerometer listening starts only on devices that support it; proximity registration
		// always happens.
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);    
		Common.isAppOpen = true;
	}
	
	/**
	 * Asks for confirmation only when at least one entry is marked. With nothing marked it shows a
	 * toast, but only if the list is non-empty, so an empty list does nothing.
	 */
	public void DeleteMultipleMessages(View view)
	{
		if (!IsFileCheck()){
			if(messageLogEntList.size() > 0) 
				Toast.makeText(getApplicationContext(), "Please select contact(s) to delete",Toast.LENGTH_SHORT).show();
		} else {
			showConfirmationPopup();	
		}
	}

	public void showConfirmationPopup() 
	{
		final Dialog dialog=new Dialog(DeleteMessagesActivity.this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.importcontactsconfirmationdialog);
        dialog.setCancelable(true);
        dialog.show();
        
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
        LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
        
        TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);
        // Uses the running count, not a fresh tally of the flags.
        lblToast.setText("Are you sure you want to delete "+count+" message(s)?");
        
        // if accept button is clicked, delete the selected messages in the background
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
            	showProgress();
            	// The delete runs off the main thread; any exception, not only IOException,
            	// becomes message 2.
            	Thread thread = new Thread(){
					public void run() { 
						try {
							DeleteMessages();
							
							Message alertMessage = new Message();
	            			alertMessage.what=3;
	            			handle.sendMessage(alertMessage);
						} 
						catch (Exception e) 
						{
							Message alertMessage = new Message();
	            			alertMessage.what=2;
	            			handle.sendMessage(alertMessage);
						}
					}
				};
				thread.start();
            }
        });
        
        // if decline button is clicked, close the custom dialog
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
            }
        });
	}
	
	/**
	 * Opens and closes a new MessageLogInfoDAL for each marked entry and deletes by its
	 * contact_Number_info_id rather than its id. An exception stops the loop, so entries deleted
	 * before it stay deleted.
	 */
	public void DeleteMessages() throws IOException
	{
		for (MessageLogEnt mcontact : messageLogEntList) {
			
			if (mcontact.getFileCheck())
			{	
				MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(this);
				messageLogInfoDAL.open();
				messageLogInfoDAL.DeleteMessageLogInfo(mcontact.getcontact_Number_info_id());
				messageLogInfoDAL.close();
			}
		}
	}
	
	private SensorManager sensorManager;
	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		
	}

	@Override
	public void onShake(float force) {
		// Either the flick setting or the shake setting enables the switch on a shake.
		if(PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn){
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
        	// A proximity reading of exactly 0 triggers the switch only when IsPalmOnFaceOn is
        	// set.
        	if(event.values[0]==0 && PanicSwitchCommon.IsPalmOnFaceOn){
        		PanicSwitchActivityMethods.SwitchApp(this);
        	}
        }		
	}


}
