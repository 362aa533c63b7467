package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeLoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactNumberInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Screen for writing an SMS to one or more comma-separated names or numbers. Each recipient
 * becomes a MessageLogEnt that is saved, then appended to Common.messageLogEntList, and
 * MessageSendingService sends the queue.
 */
public class MessageSendActivity extends Activity implements AccelerometerListener, SensorEventListener{ 
	// message send and deliver  value
	static String SENT = "SMS_SENT";
	static String DELIVERED = "SMS_DELIVERED";
	
   // Bind group members to UI define 
    ImageButton MessageSendButton;
    String SimType;
	 
    //Declare UI components define 
	EditText txtPhoneNumber;
	static EditText txtMessage;
	
	TelephonyManager telephonyManager ; 
	Bundle extras;
	
    // Declare all DAL class define 
	ContactInfoDAL contactInfoDAL;
	
    // Entity class object define 
	MessageLogEnt messageLogEnt;
	ContactInfoEnt contactInfoEnt;
 	ArrayList<ContactsDataBindEnt>  contactsDataBindEntList;
	ArrayList<String> phoneNumbers;
	Intent intent;
	
	
	private ContactNumberInfoEnt contactNumberInfoEnt;
	
	static Context con;
	int contactInfoID = 0;
	int contactNumberID = 0;
	String sms = "";
	int phoneNumbersLength =0; 
	 
	// BroadCast Receiver define  
	static BroadcastReceiver sendBroadcastReceiver;
	static BroadcastReceiver deliveryBroadcastReciever;

	// MessageReceiver  action variables define 
	private static String ACTION_SMS_DELIVERED = "SMS_DELIVERED";
	private static String ACTION_SMS_SENT = "SMS_SENT";
	
	String myPackageName = null;
	
	public boolean isAirplaneMode = false;
	public boolean is_In_App_Message_Sent = false;
		
	//check the size of the message
	private static int MAX_SMS_MESSAGE_LENGTH = 160;

