/*
 * Lets the user pick messages from the thread in Common.messageLogEntListDetailMessages and delete
 * them. The list loads with the entry whose id matches Common.MessageLogId pre-checked. Row taps
 * and the select-all button flip each entry's check flag and keep the static count and top-bar
 * label in step. Delete asks for confirmation, then removes the checked entries on a worker thread
 * and reports back through a Handler that picks the next screen. Common.IsAppDeactive must be
 * cleared before any navigation away, or onPause sends the user to the login screen. Proximity and
 * shake events can trigger the panic app switch while the screen is shown.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import net.valmetec.SecureCallAndSMSPro.adpaters.DeleteSelectedMessagesAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class DeleteSelectedMessagesActivity extends Activity implements AccelerometerListener,SensorEventListener
{

	ListView messagesListView;
	/**
	 * Number of checked rows, shown in the top-bar label, the confirmation text and the result
	 * toast; being static, it must be reset to 0 on every way out of this screen.
	 */
	public static int count = 0;
	boolean _selectAll = false;
	/**
	 * Static list whose entries carry the check flags that drive selection, the count and
	 * deletion; BindContacts fills it.
	 */
	static ArrayList<MessageLogEnt> messageLogEntList;
	DeleteSelectedMessagesAdapter deleteSelectedMessagesAdapter;
	ImageView btnSelectAllMessages;
	public static TextView lblTopbarDeletemessages;
	String contactImagePath;
	private SensorManager sensorManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.deleteselectedmessages);
        
        messagesListView = (ListView)findViewById(R.id.DeleteSelectedMessagesListView); 
        Common.IsAppDeactive = true;
        
        // Tapping a row flips its check flag and adds or subtracts one from count; the adapter is
        // rebuilt so the row redraws with its new state.
        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) 
			{
				if(messageLogEntList.get(position).getFileCheck() == true)
				{
					messageLogEntList.get(position).setFileCheck(false);
					// One row is unchecked now, so not all are selected.
					_selectAll = false;
					deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(getApplicationContext(),android.R.layout.simple_list_item_1, messageLogEntList,false);
					messagesListView.setAdapter(deleteSelectedMessagesAdapter);
					deleteSelectedMessagesAdapter.notifyDataSetChanged();
					count--;
					lblTopbarDeletemessages.setText(count + " Selected");
				}
				else if(messageLogEntList.get(position).getFileCheck() == false)
				{
					messageLogEntList.get(position).setFileCheck(true);
					deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(getApplicationContext(),android.R.layout.simple_list_item_1, messageLogEntList,true);
					messagesListView.setAdapter(deleteSelectedMessagesAdapter);
					deleteSelectedMessagesAdapter.notifyDataSetChanged();
					count++;
					lblTopbarDeletemessages.setText(count + " Selected");
				}
			}
		});
        

		btnSelectAllMessages = (ImageView)findViewById(R.id.btnSelectAllMessages);
		
		// The label must be found before BindContacts runs, because SetContact writes the
		// pre-selected count into it.
		lblTopbarDeletemessages = (TextView)findViewById(R.id.lblTopbarDeleteSelectedMessages); 
		lblTopbarDeletemessages.setText(" 0 Selected");
		
		 sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		 
		// Called last so the list view, label and sensor manager already exist when the list is
		// loaded and the first entry is checked.
		BindContacts();
	}
	
	/**
	 * Adapter creation depends on the detail list being non-null; SetContact runs before the
	 * adapter is set so the pre-checked row draws checked.
	 */
	public void BindContacts()
	{		
		
		messageLogEntList = new ArrayList<MessageLogEnt>();
		
		// The list is filled from a non-null detail list, whichever tab opened the thread. Otherwise
		// it stays empty.
		if(Common.messageLogEntListDetailMessages != null)
		{
			messageLogEntList = Common.messageLogEntListDetailMessages;
			// The list is replaced by what FormatDateTime returns, so later check flags live on
			// those returned entries.
			messageLogEntList = MessageDetailsActivity.FormatDateTime(messageLogEntList);
			deleteSelectedMessagesAdapter= new DeleteSelectedMessagesAdapter(getApplicationContext(),android.R.layout.simple_list_item_1, messageLogEntList,false);
		}
		SetContact();
		
    	messagesListView.setAdapter(deleteSelectedMessagesAdapter);
    	// Scrolls to the position stored in Common.Contact_Postion so the pre-checked message is
    	// in view.
    	messagesListView.setSelection(Common.Contact_Postion);
    	messagesListView.smoothScrollToPosition(Common.Contact_Postion);
	}
	
	/**
	 * Returns true as soon as one entry is checked, and false for an empty list or when nothing is
	 * checked.
	 */
	private boolean IsFileCheck()
	{
		boolean flag = false;

		for (MessageLogEnt m : messageLogEntList) {

			if (m.getFileCheck() == true) {

				flag = true;
				break;

			}

		}
		return flag;
	}
	
	/**
	 * Toggles between checking every entry and clearing every entry, recounting from zero each
	 * time. With 5 messages, select-all gives count 5 and "5 Selected", and clearing leaves count
	 * 0 and "0 Selected".
	 */
	public void btnDeleteSelectAllMessages(View view)
	{
		count = 0;
		
		if(_selectAll == false)
		{
			for(MessageLogEnt m:messageLogEntList)
			{
				m.setFileCheck(true);
				count++;
			}	
			lblTopbarDeletemessages.setText(count + " Selected");
			btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		}
		else
		{
			for(MessageLogEnt m:messageLogEntList)
			{
				m.setFileCheck(false);
			}
			
			lblTopbarDeletemessages.setText(count + " Selected");
			_selectAll = false;
			btnSelectAllMessages.setImageResource(R.drawable.import_checkbox_top);
		}

		
		// The scroll offset is saved before setAdapter resets the list, then restored with
		// setSelectionFromTop so the view does not jump to the top.
		int index = messagesListView.getFirstVisiblePosition();
		View v = messagesListView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		deleteSelectedMessagesAdapter = new DeleteSelectedMessagesAdapter(getApplicationContext(),
												android.R.layout.simple_list_item_1, messageLogEntList,_selectAll);
		messagesListView.setAdapter(deleteSelectedMessagesAdapter);
		
		
		messagesListView.setSelectionFromTop(index, top);

	}
	
	/**
	 * Checks only the entry whose id equals Common.MessageLogId and unchecks all others; a match
	 * sets count to 1.
	 */
	public void SetContact()
	{
		for(MessageLogEnt m : messageLogEntList)
		{			
			if(m.getId() == Common.MessageLogId)
			{
				count = 1;

				lblTopbarDeletemessages.setText(count + " Selected");

				m.setFileCheck(true);
			}
			else
			{
				m.setFileCheck(false);
			}
		}
	}
	
	/**
	 * Reads the image bounds first with inJustDecodeBounds, then decodes the full bitmap; returns
	 * null when the file does not exist.
	 */
	private static Bitmap ShrinkBitmap(String file) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;

		Bitmap bitmap = null;

		File f = new File(file);
		if (f.exists()) {
			bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

			bmpFactoryOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		}
		return bitmap;
	}
	
	
	/**
	 * Back clears count and returns to whichever screen opened this one, clearing that screen's
	 * flag.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			count = 0;
			Intent i = null;
			
			// The history flag decides the return target: the contact history screen on tab index
			// 1, or the message details screen.
			if(ContactMessageLogHistory.isMessageLogHistoy)
			{
				// Cleared before startActivity so the pause this causes does not open the login
				// screen.
				Common.IsAppDeactive = false;
				i = new Intent(getApplicationContext(), ContactHistoryActivity.class);
				ContactMessageLogHistory.isMessageLogHistoy = false;
				Common.ContactHistoryActionTabIndex = 1;
			}
			else
			{
				Common.IsAppDeactive = false;
				i = new Intent(getApplicationContext(), MessageDetailsActivity.class);
				MessageDetailsActivity.isMessageDetailActivity = false;
			}
			
			
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			this.finish();
			Common.IsDeleteMessageLog = true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Cancel button handler; it resets the same state and picks the same return target as the Back
	 * key.
	 */
	public void Cancel(View view)
	{
		count = 0;
		Intent i = null;
		
		if(ContactMessageLogHistory.isMessageLogHistoy)
		{
			Common.IsAppDeactive = false;
			i = new Intent(getApplicationContext(), ContactHistoryActivity.class);
			ContactMessageLogHistory.isMessageLogHistoy = false;
			Common.ContactHistoryActionTabIndex = 1;
		}
		else
		{
			Common.IsAppDeactive = false;
			i = new Intent(getApplicationContext(), MessageDetailsActivity.class);
			MessageDetailsActivity.isMessageDetailActivity = false;
		}
		
		
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		this.finish();
		Common.IsDeleteMessageLog = true;
	}
	
	ProgressDialog myProgressDialog = null;
	int i = 0;
	/**
	 * Safe to call before any dialog exists, because it only dismisses when one has been shown.
	 */
	private void hideProgress() {
		
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	
	}
	
	private void showProgress() {
		
		myProgressDialog = new ProgressDialog(DeleteSelectedMessagesActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		myProgressDialog.setMessage("Please be patient... this may take a few moments...");
		 
		myProgressDialog.show();
	}
	
	/**
	 * Clears the app-open flag, and when the screen is paused while IsAppDeactive is still set and
	 * a login type other than None is configured, it finishes and also launches LoginActivity
	 * unless stealth mode is on. It always stops the proximity and accelerometer listeners.
	 */
	protected void onPause()
	{
		super.onPause();
		Common.isAppOpen=false;
		
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
		if(Common.IsAppDeactive)
		{
			Common.CurrentActivity = this;
			if(!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
				if(!Common.IsStealthModeOn) {
					Intent i = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(i);
				}
				this.finish();
			}
		}
		
		sensorManager.unregisterListener(this);
		
		if (AccelerometerManager.isListening()) 
		{
            //Stop Accelerometer Listening
            AccelerometerManager.stopListening();
		}
		
	}
	
	

	/**
	 * Registers the sensors that onPause unregisters, so panic gestures are heard only while this
	 * screen is in front.
	 */
	protected void onResume() 
	{
		super.onResume();
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		
		sensorManager.registerListener(this,
		        sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
		        SensorManager.SENSOR_DELAY_NORMAL);         
		
		Common.isAppOpen=true;
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				if(IsDeleteMessageLog) {
					IsDeleteMessageLog = false;
				}
				
				// The toast reads count before it is reset further down, so it reports how many
				// entries were checked.
				Toast.makeText(
						DeleteSelectedMessagesActivity.this,
						count + " message(s) deleted successfully",
						Toast.LENGTH_SHORT).show();

				hideProgress();
				
				Intent i = null;
				// Goes to the messages list when everything was deleted, either through select-all
				// or when count equals the thread size. For example, a 3-message thread with 3
				// checked has no details left to show. Otherwise it returns to the history or
				// details screen.
				if (_selectAll && ContactMessageLogHistory.isMessageLogHistoy == false) {
					
					Common.IsAppDeactive = false;
					i = new Intent(getApplicationContext(), MessagesActivity.class);
					_selectAll = false;
				} 
				else if(Common.messageLogEntListDetailMessages.size() == count && ContactMessageLogHistory.isMessageLogHistoy == false)
				{
					Common.IsAppDeactive = false;
					i = new Intent(getApplicationContext(), MessagesActivity.class);
				}
				else if(ContactMessageLogHistory.isMessageLogHistoy)
				{
					Common.IsAppDeactive = false;
					i = new Intent(getApplicationContext(), ContactHistoryActivity.class);
					ContactMessageLogHistory.isMessageLogHistoy = false;
					Common.ContactHistoryActionTabIndex = 1;
				}
				else
				{
					Common.IsAppDeactive = false;
					i = new Intent(getApplicationContext(), MessageDetailsActivity.class);
					MessageDetailsActivity.isMessageDetailActivity = false;
				}
				
				
				count = 0;
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Common.IsDeleteMessageLog =true;
				startActivity(i);
				finish();
				
			}
			else if (msg.what == 2) {
				hideProgress();
			}
			super.handleMessage(msg);			
		}
	};
	
	boolean IsDeleteMessageLog = false;
	/**
	 * Opens the confirmation only when at least one entry is checked; with an empty list it does
	 * nothing and shows no toast.
	 */
	public void DeleteMultipleMessages(View view) {

		if (IsFileCheck() == true) {
			
			showConfirmationPopup();

		} else {
			
			if(messageLogEntList.size() > 0) {
				Toast.makeText(getApplicationContext(), "Please select contact(s) to delete",
						Toast.LENGTH_SHORT).show();
			}

		}

	}
	
	
	public void showConfirmationPopup()
	{

		 final Dialog dialog = new Dialog(this,R.style.FullHeightDialog);
		 dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		 dialog.setCancelable(true);
		 dialog.show();
		 // The transparent background is set on the dialog's window after show().
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		 
		 
		 
		 LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		 LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
         
         
         
         TextView lblToast = (TextView)dialog.findViewById(R.id.lbl_text);
         lblToast.setText("Are you sure you want to delete " + count + " message(s)?");
         
         // The confirming tap dismisses the dialog, shows progress and runs the deletion off the
         // UI thread. Its result reaches the UI only through handle.
         btnYes.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {
            	 dialog.dismiss();
            	 
            	 showProgress();
 				new Thread() {
 					public void run() {
 						try {
 							DeleteMessages();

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
         });
         
         btnNo.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v)
             {	
            	 	 dialog.dismiss();
             }
         });

        }

	
	/**
	 * Deletes each checked entry by id, opening and closing a separate DAL connection per entry.
	 * An exception stops the loop and leaves the earlier deletions in place.
	 */
	public void DeleteMessages() throws IOException 
	{

		for (MessageLogEnt item : messageLogEntList) 
		{
			if (item.getFileCheck() == true) 
			{
				MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(this);
				messageLogInfoDAL.open();
				messageLogInfoDAL.DeleteSelectedMessageLogInfo(item.getId());
				messageLogInfoDAL.close();
			}
		}
		
	}
	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_PROXIMITY)
		{
			// A proximity reading of 0 means something is covering the sensor; that triggers the
			// app switch only when the palm-on-face option is on.
			if(event.values[0] == 0)
			{
				if(PanicSwitchCommon.IsPalmOnFaceOn == true)
				{
					PanicSwitchActivityMethods.SwitchApp(this);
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
	
	/**
	 * Either the flick or the shake option enables the app switch on a detected shake.
	 */
	@Override
	public void onShake(float force) {
		if(PanicSwitchCommon.IsFlickOn == true || PanicSwitchCommon.IsShakeOn == true)
		{
			PanicSwitchActivityMethods.SwitchApp(this);
			
		}
		
	}

}
