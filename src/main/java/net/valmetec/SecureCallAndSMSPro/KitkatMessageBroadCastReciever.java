package net.valmetec.SecureCallAndSMSPro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Receives incoming SMS. Senders matching a stored contact go to the app's own log. Others, and
 * free-version messages over the limit, are written to the system inbox from KitKat on.
 */
public class KitkatMessageBroadCastReciever extends BroadcastReceiver {
	MessageLogEnt messageLogEnt;
	Context DataBaseContext = null;
	TelephonyManager telephonyManager;
	String callingSIM = "";
	String SimType;
	int contactNumberID = 0;
	int contactInfoID = 0;
	String path = "";
	String name = "";
	private ContactNumberInfoEnt objContactNumberInfoEnt;
	/**
	 * This is static, so it is shared by every receiver instance. The thread started in
	 * RecieveMessage reads it after onReceive returns, so a later broadcast can change it first.
	 */
	public static String phoneNumber = "";
	String text = "";
	/* variables for notification purpose */
	public static final String SMS_EXTRA_NAME = "pdus";

	String title = "";
	String subject = "";
	String body = "";
	NotificationManager NM;
	int IsMessageRead = 0;
	int notificationInteger = 1;
	Ringtone ringtone;
	Uri RingtonePath;

	public static final String MyPREFERENCES = "MyPrefs";
	public static final String RingtonePathKey = "ringtonepathkey";
	long timeStamp = 0;
	public static final String SMS_URI = "content://sms";

	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (context != null) {
			DataBaseContext = context;
		}
		// for getting sim type info
		telephonyManager = (TelephonyManager) DataBaseContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// read the SIM slot of the incoming message; -1 when the extra is
		// missing
		callingSIM = String.valueOf(bundle.getInt("simId", -1));
		CallingSimInfo(callingSIM);