	// declare sensor manager
	private SensorManager sensorManager;
		

 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagesendactivity);
		// Set before the login check so that a launch from outside the app goes to login. Every
		// in-app navigation below sets it back to false before leaving, so onPause does not send
		// the user to login.
		Common.IsAppDeactive = true;
        extras = getIntent().getExtras();
		
     // check this activity is called from inside the app or not
        is_In_App_Message_Sent = getIntent().getBooleanExtra("is_In_App_Message_Sent_key", false);
        
        // when opened from outside of the app, ask for login first
		if (!is_In_App_Message_Sent){
			 // Only a launch from outside the app is checked. A login type of None skips the
			 // redirect.
			 SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
			 String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

		    if (Common.IsAppDeactive){
		    	Common.CurrentActivity = this;
			if (!(SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))){
				
				
				// check the is stealth mode on then navigate to the login on icon click activity
				if (!Common.IsStealthModeOn) {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("is_Phone_App_Message_Sent_key", true);
					// The flags are separate bits, so + gives the same value as |. CLEAR_TASK
					// needs NEW_TASK, and together they drop this screen from the back stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
			     	startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), StealthModeLoginActivity.class);
					intent.putExtra("is_Phone_App_Message_Sent_key", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
			     	startActivity(intent);
				}
			 	finish();

		    	}
		   }
		}
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        
        // Bind group members to UI define 
		MessageSendButton = (ImageButton) findViewById(R.id.btnMessageSend);
		txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
		txtMessage =  (EditText) findViewById(R.id.txtMessage);
		
		// create list of contact data bind group members define
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		
		phoneNumbers = new ArrayList<String>();
	    myPackageName = getPackageName();
		// Both receivers are kept in static fields, so only the most recently created instances
		// are referenced.
		sendBroadcastReceiver = new SentSMSReceiver();
		deliveryBroadcastReciever = new DeliverSMSReceiver();

		// fill the recipients when opened from the contacts screens
		if (ImportAppContactsActivity.isImportAppContactsActivity || ContactsDetailsActivity.isContactDetailContacts){
			// Prefills the recipient box only when the user arrives from the import screen or the
			// contact details screen.
			GetsContactPhoneNumber();
		}
	}

    // here on message send button click message will be send to the contact number and number save to the database 
	@SuppressLint("NewApi")
	public void MessageSendingButton(View v){
		// Airplane mode is checked first, so the free-version limit dialog never shows while it is
		// on.
		isAirplaneMode = isAirplaneModeOn(getApplicationContext());
		
		// Refreshes Common.NumberOfAllMessages before the limit comparison below.
		FeatureLimitionMethods.NumberOfAllMessages(getApplicationContext());
		if (isAirplaneMode){
			AirPlaneModeDialog(this);
		}
		else if (Common.IsAppFree){
			if (Common.NumberOfAllMessages < Common.MaximumMessagesLimit){
				// An empty message or recipient box does nothing, with no feedback to the user.
				if (txtMessage.getText().length() > 0  && txtPhoneNumber.getText().length() > 0){
					OnClickMessageDetails();
				}			
			}
			else{
				ShowMessageLimitExceedDialog(this);
			}
			
		}
		else{
			if (txtMessage.getText().length() > 0  && txtPhoneNumber.getText().length() > 0){
				OnClickMessageDetails();
			}
		}
	}
    
	// here On Click Message Details 
	public void OnClickMessageDetails(){
		// get the contact number (if contact numbers is more then one then splite the number from comma and add to the string Array.
		String[] NameOrPhoneNumberList = txtPhoneNumber.getText().toString().split(",");
		
		// foreach number a message will be queued for the contact number.
		for (String nameOrPhoneNumber : NameOrPhoneNumberList){
			ContactsDataBindEnt contactsDataBind = new ContactsDataBindEnt();
		ContactInfoDAL contactInfoDAL = new  ContactInfoDAL(this);
			
			// With nothing queued, the sent flag is raised so the service sends the first message
			// without waiting.
			if (Common.messageLogEntList.size() == 0 || Common.messageLogEntList.isEmpty()){
				SentSMSReceiver.isMessageSent = true;
			} 
			
			// check whether the entry is a phone number or a contact name
			nameOrPhoneNumber =nameOrPhoneNumber.trim();
			// The character class holds digits and '+', one or more, once dashes, spaces and
			// parentheses are dropped: "+15551234" and "(555) 123-4" count as numbers, and the
			// number goes on without them.
			if (nameOrPhoneNumber.replaceAll("[-() ]", "").matches("[[0-9][+]]+")){
				nameOrPhoneNumber = nameOrPhoneNumber.replaceAll("[-() ]", "");
			
				contactInfoDAL.open();
				contactsDataBind = contactInfoDAL.GetContactDetailsFromNumber(nameOrPhoneNumber);
				contactInfoDAL.close();
				
				// A null number means no saved contact has this number.
				if (contactsDataBind.getNumber() != null){
					SaveMessageToDB(txtMessage.getText().toString(), contactsDataBind.getContactNumberId(), contactsDataBind.getName(),contactsDataBind.getNumber());
				}
				else{
				
					// This call fills the contactInfoID and contactNumberID fields, so it must run
					// before the next two lines read them.
					AddContactToDatabase(nameOrPhoneNumber);
					
					String name =GetContactNameFromDB(contactInfoID);				
					SaveMessageToDB(txtMessage.getText().toString(),contactNumberID,  name,nameOrPhoneNumber);
				}
			}
			else{
				contactInfoDAL.open();
				contactsDataBind = contactInfoDAL.GetContactDetailsFromName(nameOrPhoneNumber);
				contactInfoDAL.close();
				
				// A name that matches no contact is skipped without any message being queued.
				if (contactsDataBind.getNumber() != null){
					SaveMessageToDB(txtMessage.getText().toString(), contactsDataBind.getContactNumberId(), contactsDataBind.getName(),contactsDataBind.getNumber());
				}
			}
		}
		
        // Service for sending the queued messages
		startService(new Intent(this, MessageSendingService.class));
		
		// navigate to the new activity 
		NewActivity();
	}

	// message Send method
	public static void MessageSend(MessageLogEnt messageLogEnt, Context context) {
        
	 // PendingIntent is Used as a token that we pass to another application which allows the other application to use 
     // the permissions of our application to execute a predefined piece of code.
		
		// create sent intent       
		Intent sendIntent = new Intent(ACTION_SMS_SENT);
		sendIntent.putExtra("extra_key", "extra_value");
        // Request code 0 with the same action returns the same PendingIntent for every message.
        // FLAG_UPDATE_CURRENT only refreshes its extras.
        PendingIntent piSent = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // create delivered intent
        PendingIntent piDelivered = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_SMS_DELIVERED), 0);
        
		try {
             SmsManager smsManager = SmsManager.getDefault();
             int length = messageLogEnt.getMessage().length();
             // check the message length to more then 160 character is there then send the message through divide message 
             if(length > MAX_SMS_MESSAGE_LENGTH) {
                ArrayList<String> messagelist = smsManager.divideMessage(messageLogEnt.getMessage());
             	// Only the last part carries the sent PendingIntent, so a multipart message gets one
             	// SMS_SENT result like any other. No SMS_DELIVERED broadcast is requested for it.
             	ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(Collections.<PendingIntent>nCopies(messagelist.size() - 1, null));
             	sentIntents.add(piSent);
             	smsManager.sendMultipartTextMessage(messageLogEnt.getNumber(), null, messagelist, sentIntents, null);
             }
             else {
             	smsManager.sendTextMessage(messageLogEnt.getNumber(), null,  messageLogEnt.getMessage(), piSent,  piDelivered);
             }
        }catch(Exception e){
     
		  // A failure is only logged. The stored status is not changed here.
		  Log.e("Message Sending method", e.toString());
        }
	}
	
	
