/*
 * Drives the messaging screens under Robolectric, from one end to the other. Each test seeds
 * contacts and messages through the app's DAL, then feeds in SMS broadcasts, clicks and key
 * presses. It then checks the app's message table, the phone's SMS provider, posted notifications
 * and the activities started. Helpers read these states back as short strings (Stored,
 * InboxSenders, Ticks), so one assertEquals compares a whole list. SetUp resets the screens'
 * static flags before each test so state does not carry between tests. Await polls while draining
 * the main looper, for results that arrive later.
 */
package net.valmetec.SecureCallAndSMSPro;

import static com.valmetec.settings.SettingsJobsTest.ReceiveSms;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Click;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Installed;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Next;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.settings.messagesettings.MessageSettingActivity;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import hoststubs.HostTableProvider;

import java.util.function.BooleanSupplier;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Messages jobs 6-9 of issue 7: receive, delete conversations, delete messages, secure-SMS notification. */
@RunWith(RobolectricTestRunner.class)
public class MessagesReceiveJobsTest {
	/**
	 * Content URI of the platform SMS provider. Inbox writes to it and InboxSenders reads it, so a
	 * test can see which copies the app removed or added there.
	 */
	private static final Uri SMS = Uri.parse("content://sms");
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set in SetUp. Tests read posted notifications by id: 1 for secure-contact messages, and 2
	 * for the notice about other senders, as job9 asserts.
	 */
	private NotificationManager notifications;

	@Before
	public void SetUp() {
		// Done first, so the registration is in place before any test step reaches the SMS URI.
		HostTableProvider.Register();
		// Another package starts as the default SMS app, so the app is in the non-default role.
		// job6 later switches the default to the app's own package to cover SMS_DELIVER.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// These statics live on across tests in one JVM. Zeroing them gives each test a list
		// screen with no contact thread chosen and no detail or history screen marked as showing.
		MessagesLogAllMessages.allMessagesContactID = 0;
		Common.IsMessageLog = true; // a fresh list fragment
		Common.MessageLogActionTabIndex = 0;
		MessageDetailsActivity.isMessageDetailActivity = false;
		ContactMessageLogHistory.isMessageLogHistoy = false;
	}

	/**
	 * Stores one incoming, already-read message for the given number row at a fixed time, so the
	 * date is the only value that differs between the seeded messages.
	 */
	private void Message(int numberId, String text, String date) {
		MessageLogEnt message = new MessageLogEnt();
		message.setcontact_Number_info_id(numberId);
		message.setSmsType("Incoming");
		message.setMessage(text);
		message.setCreateDate(date);
		message.setCreateTime("09:00:00");
		message.setIsMessageRead(1);
		// Opens its own DAL and closes it after the one call, so no connection stays open while
		// the test drives screens.
		MessageLogInfoDAL dal = new MessageLogInfoDAL(app);
		dal.open();
		dal.AddMessage(message);
		dal.close();
	}

	/** The app's stored messages, all or the unread ones: "number id:text;..." */
	private String Stored(boolean unread) {
		MessageLogInfoDAL dal = new MessageLogInfoDAL(app);
		dal.open();
		String stored = "";
		// With unread true the list comes from GetUnReadSMS, otherwise from GetNumberOfMessages.
		// Each message adds "id:text;", so two messages for row 3 give "3:hi;3:ok;", and none
		// gives the empty string.
		for (MessageLogEnt message : unread ? dal.GetUnReadSMS() : dal.GetNumberOfMessages())
			stored += message.getcontact_Number_info_id() + ":" + message.getMessage() + ";";
		dal.close();
		return stored;
	}

	/** A message in the phone's own SMS inbox. */
	private void Inbox(String from, String text) {
		ContentValues values = new ContentValues();
		values.put("address", from);
		values.put("body", text);
		// Type 1 is the received-message type of the platform SMS columns. The date is the current
		// time, so the row looks newly arrived.
		values.put("type", 1);
		values.put("date", System.currentTimeMillis());
		app.getContentResolver().insert(SMS, values);
	}

	private String InboxSenders() {
		// Sorting by _id lists senders in the order Inbox inserted them, which keeps the expected
		// strings stable.
		Cursor cursor = app.getContentResolver().query(SMS, new String[] { "address" }, null, null, "_id");
		String senders = "";
		while (cursor.moveToNext())
			senders += cursor.getString(0) + ";";
		cursor.close();
		return senders;
	}

