/*
 * Shows one contact's message thread, chosen by MessagesLogAllMessages.allMessagesContactID, and
 * lets the user send, delete and call from it. BindContact reads that contact's rows through
 * MessageLogInfoDAL, fills the static views and list, and formats dates; sending saves an
 * "Outgoing" row with status Sending, rebinds, adds the row to the Common.messageLogEntList queue
 * and starts MessageSendingService. Common flags shared with other screens steer behaviour:
 * IsAppDeactive decides whether onPause sends the user to LoginActivity, and isShown tells whether
 * the thread is on screen. Proximity and shake events trigger the panic switch while the screen is
 * resumed.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.MessagesDetailAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class MessageDetailsActivity extends Activity implements AccelerometerListener, SensorEventListener{
	/**
	 * The views, list and counters are static so the static bind methods can reach them; they hold
	 * the views of the most recently created instance and are null before the first onCreate.
	 */
	static ListView contactMessageDetail;
	static MessagesDetailAdapter messagesDetailAdapter;
	static ArrayList<MessageLogEnt> messageLogEntList;
	MessageLogEnt messageLogEnt;
	
	static TextView lblMessageContactName;
	static TextView lblMessageContactNumber;
	static TextView lblMessageCounter;	
	static EditText txtMessage;
	
	/**
	 * Copied from MessagesLogAllMessages.allMessagesContactID on each bind; identifies whose
	 * thread is shown.
	 */
	static int messageContactID = 0;
	/**
	 * Number of rows in the thread after a bind, used for the "( n )" label and to scroll to the
	 * end.
	 */
	static int counter = 0;
	String sms;
	/**
	 * Set true by a long-click or a send and not reset in this class; SaveMessageToDB rebinds only
	 * when it is true.
	 */
	public static boolean isMessageDetailActivity = false;
	// The thread counts as open for the SMS receivers only while it is shown.
	static boolean isShown = false;
	TelephonyManager telephonyManager;
	/**
	 * Set true just before a call is placed from this screen.
	 */
	public static boolean isContactAlreadyAdded = false;
	String ContactphoneNumber = "";
	String myPackageName = null;
	public boolean isAirplaneMode = false;	
	
	//For PanicSwitch
	private SensorManager sensorManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetailactivity);
		// Arms the login check: while this stays true, onPause sends the user to login. In-app
		// navigation sets it false first so moving between screens does not log the user out.
		Common.IsAppDeactive=true;
		Common.IsMessageDetailActivity = true;
		// Points MessageSendActivity's shared context at this screen; SendMessage sets it again
		// before each send.
		MessageSendActivity.con=this;
		myPackageName = this.getPackageName();
		contactMessageDetail=(ListView)findViewById(R.id.contactMessageDetail);		
		lblMessageContactName = (TextView)findViewById(R.id.lblMessageContactName);
		lblMessageContactNumber = (TextView)findViewById(R.id.lblMessageContactNumber);
		lblMessageCounter = (TextView)findViewById(R.id.lblMessageCounter);
		txtMessage = (EditText)findViewById(R.id.txtMessage);		
		
		// Kept for onResume and onPause, which register and unregister the proximity listener.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		//Stop the message sending service when no messages are queued
		if(Common.messageLogEntList.isEmpty())
		{
			stopService(new Intent(MessageDetailsActivity.this,MessageSendingService.class));
		}
		contactMessageDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		        @Override
		    	public boolean onItemLongClick(AdapterView<?> parent,final View view, final int position, long id) {
		        	// Stores the chosen row's id and position in Common for the delete screen. On
		        	// return, BindContact scrolls back to that position when
		        	// Common.IsDeleteMessageLog is set.
		        	isMessageDetailActivity=true;
		        	Common.MessageLogId=messageLogEntList.get(position).getId();
		        	Common.Contact_Postion = position;
		        	Common.IsAppDeactive = false;  					//here to not deactive app while selecting
		        	Intent intent = new Intent(MessageDetailsActivity.this,DeleteSelectedMessagesActivity.class);
		  			startActivity(intent);
		  			MessageDetailsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		  			// This screen is finished, so coming back from the delete screen builds it
		  			// again and reloads the thread.
		  			MessageDetailsActivity.this.finish();
		        	// Returning true consumes the long press so no normal click follows it.
		        	return true;
		        }
		    });
		
		// Runs after every view is found, since the bind writes straight into them.
		BindContact(MessageDetailsActivity.this);
	}

	/**
	 * Loads the thread of MessagesLogAllMessages.allMessagesContactID and fills the screen. If
	 * that id is 0 or -1, no query runs, the views keep their content and counter ends at 0. View
	 * updates go through runOnUiThread, which runs at once when already on the UI thread, so this
	 * may be called from the UI thread or from another thread.
	 */
	public static void BindContact(Context context)
	{
		messageLogEntList=new ArrayList<MessageLogEnt>();
		messageLogEntList.clear();
		MessageLogInfoDAL messageLogInfoDAL=new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		if(MessagesLogAllMessages.allMessagesContactID>0)
		{
			messageContactID=MessagesLogAllMessages.allMessagesContactID;
			messageLogEntList=messageLogInfoDAL.GetContactMessagesInfo(messageContactID);
			// Common.messageLogEntListDetailMessages refers to this same list, so clearing it on
			// back clears the thread list too.
			Common.messageLogEntListDetailMessages=messageLogEntList;
	        ((Activity) context).runOnUiThread(new Runnable() 
	        {
	        	
	            @Override
	            public void run() 
	            {
	            	// The name and number come from the first row; every row of the thread belongs
	            	// to one contact. A thread that is empty or has no number leaves the labels as
	            	// they were.
	            	if(!messageLogEntList.isEmpty() && messageLogEntList.get(0).getNumber() != null)
	            	{
	            		lblMessageContactName.setText(messageLogEntList.get(0).getName());
	            		lblMessageContactNumber.setText(messageLogEntList.get(0).getNumber());
	            		
	            		counter = messageLogEntList.size();
		        		lblMessageCounter.setText("( " + Integer.toString(counter) +" )");
	            	}
	            	
	        		// Clears the compose box, so it resets after each send.
	        		txtMessage.setText("");
	            	
	            	messagesDetailAdapter=new MessagesDetailAdapter(context,android.R.layout.simple_list_item_1,messageLogEntList);
			        contactMessageDetail.setAdapter(messagesDetailAdapter);
			        // Scrolls to the end of the thread. When returning from a delete, the next
			        // lines move instead to the position saved by the long-click.
			        contactMessageDetail.setSelection(counter);
			        contactMessageDetail.smoothScrollToPosition(counter);
			        if(Common.IsDeleteMessageLog)
    				{
			        	contactMessageDetail.setSelection(Common.Contact_Postion);
				        contactMessageDetail.smoothScrollToPosition(Common.Contact_Postion);        	
    				}
	            }
	        });
		}
		//close db
		messageLogInfoDAL.close();
		// Runs after the database is closed and edits the row objects in place. For example, a
		// thread of 5 rows leaves counter at 5 and the label "( 5 )".
		messageLogEntList = FormatDateTime(messageLogEntList);
		counter = messageLogEntList.size();
	}
	/**
	 * Same as BindContact, but it writes to the views on the calling thread without runOnUiThread,
	 * so it must be called on the UI thread after onCreate has set the static views.
	 */
	public static void BindContactForBroadCastMessage(Context context)
	{
		messageLogEntList=new ArrayList<MessageLogEnt>();
		messageLogEntList.clear();
		MessageLogInfoDAL messageLogInfoDAL=new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		if(MessagesLogAllMessages.allMessagesContactID>0)
		{
			messageContactID=MessagesLogAllMessages.allMessagesContactID;
			messageLogEntList=messageLogInfoDAL.GetContactMessagesInfo(messageContactID);
			Common.messageLogEntListDetailMessages=messageLogEntList;
	            	if(!messageLogEntList.isEmpty() && messageLogEntList.get(0).getNumber() != null)
	            	{
	            		lblMessageContactName.setText(messageLogEntList.get(0).getName());
	            		lblMessageContactNumber.setText(messageLogEntList.get(0).getNumber());
	            		
	            		counter = messageLogEntList.size();
		        		lblMessageCounter.setText("( " + Integer.toString(counter) +" )");
	            	}
	            	
	        		txtMessage.setText("");
	            	
	            	messagesDetailAdapter=new MessagesDetailAdapter(context,android.R.layout.simple_list_item_1,messageLogEntList);
			        contactMessageDetail.setAdapter(messagesDetailAdapter);
			        contactMessageDetail.setSelection(counter);
			        contactMessageDetail.smoothScrollToPosition(counter);
			        if(Common.IsDeleteMessageLog)
    				{
			        	contactMessageDetail.setSelection(Common.Contact_Postion);
				        contactMessageDetail.smoothScrollToPosition(Common.Contact_Postion);        	
    				}
		}
		//close db
		messageLogInfoDAL.close();
		messageLogEntList = FormatDateTime(messageLogEntList);
		counter = messageLogEntList.size();
	}
	/**
	 * Back button handler; mirrors the back-key branch of onKeyDown.
	 */
	public void MessageDetailBackKey(View V)
	{
		// False so the onPause that follows does not open the login screen.
		Common.IsAppDeactive = false;
		Common.messageLogEntListDetailMessages.clear();
		Intent intent = new Intent(getApplicationContext(),MessagesActivity.class);
		// CLEAR_TOP returns to the MessagesActivity already on the back stack instead of stacking
		// a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Common.IsMessageDetailActivity=true;
		finish();
		// Reset to -1 so a later bind shows no thread until a list screen sets a new contact id.
		MessagesLogAllMessages.allMessagesContactID = -1;						
	}
	/**
	 * Send button handler. Airplane mode only shows a dialog. In the free version the total
	 * message count must be below the limit: with a limit of 10 and 10 stored messages the limit
	 * dialog appears instead. An empty text box sends nothing.
	 */
	public void MessageDetailSendingButton(View v)
	{		
		isAirplaneMode =  MessageSendActivity.isAirplaneModeOn(getApplicationContext());
		if(isAirplaneMode)
    	{
			MessageSendActivity.AirPlaneModeDialog(this);
		}
		else
		{
			if(Common.IsAppFree)
			{
				if(Common.NumberOfAllMessages < Common.MaximumMessagesLimit)
				{
					if(txtMessage.getText().length() > 0)					
						SendMessage();					
					
				}
				else
				{
					MessageSendActivity.ShowMessageLimitExceedDialog(this);
				}
			}
			else
			{
				if(txtMessage.getText().length() > 0)
					SendMessage();
			}
			
		}
		
	}
	/**
	 * Sends to the contact of the first row, so an empty thread sends nothing.
	 */
	public void SendMessage()
	{
		// An empty thread has no first row to take the contact from.
		if(messageLogEntList.isEmpty())
			return;
		MessageSendActivity.con = this;
		sms =txtMessage.getText().toString();
		isMessageDetailActivity=true;
		
		// When nothing is queued yet, the sent flag is set before this message joins the queue.
		if(Common.messageLogEntList.size() == 0 || Common.messageLogEntList.isEmpty())
		{
			SentSMSReceiver.isMessageSent = true;
		}
		//save message to DB
		SaveMessageToDB(sms,messageLogEntList.get(0).getcontact_Number_info_id(),messageLogEntList.get(0).getName(),messageLogEntList.get(0).getNumber());
		
        //Start the message sending service
		startService(new Intent(MessageDetailsActivity.this,MessageSendingService.class));
	}	
	
	/**
	 * Saves the message as an outgoing row with status Sending and then queues it. The text-file
	 * path uses the time with spaces and colons removed, so "10:15 AM" becomes "1015AM" and the
	 * file is named <Common.SMS>Message_<date>_1015AM.txt under <StoragePath><name>/<Number>/.
	 */
	public void SaveMessageToDB(String sms,int ContactNumberId,String name,String Number)
	{
		telephonyManager=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);						
			
		String date = Utilites.GetDate();
		String time = Utilites.Gettime();
		
		messageLogEnt=new MessageLogEnt();
		MessageLogInfoDAL messageLogInfoDAL=new MessageLogInfoDAL(getApplicationContext());
		messageLogInfoDAL.open();
		
		messageLogEnt.setcontact_Number_info_id(ContactNumberId);
		messageLogEnt.setMessage(sms);
		messageLogEnt.setNetworkType(telephonyManager.getNetworkOperatorName());//Network type
		messageLogEnt.setSimType("");
		messageLogEnt.setSmsType("Outgoing");		
		messageLogEnt.setCreateDate(date);			
		messageLogEnt.setCreateTime(time);
		messageLogEnt.setNumber(Number);
		messageLogEnt.setName(name);
		messageLogEnt.setIsMessageRead(1);
		messageLogEnt.setMessage_Status(Common.MessageStatus.Sending.toString());
		time=time.replace(" ","");
		time=time.replace(":","");
			
		messageLogEnt.setMessageFilePath(Common.StoragePath+name+"/"+Number+"/"+Common.SMS+"Message"+"_"+date+"_"+time+".txt");
		messageLogInfoDAL.AddMessage(messageLogEnt);
		
		// The id of the row just inserted is copied back so the queued entry matches its database
		// row.
		messageLogEnt.setId(messageLogInfoDAL.GetLastMessageId());
			
		messageLogInfoDAL.close();
		txtMessage.setText("");		
		if(isMessageDetailActivity)
		{
			// Rebinds so the new row appears. The queued entry is a separate object, so the date
			// formatting of the bind does not touch it.
			BindContact(this);
		}
		
		// Added after the rebind; MessageSendingService, started by SendMessage, takes messages
		// from this queue.
		Common.messageLogEntList.add(messageLogEnt);
	
	}
	//For Phone Call Option
	public void PhoneCallToContact(View v)
	{			
		// Calls the number of the first row, as SendMessage does.
		CallLogAllCalls callLogAllCalls = CallLogAllCalls.getInstance();
		// Calls the number of the first row, if any. isContactAlreadyAdded is set before the call is
		// placed.
		if(messageLogEntList.isEmpty())
			return;
		ContactphoneNumber=messageLogEntList.get(0).getNumber();
		isContactAlreadyAdded = true;
		callLogAllCalls.PhoneCall(ContactphoneNumber,this);
	}
	@Override
	protected void  onPause()
	{
		super.onPause();
		// From here on the SMS receivers treat the thread as closed.
		isShown = false;
		//For Login Password
		Common.isAppOpen=false;
		
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences=SecurityCredentialsSharedPreferences.GetObject(this);
		String LoginOption=securityCredentialsSharedPreferences.GetLoginType();
			
		// When the screen is left for anything other than in-app navigation and a login type is
		// set, the user must log in again. Stealth mode skips opening the login screen, but the
		// thread is finished in both cases.
		if(Common.IsAppDeactive)
		{
			Common.CurrentActivity=this;	
			if(!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
			{
				if(!Common.IsStealthModeOn)
				{
					Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}
		
		//For Panic Switch
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) 
		{
			AccelerometerManager.stopListening();					
	    } 
					
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Sets the flags and registers the sensors in onResume so they pair with the work undone
		// in onPause.
		isShown = true;
		if (AccelerometerManager.isSupported(this))
		{			
			AccelerometerManager.startListening(this);					
		}
		//For Panic Switch
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), 
				SensorManager.SENSOR_DELAY_NORMAL);
		
		Common.isAppOpen=true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Same cleanup as MessageDetailBackKey.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{			
			Common.messageLogEntListDetailMessages.clear();
			MessagesLogAllMessages.allMessagesContactID = -1;						
			Common.IsAppDeactive = false;
			Intent intent = new Intent(getApplicationContext(),MessagesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Common.IsMessageDetailActivity=true;
			finish();
		} 
	        
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reformats the stored date and time of each entry in place and returns the same list. Only a
	 * date whose part before the first "-" is longer than two characters is changed; for a date in
	 * year-first form, the first part has 4 characters, so it is reformatted. A date whose first
	 * part has 2 characters is left as is, and so is its time. A null or empty time is not
	 * formatted.
	 */
	public static ArrayList<MessageLogEnt> FormatDateTime(ArrayList<MessageLogEnt> messageLogEntList)
	{
		for(MessageLogEnt messageLogEnt: messageLogEntList)
		{
			String callDate  = messageLogEnt.getCreateDate();
			String[] splitDate = callDate.split("-");
			String firstSplitedElement = splitDate[0];
			int length = firstSplitedElement.length();
			//only reformat dates whose first part is longer than two characters
			if(length > 2)
			{
				String formatedDate = Utilites.FormatDate(messageLogEnt.getCreateDate());
				messageLogEnt.setCreateDate(formatedDate);	
				// Time is only reformatted together with its date.
				if(messageLogEnt.getCreateTime() != null && !messageLogEnt.getCreateTime().isEmpty())
				{
					String formatedTime = Utilites.Formattime(messageLogEnt.getCreateTime());
					messageLogEnt.setCreateTime(formatedTime);	
				}									
			}			
		}
			
		return messageLogEntList;
	}
	
	
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		
		//For Panic Switch
		if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
	        
	        // A reading of 0 means something covers the sensor. It switches away only when the
	        // palm-on-face option is on.
	        if(sensorEvent.values[0] == 0.0)
	        {
	          // The Proximity Sensor is Covered
	       	  if(PanicSwitchCommon.IsPalmOnFaceOn)
   			  {
		       	  PanicSwitchActivityMethods.SwitchApp(this);
   			  }
	        }
	      }
		
		
		
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		  
				
	}
	/**
	 * Required by AccelerometerListener; raw readings are ignored and only onShake acts.
	 */
	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		
	}
	
	@Override
	public void onShake(float force) {
		
		// Either the flick or the shake option makes a shake switch away from the app.
		if(PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn)
		{
			PanicSwitchActivityMethods.SwitchApp(this);
		}
		
	}
}