// Insert send messages into data base define 
public void SaveMessageToDB(String sms,int ContactNumberId, String name,String Number){
    
	 // get the telephony service and the current system time and date	
	telephonyManager  = ( TelephonyManager ) getSystemService(Context.TELEPHONY_SERVICE);
	
	
	String date =Utilites.GetDate();
	String time =Utilites.Gettime();
	
		// Each call replaces the messageLogEnt field. The object added to the queue below is this
		// new instance.
		messageLogEnt = new MessageLogEnt();
		
		
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(getApplicationContext());
		messageLogInfoDAL.open();
		
	        messageLogEnt.setcontact_Number_info_id(ContactNumberId);
            messageLogEnt.setMessage(sms);
			messageLogEnt.setNetworkType(telephonyManager.getNetworkOperatorName());
			// SimType is always stored empty.
			messageLogEnt.setSimType("");
			messageLogEnt.setSmsType("Outgoing");
			messageLogEnt.setCreateDate(date);
			messageLogEnt.setCreateTime(time);
			messageLogEnt.setNumber(Number);
			messageLogEnt.setName(name);
			// Outgoing messages are stored as already read.
			messageLogEnt.setIsMessageRead(1);
			// The status stays Sending until UpdateMessageStatus changes it.
			messageLogEnt.setMessage_Status(Common.MessageStatus.Sending.toString());

			// remove spaces and colons from the time for the file name
			time = time.replace(" ","");
			// Spaces and colons are removed for the file name. For example, a time such as "10:05
			// AM" becomes "1005AM".
			time = time.replace(":","");
			
			// set the message path to write into xml
   		    messageLogEnt.setMessageFilePath(Common.StoragePath +name+"/" +Number +"/"+Common.SMS+ "Message" +"_" + date + "_" + time + ".txt" );
			// Add Message Into Database
			messageLogInfoDAL.AddMessage(messageLogEnt);
			// set the last inserted message id to the message entity
			messageLogEnt.setId(messageLogInfoDAL.GetLastMessageId());		
		// After the database write, the entity is appended to the shared queue that
		// MessageSendingService walks.
		messageLogInfoDAL.close();
	
	// Add message into Static message entity list	
	Common.messageLogEntList.add(messageLogEnt);
}