	/**
	 * Checks the condition up to 500 times, sleeping 20 ms between checks (about ten seconds). It
	 * idles the main looper each round so posted main-thread work can run, and fails with "timed
	 * out" if the 500th check is still false.
	 */
	private static void Await(BooleanSupplier done) throws InterruptedException {
		for (int wait = 0; !done.getAsBoolean(); wait++) {
			assertTrue("timed out", wait < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String Text(View parent, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is not found under parent.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The boxes of a delete list, "1" ticked, "0" not. */
	private static String Ticks(ListView list, int box) {
		String ticks = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ticks += ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(box)).isChecked() ? "1" : "0";
		return ticks;
	}

	/** Adds the phone's accelerometer; the screens that resume after it listen to it. */
	private Sensor Accelerometer() {
		// The tests add it after the long press and before Next, so the delete screen that then
		// resumes is the one listening.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		return accelerometer;
	}

	/** With the shake panic switch on, a shake leaves the app from the screen in front. */
	private void Shake(Sensor accelerometer) {
		PanicSwitchCommon.IsShakeOn = true;
		// The reading is three times gravity on the x axis. The switch flag is on only around this
		// one event, so later steps run with the switch off.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 3 * SensorManager.GRAVITY_EARTH, 0, 0 }).build(), accelerometer);
		PanicSwitchCommon.IsShakeOn = false;
		// The app leaving shows as a started ACTION_MAIN intent. getNextStartedActivity also takes
		// it off the queue, so the next Next call sees the screen that follows.
		assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
	}

	/** Confirms a delete screen's dialog and waits for the screen it goes back to. */
	private static Intent Confirm(Activity screen, String question) throws InterruptedException {
		// Takes the most recent dialog, so this must run right after the delete call that shows
		// it. The return screen starts after Yes is clicked, which is why Await waits for it
		// before it is taken off the queue.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(question, Text(confirm.getWindow().getDecorView(), R.id.lbl_text));
		confirm.findViewById(R.id.ll_Yes).performClick();
		Await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Seeds a secure contact and puts its message and an unknown sender's into the phone inbox.
	 * The contact's message must be stored unread, removed from the inbox and notified. The test
	 * then follows it through the list, an open thread, Home, and the default-app role.
	 */
	@Test
	public void job6SmsFromASecureContactIsKeptUnreadTakenFromTheInboxNotifiedAndShown() throws Exception {
		Installed("Password", "1234");
		int ann = Seed.Number(app, "Ann", "5551234", 0);
		Inbox("5551234", "hello"); // the copy the phone's SMS app stored
		Inbox("5550000", "offer");
		ReceiveSms("5551234", "hello");
		assertEquals(ann + ":hello;", Stored(true));
		// Only the unknown sender's copy is left in the provider.
		assertEquals("5550000;", InboxSenders());
		Notification posted = shadowOf(notifications).getNotification(1);
		assertEquals("1 new message", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification opens the messages through the login.
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		LoginJobsTest.LogIn(Robolectric.buildActivity(LoginActivity.class, open).setup().get(), "1234");
		ActivityController<MessagesActivity> listed = Robolectric.buildActivity(MessagesActivity.class, Started(MessagesActivity.class)).setup();
		MessagesActivity messages = listed.get();
		ListView list = (ListView) messages.findViewById(R.id.MessageLogListViewAllMessages);
		ReceiveSms("5551234", "are you there?");
		// A message that arrives while the list is shown moves to the top row. Its counter reads
		// 2, for the two unread messages from that contact.
		assertEquals("are you there?", ((MessageLogEnt) list.getAdapter().getItem(0)).getMessage());
		assertEquals("2", Text(list.getAdapter().getView(0, null, list), R.id.lblSMSCounter));
		// A lower-case part of the name still matches, leaving the one conversation.
		MessagesJobsTest.Search(messages).setQuery("ann", false);
		assertEquals(1, list.getAdapter().getCount());

		// The open thread shows it at once, read; once left with Home it is no longer open.
		list.performItemClick(null, 0, 0);
		// The list is paused and stopped before the thread opens, so the detail screen is the one
		// in front when the next message arrives.
		listed.pause().stop();
		ActivityController<MessageDetailsActivity> shown = Robolectric.buildActivity(MessageDetailsActivity.class,
				Started(MessageDetailsActivity.class)).setup();
		ListView thread = (ListView) shown.get().findViewById(R.id.contactMessageDetail);
		ReceiveSms("5551234", "ok");
		// With the thread open, the new message joins it as a third bubble and is stored read, so
		// Stored(true) is empty.
		assertEquals(3, thread.getAdapter().getCount());
		assertEquals("", Stored(true));
		shown.pause().stop();
		// After pause and stop the thread counts as closed. The next message is stored unread
		// again and notified with a count of 1.
		ReceiveSms("5551234", "later");
		assertEquals(ann + ":later;", Stored(true));
		assertEquals("1 new message", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A number no contact has is left to the phone.
		ReceiveSms("5550000", "offer");
		// Four messages stored (hello, are you there?, ok, later). The unknown sender adds none,
		// stays in the inbox and gets no notification 2.
		assertEquals(4, Stored(false).split(";").length);
		assertEquals("5550000;", InboxSenders());
		assertNull(shadowOf(notifications).getNotification(2));

		// As the default SMS app the phone hands it over with SMS_DELIVER, then sends SMS_RECEIVED to all.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		Inbox("5551234", "old copy");
		ReceiveSms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "5551234", "kitkat");
		ReceiveSms("5551234", "kitkat");
		// The same message arrives twice, first by SMS_DELIVER and then by SMS_RECEIVED, yet it is
		// stored once, right after later.
		assertTrue(Stored(false).endsWith(ann + ":later;" + ann + ":kitkat;"));
		// The secure sender's inbox row is removed later, so the test polls until only the unknown
		// sender is left.
		Await(() -> InboxSenders().equals("5550000;"));
		// One from a number no contact has goes to the phone's SMS store, which the default app writes.
		ReceiveSms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "5550099", "promo");
		// As the default app, the app itself writes the unknown sender's message into the phone's
		// store.
		assertEquals("5550000;5550099;", InboxSenders());
	}

	/**
	 * Long-pressing the middle of three conversations opens the delete screen with that row
	 * ticked. Select-all toggles every row, and deleting with none ticked shows a toast. Deleting
	 * the first and last leaves only the middle contact's message.
	 */
	@Test
	public void job7LongPressedConversationIsTickedAndConfirmedOnesAreDeleted() throws Exception {
		Installed("None", "");
		int ann = Seed.Number(app, "Ann", "5550001", 0), bob = Seed.Number(app, "Bob", "5550002", 0), cid = Seed.Number(app, "Cid", "5550003", 0);
		Message(ann, "from ann", "2024-01-01");
		Message(bob, "from bob", "2024-01-02");
		Message(cid, "from cid", "2024-01-03");
		ListView list = (ListView) Robolectric.buildActivity(MessagesActivity.class).setup().get().findViewById(R.id.MessageLogListViewAllMessages);
		// Calls the listener directly with position 1 and a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Sensor accelerometer = Accelerometer();
		DeleteMessagesActivity delete = Next(DeleteMessagesActivity.class);
		Shake(accelerometer);
		ListView rows = (ListView) delete.findViewById(R.id.DeleteMessagesListView);
		View top = delete.getWindow().getDecorView();
		assertEquals("1 Selected", Text(top, R.id.lblTopbarDeleteMessages));
		assertEquals("010", Ticks(rows, R.id.cbdeletemessageitem));

		// Select-all works as a toggle: with one row ticked it ticks all three, and pressed again
		// it clears them all.
		Click(delete, R.id.btnSelectAllMessages);
		assertEquals("3 Selected", Text(top, R.id.lblTopbarDeleteMessages));
		assertEquals("111", Ticks(rows, R.id.cbdeletemessageitem));
		Click(delete, R.id.btnSelectAllMessages);
		assertEquals("000", Ticks(rows, R.id.cbdeletemessageitem));
		// The button's click handler is called directly with a null view while no row is ticked.
		delete.DeleteMultipleMessages(null);
		assertEquals("Please select contact(s) to delete", ShadowToast.getTextOfLatestToast());

		rows.performItemClick(null, 0, 0);
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.cbdeletemessageitem).performClick();
		assertEquals("2 Selected", Text(top, R.id.lblTopbarDeleteMessages));
		// Volume down is pressed, and the ticks stay at 101 afterwards.
		delete.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("101", Ticks(rows, R.id.cbdeletemessageitem));
		delete.DeleteMultipleMessages(null);
		Intent back = Confirm(delete, "Are you sure you want to delete 2 message(s)?");
		assertEquals("2 message(s) deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(bob + ":from bob;", Stored(false));
		// The intent Confirm returned reopens the list, which now holds one conversation.
		list = (ListView) Robolectric.buildActivity(MessagesActivity.class, back).setup().get().findViewById(R.id.MessageLogListViewAllMessages);
		assertEquals(1, list.getAdapter().getCount());

		// Back on the screen re-opened in a new process, before any list was loaded.
		MessagesLogAllMessages.messageLogEntList = null;
		Robolectric.buildActivity(DeleteMessagesActivity.class).setup().get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Started(MessagesActivity.class);
	}

	/**
	 * In a three-message thread, the second message is long-pressed and the first ticked, so the
	 * third is left. Deleting from the contact's history then returns there on tab 1. Sending from
	 * the emptied thread stores nothing.
	 */
	@Test
	public void job8TickedMessagesOfAThreadAreDeletedBackToTheThreadOrTheHistory() throws Exception {
		Installed("None", "");
		int ann = Seed.Number(app, "Ann", "5550001", 0);
		Message(ann, "one", "2024-01-01");
		Message(ann, "two", "2024-01-02");
		Message(ann, "three", "2024-01-03");
		// The detail screen takes the contact whose thread it shows from this static.
		MessagesLogAllMessages.allMessagesContactID = ann;
		ListView bubbles = (ListView) Robolectric.buildActivity(MessageDetailsActivity.class).setup().get().findViewById(R.id.contactMessageDetail);
		bubbles.getOnItemLongClickListener().onItemLongClick(bubbles, null, 1, 1);
		Sensor accelerometer = Accelerometer();
		DeleteSelectedMessagesActivity delete = Next(DeleteSelectedMessagesActivity.class);
		Shake(accelerometer);
		ListView rows = (ListView) delete.findViewById(R.id.DeleteSelectedMessagesListView);
		rows.performItemClick(null, 0, 0);
		assertEquals("2 Selected", Text(delete.getWindow().getDecorView(), R.id.lblTopbarDeleteSelectedMessages));
		// Clicking row 0 ticks it next to the long-pressed row 1, giving 110.
		assertEquals("110", Ticks(rows, R.id.cbdeleteselectedmessageitem));
		delete.DeleteMultipleMessages(null);
		Intent back = Confirm(delete, "Are you sure you want to delete 2 message(s)?");
		assertEquals("2 message(s) deleted successfully", ShadowToast.getTextOfLatestToast());
		bubbles = (ListView) Robolectric.buildActivity(MessageDetailsActivity.class, back).setup().get().findViewById(R.id.contactMessageDetail);
		assertEquals("three", ((MessageLogEnt) bubbles.getAdapter().getItem(0)).getMessage());
		assertEquals(1, bubbles.getAdapter().getCount());

		// From the contact's history the screen goes back to its messages tab.
		Common.ContactNumberInfoId = ann;
		// Clearing the history fragment's static instance makes ContactHistoryActivity build a new
		// one for this contact. Idling the looper lets it attach before getInstance is read.
		ReflectionHelpers.setStaticField(ContactMessageLogHistory.class, "instance", null);
		Robolectric.buildActivity(ContactHistoryActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = ContactMessageLogHistory.getInstance().messagelogListView;
		// Position 0 is the only message left, hence the "1 message(s)" question.
		history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
		delete = Next(DeleteSelectedMessagesActivity.class);
		delete.DeleteMultipleMessages(null);
		assertEquals(ContactHistoryActivity.class.getName(), Confirm(delete, "Are you sure you want to delete 1 message(s)?").getComponent().getClassName());
		assertEquals(1, Common.ContactHistoryActionTabIndex);
		assertEquals("", Stored(false));

		// The thread, empty now, opens blank, and a reply there goes nowhere.
		MessageDetailsActivity empty = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();
		((TextView) empty.findViewById(R.id.txtMessage)).setText("hi");
		// The click handler is called directly. Stored(false) stays empty, so the reply was not
		// stored.
		empty.MessageDetailSendingButton(null);
		assertEquals("", Stored(false));
	}

	/**
	 * Ticking the notification setting opens SecureSMSNotificationActivity, and Back there returns
	 * to settings. The messages banner opens it as well. Enabling it stores the preference and
	 * hides the banner. A message from an unknown number then posts notification 2 and no
	 * notification 1.
	 */
	@Test
	public void job9SecureSmsNotificationIsEnabledFromTheBannerAndTellsOfOtherSenders() throws Exception {
		Installed("None", "");
		SecurityCredentialsSharedPreferences prefs = SecurityCredentialsSharedPreferences.GetObject(app);
		MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		Click(settings, R.id.cb_notification_settings);
		Next(SecureSMSNotificationActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Started(MessageSettingActivity.class);

		ActivityController<MessagesActivity> messages = Robolectric.buildActivity(MessagesActivity.class).setup();
		View banner = messages.get().findViewById(R.id.lySecureSMSNoftication);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		// The messages screen is destroyed before enabling, so the MessagesActivity that Next
		// returns is a new one, and it shows the banner gone.
		messages.pause().stop().destroy();
		Click(Next(SecureSMSNotificationActivity.class), R.id.lbl_enable_secure);
		assertTrue(prefs.GetIsSecureSMSNotificationEnabled());
		assertEquals(View.GONE, Next(MessagesActivity.class).findViewById(R.id.lySecureSMSNoftication).getVisibility());

		ReceiveSms("5550000", "offer");
		assertNull(shadowOf(notifications).getNotification(1));
		Notification posted = shadowOf(notifications).getNotification(2);
		assertEquals("Check you phone's messaging app", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent carries the MIME type used to open the phone's messaging app.
		assertEquals("vnd.android-dir/mms-sms", shadowOf(posted.contentIntent).getSavedIntent().getType());
	}
}
