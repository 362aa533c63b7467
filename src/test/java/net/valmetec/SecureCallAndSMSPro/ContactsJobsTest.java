/*
 * Tests the contact screens by writing rows straight into the app's SQLite tables and into the
 * phone's content providers, then opening screens and following each started intent with Next.
 * Results are checked by querying the tables with Row and by counting provider rows with
 * PhoneCount. SetUp clears the static lists and flags in Common that the contact screens share, so
 * no test sees another's selections. The history-moving service, the phone import and the
 * multi-delete finish on other threads, and Await idles the main looper until their effects show.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import hoststubs.HostTableProvider;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/** Contacts jobs 1-6 of issue 5, each from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
	/**
	 * The phone's SMS, call-log and contacts providers, which the app reads from and deletes from.
	 */
	private static final Uri SMS = Uri.parse("content://sms"), CALLS = Uri.parse("content://call_log/calls"),
			PHONE_CONTACTS = Uri.parse("content://com.android.contacts/contacts");
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void SetUp() {
		HostTableProvider.Register();
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(null); // no default SMS app, as on some phones
		// The static contact lists and mode flags survive between tests, so they are emptied and
		// cleared here.
		Common.contactNumberInfoList.clear();
		Common.importContactEntList.clear();
		Common.isKitKatOS = Common.isShareContact = Common.IsDeleteContact = Common.IsMultipleContactunHided = false;
		Common.ActionTabIndex = DeleteContactActivity.count = 0;
	}

	/**
	 * Reads the arguments as column, value, column, value; an odd count throws on the missing last
	 * value.
	 */
	private static ContentValues Values(Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.putObject((String) columnsAndValues[i], columnsAndValues[i + 1]);
		return values;
	}

	private int Insert(String table, Object... columnsAndValues) {
		DataBaseHelper helper = new DataBaseHelper(app);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; ids in these tests fit
		// in an int.
		int id = (int) helper.getWritableDatabase().insert(table, null, Values(columnsAndValues));
		helper.close();
		return id;
	}

	/**
	 * One contact row plus a single Mobile number row linked to it.
	 */
	private int Contact(String name, int isBlock, String number) {
		int id = Insert("tbl_contact_info", "Name", name, "IsBlock", isBlock);
		Insert("tbl_contact_number_info", "Contact_info_id", id, "Contact_Category", "Mobile", "Number", number);
		return id;
	}

	/** The first row of an app query, its columns joined with "|" (null when there is none). */
	private String Row(String sql, String... args) {
		DataBaseHelper helper = new DataBaseHelper(app);
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
		String row = null;
		if (cursor.moveToFirst())
			for (int i = 0; i < cursor.getColumnCount(); i++)
				row = (i == 0 ? "" : row + "|") + cursor.getString(i);
		cursor.close();
		helper.close();
		return row;
	}

	private int PhoneCount(Uri uri) { return app.getContentResolver().query(uri, null, null, null, null).getCount(); }

	/** Idles the main looper until done holds, waiting at most 20 s for background threads. */
	private static void Await(BooleanSupplier done) throws InterruptedException {
		// The wait is bounded at 20 s, so a stuck background job fails the test instead of hanging
		// it.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen the given one started last, asserted to be of the given type and set up. */
	private static <T extends Activity> T Next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early when the screen started is of another type.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T Open(Class<T> type) { return Robolectric.buildActivity(type).setup().get(); }
	private static void Click(Activity activity, int id) { activity.findViewById(id).performClick(); }
	private static void ClickInDialog(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); }
	private static void Type(Activity activity, int id, String text) { ((EditText) activity.findViewById(id)).setText(text); }
	private static String Text(View view, int id) { return ((TextView) view.findViewById(id)).getText().toString(); }
	private static String Text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

	private static View RowView(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The row is built fresh, not recycled, so it shows exactly that position's data.
		return list.getAdapter().getView(position, null, list);
	}

	private static int ListCount(Activity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	/** The number field of the editor's index-th added number row. */
	private static EditText AddedNumber(Activity editor, int index) {
		// In each added row, child 0 is the category picker and child 1 is the number field.
		return (EditText) ((TableRow) ((TableLayout) editor.findViewById(R.id.tablelayout)).getChildAt(index)).getChildAt(1);
	}

	@Test
	public void job1ContactListSortedWithEmptyPanelAndSearch() {
		MainFeatureActivity main = Open(MainFeatureActivity.class);
		Click(main, R.id.btn_Secret_contact_icon);
		// With no contacts, only the empty panel shows.
		assertEquals(View.VISIBLE, Next(main, ContactsActivity.class).findViewById(R.id.ll_No_Contacts).getVisibility());

		Contact("bob", 0, "5550001");
		Contact("Ann", 1, "5550002");
		ContactsActivity contacts = Open(ContactsActivity.class);
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.ll_contacts_list).getVisibility());
		assertEquals(2, ListCount(contacts, R.id.contactListViewall));
		View first = RowView(contacts, R.id.contactListViewall, 0);
		// "Ann" is listed before "bob".
		assertEquals("Ann 5550002", Text(first, R.id.lblname) + " " + Text(first, R.id.lblphone));

		RoboMenu menu = new RoboMenu(contacts);
		contacts.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// "BO" finds "bob", so the search ignores case; an empty query restores both rows.
		search.setQuery("BO", false);
		assertEquals(1, ListCount(contacts, R.id.contactListViewall));
		assertEquals("bob", Text(RowView(contacts, R.id.contactListViewall, 0), R.id.lblname));
		search.setQuery("", false);
		assertEquals(2, ListCount(contacts, R.id.contactListViewall));
	}

	@Test
	public void job1TabFragmentsListTheirContactsAndSearchedRowsOpenTheShownOne() {
		Contact("Ann", 0, "5550001");
		Contact("Bob", 1, "5550002");
		int cid = Contact("Cid", 1, "5550003");
		ContactsActivity host = Open(ContactsActivity.class);
		ContactsActivityAll all = ContactsActivityAll.getInstance();
		ContactsActivitySecure secure = ContactsActivitySecure.getInstance();
		ContactsActivityBlocked blocked = ContactsActivityBlocked.getInstance();
		// The three tab fragments are added to the host by hand, so each one loads its own list.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all)
				.add(android.R.id.content, secure).add(android.R.id.content, blocked).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// All lists all three contacts, secure lists only the one with IsBlock 0, and blocked
		// lists the two with IsBlock 1.
		assertEquals(3, all.contactListView.getAdapter().getCount());
		assertEquals(1, secure.contactListView.getAdapter().getCount());
		assertEquals(2, blocked.contactListView.getAdapter().getCount());

		// Binds a one-row search result, the second blocked entry; the long press on position 0
		// must pick that contact, not the full list's first.
		blocked.BindSearchResult(new ArrayList<ContactsDataBindEnt>(Common.blockContactsDataBindEntList.subList(1, 2)));
		blocked.contactListView.getOnItemLongClickListener().onItemLongClick(blocked.contactListView, null, 0, 0);
		assertEquals(cid, Common.Contact_ID);
	}

	@Test
	public void job2AddByHandMovesThePhonesHistoryIntoTheApp() throws InterruptedException {
		// Two phone SMS and one phone call: one SMS and the call match the numbers saved below,
		// and the other SMS matches no contact.
		app.getContentResolver().insert(SMS, Values("address", "5550100", "body", "hello", "date", 1700000000000L, "type", 1));
		app.getContentResolver().insert(SMS, Values("address", "5559999", "body", "other", "date", 1700000000000L, "type", 1));
		app.getContentResolver().insert(CALLS, Values("number", "5550101", "date", 1700000000000L, "type", 2));
		ContactsActivity contacts = Open(ContactsActivity.class);
		shadowOf(contacts).clickMenuItem(R.id.add_new_contact);
		ClickInDialog(R.id.lyAddAContact);
		AddContactsActivity add = Next(contacts, AddContactsActivity.class);

		// Saving with no number shows a toast and opens no screen.
		Click(add, R.id.btnaddsave);
		assertEquals("Please enter a phone number", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		Type(add, R.id.etusername, "Ann");
		// Typed with a space, the number is saved as 5550100, as the query below shows.
		Type(add, R.id.etmobileno, "555 0100");
		Click(add, R.id.btnaddnewfield);
		((TableRow) AddedNumber(add, 0).getParent()).getChildAt(0).performClick();
		ClickInDialog(R.id.tvWork);
		AddedNumber(add, 0).setText("555-0101");
		Type(add, R.id.etemailid, "ann@example.org");
		Type(add, R.id.etaddressid, "1 Main St");
		// The blocked icon toggles the contact to IsBlock 1.
		Click(add, R.id.ivProfilepicIsBlocked);
		Click(add, R.id.btnaddsave);
		assertEquals("Contact added successfully", ShadowToast.getTextOfLatestToast());
		Next(add, ContactsActivity.class);
		assertEquals(1, ListCount(Open(ContactsActivity.class), R.id.contactListViewall));
		assertEquals("Ann|ann@example.org|1 Main St|1", Row("SELECT Name, Email, Address, IsBlock FROM tbl_contact_info"));
		String mobileId = Row("SELECT Id FROM tbl_contact_number_info WHERE Contact_Category = 'Mobile' AND Number = '5550100'");
		String workId = Row("SELECT Id FROM tbl_contact_number_info WHERE Contact_Category = 'Work' AND Number = '5550101'");

		// Saving starts the service that moves the phone's history for the new numbers.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ContactPhoneLogsAndSmSHistoryDeleteService.class.getName(), service.getComponent().getClassName());
		ContactPhoneLogsAndSmSHistoryDeleteService mover = Robolectric.buildService(
				ContactPhoneLogsAndSmSHistoryDeleteService.class, service).create().startCommand(0, 1).get();
		// It stops itself once done, so the next contact's start runs it again.
		Await(() -> shadowOf(mover).isStoppedBySelf());
		// Only the SMS from the unmatched number stays on the phone, and the phone's call row is
		// gone.
		assertEquals(1, PhoneCount(SMS));
		assertEquals(0, PhoneCount(CALLS));
		assertEquals("hello", Row("SELECT Message FROM tbl_message_log_info WHERE Contact_Number_info_id = ?", mobileId));
		// The message file is filed under the contact name and then the number.
		assertTrue(Row("SELECT Message_File_Path FROM tbl_message_log_info").contains("/Ann/5550100/"));
		// The moved phone call, type 2 in the phone's log, is logged as Outgoing under the Work
		// number.
		assertEquals("Outgoing", Row("SELECT Call_Type FROM tbl_call_log_info WHERE Contact_Number_info_id = ?", workId));
	}

	@Test
	public void job3AddFromPhoneMovesTheTickedContacts() throws InterruptedException {
		// Amy's number is of the type Main (12), which the app files under Other.
		for (String[] phoneContact : new String[][] { { "Zed", "5550300", "2" }, { "Amy", "5550200", "12" } }) {
			// The stand-in's columns have no type, so contact_id is kept as the text the lookup passes.
			String id = app.getContentResolver().insert(PHONE_CONTACTS,
					Values("display_name", phoneContact[0], "has_phone_number", 1)).getLastPathSegment();
			app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"),
					Values("contact_id", id, "data1", phoneContact[1], "data2", phoneContact[2]));
		}
		ContactsActivity contacts = Open(ContactsActivity.class);
		shadowOf(contacts).clickMenuItem(R.id.add_new_contact);
		ClickInDialog(R.id.lyAddFromPhone);
		ImportPhoneContactsActivity importScreen = Next(contacts, ImportPhoneContactsActivity.class);
		// The phone's contacts load in the background, so the list is awaited until both rows are
		// in.
		Await(() -> ListCount(importScreen, R.id.imprtcontactListView) == 2);
		// Amy is listed first, ahead of Zed.
		View amy = RowView(importScreen, R.id.imprtcontactListView, 0);
		assertEquals("Amy", Text(amy, R.id.lblContactDisplayName));
		amy.findViewById(R.id.lyimportcontacts).performClick();
		assertEquals("1 Selected", Text(importScreen, R.id.lblTopbarSelectedContacts));

		Click(importScreen, R.id.lyimport);
		// Move is chosen and then confirmed, so the contact is added to the app and taken off the
		// phone.
		ClickInDialog(R.id.ll_Move);
		ClickInDialog(R.id.ll_Yes);
		Await(importScreen::isFinishing);
		assertEquals("1 contact(s) added successfully", ShadowToast.getTextOfLatestToast());
		Next(importScreen, ContactsActivity.class);
		// The last column counts every app contact, so 1 means Zed was not imported.
		assertEquals("Amy|Other|5550200|1", Row("SELECT Name, Contact_Category, Number, (SELECT COUNT(*) FROM tbl_contact_info)"
				+ " FROM tbl_contact_info JOIN tbl_contact_number_info ON tbl_contact_info.Id = Contact_info_id"));
		// Only Zed is left in the phone's contacts.
		assertEquals(1, PhoneCount(PHONE_CONTACTS));
		assertEquals(ContactPhoneLogsAndSmSHistoryDeleteService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void job4DetailsShowFieldsAndBlockedBadge() {
		// Address is empty and Country is never set, so the details screen leaves out both of
		// their layouts.
		int id = Insert("tbl_contact_info", "Name", "Bob", "IsBlock", 1, "Email", "bob@example.org", "Address", "", "City", "Paris");
		Insert("tbl_contact_number_info", "Contact_info_id", id, "Contact_Category", "Mobile", "Number", "5550400");
		Insert("tbl_contact_number_info", "Contact_info_id", id, "Contact_Category", "Home", "Number", "5550401");
		ContactsActivity contacts = Open(ContactsActivity.class);
		RowView(contacts, R.id.contactListViewall, 0).findViewById(R.id.lyText).performClick();
		ContactsDetailsActivity details = Next(contacts, ContactsDetailsActivity.class);

		assertEquals("Bob", Text(details, R.id.lblTopBar));
		assertEquals("Mobile 5550400", Text(details, R.id.tvPhoneDetail) + " " + Text(details, R.id.tvdetailmobileno));
		TableLayout more = (TableLayout) details.findViewById(R.id.tablelayoutdetails);
		// Each extra number uses two table rows: the category first, then the number.
		assertEquals("Home", ((TextView) ((TableRow) more.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("5550401", ((TextView) ((TableRow) more.getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals("bob@example.org Paris", Text(details, R.id.tvdetailemailid) + " " + Text(details, R.id.tvCity));
		assertNull(details.findViewById(R.id.lydetailaddressid));
		assertNull(details.findViewById(R.id.lyCountry));
		// A blocked contact gets a badge background on its picture.
		assertNotNull(details.findViewById(R.id.ivListProfilePicIsblock).getBackground());
	}

	@Test
	public void job5EditKeepsTheColumnsTheScreenDoesNotShow() {
		// Email and the file paths have no fields on the edit screen, yet saving must keep them.
		Common.Contact_ID = Insert("tbl_contact_info", "Name", "Old", "Email", "old@example.org",
				"Contact_Details_File_Path", "/keep/c.txt");
		Insert("tbl_contact_number_info", "Contact_info_id", Common.Contact_ID, "Contact_Category", "Home", "Orignal_Number",
				"+1 555 0500", "Number", "15550500", "Contact_Number_Details_File_Path", "/keep/n.txt");
		ContactsDetailsActivity details = Open(ContactsDetailsActivity.class);
		Click(details, R.id.btnedit);
		AddContactsActivity edit = Next(details, AddContactsActivity.class);
		// The editor shows the number as first entered, spaces and plus sign included, not the
		// stored digits.
		assertEquals("Old Home +1 555 0500",
				Text(edit, R.id.etusername) + " " + Text(edit, R.id.txtPhoneCategory) + " " + Text(edit, R.id.etmobileno));

		Type(edit, R.id.etusername, "New");
		Click(edit, R.id.btnaddnewfield);
		AddedNumber(edit, 0).setText("5550501");
		Click(edit, R.id.btnaddsave);
		Next(edit, ContactsDetailsActivity.class);
		assertEquals("New|old@example.org|/keep/c.txt", Row("SELECT Name, Email, Contact_Details_File_Path FROM tbl_contact_info"));
		// Ordered by Id, the first number row is the original one and keeps its columns.
		assertEquals("Home|+1 555 0500|15550500|/keep/n.txt", Row("SELECT Contact_Category, Orignal_Number, Number,"
				+ " Contact_Number_Details_File_Path FROM tbl_contact_number_info ORDER BY Id"));
		// An added number row gets the Mobile category unless another is chosen.
		assertEquals("Mobile", Row("SELECT Contact_Category FROM tbl_contact_number_info WHERE Contact_info_id = ? AND Number = ?",
				String.valueOf(Common.Contact_ID), "5550501"));
	}

	@Test
	public void job6DeleteOneFromDetailsAndManyFromTheList() throws InterruptedException {
		// The second number has a message and a call of its own, so deleting the contact must also
		// remove rows linked only through that number.
		int ann = Contact("Ann", 0, "5550600");
		int second = Insert("tbl_contact_number_info", "Contact_info_id", ann, "Contact_Category", "Work", "Number", "5550601");
		Insert("tbl_message_log_info", "Contact_Number_info_id", second, "Message", "hi");
		Insert("tbl_call_log_info", "Contact_Number_info_id", second, "Call_Type", "Incoming");
		Contact("Bea", 0, "5550602");
		Common.Contact_ID = Contact("Cid", 0, "5550603");

		ContactsDetailsActivity details = Open(ContactsDetailsActivity.class);
		// The details screen deletes the contact in Common.Contact_ID, which is Cid.
		Click(details, R.id.btndeleteContact);
		ClickInDialog(R.id.ll_Yes);
		assertEquals("Contact deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("2", Row("SELECT COUNT(*) FROM tbl_contact_info"));

		ContactsActivity contacts = Open(ContactsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.contactListViewall);
		// A long press opens the delete screen with the pressed row already ticked.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		DeleteContactActivity delete = Next(contacts, DeleteContactActivity.class);
		assertEquals("1 Selected", Text(delete, R.id.lblTopbarDeleteContacts));
		// Select-all ticks both remaining contacts, and a second tap clears them.
		Click(delete, R.id.btnDeleteSelectAllContact);
		assertEquals("2 Selected", Text(delete, R.id.lblTopbarDeleteContacts));
		Click(delete, R.id.btnDeleteSelectAllContact);
		delete.DeleteMultipleContacts(null);
		assertEquals("Please select contact(s) to delete", ShadowToast.getTextOfLatestToast());

		Click(delete, R.id.btnDeleteSelectAllContact);
		delete.DeleteMultipleContacts(null);
		assertEquals("Are you sure you want to delete 2 contact(s)?",
				Text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lbl_text));
		ClickInDialog(R.id.ll_Yes);
		Await(delete::isFinishing);
		assertEquals("2 contacts(s) deleted successfully", ShadowToast.getTextOfLatestToast());
		// All four counts are zero, so the contacts' number rows, messages and calls were deleted
		// with them.
		assertEquals("0|0|0|0", Row("SELECT (SELECT COUNT(*) FROM tbl_contact_info), (SELECT COUNT(*) FROM tbl_contact_number_info),"
				+ " (SELECT COUNT(*) FROM tbl_message_log_info), (SELECT COUNT(*) FROM tbl_call_log_info)"));
	}
}