// Message status update Code define
public static void UpdateMessageStatus(MessageLogEnt messageLogEnt, Context context, String MessageStatus){
	
	// The database row is updated before the XML log is written. An XML failure is only printed,
	// and the new status stays in the database.
	MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
	messageLogInfoDAL.open();
		// This changes the caller's entity object as well as the stored row.
		messageLogEnt.setMessage_Status(MessageStatus);
		messageLogInfoDAL.UpdateMessage(messageLogEnt);
	messageLogInfoDAL.close();
	
	
	try {
		WriteXMLSMSLog.WriteSMSLog(messageLogEnt);
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
}


// Get Contact name from data base by contact id code define 
private String GetContactNameFromDB(int contactId){
	// The id comes from AddContactToDatabase. For a contact created from a bare number, the name
	// returned is that number.
	ContactInfoDAL contactInfoDAL = new  ContactInfoDAL(getApplicationContext());
	ContactInfoEnt contactInfoEnt = new ContactInfoEnt();
	
	contactInfoDAL.open();
	
		   contactInfoEnt = contactInfoDAL.GetContactInfo(contactId);
	    
	contactInfoDAL.close();
	
	return contactInfoEnt.getName();
}
 
  // Add a new contact with the given number to the data base 
private void AddContactToDatabase(String contactNumber){
	
	// Assigns the instance fields contactInfoEnt and contactInfoDAL. The new contact is named
	// after the number as the user typed it.
	contactInfoEnt = new ContactInfoEnt();
	contactInfoDAL = new  ContactInfoDAL(this);
	ContactNumberInfoDAL contactNumberInfoDAL = new  ContactNumberInfoDAL(this);
	
	contactInfoDAL.open();
	
	    // Set the contact number as the ContactInfoEnt.Name 
	    contactInfoEnt.setName(contactNumber);
	    
	    // Set the contact details file path into the ContactInfoEnt.ContactDetailsFilePath 
	    contactInfoEnt.setContactDetailsFilePath(Common.StoragePath +"/"+contactInfoEnt.getName() + "/" +"ContactDetailsXML"+ ".txt" );
	    	    
	    // Set the Is blocked Variable to zero 
	    contactInfoEnt.setIsBlocked(0);
	    
	    // Add Contact Info Into Database
	    contactInfoDAL.AddContact(contactInfoEnt);
	    
	    // Get the Last inserted contact id from the database & set to the contactdetails scope level variable contactInfoID
	    contactInfoID= contactInfoDAL.GetLastContactId();
	    
	    // Close the DB 
	
	contactInfoDAL.close();
	
	// The contact row is closed before the number row is opened. contactInfoID from the first
	// insert links the two rows.
	contactNumberInfoDAL.open();

	    // Set the entity variable 
	    ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
	    
	    // Set the contact id for Contact number table relation 
	    contactNumberInfoEnt.setcontact_info_id(contactInfoID);
	    
	    // Set the Default Category into the ContactNumberInfoEnt.Contact_Category 
	    contactNumberInfoEnt.setContact_Category("Mobile");
	    
	    // Set the OrignalNumber into the ContactNumberInfoEnt.OrignalNumber 
	    contactNumberInfoEnt.setOrignalNumber(contactNumber);
	    
	    // Get the contact number without invalid characters 
	    String phoneNumber = Common.PhoneNumberInvalidWords(contactNumber);
	    
	    // Set the cleaned number into the ContactNumberInfoEnt.Number 
	    contactNumberInfoEnt.setNumber(phoneNumber);
	    
	    // This path uses the cleaned number, while OrignalNumber keeps the number as typed.
	    contactNumberInfoEnt.setContactNumberDetailsFilePath(Common.StoragePath +"/"+contactInfoEnt.getName() + "/" +phoneNumber +"/"+"ContactNumberDetailsXML" + ".txt" );
	    
		// Add ContactNumber Info Into Database
	    contactNumberInfoDAL.AddContact(contactNumberInfoEnt);
	    
	   // Get the Last inserted contact number id from the database & set to the scope level variable contactNumberID
	    contactNumberID = contactNumberInfoDAL.GetLastContactId();
	    
	    // Both XML writes run while the number DAL is still open. Their failures are only printed,
	    // and the database rows are kept.
	    try {
			WriteXMLContactDetails.WriteContactDetails(contactInfoEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			WriteXMLContactNumberDetails.WriteContactNumberDetails(contactNumberInfoEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	contactNumberInfoDAL.close();
}


// After finished message should be redirect to the message activity  
public void NewActivity(){   
	// Returns to whichever screen opened this one. The shared selection is cleared so the next
	// visit does not prefill it, and IsAppDeactive is set to false so onPause does not redirect to
	// login.
	if (ContactsDetailsActivity.isContactDetailContacts){
		Common.IsAppDeactive = false;
		Common.contactsDataBindEntList.clear();
		contactsDataBindEntList.clear();
		ContactsDetailsActivity.isContactDetailContacts  = false;
	  	Intent intent = new Intent(getApplicationContext(), ContactsDetailsActivity.class);
	  	// CLEAR_TOP removes screens above an existing instance of the target, instead of stacking
	  	// another one.
	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	startActivity(intent);
	  	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	  	finish(); 
	}
	else{	
		Common.contactsDataBindEntList.clear();
		contactsDataBindEntList.clear();
		
		Common.IsAppDeactive = false;
	  	Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	startActivity(intent);
	  	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	  	finish(); 
	}
 }

// fill the recipient box from the selected contacts or from the contact details screen
public void GetsContactPhoneNumber(){
    
	if (ImportAppContactsActivity.isImportAppContactsActivity){
		if (Common.contactsDataBindEntList != null){	
			// Both names now refer to the same list object, so clearing either one empties both.
			contactsDataBindEntList = Common.contactsDataBindEntList;
			for (ContactsDataBindEnt contactsDataBind : contactsDataBindEntList){
				
				// add contact number
			    if (contactsDataBind.getFileCheck()){
					if (contactsDataBind.getName() != null){
						phoneNumbers.add(contactsDataBind.getName());
					}
					else if (contactsDataBind.getNumber() != null){
						phoneNumbers.add(contactsDataBind.getNumber());
					}
					
				}
			}
			phoneNumbersLength  = phoneNumbers.toString().length();
			// ArrayList.toString gives "[a, b]", and the brackets are cut off to leave "a, b". An
			// empty list gives "[]" with length 2, so substring(1, 1) leaves "".
			txtPhoneNumber.setText(phoneNumbers.toString().substring(1, phoneNumbersLength-1));
		}
	}
	else if (ContactsDetailsActivity.isContactDetailContacts){
		
		if (ContactsDetailsActivity.lblphone.getText().toString().length() > 0){
			// Only the first entry is read. The shared list must be non-empty whenever lblphone
			// has text.
			if (Common.contactsDataBindEntList.get(0).getName() != null){
				txtPhoneNumber.setText(Common.contactsDataBindEntList.get(0).getName());
			}
			else if (Common.contactsDataBindEntList.get(0).getNumber() != null){
				txtPhoneNumber.setText(Common.contactsDataBindEntList.get(0).getNumber());
			}
		}
	}
}


// here Delete the sms of the given number from the inbox
public static void DeleteSMSLolipop(Context context, String number) {
	// Write access is switched on only if it is not already enabled, and only then is the inbox
	// delete done.
	if (!SmsWriteOpUtil.isWriteEnabled(context)) {
		SmsWriteOpUtil.setWriteEnabled(context, true);
	}
	Utilites.DeleteSmsFromInbox(number, context);
}


// show message limit exceed Dialog
public static void ShowMessageLimitExceedDialog(final Context context){
	
	final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
	dialog.setContentView(R.layout.popup_limit_exceed);
	dialog.setCancelable(true);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
	TextView lbl_Limit_exceed_message= (TextView)dialog.findViewById(R.id.lbl_Limit_exceed_message);
	LinearLayout ll_Skip = (LinearLayout) dialog.findViewById(R.id.ll_Skip);
	ll_Skip.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	 dialog.dismiss();
        }
    });				
	
	lbl_Limit_exceed_message.setText(R.string.lbl_Message_limit_exceed);
	dialog.show();
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@SuppressWarnings("deprecation")
public static boolean isAirplaneModeOn(Context context) {
    int isAirplaneMode;
    
    // Before API 17 the setting lives in Settings.System, and from API 17 in Settings.Global. A
    // missing value reads as 0, which means off.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
    	isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
    } else {
    	isAirplaneMode = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }
    // Any non-zero value counts as on.
    return (isAirplaneMode == 0) ? false : true;
}
	
// here show the airplanemode dialog 
public static void AirPlaneModeDialog(Context context){
	final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
	dialog.setContentView(R.layout.airplanemode_dialog);
	dialog.setCancelable(true);
	dialog.show();
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	LinearLayout btnOk = (LinearLayout) dialog.findViewById(R.id.ll_Ok);
	btnOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	dialog.dismiss();
        }
    });
}
	