		if (bundle != null || phoneNumber != null) {

			/* code for reading message */
			Object[] pdus = (Object[]) bundle.get(SMS_EXTRA_NAME);

			// Parts of a long message arrive as several PDUs. The first sets text, sender and
			// timestamp, and each later one appends its body, so three PDUs give text = part0 +
			// part1 + part2. A single PDU sets all three directly.
			for (int i = 0; i < pdus.length; i++) {
				byte[] pdu = (byte[]) pdus[i];
				if (pdus.length > 1) {
					/*
					 * for getting multiple messages(message length more than
					 * 160 character)
					 */
					if (i > 0) {
						SmsMessage SMS = SmsMessage.createFromPdu(pdu);
						text += SMS.getDisplayMessageBody();
					} else {
						SmsMessage SMS = SmsMessage.createFromPdu(pdu);
						text = SMS.getDisplayMessageBody();
						phoneNumber = SMS.getOriginatingAddress();
						timeStamp = SMS.getTimestampMillis();
					}

				} else {
					/* for getting only one messages */
					SmsMessage SMS = SmsMessage.createFromPdu(pdu);
					text = SMS.getDisplayMessageBody();
					phoneNumber = SMS.getOriginatingAddress();
					timeStamp = SMS.getTimestampMillis();
				}
			}

			objContactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(
					phoneNumber, DataBaseContext);

			try {

				// Runs before the free-version check below, which reads
				// Common.NumberOfAllMessages.
				FeatureLimitionMethods.NumberOfAllMessages(DataBaseContext);

				if (objContactNumberInfoEnt != null
						&& objContactNumberInfoEnt.getNumber() != null) {

					/* checking for free or pro version */
					if (Common.IsAppFree) {
						/* if app is free version */
						if (Common.NumberOfAllMessages < Common.MaximumMessagesLimit) {
							RecieveMessage(text, objContactNumberInfoEnt);
						} else {
							/* app is free version and has reached the message limit */
							if (Build.VERSION.SDK_INT >= Common.Kitkat) {
								/* kitkat api in free app */
								addSMS(DataBaseContext, phoneNumber, text,
										timeStamp);
								notificationForPhoneApp();

								// Undoes any earlier abort, so the ordered broadcast still reaches
								// other receivers for messages this app does not keep.
								clearAbortBroadcast();
							}
						}
					} else {
						// if the app is the pro version
						RecieveMessage(text, objContactNumberInfoEnt);
					}
				} else {

					if (Build.VERSION.SDK_INT >= Common.Kitkat) {
						// saving message to inbox
						addSMS(DataBaseContext, phoneNumber, text, timeStamp);
						// notification pointing to the phone's messaging app
						notificationForPhoneApp();

						clearAbortBroadcast();
					}

				}

				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(DataBaseContext,
						notification);

				if (ringtone != null && !ringtone.isPlaying()) {
					ringtone.play();
				}
				// The default notification sound plays for two seconds and is then stopped from the
				// main looper, so onReceive does not block. It plays in every branch, for any sender.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (ringtone != null && ringtone.isPlaying())
							ringtone.stop();
					}
				}, 2000);

			} catch (Exception e) {

				// Any failure above ends here. The broadcast is then left unaborted unless
				// RecieveMessage already aborted it.
				Log.e("KitkatMessageBroadcast exception may be in entity null",
						e.toString());

			}
		}
	}

	/**
	 * save the message in the database and the xml log, and refresh the
	 * message details screen if it shows this contact
	 * 
	 * @param sms
	 */
	private void SaveMessageToDB(String sms, String Network_Type,
			String Sim_Type, int contactNumberID, String Number, String Name,
			int IsMessageRead) {
		// get the current date
		String CurrentDate = Utilites.GetDate();
		String CurrentTime = Utilites.Gettime();
		// creating objects of entities
		messageLogEnt = new MessageLogEnt();
		MessageLogInfoDAL objMessageLogInfoDAL = new MessageLogInfoDAL(
				DataBaseContext.getApplicationContext());
		// opening connection
		objMessageLogInfoDAL.open();
		messageLogEnt.setcontact_Number_info_id(contactNumberID);
		messageLogEnt.setMessage(sms);
		messageLogEnt.setNetworkType(Network_Type);
		messageLogEnt.setSimType(Sim_Type);
		messageLogEnt.setCreateDate(CurrentDate);
		messageLogEnt.setCreateTime(CurrentTime);
		messageLogEnt.setSmsType("Incoming");
		messageLogEnt.setIsMessageRead(IsMessageRead);
		// Spaces and colons are removed only from the time, so "10:25 AM" becomes "1025AM". Name,
		// Number and the date go into the path as they are.
		CurrentTime = CurrentTime.replace(" ", "");
		CurrentTime = CurrentTime.replace(":", "");
		String NewMessagePath = Common.StoragePath + Name + "/" + Number + "/"
				+ Common.SMS + "Message" + "_" + CurrentDate + "_"
				+ CurrentTime + Common.TextFileExtension;
		messageLogEnt.setMessageFilePath(NewMessagePath);
		objMessageLogInfoDAL.AddMessage(messageLogEnt);
		objMessageLogInfoDAL.close();
		// call this method to make xml sms log file
		try {
			// The XML log is written after the DB connection is closed. A failure here is printed,
			// and the DB row stays.
			WriteXMLSMSLog.WriteSMSLog(messageLogEnt);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Refreshes the open detail screen only if it shows this contact.
		if (MessagesLogAllMessages.allMessagesContactID == contactNumberID) {
			MessageDetailsActivity
					.BindContactForBroadCastMessage(DataBaseContext);
		}

	}

	/**
	 * SimType changes only for "0" to "3". Any other value, including "-1" when the extra is
	 * absent, keeps its previous value.
	 */
	private void CallingSimInfo(String Sim_Type) {

		if (Sim_Type.equals("0")) {
			SimType = Sim_Type;
		} else if (Sim_Type.equals("1")) {
			SimType = Sim_Type;
		} else if (Sim_Type.equals("2")) {
			SimType = Sim_Type;
		} else if (Sim_Type.equals("3")) {
			SimType = Sim_Type;
		}
	}

	/*
	 * Purpose: display the new message notification with the number of unread
	 * messages. Parameters: UnReadMessageCount - number of unread messages.
	 * Return Type: No Return Type
	 */
	public void notification(int UnReadMessageCount) {
		// check if apk is open
		if (Common.isAppOpen == false) {
			// call this method to display the notification in the notification
			// bar
			if (UnReadMessageCount == 1) {
				title = UnReadMessageCount + " new message";
				subject = "New message";
				body = UnReadMessageCount + " new message";
			} else {
				title = UnReadMessageCount + " new messages";
				subject = "New messages";
				body = UnReadMessageCount + " new messages";
			}
		} else {
			// call this method to display the notification in the notification
			// bar
			if (UnReadMessageCount == 1) {
				title = UnReadMessageCount + " new message";
				subject = "New message";
				body = UnReadMessageCount + " new message";
			} else {
				title = UnReadMessageCount + " new messages";
				subject = "New messages";
				body = UnReadMessageCount + " new messages";
			}
		}
		SecurityCredentialsSharedPreferences objSecurityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(DataBaseContext.getApplicationContext());
		String LoginOption = objSecurityCredentialsSharedPreferences
				.GetLoginType();
		Intent LogoutIntentActivity = null;
		// With no login configured, the tap opens the messages screen directly.
		if (SecurityCredentialsCommon.LoginOptions.None.toString().equals(
				LoginOption)) {
			LogoutIntentActivity = new Intent(
					DataBaseContext.getApplicationContext(),
					MessagesActivity.class);
		} else {

			if (StealthModeSharedPreferences.GetObject(DataBaseContext).GetIsStealthModeOn() == false) {
				LogoutIntentActivity = new Intent(
						DataBaseContext.getApplicationContext(),
						LoginActivity.class);

			} else {
				// In stealth mode the count is replaced by a resource text, and the stealth login
				// screen opens instead.
				body = DataBaseContext
						.getApplicationContext()
						.getResources()
						.getString(
								net.valmetec.SecureCallAndSMSPro.R.string.messageBody);
				LogoutIntentActivity = new Intent(
						DataBaseContext.getApplicationContext(),
						StealthModeLoginActivity.class);
			}
		}

		// The login, stealth or messages screen receives this flag to know it was opened from a
		// message notification.
		LogoutIntentActivity.putExtra("Is_Message_Notification_Key", true);
		LogoutIntentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Common.IsMessageLogActivityResumed = true;
		NM = (NotificationManager) DataBaseContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(
				net.valmetec.SecureCallAndSMSPro.R.drawable.msg_notification_icon,
				title, System.currentTimeMillis());

		PendingIntent pending = PendingIntent.getActivity(
				DataBaseContext.getApplicationContext(), notificationInteger,
				LogoutIntentActivity, 0);
		notify.setLatestEventInfo(DataBaseContext.getApplicationContext(),
				subject, body, pending);
		// The fixed id 1 makes each new-message notification replace the previous one.
		NM.notify(1, notify);
	}

	// insert the message into the system sms inbox
	private void addSMS(Context ctx_, String addr_, String sms_, long timeStamp) {

		// On KitKat, writes to this provider take effect only for the default SMS app. The date
		// stored is the sender's PDU timestamp, not the receipt time.
		Uri SMS_INBOX = Uri.parse("content://sms/");
		ContentValues values = new ContentValues();
		values.put("address", addr_);// sender's phone number

		values.put("date", timeStamp);
		values.put("read", 0);// if read is set to 0, the message will be
								// unread
		values.put("type", 1);// here type => 1 =inbox; 2 =sent;
		values.put("body", sms_);// sms body
		ctx_.getContentResolver().insert(SMS_INBOX, values);
		values.clear();
	}

	public void RecieveMessage(String text,
			final ContactNumberInfoEnt objContactNumberInfoEnt) {
		contactNumberID = objContactNumberInfoEnt.getId();
		contactInfoID = objContactNumberInfoEnt.getcontact_info_id();
		/*
		 * call this method to get the name of message receieved agains a id
		 * which is recieved as parameter
		 */
		
		ContactInfoDAL objContactInfoDAL = new ContactInfoDAL(
				DataBaseContext.getApplicationContext());
		ContactInfoEnt objContactInfoEnt = new ContactInfoEnt();
		objContactInfoDAL.open();
		objContactInfoEnt = objContactInfoDAL.GetContactInfo(contactInfoID);
		objContactInfoDAL.close();
		name = objContactInfoEnt.getName();
		
		MessageSettingSharedPreferences objMessageSettingSharedPreferences = MessageSettingSharedPreferences
				.GetObject(DataBaseContext.getApplicationContext());
		// The setting is reloaded on every message, so changes apply to the next SMS.
		MessageSettingCommon.IsMessagelNotificationDefault = objMessageSettingSharedPreferences
				.GetIsMessageNotificationDefault();
		int UnReadMessageCount = 0;
		// When the detail screen shows this contact, the message is stored as read, no
		// notification is shown, and 0 goes to MessageCounterUpdate.
		if (MessagesLogAllMessages.allMessagesContactID == contactNumberID && MessageDetailsActivity.isShown) {
			IsMessageRead = 1;

			/*
			 * call this method to save the message in the file and database
			 */
			SaveMessageToDB(text, telephonyManager.getNetworkOperatorName(),
					SimType, contactNumberID,
					objContactNumberInfoEnt.getNumber(), name, IsMessageRead);
			MessageDetailsActivity
					.BindContactForBroadCastMessage(DataBaseContext);
		} else {
			IsMessageRead = 0;
			// The unread count is read before this message is saved, hence the +1. With 3 unread
			// rows stored, the notification says 4, and the DB holds 4 after the save below.
			UnReadMessageCount = UnReadMessagesCounter(DataBaseContext
					.getApplicationContext()) + 1;
			/*
			 * display the app's own notification unless the default message
			 * notification is set
			 */
			if (!MessageSettingCommon.IsMessagelNotificationDefault) {
				notification(UnReadMessageCount);
			}
			/*
			 * call this method to save the message in the file and database
			 */
			SaveMessageToDB(text, telephonyManager.getNetworkOperatorName(),
					SimType, contactNumberID,
					objContactNumberInfoEnt.getNumber(), name, IsMessageRead);
		}
		/* call this method to update the message notification */
		Utilites.MessageCounterUpdate(UnReadMessageCount);
		/*
		 * refresh the contacts list of the messages activity if it is showing
		 */
		if (Common.IsMessageActivity) {
			MessagesLogAllMessages.BindContact(DataBaseContext);
		}

		// Runs after a 100 ms delay. Common.isKitKatOS is global and stays true while the inbox is
		// read. If ReadSmsFromInbox throws, the reset below is skipped.
		new Thread() {
			public void run() {
				try {
					sleep(100);
					Common.isKitKatOS = true;
					/*
					 * read the message from the system inbox while the kitkat
					 * flag is set
					 */
					Utilites.ReadSmsFromInbox(phoneNumber, DataBaseContext
							.getApplicationContext(),
							objContactNumberInfoEnt.getId(), name,
							IsMessageRead);
					Common.isKitKatOS = false;
				} catch (Exception e) {
					Log.e("KitkatMessageBroadcast thread", e.toString());
				}

			}
		}.start();
		// Stops the ordered SMS broadcast from reaching lower-priority receivers. It is reached
		// only for senders that match a stored contact.
		abortBroadcast();

	}

	/**
	 * @param context
	 *            context
	 * @return no of unread messages
	 * @method UnReadMessagesCounter method to get the un-read messages from the
	 *         database
	 */
	public static int UnReadMessagesCounter(Context context) {
		ArrayList<MessageLogEnt> objMessageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL objMessageLogInfoDAL = new MessageLogInfoDAL(context);
		objMessageLogInfoDAL.open();
		objMessageLogEntList = objMessageLogInfoDAL.GetUnReadSMS();
		objMessageLogInfoDAL.close();
		// The result is 0 when there are no unread rows.
		return objMessageLogEntList.size();
	}

	// method to display message in the phone message app notification
	public void notificationForPhoneApp() {

		// call this method to display the notification in the notification bar
		title = " New messages";
		subject = "New message";
		body = "Check you phone's messaging app";

		Intent LogoutIntentActivity = new Intent(
				DataBaseContext.getApplicationContext(),
				PhoneMessageNotificationClear.class);
		LogoutIntentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationManager objNotificationManager = (NotificationManager) DataBaseContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notify = new Notification(
				net.valmetec.SecureCallAndSMSPro.R.drawable.msg_notification_icon,
				title, System.currentTimeMillis());

		PendingIntent pending = PendingIntent.getActivity(
				DataBaseContext.getApplicationContext(), 0,
				LogoutIntentActivity, 0);
		// INSISTENT repeats the sound until the notification is handled, and AUTO_CANCEL removes
		// it when tapped. Id 2 keeps it apart from the app's own notification.
		notify.flags = Notification.FLAG_INSISTENT
				| Notification.FLAG_AUTO_CANCEL;
		notify.setLatestEventInfo(DataBaseContext.getApplicationContext(),
				subject, body, pending);
		objNotificationManager.notify(2, notify);
	}

}
