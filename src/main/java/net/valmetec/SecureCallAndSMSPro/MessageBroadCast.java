/*
 * Handles incoming SMS broadcasts. It rebuilds the message text from its PDUs and looks up the
 * sender among the app's stored contacts. For a matching contact it logs the message to the
 * database and an XML log, may post a count notification, and on API 19+ passes the number to
 * Utilites.DeleteSmsFromInbox before aborting the ordered broadcast. onReceive decides by API
 * level and default-SMS status whether messageRecievingMethod runs, which then feeds
 * RecieveMessage. Per-message state (text, SimType, telephonyManager, DataBaseContext) lives in
 * instance fields that messageRecievingMethod sets before RecieveMessage reads them, so that call
 * order must be kept.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valmetec.settings.messagesettings.MessageSettingCommon;
import com.valmetec.settings.messagesettings.MessageSettingSharedPreferences;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeLoginActivity;
import com.valmetec.settings.stealthmode.StealthModeSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

@SuppressLint("NewApi")
public class MessageBroadCast extends BroadcastReceiver  
{
	public static final String SMS_URI = "content://sms";
	private ContactNumberInfoEnt contactNumberInfoEnt;
	/**
	 * Set from the receiver's context at the start of onReceive; every database, preference and
	 * system-service call in this class goes through it, so no other method works before onReceive
	 * has run.
	 */
	Context DataBaseContext = null;
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String RingtonePathKey = "ringtonepathkey";
	public static final String SMS_EXTRA_NAME = "pdus";
	SharedPreferences sharedpreferences ;
	Uri RingtonePath;
	/*The value of this String is not required here, 
	 * it just written for null pointer exception*/
	public static String phoneNumber = "";
	NotificationManager NM;
	String callingSIM = "";
	int contactNumberID = 0;
	/**
	 * 1 when the message arrives while its conversation is on screen, otherwise 0; passed on to
	 * SaveMessageToDB as the stored read flag.
	 */
	int IsMessageRead = 0;
	int contactInfoID = 0;
	String path= "";
	String title= "";
	String subject= "";
	String body= "";
	TelephonyManager telephonyManager;
	/**
	 * Holds the assembled message body: the first PDU overwrites it and later PDUs append to it,
	 * so it never carries text from an earlier broadcast.
	 */
	String text = "";
	Ringtone ringtone;
	MessageLogEnt messageLogEnt;

	/**
	 * Stays null, or keeps its previous value, unless CallingSimInfo receives one of "0" to "3".
	 */
	String SimType;

	/**
	 * Request code for the PendingIntent built in notification.
	 */
	int notificationInteger = 1;

	public MessageBroadCast()
	{

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();

		if(context != null)
			DataBaseContext = context;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// Plays the notification sound before any parsing, but only on API 19+ when another
			// app is the default SMS app and the secure-SMS notification setting is on.
			if(!DataBaseContext.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(DataBaseContext)))
			{
				SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject
						(DataBaseContext);

				if(securityCredentialsSharedPreferences.GetIsSecureSMSNotificationEnabled())
				{
					playRingtone();
				}	
			}
		}

		// Below API 19 the message is always processed; from API 19 on only when this app is not
		// the default SMS app, which gets it through KitkatMessageBroadCastReciever (SMS_DELIVER).
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !DataBaseContext.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(DataBaseContext)))
		{
			messageRecievingMethod(bundle);
		}
		else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			messageRecievingMethod(bundle);
		}
	}

	private void SaveMessageToDB(String sms, String Network_Type, String Sim_Type, 
			int contactNumberID, String Number, String Name, int is_Message_Read) 
	{
		String date = Utilites.GetDate();
		String time = Utilites.Gettime();

		messageLogEnt = new MessageLogEnt();

		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(DataBaseContext.getApplicationContext());

		messageLogInfoDAL.open();

		messageLogEnt.setcontact_Number_info_id(contactNumberID);
		messageLogEnt.setMessage(sms);
		messageLogEnt.setNetworkType(Network_Type);
		messageLogEnt.setSimType(Sim_Type);
		messageLogEnt.setCreateDate(date);
		messageLogEnt.setCreateTime(time);
		messageLogEnt.setSmsType("Incoming");
		messageLogEnt.setIsMessageRead(is_Message_Read);

		// CreateTime was already set from the unstripped value, so only the file name loses spaces
		// and colons; for example, a time of "10:15 AM" becomes "1015AM" in the path.
		time = time.replace(" ", "");
		time = time.replace(":", "");

		messageLogEnt.setMessageFilePath(Common.StoragePath + Name + "/" + Number +"/" + 
				Common.SMS + "Message" + "_" + date + "_" + time + "" + Common.TextFileExtension);

		// The row is committed before the XML log is written, so a failure below is only printed
		// and leaves the database entry in place.
		messageLogInfoDAL.AddMessage(messageLogEnt);

		messageLogInfoDAL.close();

		try 
		{
			WriteXMLSMSLog.WriteSMSLog(messageLogEnt);
		} 
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the value into SimType only for "0", "1", "2" or "3"; the -1 default from a missing
	 * "simId" extra arrives as "-1" and changes nothing.
	 */
	private void CallingSimInfo(String Sim_Type)
	{
		if(Sim_Type.equals("0")) 
		{
			SimType = Sim_Type;
			return;
		}
		else if(Sim_Type.equals("1"))
		{
			SimType = Sim_Type;
			return;
		}
		else if(Sim_Type.equals("2"))
		{
			SimType = Sim_Type;
			return;
		}
		else if(Sim_Type.equals("3"))
		{
			SimType = Sim_Type;
			return;
		}	
	}

	public void notification(int numberOfUnReadMessages)
	{
		if(!Common.isAppOpen)
		{
			// The wording depends only on the count, since both branches of isAppOpen set the same
			// text: 1 gives "1 new message", and any other value, 0 included, uses the plural, so
			// 3 gives "3 new messages".
			if(numberOfUnReadMessages == 1)
			{
				title = numberOfUnReadMessages + " new message";
				subject  = "New message";
				body = numberOfUnReadMessages + " new message";
			}
			else
			{
				title = numberOfUnReadMessages + " new messages";
				subject  = "New messages";
				body = numberOfUnReadMessages + " new messages";
			}
		}
		else
		{
			if(numberOfUnReadMessages == 1)
			{
				title = numberOfUnReadMessages + " new message";
				subject  = "New message";
				body = numberOfUnReadMessages + " new message";
			}
			else
			{
				title = numberOfUnReadMessages + " new messages";
				subject  = "New messages";
				body = numberOfUnReadMessages + " new messages";
			}
		}

		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject
				(DataBaseContext.getApplicationContext());

		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();

		Intent intent;

		// The tap target follows the login setting: with no login it opens MessagesActivity
		// directly, otherwise it opens a login screen first.
		if(SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption))
		{
			intent = new Intent(DataBaseContext.getApplicationContext(), MessagesActivity.class);
		}
		else
		{
			if(!StealthModeSharedPreferences.GetObject(DataBaseContext).GetIsStealthModeOn()) 
			{
				intent = new Intent(DataBaseContext.getApplicationContext(), LoginActivity.class);
			}
			else
			{
				// In stealth mode the count text is replaced by a string resource, so the
				// notification does not show the message count.
				body = DataBaseContext.getApplicationContext().getResources().getString(R.string.messageBody);
				intent = new Intent(DataBaseContext.getApplicationContext(), StealthModeLoginActivity.class);
			}
		}

		intent.putExtra("Is_Message_Notification_Key", true);
		// CLEAR_TASK is combined with NEW_TASK so the chosen activity starts as the only one in a
		// fresh task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		Common.IsMessageLogActivityResumed = true;

		NM = (NotificationManager)DataBaseContext.getSystemService
				(Context.NOTIFICATION_SERVICE);

		Notification notify = new Notification(R.drawable.msg_notification_icon, title, System.currentTimeMillis());

		PendingIntent pending = PendingIntent.getActivity(
				DataBaseContext.getApplicationContext(), 
				notificationInteger, intent,
				0);

		notify.setLatestEventInfo(DataBaseContext.getApplicationContext(), subject, body, pending);
		// Always uses id 1, so each new message replaces the previous count notification instead
		// of stacking; the phone-app notice uses id 2 and does not collide with it.
		NM.notify(1, notify);	
	}
	public void RecieveMessage(String sms,ContactNumberInfoEnt contactNumberInfoEnt)
	{
		/* Getting contactNumber_info table Id and contact info table Id */              
		contactNumberID = contactNumberInfoEnt.getId();
		contactInfoID = contactNumberInfoEnt.getcontact_info_id();

		// Defining object of contacts table
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(DataBaseContext.getApplicationContext());
		ContactInfoEnt contactInfoEnt = new ContactInfoEnt();

		// opening data base to fetch contact info from db
		contactInfoDAL.open();
		// Fetches the contact row so its name can become a folder in the message file path built
		// by SaveMessageToDB.
		contactInfoEnt = contactInfoDAL.GetContactInfo(contactInfoID);
		contactInfoDAL.close();

		MessageSettingSharedPreferences messageSettingSharedPreferences = MessageSettingSharedPreferences.GetObject(DataBaseContext.getApplicationContext());
		// Copies the stored setting into a static read just below; when it is true, no
		// notification is posted by this class.
		MessageSettingCommon.IsMessagelNotificationDefault = messageSettingSharedPreferences.GetIsMessageNotificationDefault();

		int UnReadMessageCount = 0;

		// If the conversation with this number is shown, the message is stored as read and that
		// screen is rebound. No notification is posted.
		if(MessagesLogAllMessages.allMessagesContactID == contactNumberID && MessageDetailsActivity.isShown)
		{
			IsMessageRead = 1;

			SaveMessageToDB(text, telephonyManager.getNetworkOperatorName(), 
					SimType, contactNumberID, contactNumberInfoEnt.getNumber(), contactInfoEnt.getName(), IsMessageRead);

			MessageDetailsActivity.BindContactForBroadCastMessage(DataBaseContext);

		}
		else
		{
			IsMessageRead = 0;

			// Adds 1 because the new message is saved only after this count is taken; with 2
			// unread rows already stored the count becomes 3.
			UnReadMessageCount = UnReadMessagesCounter(DataBaseContext.getApplicationContext()) + 1;

			if(!MessageSettingCommon.IsMessagelNotificationDefault)
				notification(UnReadMessageCount);

			SaveMessageToDB(text, telephonyManager.getNetworkOperatorName(), 
					SimType, contactNumberID, contactNumberInfoEnt.getNumber(), contactInfoEnt.getName(), IsMessageRead);
		}

		// In the on-screen branch the count stays 0 and that value is passed on.
		Utilites.MessageCounterUpdate(UnReadMessageCount);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// Turns on the SMS write permission, if it is off, before the inbox deletion that
			// follows.
			if(SmsWriteOpUtil.isWriteEnabled(DataBaseContext) == false)
				SmsWriteOpUtil.setWriteEnabled(DataBaseContext, true);

			Utilites.DeleteSmsFromInbox(contactNumberInfoEnt.getNumber(), DataBaseContext);
		}

		if(Common.IsMessageActivity == true)
		{
			MessagesLogAllMessages.BindContact(DataBaseContext);
		}

		// Stops an ordered broadcast from reaching lower-priority receivers once the message has
		// been handled here.
		abortBroadcast();
	}
	public void playRingtone()
	{
		try
		{
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			ringtone = RingtoneManager.getRingtone(DataBaseContext, notification);

			// Starts the default notification sound only if it is not already playing, blocks the
			// calling thread for 2 seconds, then stops it if it is still playing.
			if (ringtone != null && ringtone.isPlaying() == false)
			{
				ringtone.play();
			}

			Thread.sleep(2000);

			if(ringtone != null) 
				if(ringtone.isPlaying()) 
				{
					ringtone.stop();
				}

		}catch(InterruptedException e)
		{
			Log.e("MessageBroadcast exception may be in ringtone method", e.toString());
			e.printStackTrace();
		}
		catch(Exception e)
		{
			Log.e("MessageBroadcast exception may be in ringtone method", e.toString());
			e.printStackTrace();
		}
	}
	public void messageRecievingMethod(Bundle bundle)
	{
		sharedpreferences = DataBaseContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		telephonyManager = (TelephonyManager)DataBaseContext.getSystemService(Context.TELEPHONY_SERVICE);
		// "simId" falls back to -1 when absent, which CallingSimInfo ignores.
		callingSIM = String.valueOf(bundle.getInt("simId", -1));
		CallingSimInfo(callingSIM);
		FeatureLimitionMethods.NumberOfAllMessages(DataBaseContext);

		if (bundle != null)
		{
			Object[] smsExtra = (Object[]) bundle.get(SMS_EXTRA_NAME);
			SmsMessage message;
			byte[] pdu;

			// A long SMS arrives as several PDUs: index 0 sets text and the sender, and later
			// indexes append. For three parts "Hel", "lo " and "you", text ends as "Hello you".
			for(int i = 0; i < smsExtra.length; i++)
			{
				pdu = (byte[])smsExtra[i];

				if(smsExtra.length > 1 && i > 0)
				{
					message = SmsMessage.createFromPdu(pdu);

					text = text + message.getDisplayMessageBody();
				}
				else
				{
					message = SmsMessage.createFromPdu(pdu);

					text = message.getDisplayMessageBody();

					// Stored in a static field, so the last sender stays visible to every
					// instance.
					phoneNumber = message.getOriginatingAddress();
				}
			}

			// Only senders that match a stored contact are handled here; a null result falls
			// through to the else branch below.
			contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(phoneNumber, DataBaseContext);

			try
			{
				FeatureLimitionMethods.NumberOfAllMessages(DataBaseContext);
				if(contactNumberInfoEnt!=null && contactNumberInfoEnt.getNumber()!=null && text != null)
				{
					if (Common.IsAppFree)
					{
						// In the free version, once the stored message count reaches
						// MaximumMessagesLimit, new messages are not saved and the broadcast is
						// released to other receivers.
						if(Common.NumberOfAllMessages < Common.MaximumMessagesLimit)
						{
							RecieveMessage(text, contactNumberInfoEnt);
						}
						else
						{
							clearAbortBroadcast();
						}
					}
					else
					{
						RecieveMessage(text, contactNumberInfoEnt);
					}

					// Below API 19 the sound is played here after saving, because onReceive's
					// early ringtone runs only on API 19+.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
					{
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						ringtone = RingtoneManager.getRingtone(DataBaseContext, notification);

						if (ringtone != null && ringtone.isPlaying() == false)
						{
							ringtone.play();
						}

						Thread.sleep(2000);

						if(ringtone != null) 
							if(ringtone.isPlaying()) 
							{
								ringtone.stop();
							}	
					}
				}
				else
				{
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// Unknown senders are passed on to the other receivers untouched; on API
						// 19+ a notice may also point the user to the default messaging app.
						clearAbortBroadcast();
						SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(DataBaseContext);
						if(securityCredentialsSharedPreferences.GetIsSecureSMSNotificationEnabled())
							notificationForPhoneApp();
					}
					else{
						clearAbortBroadcast();
					}
				}
			}
			catch(Exception e)
			{
				Log.e("MessageBroadcast exception may be in entity null", e.toString());
			}
		}	
	}

	public void notificationForPhoneApp()
	{
		title = " New messages";
		subject  = "New message";
		body = "Check you phone's messaging app";
		// Opens whatever activity handles the "vnd.android-dir/mms-sms" type, so tapping the
		// notice leads to the phone's messaging app.
		Intent intent =
				new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("vnd.android-dir/mms-sms");
		NotificationManager notificationManager = (NotificationManager)DataBaseContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.msg_notification_icon, title, System.currentTimeMillis());
		PendingIntent pending = PendingIntent.getActivity(DataBaseContext.getApplicationContext(), 
				0, intent,
				0);
		// AUTO_CANCEL removes the notice when tapped, and INSISTENT repeats its sound until the
		// user responds.
		notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
		notify.setLatestEventInfo(DataBaseContext.getApplicationContext(), subject, body, pending);
		notificationManager.notify(2, notify);
	}

	/**
	 * Counts unread rows by loading the full unread list and returning its size; 0 when none are
	 * stored.
	 */
	public static int UnReadMessagesCounter(Context context)
	{
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetUnReadSMS();
		messageLogInfoDAL.close();
		return messageLogEntList.size();
	}
}