// Add contact list form the Android Phone contact Add button  define 
public void AddContactNumberFromApp(View v){
	// Cleared before leaving so that onPause treats this as in-app navigation and does not
	// redirect to login.
	Common.IsAppDeactive = false;
	Intent intent = new Intent(this, ImportAppContactsActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	finish();
}	


@Override
protected void onPause() {
	super.onPause();
	Common.isAppOpen = false;
	
	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
	String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

    // Still true means the user left by some route other than this class's own navigation, so
    // login is required on return.
    if (Common.IsAppDeactive){
    	Common.CurrentActivity = this;
	if (!(SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))){
		
		// check the is stealth mode on then navigate to the login on icon click activity
		if (!Common.IsStealthModeOn) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.putExtra("is_Phone_App_Message_Sent_key", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
	     	startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), StealthModeLoginActivity.class);
			intent.putExtra("is_Phone_App_Message_Sent_key", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
	     	startActivity(intent);
		}
	 	finish();

    }
   }
	
	// Pairs with the registration in onResume, so the proximity sensor is only watched while this
	// screen is in front.
	sensorManager.unregisterListener(this);
	if (AccelerometerManager.isListening()) {

		// Stop Accelerometer Listening
		AccelerometerManager.stopListening();
	}
}

// when activity is resume 
@Override
protected void onResume() {
	super.onResume();
	if (AccelerometerManager.isSupported(this)) {

		// Start Accelerometer Listening
		AccelerometerManager.startListening(this);
	}	
	// Proximity readings drive the palm-on-face switch in onSensorChanged.
	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
	Common.isAppOpen = true;
}

 
//back press event
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// This runs for every key press, not only back.
	Common.contactsDataBindEntList.clear();
	// Only the first back event is handled, so holding the key does not repeat the navigation.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		if (ContactsDetailsActivity.isContactDetailContacts){
			Common.contactsDataBindEntList.clear();
			contactsDataBindEntList.clear();
			Common.IsAppDeactive = false;
			ContactsDetailsActivity.isContactDetailContacts  = false;
		  	Intent intent = new Intent(getApplicationContext(), ContactsDetailsActivity.class);
		  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  	startActivity(intent);
		  	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		  	finish(); 
		}
		else{
			
			Common.contactsDataBindEntList.clear();
			contactsDataBindEntList.clear();
			Common.IsAppDeactive = false;
		  	Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
		  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  	startActivity(intent);
		  	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		  	finish(); 
		}
		// Consumes back so the default handling does not also run.
		return true;
	}
	return super.onKeyDown(keyCode, event);
}


@Override
public void onSensorChanged(SensorEvent event) {
	if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
		float val = event.values[0];
		//near mode = 0
		if (val == 0){
			if (PanicSwitchCommon.IsPalmOnFaceOn) {
				PanicSwitchActivityMethods.SwitchApp(this);
			}
		}
	}	
}

@Override
public void onAccuracyChanged(Sensor sensor, int accuracy) {
}

@Override
public void onAccelerationChanged(float x, float y, float z) {}

@Override
public void onShake(float force) {
	// Either the flick or the shake setting switches apps on a shake.
	if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
		PanicSwitchActivityMethods.SwitchApp(this);
	}
}
}
