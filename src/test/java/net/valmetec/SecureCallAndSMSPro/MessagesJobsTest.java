/*
 * Exercises the messages feature end to end: the conversation list and its search, the other two
 * tabs, a thread's bubbles, replies, composing to several recipients, and the sent and delivery
 * reports that set each stored status. Rows are seeded straight into the app's tables through the
 * DAO and Seed, and read back with raw SQL through Row and Statuses. Screens are checked by
 * rendering adapter rows into strings. Tests start MessageSendingService by hand, wait on the
 * ShadowSmsManager for each outgoing SMS, then fire its sent or delivery PendingIntent with a
 * chosen result code. SetUp clears the statics and tab fragments that screens share across tests.
 */
package net.valmetec.SecureCallAndSMSPro;

import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Click;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Next;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Started;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.function.BooleanSupplier;

import hoststubs.HostTableProvider;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.Seed;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Messages jobs 1-5 of issue 7: list, thread, reply, compose, sent/delivered status. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
	/**
	 * The system SMS content URI, which job5 fills with sent-box copies and checks afterwards.
	 */
	private static final Uri SMS = Uri.parse("content://sms");
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records the last text handed to SmsManager instead of sending it.
	 */
	private final ShadowSmsManager radio = shadowOf(SmsManager.getDefault());

	@Before
	public void SetUp() {
		HostTableProvider.Register();
		// Clearing it makes AwaitSms see only messages sent by the current test.
		radio.clearLastSentTextMessageParams();
		Common.messageLogEntList.clear();
		Common.contactsDataBindEntList.clear();
		Common.IsMessageLog = true; // a fresh list fragment, not the one an earlier test's screen holds
		Common.MessageLogActionTabIndex = 0;
		ReflectionHelpers.setStaticField(MessageLogSecure.class, "instance", null); // nor an earlier test's tab fragments
		ReflectionHelpers.setStaticField(MessagesLogBlocked.class, "instance", null);
		// The flags the thread, picker and sent receiver keep statically are reset, so each test
		// starts with no screen marked open and no message marked sent.
		Common.IsMessageDetailActivity = false;
		MessageDetailsActivity.isMessageDetailActivity = false;
		ImportAppContactsActivity.isImportAppContactsActivity = false;
		ImportAppContactsActivity.count = 0;
		SentSMSReceiver.isMessageSent = false;
	}

	/**
	 * Inserts one row and returns the id the DAO assigned last. Date and time are stored as
	 * separate strings, and a null status leaves the column empty.
	 */
	private int Message(int numberId, String type, String text, String date, String time, int read, String status) {
		MessageLogEnt message = new MessageLogEnt();
		message.setcontact_Number_info_id(numberId);
		message.setSmsType(type);
		message.setMessage(text);
		message.setCreateDate(date);
		message.setCreateTime(time);
		message.setIsMessageRead(read);
		message.setMessage_Status(status);
		MessageLogInfoDAL dal = new MessageLogInfoDAL(app);
		dal.open();
		dal.AddMessage(message);
		int id = dal.GetLastMessageId();
		dal.close();
		return id;
	}

	/**
	 * Returns the first row's columns as strings, so the query must yield at least one row.
	 */
	private String[] Row(String sql, String... args) {
		DataBaseHelper helper = new DataBaseHelper(app);
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
		cursor.moveToFirst();
		String[] row = new String[cursor.getColumnCount()];
		for (int i = 0; i < row.length; i++)
			row[i] = cursor.getString(i);
		cursor.close();
		helper.close();
		return row;
	}

	/** The statuses of a number's messages, oldest first ("-" for none). */
	private String Statuses(int numberId) {
		// group_concat joins the statuses with commas in the subquery's Id order. For example, an
		// incoming row with no status followed by a reply being sent gives "-,Sending".
		return Row("SELECT group_concat(IFNULL(Message_Status, '-')) FROM (SELECT Message_Status FROM tbl_message_log_info"
				+ " WHERE Contact_Number_info_id = ? ORDER BY Id)", String.valueOf(numberId))[0];
	}

	/** Idles the main looper until done holds, waiting at most 20 s for background threads. */
	private static void Await(BooleanSupplier done) throws InterruptedException {
		// Each pass idles the main looper so results posted from other threads run, then sleeps 20
		// ms. The assertion fails once 20 000 ms pass without done holding.
		for (long deadline = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next SMS the sending service hands to SmsManager. */
	private TextSmsParams AwaitSms() throws InterruptedException {
		// Clearing after reading makes the next call wait for a new SMS instead of returning this
		// one again.
		Await(() -> radio.getLastSentTextMessageParams() != null);
		TextSmsParams params = radio.getLastSentTextMessageParams();
		radio.clearLastSentTextMessageParams();
		return params;
	}

	/** Fires a sent or delivery PendingIntent with the result code the radio would give. */
	private void Report(PendingIntent intent, int resultCode) throws Exception {
		// Sending the PendingIntent with a code delivers its broadcast as if the radio had
		// reported it. The idle lets the receiver run before the caller checks.
		intent.send(app, resultCode, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String Text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A conversation row: name|last message|date time|unread badge (empty when hidden). */
	private static String Conversation(ListView list, int position) {
		// getView with no recycled view renders the row from the adapter's current, possibly
		// filtered, data. For example, two unread messages ending at 21:05:00 give "...|9:05
		// PM|2".
		View row = list.getAdapter().getView(position, null, list);
		boolean badge = row.findViewById(R.id.lySMSCounter).getVisibility() == View.VISIBLE;
		return Text(row, R.id.lblContactname) + "|" + Text(row, R.id.lblMessage) + "|" + Text(row, R.id.lblDate) + "|"
				+ (badge ? Text(row, R.id.lblSMSCounter) : "");
	}

	/** A thread bubble: text|side (&lt; incoming, &gt; outgoing)|status (empty when hidden). */
	private static String Bubble(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Outgoing bubbles are right-aligned, so the row's horizontal gravity tells the side.
		boolean right = (((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
		boolean status = row.findViewById(R.id.lblSmsType).getVisibility() == View.VISIBLE;
		return Text(row, R.id.lblMessage) + "|" + (right ? ">" : "<") + "|" + (status ? Text(row, R.id.lblSmsType) : "");
	}

	/**
	 * Builds the options menu into a RoboMenu to reach the SearchView the screen wires in
	 * onCreateOptionsMenu. Setting its query drives the screen's filter.
	 */
	static SearchView Search(Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		return (SearchView) menu.findItem(R.id.action_search).getActionView();
	}

	private static MessagesActivity Messages() {
		return Robolectric.buildActivity(MessagesActivity.class).setup().get();
	}

	@Test
	public void job1ConversationListNewestFirstWithUnreadCountsAndSearch() {
		// Tapping the messages tile with nothing stored shows the empty view. That screen is
		// destroyed so it does not linger into the next part.
		Click(Robolectric.buildActivity(MainFeatureActivity.class).setup().get(), R.id.btn_private_msg_icon);
		ActivityController<MessagesActivity> empty = Robolectric.buildActivity(MessagesActivity.class, Started(MessagesActivity.class))
				.setup();
		assertEquals(View.VISIBLE, empty.get().findViewById(R.id.ll_No_Message).getVisibility());
		empty.pause().stop().destroy();

		int ann = Seed.Number(app, "Ann", "5550001", 0), bob = Seed.Number(app, "Bob", "5550002", 0);
		Message(ann, "Incoming", "hi", "2024-01-02", "09:00:00", 0, null);
		Message(ann, "Incoming", "still there?", "2024-01-02", "21:05:00", 0, null);
		Message(bob, "Outgoing", "see you", "2024-01-03", "08:30:00", 1, "Sent");
		MessagesActivity messages = Messages();
		assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_message_list).getVisibility());
		ListView list = (ListView) messages.findViewById(R.id.MessageLogListViewAllMessages);
		// Conversations are ordered newest last message first. The second contact's read outgoing
		// message leads. The first shows its later message, 21:05:00 as 9:05 PM, with a badge of 2
		// for its two unread.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob|see you|01-03-2024  8:30 AM|", Conversation(list, 0));
		assertEquals("Ann|still there?|01-02-2024  9:05 PM|2", Conversation(list, 1));

		// "AN" keeps only the first contact's row, so the name match ignores case. An empty query
		// restores both rows.
		SearchView search = Search(messages);
		search.setQuery("AN", false);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Conversation(list, 0).startsWith("Ann|"));
		search.setQuery("", false);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void job1SecureAndBlockedTabsSwipeInAndOpenTheThreadOfTheRowShown() {
		int ann = Seed.Number(app, "Ann", "5550001", 0), bob = Seed.Number(app, "Bob", "5550002", 0);
		int cid = Seed.Number(app, "Cid", "5550003", 1), dan = Seed.Number(app, "Dan", "5550004", 1);
		Message(ann, "Incoming", "hi", "2024-01-02", "09:00:00", 1, null);
		Message(bob, "Incoming", "yo", "2024-01-03", "09:00:00", 1, null);
		Message(cid, "Incoming", "win", "2024-01-02", "09:00:00", 1, null);
		Message(dan, "Incoming", "buy", "2024-01-03", "09:00:00", 1, null);
		ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class).setup();
		MessagesActivity messages = controller.get();
		// The action bar has three tabs, and swiping the pager moves the tab selection with it.
		assertEquals(3, messages.getActionBar().getNavigationItemCount());
		ViewPager pager = (ViewPager) messages.findViewById(R.id.pagermessages);
		pager.setCurrentItem(1);
		assertEquals(1, messages.getActionBar().getSelectedNavigationIndex());
		SearchView search = Search(messages);
		// The query filters the list on the tab shown, so tapping position 0 must open the
		// filtered row's thread.
		search.setQuery("ann", false);
		((ListView) messages.findViewById(R.id.MessageLogListViewIncomingMessages)).performItemClick(null, 0, 0);
		MessageDetailsActivity thread = Next(MessageDetailsActivity.class);
		assertEquals("Ann", Text(thread.findViewById(android.R.id.content), R.id.lblMessageContactName));
		ListView bubbles = (ListView) thread.findViewById(R.id.contactMessageDetail);
		bubbles.getOnItemLongClickListener().onItemLongClick(bubbles, null, 0, 0); // its message can be deleted
		// The delete screen lists that thread's single message.
		assertEquals(1, ((ListView) Next(DeleteSelectedMessagesActivity.class).findViewById(R.id.DeleteSelectedMessagesListView)).getCount());
		pager.setCurrentItem(2);
		assertEquals(2, messages.getActionBar().getSelectedNavigationIndex());
		search.setQuery("cid", false);
		((ListView) messages.findViewById(R.id.MessageLogListViewOutogingMessages)).performItemClick(null, 0, 0);
		assertEquals("Cid", Text(Next(MessageDetailsActivity.class).findViewById(android.R.id.content), R.id.lblMessageContactName));

		// A rotation re-creates the three lists, and their search; with a login set, opening a thread does not lock the app.
		messages = controller.recreate().get();
		Search(messages).setQuery("cid", false);
		ListView blocked = (ListView) messages.findViewById(R.id.MessageLogListViewOutogingMessages);
		assertEquals(1, blocked.getAdapter().getCount());
		// With a password login set, the tap is followed by a pause. Only the thread is started,
		// and the empty next-start check shows no login screen was opened.
		SecurityCredentialsSharedPreferences.GetObject(app).SetLoginType("Password");
		blocked.performItemClick(null, 0, 0);
		controller.pause();
		assertEquals("Cid", Text(Next(MessageDetailsActivity.class).findViewById(android.R.id.content), R.id.lblMessageContactName));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void job2RowTapOpensTheThreadOldestFirstAndReadsIt() {
		int ann = Seed.Number(app, "Ann", "5550001", 0), bob = Seed.Number(app, "Bob", "5550002", 0);
		Message(ann, "Incoming", "hi", "2024-01-02", "09:00:00", 0, null);
		Message(ann, "Outgoing", "hello", "2024-01-02", "09:01:00", 1, "Sent");
		int annLast = Message(ann, "Incoming", "still there?", "2024-01-02", "09:05:00", 0, null);
		Message(bob, "Incoming", "see you", "2024-01-03", "08:30:00", 0, null);
		MessagesActivity messages = Messages();
		ListView list = (ListView) messages.findViewById(R.id.MessageLogListViewAllMessages);

		// After a search the row shown is acted on, not the one at that place in the full list (Bob's).
		Search(messages).setQuery("ann", false);
		// A long press on filtered position 0 stores that conversation's last message id and opens
		// the delete screen.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(annLast, Common.MessageLogId);
		Started(DeleteMessagesActivity.class);
		list.performItemClick(null, 0, 0);
		MessageDetailsActivity thread = Next(MessageDetailsActivity.class);
		assertEquals("Ann", Text(thread.findViewById(android.R.id.content), R.id.lblMessageContactName));
		assertEquals("5550001", Text(thread.findViewById(android.R.id.content), R.id.lblMessageContactNumber));
		ListView bubbles = (ListView) thread.findViewById(R.id.contactMessageDetail);
		// All three of the contact's messages show oldest first. Incoming ones are on the left
		// with no status; the outgoing one is on the right with its status.
		assertEquals(3, bubbles.getAdapter().getCount());
		assertEquals("hi|<|", Bubble(bubbles, 0));
		assertEquals("hello|>|Sent", Bubble(bubbles, 1));
		assertEquals("still there?|<|", Bubble(bubbles, 2));

		// Going back rebuilds the list. The opened conversation has lost its badge, the other
		// still shows 1, and the newest-first order is kept.
		thread.MessageDetailBackKey(null);
		list = (ListView) Next(MessagesActivity.class).findViewById(R.id.MessageLogListViewAllMessages);
		assertEquals("Bob|see you|01-03-2024  8:30 AM|1", Conversation(list, 0));
		assertEquals("Ann|still there?|01-02-2024  9:05 AM|", Conversation(list, 1));
	}

	@Test
	public void job3ReplyIsSavedAsSendingAndSentToTheContactsNumber() throws Exception {
		int ann = Seed.Number(app, "Ann", "5550001", 0);
		Message(ann, "Incoming", "where are you?", "2024-01-02", "09:00:00", 0, null);
		MessagesLogAllMessages.allMessagesContactID = ann; // as the row tap leaves it
		MessageDetailsActivity thread = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();

		// In airplane mode, sending shows a dialog instead of saving anything; its OK button
		// closes it.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		Type(thread, R.id.txtMessage, "on my way");
		Click(thread, R.id.btnMessageSend);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Ok).performClick();
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		// Empty text saves nothing and starts no service, so the contact still has only the
		// incoming row, shown as "-".
		Type(thread, R.id.txtMessage, "");
		Click(thread, R.id.btnMessageSend);
		assertEquals("-", Statuses(ann));
		assertNull(shadowOf(app).getNextStartedService());

		Type(thread, R.id.txtMessage, "on my way");
		Click(thread, R.id.btnMessageSend);
		// A real send adds an outgoing bubble and row at Sending and asks for
		// MessageSendingService.
		assertEquals("on my way|>|Sending", Bubble((ListView) thread.findViewById(R.id.contactMessageDetail), 1));
		assertEquals("-,Sending", Statuses(ann));
		assertEquals(MessageSendingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Robolectric does not run started services itself, so the service is built here and given
		// start id 1.
		ServiceController<MessageSendingService> service = Robolectric.buildService(MessageSendingService.class).create().startCommand(0, 1);
		TextSmsParams sms = AwaitSms();
		assertEquals("5550001", sms.getDestinationAddress());
		assertEquals("on my way", sms.getText());

		// A second reply while the first is in flight goes out once the first is sent.
		Type(thread, R.id.txtMessage, "which floor?");
		Click(thread, R.id.btnMessageSend);
		// The second reply's start command arrives while the first SMS waits for its report. The
		// second SMS only appears after the first is reported OK, which turns the first bubble to
		// Sent.
		service.startCommand(0, 2);
		Report(sms.getSentIntent(), Activity.RESULT_OK);
		assertEquals("on my way|>|Sent", Bubble((ListView) thread.findViewById(R.id.contactMessageDetail), 1));
		sms = AwaitSms();
		assertEquals("which floor?", sms.getText());

		// Its SMS_SENT reaches the thread's delete screen, which still goes back to the thread.
		ListView bubbles = (ListView) thread.findViewById(R.id.contactMessageDetail);
		// A long press on position 2, the second reply, opens the delete screen while that reply
		// is still unreported.
		bubbles.getOnItemLongClickListener().onItemLongClick(bubbles, null, 2, 2);
		DeleteSelectedMessagesActivity delete = Next(DeleteSelectedMessagesActivity.class);
		// The report is handled while the delete screen is on top. The shared message list is
		// empty afterwards, and cancelling returns to a thread whose reply shows Sent.
		Report(sms.getSentIntent(), Activity.RESULT_OK);
		assertTrue(Common.messageLogEntList.isEmpty());
		delete.Cancel(null);
		bubbles = (ListView) Next(MessageDetailsActivity.class).findViewById(R.id.contactMessageDetail);
		assertEquals("which floor?|>|Sent", Bubble(bubbles, 2));
	}

	@Test
	public void job4ComposeToPickedContactsAndANewNumberSendsOneSmsEach() throws Exception {
		Seed.Number(app, "Ann", "5550001", 0);
		Seed.Number(app, "Bob", "5550002", 0);
		// The menu's add item opens the compose screen.
		shadowOf(Messages()).clickMenuItem(R.id.add_new_contact);
		MessageSendActivity compose = Next(MessageSendActivity.class);
		Type(compose, R.id.txtMessage, "party at 8");
		// With no recipient, sending queues nothing.
		Click(compose, R.id.btnMessageSend);
		assertTrue(Common.messageLogEntList.isEmpty());

		Click(compose, R.id.btnAddContactNumber);
		ImportAppContactsActivity picker = Next(ImportAppContactsActivity.class);
		// Select-all then import sends both seeded contacts back to the compose screen, by name
		// and comma-separated. That start is awaited because it may come after the tap returns.
		Click(picker, R.id.btnSelectMessageAllContact);
		Click(picker, R.id.lyImportContact);
		Await(() -> shadowOf(app).peekNextStartedActivity() != null);
		compose = Next(MessageSendActivity.class);
		assertEquals("Ann, Bob", Text(compose.findViewById(android.R.id.content), R.id.txtPhoneNumber));
		// A raw number is added after the names. Sending with no text queues nothing; with text,
		// one row is saved per recipient.
		Type(compose, R.id.txtPhoneNumber, "Ann, Bob, +15550199");
		Click(compose, R.id.btnMessageSend);
		assertTrue(Common.messageLogEntList.isEmpty());
		Type(compose, R.id.txtMessage, "party at 8");
		Click(compose, R.id.btnMessageSend);

		// The unknown number becomes its own contact, named by the number, with IsBlock 0. The
		// original form keeps the plus and the stored number drops it.
		assertArrayEquals(new String[] { "0", "+15550199", "15550199" }, Row("SELECT i.IsBlock, n.Orignal_Number, n.Number FROM tbl_contact_info i"
				+ " JOIN tbl_contact_number_info n ON n.Contact_info_id = i.Id WHERE i.Name = ?", "+15550199"));
		// SUM over the comparison counts the rows where it is true, so all three rows are at
		// Sending.
		assertArrayEquals(new String[] { "3", "3" }, Row("SELECT COUNT(*), SUM(Message_Status = 'Sending') FROM tbl_message_log_info"));
		Started(MessagesActivity.class);
		assertEquals(MessageSendingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(MessageSendingService.class).create().startCommand(0, 1);
		String to = "";
		// SMSs go out one at a time, each after the previous one's OK report. Destinations follow
		// the recipient order, with names resolved to their numbers.
		for (int i = 0; i < 3; i++) {
			TextSmsParams sms = AwaitSms();
			assertEquals("party at 8", sms.getText());
			to += sms.getDestinationAddress() + ";";
			Report(sms.getSentIntent(), Activity.RESULT_OK);
		}
		assertEquals("5550001;5550002;+15550199;", to);
	}

	@Test
	public void job5SentAndDeliveredReportsSetEachStatusAndEndTheQueue() throws Exception {
		// Of these three sent-box copies, only the one whose number was not messaged here is
		// expected to remain once the queue ends.
		for (String number : new String[] { "5550001", "5550002", "5559999" }) {
			ContentValues copy = new ContentValues(); // the copies the phone keeps in its sent box
			copy.put("address", number);
			copy.put("type", 2);
			app.getContentResolver().insert(SMS, copy);
		}
		int ann = Seed.Number(app, "Ann", "5550001", 0), bob = Seed.Number(app, "Bob", "5550002", 0);
		MessageSendActivity compose = Robolectric.buildActivity(MessageSendActivity.class,
				new Intent(app, MessageSendActivity.class).putExtra("is_In_App_Message_Sent_key", true)).setup().get();
		// The recipients are a known number, one written with a dash that matches the second
		// contact, and an unknown number.
		Type(compose, R.id.txtPhoneNumber, "5550001, 555-0002, 5550003");
		Type(compose, R.id.txtMessage, "meet at 6");
		Click(compose, R.id.btnMessageSend);
		Robolectric.buildService(MessageSendingService.class).create().startCommand(0, 1);

		TextSmsParams first = AwaitSms();
		assertEquals("5550001", first.getDestinationAddress());
		// An OK sent report turns the first row to Sent and lets the second SMS go out.
		Report(first.getSentIntent(), Activity.RESULT_OK);
		assertEquals("Sent", Statuses(ann));
		TextSmsParams second = AwaitSms();
		assertEquals("5550002", second.getDestinationAddress());
		// A delivery report for the first leaves the second, still unreported, at Sending.
		Report(first.getDeliveryIntent(), Activity.RESULT_OK);
		assertEquals("Sending", Statuses(bob));
		// A generic failure marks only the second row Failed and shows a Failed toast.
		Report(second.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("Failed", Statuses(bob));
		assertEquals("Sent", Statuses(ann));
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		Report(AwaitSms().getSentIntent(), SmsManager.RESULT_ERROR_LIMIT_EXCEEDED); // a code the switch does not list
		// The third and newest row is Failed as well.
		assertEquals("Failed", Row("SELECT Message_Status FROM tbl_message_log_info ORDER BY Id DESC")[0]);

		// After the last report the service stops itself and the shared queue is empty.
		assertEquals(MessageSendingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(Common.messageLogEntList.isEmpty());
		Cursor left = app.getContentResolver().query(SMS, new String[] { "address" }, null, null, null);
		assertTrue(left.moveToFirst());
		assertEquals("5559999", left.getString(0));
		assertEquals(1, left.getCount());
		left.close();
		// After a short pause no further SMS has gone out, so the queue ended after the third.
		Thread.sleep(300);
		assertNull(radio.getLastSentTextMessageParams());
	}
}
