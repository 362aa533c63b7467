/*
 * Holds app-wide shared state for the app's screens: static flags for the active screen or mode,
 * tab indexes and selected record ids, cached lists that adapters bind, storage path pieces and
 * message and recording limits. It also configures the shared image loader and deletes a contact
 * together with its numbers and their stored call and message logs. Every field is static and
 * mutable, so any activity can read or overwrite it. Values last only as long as the process and
 * depend on the order in which screens set them.
 */
package net.valmetec.SecureCallAndSMSPro.Utilities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.DeleteContactActivity;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactNumberInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ImportContactEnt;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class Common {

	/**
	 * The four kinds a stored phone number can be labelled with.
	 */
	public enum PhoneType {
		Mobile, Home, Work, Other
	};

	/**
	 * Status values for sms.
	 */
	public enum MessageStatus {
		Sending, Sent, Failed
	};

	/**
	 * Message type: outgoing or incoming.
	 */
	public enum MessageType {
		Outgoing, Incoming
	};

	public static ContactsInfoAdapter adapter;

	public static Uri contactUri;
	public static boolean IsEditContact = false;
	public static boolean IsSearchContact = false;
	public static boolean IsCallLog = false;
	public static boolean IsCallRecorder = false;
	public static boolean IsMessageLog = false;
	public static boolean IsContactActivity = false;
	public static boolean IsAddContact = false;

	public static boolean IsMessageLogActivityResumed = false;
	public static boolean IsCallLogActivityResumed = false;
	public static boolean IsAddContactFromCallLog = false;
	public static boolean isAppOpen = false;
	public static boolean IsAppDeactive = false;

	public static boolean isShareContact = false;
	public static boolean isKitKatOS = false;
	public static boolean IsContactDetailsActivity = false;
	public static boolean IsMessageDetailActivity = false;
	public static boolean Isfreshlogin = false;
	public static boolean IsImportContact = false;
	public static boolean IsImportPhoneContact = false;
	public static boolean IsDeleteContact = false;
	public static boolean IsMultipleContactunHided = false;
	public static boolean IsDeleteCallLog = false;
	public static boolean IsDeleteMessageLog = false;
	public static boolean IsMainFeatureActivity = false;
	public static boolean IsMessageActivity = false;
	public static boolean IsIncomingCallMainFeatureActivity = false;
	public static boolean IsStealthModeOn = false;
	public static boolean IsRateDialogShowing = false;

	public static boolean is_Message_Notification = false;
	public static boolean is_Call_Notification = false;
	public static boolean is_Phone_App_Message_Sent = false;
	public static boolean is_Contacts_Activity = false;

	/**
	 * Copied once at class load from the platform's API level constant for KitKat, so it can be
	 * compared with a device's SDK level without going through Build.
	 */
	public static int Kitkat = Build.VERSION_CODES.KITKAT;

	public static int ActionTabIndex = 0;
	public static int CallLogActionTabIndex = -1;
	public static int MessageLogActionTabIndex = 0;
	public static int ContactHistoryActionTabIndex = 0;
	public static int ISBlocked = 0;
	public static int Contact_ID = 0;
	public static int ContactNumberInfoId = 0;
	public static int CallLogId = 0;
	public static int MessageLogId = 0;
	public static int Contact_Postion = 0;
	public static int loginCount = 0;
	public static int NumberOfAllMessages = 0;
	public static int NumberOfAllRecordedCalls = 0;

	public static boolean IsAppFree = false;
	public static int MaximumMessagesLimit = 500;
	public static int MaximumRecordedCallsLimit = 500;

	/**
	 * The same singleton that initImageLoader configures; the library requires that init to have
	 * run before any displayImage call through this field.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The lists created here start empty, but the ones initialised to null below must be assigned
	 * before anything iterates them.
	 */
	public static ArrayList<ContactsDataBindEnt> contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
	public static ArrayList<ContactsDataBindEnt> allContactsDataBindEntList = null;
	public static ArrayList<ContactsDataBindEnt> secureContactsDataBindEntList = null;
	public static ArrayList<ContactsDataBindEnt> blockContactsDataBindEntList = null;
	public static ArrayList<ContactInfoEnt> filteredResults = null;
	public static ArrayList<CallLogEnt> ContactCallLogHistoryList = null;
	public static ArrayList<ContactNumberInfoEnt> contactNumberInfoList = new ArrayList<ContactNumberInfoEnt>();
	public static ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
	public static ArrayList<ContactNumberInfoEnt> contactNumberInfoListUnHideContact = new ArrayList<ContactNumberInfoEnt>();
	public static ArrayList<CallLogEnt> allCallDataBindEntList = null;
	public static ArrayList<CallLogEnt> IncomingCallDataBindEntList = null;
	public static ArrayList<CallLogEnt> MissedCallDataBindEntList = null;
	public static ArrayList<CallLogEnt> OutgoingCallDataBindEntList = null;
	public static ArrayList<MessageLogEnt> messageLogEntListDetailMessages = null;
	public static ArrayList<ImportContactEnt> importContactEntList = new ArrayList<ImportContactEnt>();

	public static String StealthModePackageName = "net.valmetec.SecureCallAndSMSPro";
	public static String StealthModePackageNameWithLoginActivity = "net.valmetec.SecureCallAndSMSPro.LoginActivity";

	public static String AppName = "/.SecureCallAndSMS/";
	public static String TextFileExtension = "#txt";
	public static String RecordingFileExtension = "#mp3";
	/**
	 * Computed once when the class loads: an external storage root of "/storage/emulated/0" gives
	 * "/storage/emulated/0/data/.SecureCallAndSMS/". Like the folder names below, it begins with a
	 * dot, which Unix-style listings hide by default.
	 */
	public static String StoragePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/data"
			+ Common.AppName;

	public static String SMS = "/.SMS/";
	public static String CallLog = "/.CallLog/";
	public static String Recording = "/.Recording/";
	public static String HackAttempts = "/.HackAttempts/";

	public static boolean WhatsNew = false;

	public static Activity CurrentActivity = null;

	/**
	 * Builds one configuration: loader threads run two steps below normal priority, memory keeps
	 * only one decoded size per image, disk cache file names are MD5 hashes of the image URI, and
	 * queued loads run first in, first out.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * Deletes in dependency order: first the call and message logs of each number, then the number
	 * rows, then the contact row. The number ids that drive the first step are read from the rows
	 * removed in the second, so that order cannot be swapped.
	 */
	public static void Delete(Context context, int ContactsId)
			throws IOException {

		ContactNumberInfoDAL data = new ContactNumberInfoDAL(context);
		data.open();
		// The stored calls and messages of every number go with the contact, not only those of
		// the number the caller had listed.
		for (ContactNumberInfoEnt number : data.GetContactNumberInfo(ContactsId)) {
			DeleteContactActivity.DeleteContactSMSLogAndPhoneLog(context, number.getId());
		}
		// Runs only after the loop, because the loop needs the number rows to still exist to learn
		// their ids.
		data.DeleteContactPhoneInfo(ContactsId);
		data.close();

		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
		contactInfoDAL.open();
		// The contact row goes last, once nothing stored for its numbers remains.
		contactInfoDAL.DeleteContactPhoneInfo(ContactsId);
		contactInfoDAL.close();
	}

	/**
	 * Strips only the listed punctuation and spaces and keeps letters and every other character,
	 * e.g. "+1 (555) 123-4567" becomes "15551234567", so a leading plus is lost. A null argument
	 * throws NullPointerException.
	 */
	public static String PhoneNumberInvalidWords(String PhoneNumber) {
		return PhoneNumber.replace(" ", "").replace("(", "")
				.replace(")", "").replace("/", "").replace(":", "")
				.replace("+", "").replace("-", "").replace("$", "")
				.replace("!", "").replace(",", "").replace(".", "")
				.replace(";", "").replace("?", "").replace("*", "")
				.replace("'", "").replace("#", "");
	}
}
