/*
 * Robolectric tests that drive the app's contact screens end to end: unhiding a contact back into
 * the phone's contacts and SMS store, showing call and message history, calling and texting from
 * the detail screen, picking in-app contacts as message recipients, and importing contacts shared
 * from the phone. Each test seeds the app's SQLite tables through DataBaseHelper, selects a
 * contact through Common's static ids, then drives activities and their dialogs by clicks. Results
 * are checked in the phone's content providers, toasts, started intents and services, and the
 * app's own tables. Static lists and flags in Common and the activities outlive a single test, so
 * they are reset before and after each one. Work the app does on worker threads is awaited by
 * polling while idling the main looper.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;
import java.util.function.BooleanSupplier;

import hoststubs.HostTableProvider;

import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5 jobs 7-11: unhide, history, call and text, recipient pick, contact shared from the phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactsMoreJobsTest {
	/**
	 * Application context shared by the database helper, the DAL and every content resolver call
	 * in these tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Done before anything below touches a content resolver.
		HostTableProvider.Register();
		// Makes this app the default SMS package so unhides write SMS without a prompt; tests that
		// need the prompt switch it to another package.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
		// Clears static state left over from earlier runs as well, not only after each test.
		tearDown();
	}

	@After
	public void tearDown() {
		Common.contactsDataBindEntList.clear();
		Common.contactNumberInfoList.clear();
		Common.contactNumberInfoListUnHideContact.clear();
		Common.messageLogEntList.clear();
		Common.IsMultipleContactunHided = false;
		ContactsDetailsActivity.isContactDetailContacts = false;
		ImportAppContactsActivity.isImportAppContactsActivity = false;
		ImportAppContactsActivity.count = 0;
	}

	/**
	 * Builds ContentValues from alternating key and value strings, all stored as text:
	 * Values("Name", "Ann", "Number", "5551") gives {Name=Ann, Number=5551}. An odd count of
	 * arguments throws at pairs[i + 1].
	 */
	private static ContentValues Values(String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		return values;
	}

	/**
	 * Inserts one row and returns its row id cast to int; SQLiteDatabase.insert returns -1 when
	 * the insert fails, so a -1 here means no row was added.
	 */
	private int Db(String table, String... pairs) {
		DataBaseHelper helper = new DataBaseHelper(context);
		int id = (int) helper.getWritableDatabase().insert(table, null, Values(pairs));
		helper.close();
		return id;
	}

	/** Adds a contact with (category, number) pairs and selects it as a list row tap does; returns its first number's id. */
	private String Contact(String name, String photoPath, String... numbers) {
		// The new contact's row id becomes the selected contact that screens built afterwards
		// read.
		Common.Contact_ID = Db("tbl_contact_info", "Name", name, "ContactPhotoPath", photoPath);
		// Reset so a contact given no numbers returns "0" rather than the id from an earlier call.
		Common.ContactNumberInfoId = 0;
		for (int i = 0; i < numbers.length; i += 2) {
			int id = Db("tbl_contact_number_info", "Contact_info_id", String.valueOf(Common.Contact_ID), "Contact_Category",
					numbers[i], "Number", numbers[i + 1]);
			// Keeps only the first pair's id: with ("Mobile", "5551001", "Other", "5551002") two
			// rows are added and the Mobile row's id is returned.
			Common.ContactNumberInfoId = i == 0 ? id : Common.ContactNumberInfoId;
		}
		return String.valueOf(Common.ContactNumberInfoId);
	}

	/**
	 * One incoming message with a fixed, well-formed date and time, so the app can write it back
	 * to the phone.
	 */
	private void Message(String numberId, String text) {
		Db("tbl_message_log_info", "Contact_Number_info_id", numberId, "Sms_Type", "Incoming", "Message", text, "CreatedDate",
				"2024-05-01", "CreatedTime", "10:00:00");
	}

	/**
	 * The contacts the app still holds; the DAL is opened and closed around the single read.
	 */
	private List<ContactsDataBindEnt> AppContacts() {
		ContactInfoDAL dal = new ContactInfoDAL(context);
		dal.open();
		ArrayList<ContactsDataBindEnt> contacts = dal.GetAllContactDetail();
		dal.close();
		return contacts;
	}

	/**
	 * Creates, starts and resumes the detail screen, which shows whichever contact Contact last
	 * selected.
	 */
	private static ContactsDetailsActivity Details() {
		return Robolectric.buildActivity(ContactsDetailsActivity.class).setup().get();
	}

	/** The phone's rows at uri, each as its columns joined by "|". */
	private List<String> Rows(Uri uri, String... columns) {
		// Sorting by _id keeps rows in insertion order, so list comparisons are stable. Null
		// column values come out as "null" in the joined text, as in
		// "vnd.android.cursor.item/name|Ann|null".
		Cursor cursor = context.getContentResolver().query(uri, columns, null, null, "_id");
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String[] row = new String[columns.length];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getString(i);
			}
			rows.add(String.join("|", row));
		}
		cursor.close();
		return rows;
	}

	/** Waits (bounded) for a worker thread, running what it posts to the main thread. */
	private static void Await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; each round runs what the worker posted
		// to the main looper, and the final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void Click(int id) {
		// Acts on the most recently shown dialog; a missing dialog or view id ends in a
		// NullPointerException.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private void RunSaveToInboxService() throws InterruptedException {
		// Runs only onCreate, then treats an emptied unhide list as the sign that the service
		// finished writing to the phone.
		Robolectric.buildService(ContactPhoneLogsAndSMSLogSaveToInboxService.class).create();
		Await(() -> Common.contactNumberInfoListUnHideContact.isEmpty());
	}

	@Test
	public void unhideAsksToBeDefaultSmsAppThenPutsContactAndSmsBackInThePhone() throws Exception {
		// A real 4x4 PNG on disk gives the contact a photo file for the unhide to carry.
		File photo = new File(context.getCacheDir(), "ann.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Message(Contact("Ann", photo.getPath(), "Mobile", "5551001", "Other", "5551002"), "hello");
		// Another package is the default SMS app, so the unhide must ask to become the default
		// first.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		ContactsDetailsActivity details = Details();

		details.findViewById(R.id.btnHideContact).performClick();
		// Confirms the unhide; the Ok that follows dismisses the notice and starts the default-SMS
		// request.
		Click(R.id.ll_Yes);
		Click(R.id.ll_Ok);
		Intent ask = shadowOf(details).getNextStartedActivityForResult().intent;
		// Switched before the result arrives, as when the user accepts the system prompt.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
		shadowOf(details).receiveResult(ask, Activity.RESULT_OK, null);
		assertEquals("Contact unhidden successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(ContactsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ContactPhoneLogsAndSMSLogSaveToInboxService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		RunSaveToInboxService();

		assertEquals(1, Rows(ContactsContract.RawContacts.CONTENT_URI, "_id").size());
		// Phone types 2 and 7 are Phone.TYPE_MOBILE and Phone.TYPE_OTHER, matching the "Mobile"
		// and "Other" categories; a photo row is written too.
		assertEquals(Arrays.asList("vnd.android.cursor.item/name|Ann|null", "vnd.android.cursor.item/phone_v2|5551001|2",
				"vnd.android.cursor.item/phone_v2|5551002|7", "vnd.android.cursor.item/photo|null|null"),
				Rows(ContactsContract.Data.CONTENT_URI, "mimetype", "data1", "data2"));
		// SMS type 1 is the inbox and read 1 marks it read, so the incoming app message lands as a
		// read inbox message.
		assertEquals(Arrays.asList("5551001|hello|1|1"), Rows(Uri.parse("content://sms"), "address", "body", "type", "read"));
		// Unhiding removes the contact from the app once it is in the phone.
		assertTrue(AppContacts().isEmpty());
	}

	@Test
	public void contactsWithNoNameOrPhotoAreUnhiddenBesideThePhonesContactOfTheirNumber() throws Exception {
		// The stand-in takes a trailing number as a row's _id: the phone's contact found by 5554001 has that id.
		context.getContentResolver().insert(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Values("_id", "5554001", "display_name", "Cy"));
		context.getContentResolver().insert(Phone.CONTENT_URI, Values("contact_id", "5554001", "data1", "5554001"));
		// A contact with neither name nor photo, sharing its number with the phone's contact Cy.
		Contact(null, null, "Mobile", "5554001");
		Details().findViewById(R.id.btnHideContact).performClick();
		Click(R.id.ll_Yes);
		assertEquals("Contact unhidden successfully", ShadowToast.getTextOfLatestToast());
		// The name row carries no name and no photo row is written; the phone row is written as
		// Mobile.
		assertEquals(Arrays.asList("vnd.android.cursor.item/name|null|null", "vnd.android.cursor.item/phone_v2|5554001|2"),
				Rows(ContactsContract.Data.CONTENT_URI, "mimetype", "data1", "data2"));

		// A second nameless contact with the same number, this time unhidden from the multi-select
		// list screen.
		Contact(null, null, "Other", "5554001");
		// The list screen is handed the app's contacts through this static list before it is
		// built.
		Common.allContactsDataBindEntList = new ArrayList<ContactsDataBindEnt>(AppContacts());
		Common.initImageLoader(context);
		DeleteContactActivity screen = Robolectric.buildActivity(DeleteContactActivity.class).setup().get();
		// Called as a click handler would be, with no view.
		screen.Unhide(null);
		Click(R.id.ll_Yes);
		Await(screen::isFinishing);
		// The second unhide adds its own raw contact, giving two.
		assertEquals(2, Rows(ContactsContract.RawContacts.CONTENT_URI, "_id").size());
	}

	/** Declines the default-SMS prompt that a confirmed unhide opens, then leaves the screen as the home key does. */
	private static boolean DeclineAndLeave(ActivityController<? extends Activity> screen) {
		// Confirm, dismiss the notice, then refuse the default-SMS request by returning
		// RESULT_CANCELED to it.
		Click(R.id.ll_Yes);
		Click(R.id.ll_Ok);
		shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// Pausing stands for the home key; true means the screen finished on leaving.
		return screen.pause().get().isFinishing();
	}

	@Test
	public void decliningToBeDefaultSmsAppStillLocksTheAppWhenLeft() throws Exception {
		Contact("Ann", null, "Mobile", "5551001");
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		// A PIN login is set so that leaving the app should lock it.
		SecurityCredentialsSharedPreferences.GetObject(context).SetLoginType("Pin");
		ActivityController<ContactsDetailsActivity> details = Robolectric.buildActivity(ContactsDetailsActivity.class).setup();
		details.get().findViewById(R.id.btnHideContact).performClick();
		assertTrue(DeclineAndLeave(details));

		// Tab index set before the list screen is built, as for the multi-select unhide.
		Common.ActionTabIndex = 0;
		Common.allContactsDataBindEntList = new ArrayList<ContactsDataBindEnt>(AppContacts());
		Common.initImageLoader(context);
		ActivityController<DeleteContactActivity> list = Robolectric.buildActivity(DeleteContactActivity.class).setup();
		list.get().Unhide(null);
		assertTrue(DeclineAndLeave(list));
	}

	@Test
	public void aMessageThatCannotGoBackToThePhoneKeepsItsContactInTheApp() throws Exception {
		String bob = Contact("Bob", null, "Mobile", "5552001");
		Message(bob, "hello");
		// An empty date, as the app stores one that it could not split.
		Db("tbl_message_log_info", "Contact_Number_info_id", bob, "Sms_Type", "Incoming", "Message", "undated", "CreatedDate", "",
				"CreatedTime", "");
		Details().findViewById(R.id.btnHideContact).performClick();
		Click(R.id.ll_Yes);
		RunSaveToInboxService();

		// Only the dated message reaches the phone's SMS store; the undated one cannot be written
		// back.
		assertEquals(Arrays.asList("5552001|hello"), Rows(Uri.parse("content://sms"), "address", "body"));
		// Because one message stayed behind, the contact is kept in the app.
		assertEquals(1, AppContacts().size());
		// Both messages, the written one and the undated one, are still in the app's table.
		assertEquals(2, DeleteContactActivity.GetMessagesFromDB(context, Integer.parseInt(bob)).size());
	}

	@Test
	public void multiSelectUnhideWritesTheListedCategory() throws Exception {
		Contact("Bob", null, "Other", "5552001");
		Common.ActionTabIndex = 0;
		Common.allContactsDataBindEntList = new ArrayList<ContactsDataBindEnt>(AppContacts());
		Common.initImageLoader(context); // as ContactsActivity, which opens this screen, does
		DeleteContactActivity screen = Robolectric.buildActivity(DeleteContactActivity.class).setup().get();

		screen.Unhide(null);
		Click(R.id.ll_Yes);
		Await(screen::isFinishing);
		// The count in the toast comes from the single ticked contact.
		assertEquals("1 contacts(s) unhidden successfully", ShadowToast.getTextOfLatestToast());
		// Multi-select unhides set this flag; the detail screen's single unhide is not checked for
		// it.
		assertTrue(Common.IsMultipleContactunHided);
		RunSaveToInboxService();

		// The "Other" category is written as type 7, TYPE_OTHER, not as the Mobile default.
		assertEquals(Arrays.asList("vnd.android.cursor.item/name|Bob|null", "vnd.android.cursor.item/phone_v2|5552001|7"),
				Rows(ContactsContract.Data.CONTENT_URI, "mimetype", "data1", "data2"));
		assertTrue(AppContacts().isEmpty());
	}

	@Test
	public void historyShowsTheContactsCallsWithPlayForRecordingsAndItsMessages() throws Exception {
		String ann = Contact("Ann", null, "Mobile", "5551001");
		Db("tbl_call_log_info", "Contact_Number_info_id", ann, "Call_Type", "Incoming", "Recorded_Calls", "/rec/ann.amr",
				"CreatedDate", "2024-05-01", "CreatedTime", "10:00:00");
		Db("tbl_call_log_info", "Contact_Number_info_id", ann, "Call_Type", "Missed", "CreatedDate", "2024-05-01", "CreatedTime",
				"11:00:00");
		Message(ann, "hello");
		// Set so the history opens on calls.
		Common.IsCallLog = true;
		// Drops the message page singleton so a page left from an earlier test is not reused.
		ReflectionHelpers.setStaticField(ContactMessageLogHistory.class, "instance", null);
		ContactsDetailsActivity details = Details();

		details.findViewById(R.id.btnContactHistory).performClick();
		ActivityController<ContactHistoryActivity> open = Robolectric
				.buildActivity(ContactHistoryActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		ContactHistoryActivity history = open.get();
		// Lets the pages' posted work finish before the lists are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Two pages: calls and messages.
		assertEquals(2, ((ViewPager) history.findViewById(R.id.ContactsHistoryPager)).getAdapter().getCount());
		ListView callList = ContactCallLogHistory.getInstance().contactCallLogHistoryList;
		assertEquals(2, callList.getAdapter().getCount());
		// The 11:00 missed call comes before the 10:00 incoming one, so calls are listed newest
		// first.
		assertEquals("Missed", ((CallLogEnt) callList.getAdapter().getItem(0)).getCallType());
		// The play button shows only for a call with a recording path: hidden on the missed call,
		// visible on the recorded one.
		assertEquals(View.GONE, callList.getAdapter().getView(0, null, callList).findViewById(R.id.btnPlayIcon).getVisibility());
		assertEquals(View.VISIBLE, callList.getAdapter().getView(1, null, callList).findViewById(R.id.btnPlayIcon).getVisibility());
		ListView messageList = ContactMessageLogHistory.getInstance().messagelogListView;
		assertEquals("hello", ((MessageLogEnt) messageList.getAdapter().getItem(0)).getMessage());
		assertEquals(1, messageList.getAdapter().getCount());
		// Re-creation must rebuild the pages without failing.
		open.recreate(); // as on rotation: the framework re-creates the pages' fragments
	}

	@Test
	public void callButtonDialsAndMessageButtonTextsTheContact() throws Exception {
		Contact("Annabelle Smith", null, "Mobile", "5551001");
		ContactsDetailsActivity details = Details();

		details.findViewById(R.id.btnCallIcon).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		// Dials straight away with the selected contact's first number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551001", call.getDataString());

		details.findViewById(R.id.btnMessage).performClick();
		MessageSendActivity compose = Robolectric
				.buildActivity(MessageSendActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		// The recipient field shows the contact's name, not its number.
		assertEquals("Annabelle Smith", ((EditText) compose.findViewById(R.id.txtPhoneNumber)).getText().toString());
		((EditText) compose.findViewById(R.id.txtMessage)).setText("See you at 6");
		compose.findViewById(R.id.btnMessageSend).performClick();
		// Starts the sending service by hand; the send itself happens off the main thread, so the
		// test waits for SmsManager to record it.
		Robolectric.buildService(MessageSendingService.class).create().startCommand(0, 1);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Await(() -> sms.getLastSentTextMessageParams() != null);
		// The text goes to the contact's number even though the field showed the name.
		assertEquals("5551001", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("See you at 6", sms.getLastSentTextMessageParams().getText());
	}

	private static View Row(ListView list, int position) {
		// A fresh row view per call; clicking its layout toggles that contact's selection.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.lyimportcontacts);
	}

	@Test
	public void tickedAppContactsComeBackToComposeAsRecipients() throws Exception {
		Contact("Cid", null, "Mobile", "5553");
		Contact("Ann", null, "Mobile", "5551");
		Contact("Bob", null, "Home", "5552");
		MessageSendActivity compose = Robolectric
				.buildActivity(MessageSendActivity.class, new Intent().putExtra("is_In_App_Message_Sent_key", true)).setup().get();
		compose.findViewById(R.id.btnAddContactNumber).performClick();
		ImportAppContactsActivity pick = Robolectric
				.buildActivity(ImportAppContactsActivity.class, shadowOf(compose).getNextStartedActivity()).setup().get();
		ListView list = pick.findViewById(R.id.imprtcontactListView);
		TextView label = pick.findViewById(R.id.lblTopbarSelectedContacts);
		assertEquals(3, list.getAdapter().getCount());

		// Select-all toggles: the first click ticks all three, the second clears them.
		pick.findViewById(R.id.btnSelectMessageAllContact).performClick();
		assertEquals("3 Selected", label.getText().toString());
		pick.findViewById(R.id.btnSelectMessageAllContact).performClick();
		assertEquals("0 Selected", label.getText().toString());
		// Rows are sorted by name (Ann, Bob, Cid) though inserted as Cid, Ann, Bob, so rows 0 and
		// 2 are Ann and Cid.
		Row(list, 0).performClick();
		Row(list, 2).performClick();
		assertEquals("2 Selected", label.getText().toString());
		pick.findViewById(R.id.lyImportContact).performClick();
		Await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("2 contact(s) added successfully", ShadowToast.getTextOfLatestToast());
		MessageSendActivity back = Robolectric
				.buildActivity(MessageSendActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
		// The returned recipients are shown by name, joined with ", " in list order.
		assertEquals("Ann, Cid", ((EditText) back.findViewById(R.id.txtPhoneNumber)).getText().toString());
	}

	@Test
	public void contactSharedFromThePhoneIsMovedIntoTheApp() throws Exception {
		// Ids as text, as the app's selection args are (the stand-in's columns are untyped).
		ContentValues dan = Values("_id", "7", "display_name", "Dan", "has_phone_number", "1");
		context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, dan);
		// The lookup row lets the shared vCard key 7r1-DAN resolve to contact 7.
		context.getContentResolver().insert(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "7r1-DAN"), dan);
		// A number with a space: it is stored in the app as 5553001, without the space.
		context.getContentResolver().insert(Phone.CONTENT_URI, Values("contact_id", "7", "data1", "555 3001", "data2", "2"));
		context.getContentResolver().insert(Phone.CONTENT_URI, Values("contact_id", "7", "data1", "5553002", "data2", "3"));
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/x-vcard")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.android.contacts/contacts/as_vcard/7r1-DAN"));
		assertEquals(ShareFromPhoneContactActivity.class.getName(),
				context.getPackageManager().resolveActivity(share, 0).activityInfo.name);

		Robolectric.buildActivity(ShareFromPhoneContactActivity.class, share).setup();
		// Move, not copy: the phone's contact is removed after the import.
		Click(R.id.ll_Move);
		Click(R.id.ll_Yes);
		Await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("moved"));

		List<ContactsDataBindEnt> contacts = AppContacts();
		assertEquals(1, contacts.size());
		assertEquals("Dan", contacts.get(0).getName());
		assertEquals("5553001", contacts.get(0).getNumber());
		// Both phone numbers are imported, though only the first is shown on the contact.
		assertEquals(2, Common.contactNumberInfoList.size());
		// The moved contact no longer exists in the phone.
		assertTrue(Rows(ContactsContract.Contacts.CONTENT_URI, "_id").isEmpty());
		// Moving also starts the service that clears the contact's phone logs and SMS.
		assertEquals(ContactPhoneLogsAndSmSHistoryDeleteService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void severalContactsSharedAtOnceAreAllCopiedIntoTheApp() throws Exception {
		ArrayList<Uri> streams = new ArrayList<Uri>();
		// Two shared contacts, Dan7 and Dan8, with numbers 5553007 and 5553008, each reached
		// through its own lookup key.
		for (String id : new String[] { "7", "8" }) {
			context.getContentResolver().insert(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "key" + id),
					Values("_id", id, "display_name", "Dan" + id, "has_phone_number", "1"));
			context.getContentResolver().insert(Phone.CONTENT_URI, Values("contact_id", id, "data1", "555300" + id, "data2", "2"));
			streams.add(Uri.parse("content://com.android.contacts/contacts/as_vcard/key" + id));
		}
		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/x-vcard")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);

		Robolectric.buildActivity(ShareFromPhoneContactActivity.class, share).setup();
		// Copy leaves the phone's contacts in place; only the app's count is checked.
		Click(R.id.ll_Copy);
		Click(R.id.ll_Yes);
		Await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(2, AppContacts().size());
	}
}
