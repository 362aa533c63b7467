/*
 * Tests the call-log, delete and recorded-call screens by writing rows straight through
 * CallLogInfoDAL and then starting each screen the way the user does. A screen is opened by
 * tapping a main-screen tile and replaying the intent it started. Show destroys the screen shown
 * before building the next one, so only one is alive at a time, and Leave runs after each test for
 * the same reason. Search fills in the screen's options menu on a spare Toolbar and types into its
 * SearchView. Work that deletes in the background is awaited by polling for the screen it starts
 * next. All seeded calls share one day, and the lists show them newest first by time, which the
 * row positions in the tests rely on.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.valmetec.settings.panicswitch.PanicSwitchCommon;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactCallLogHistoryAdapter;
import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.Seed;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The call-log jobs of issue 6 (1, 2, 8, 9, 10), started where the user starts them. */
@RunWith(RobolectricTestRunner.class)
public class CallLogJobsTest {
	private Application app;
	private int ann, bob;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These statics carry the chosen tab, filters and selection modes from one screen to the
		// next, so they are reset before each test.
		Common.CallLogActionTabIndex = -1;
		CallLogAllCalls.phoneNumber = null;
		ContactCallLogHistory.isContactCallHistory = false;
		CallRecorderListActivity.isDeleteContacts = false;
		CallRecorderListActivity.isSelectedRecordedCalls = false;
		// The returned ids are the number rows that Call links its rows to.
		ann = Seed.Number(app, "Ann", "111", 0);
		bob = Seed.Number(app, "Bob", "222", 0);
	}

	/**
	 * Hands back an open DAL for one seeding call or query.
	 */
	private CallLogInfoDAL Dal() {
		CallLogInfoDAL dal = new CallLogInfoDAL(app);
		dal.open();
		return dal;
	}

	/** Logs a call of the 1st of May 2024 as CallLogBroadCast does. */
	private void Call(int numberId, String type, String time, String recording) {
		// Every row gets the same day and network text, so rows differ only in contact, type, time
		// and recording path.
		CallLogEnt call = new CallLogEnt();
		call.setcontact_Number_info_id(numberId);
		call.setCallType(type);
		call.setCreateDate("2024-05-01");
		call.setCreateTime(time);
		call.setNetworkType("Vodafone");
		call.setRecorded_Calls(recording);
		Dal().AddCallHistory(call);
	}

	/**
	 * Runs whatever the screens have posted to the main thread.
	 */
	private static void Idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<? extends Activity> shown;

	/** The shown screen goes, as when the user leaves it; the call-log tabs are static and reused. */
	@After
	public void Leave() {
		// A null field means nothing has been shown yet.
		if (shown != null)
			shown.pause().stop().destroy();
	}

	/** Starts a screen as the phone would, after the one shown before has gone. */
	private <T extends Activity> T Show(Class<T> screen, Intent intent) {
		// The previous screen is torn down first, since the call-log tab fragments are static and
		// would otherwise still belong to it.
		Leave();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shown = controller;
		// Idling lets lists that are filled by posted work finish before the test reads them.
		Idle();
		return controller.get();
	}

	/** Taps a tile of the main screen and shows the screen it opens. */
	private <T extends Activity> T OpenFromMain(int tile, Class<T> screen) {
		MainFeatureActivity main = Show(MainFeatureActivity.class, null);
		main.findViewById(tile).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Fails fast if the tile opened some other screen.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Show(screen, next);
	}

	/** Opens the screen's search (from its options menu) and types the query. */
	private static MenuItem Search(Activity activity, String query) {
		// A new Toolbar only serves as a Menu for onCreateOptionsMenu to inflate into; the
		// screen's own action bar is not touched.
		Menu menu = new Toolbar(activity).getMenu();
		activity.onCreateOptionsMenu(menu);
		MenuItem search = menu.findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery(query, false);
		return search;
	}

	private static String Text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void callLogTabsListCallsAndSearchFilters() {
		// With no calls logged, only the empty panel shows.
		CallLogActivity empty = OpenFromMain(R.id.btn_calllog, CallLogActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_No_Calls).getVisibility());
		Call(ann, "Outgoing", "09:05:00", null);
		Call(bob, "Incoming", "10:15:00", null);
		Call(ann, "Missed", "11:30:00", null);
		// The log is opened again after seeding, so its tabs load the new rows.
		CallLogActivity log = OpenFromMain(R.id.btn_calllog, CallLogActivity.class);
		assertEquals(View.VISIBLE, log.findViewById(R.id.ll_calls_list).getVisibility());
		ListView all = (ListView) log.findViewById(R.id.calllogListViewallcall);
		assertEquals(3, all.getCount());
		// Newest first puts BOB's call at 10:15 in the middle, at position 1.
		View row = all.getAdapter().getView(1, null, all);
		assertEquals("Bob", Text(row, R.id.lblname));
		assertEquals("222", Text(row, R.id.lblphone));
		// The date is shown month-day-year, two spaces, then 12-hour time with AM or PM.
		assertEquals("05-01-2024  10:15 AM", Text(row, R.id.lblCreateDate));
		assertEquals("Vodafone", Text(row, R.id.lblNetworkType));
		// The adapter renumbers the icon's view id, so it is found through the row's tag.
		assertEquals(R.drawable.incoming_list_icon, shadowOf(((ImageView) row.getTag(R.id.ivCallType)).getDrawable()).getCreatedFromResId());
		// "ann" matches two of the three rows; collapsing the search brings back all three.
		MenuItem search = Search(log, "ann");
		assertEquals(2, all.getCount());
		search.collapseActionView();
		assertEquals(3, all.getCount());
		// The missed-call notification opens the call log on the missed tab.
		CallLogBroadCast.DataBaseContext = app;
		CallLogBroadCast.numberOfMissedCalls = 1;
		Utilites.notification();
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		log = Show(CallLogActivity.class, shadowOf(note.contentIntent).getSavedIntent());
		// Tab 3 is the missed-calls tab, which holds the one missed call.
		assertEquals(3, log.getActionBar().getSelectedNavigationIndex());
		assertEquals(1, ((ListView) log.findViewById(R.id.calllogListViewmissedcalls)).getCount());
		// A rotation makes the framework re-create each tab's fragment.
		shown.recreate();
		assertEquals(1, ((ListView) shown.get().findViewById(R.id.calllogListViewmissedcalls)).getCount());
	}

	/** Taps the dial pad's keys as a finger would. */
	private static void Type(String keys) {
		// Each character is matched to the key whose first code equals it; characters with no such
		// key are skipped without notice.
		KeyboardView pad = CustomKeyboard.mKeyboardView;
		for (char c : keys.toCharArray())
			for (Keyboard.Key key : pad.getKeyboard().getKeys())
				if (key.codes[0] == c) {
					// The touch lands in the key's centre, shifted by the view's padding, because
					// keys are measured from inside the padding.
					float x = key.x + key.width / 2 + pad.getPaddingLeft(), y = key.y + key.height / 2 + pad.getPaddingTop();
					long now = SystemClock.uptimeMillis();
					pad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
					// A down and an up at the same spot 50 ms apart make one tap.
					pad.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				}
	}

	private static void AssertDialled(Activity screen, String number) {
		// Reads the next intent the screen started, which must be a CALL to the given tel: number.
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	@Test
	public void dialPadTypesAndDialsANewNumberAndRowsDialTheirContact() {
		Call(ann, "Outgoing", "09:05:00", null);
		Call(bob, "Incoming", "10:15:00", null);
		Call(ann, "Incoming", "08:00:00", null);
		CallLogActivity log = OpenFromMain(R.id.btn_calllog, CallLogActivity.class);
		TextView number = (TextView) log.findViewById(R.id.txtCallNumber);
		View delete = log.findViewById(R.id.btnkeypad_cancel);
		// "12*#" checks that the star and hash keys type their own characters.
		Type("12*#");
		assertEquals("12*#", number.getText().toString());
		// A click removes only the last character; a long click clears the whole field.
		delete.performClick();
		assertEquals("12*", number.getText().toString());
		delete.performLongClick();
		assertEquals("", number.getText().toString());
		Type("5550");
		log.findViewById(R.id.btnKeypadDial).performClick();
		AssertDialled(log, "5550");
		// The dialled number is broadcast to this app alone.
		assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
		// Dialling a number that has no contact saves one named after the number itself.
		ContactInfoDAL contacts = new ContactInfoDAL(app);
		contacts.open();
		assertEquals("5550", contacts.GetContactDetailsFromNumber("5550").getName());
		// After a search the tapped row is the one shown, Ann's, not the full list's first (Bob's).
		Search(log, "ann");
		ListView all = (ListView) log.findViewById(R.id.calllogListViewallcall);
		all.performItemClick(null, 0, 0);
		AssertDialled(log, "111");
		// So does the incoming tab's.
		log.getActionBar().setSelectedNavigationItem(2);
		Search(log, "ann");
		((ListView) log.findViewById(R.id.calllogListViewrecievedcalls)).performItemClick(null, 0, 0);
		AssertDialled(log, "111");
	}

	/** Waits, with a bound, for a background delete to hand the next screen over. */
	private static Intent NextAfterWork(Activity screen) throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s, with the main looper idled each round so the
		// worker's posted hand-over can run.
		for (int i = 0; i < 100; i++) {
			Idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		// Fails the test rather than hanging when no screen follows.
		throw new AssertionError("no screen followed");
	}

	@Test
	public void longPressOpensDeleteWithTheRowTickedAndDeleteHidesOrDeletes() throws Exception {
		Call(ann, "Outgoing", "09:05:00", "/rec/a#mp3");
		Call(bob, "Incoming", "10:15:00", null);
		Call(ann, "Missed", "11:30:00", null);
		// The accelerometer is added before the delete screen opens, so that screen can register a
		// listener on it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		CallLogActivity log = OpenFromMain(R.id.btn_calllog, CallLogActivity.class);
		ListView all = (ListView) log.findViewById(R.id.calllogListViewallcall);
		// Newest first, position 2 is ANN's 09:05 outgoing call, the one with a recording.
		all.getOnItemLongClickListener().onItemLongClick(all, null, 2, 0);
		DeleteCallsActivity delete = Show(DeleteCallsActivity.class, shadowOf(log).getNextStartedActivity());
		// A shake, with the shake panic switch on, leaves for the home screen.
		PanicSwitchCommon.IsShakeOn = true;
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 30, 0 }).build());
		// The flag is turned off again straight away, so no later event leaves the screen.
		PanicSwitchCommon.IsShakeOn = false;
		assertTrue(shadowOf(delete).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		TextView selected = (TextView) delete.findViewById(R.id.lblTopbarDeleteCalls);
		ListView rows = (ListView) delete.findViewById(R.id.DeleteCallListView);
		assertEquals("1 Selected", selected.getText().toString());
		// The checkbox is reached through the row's tag, the same way the call-type icon is in the
		// tabs test.
		assertTrue(((CheckBox) rows.getAdapter().getView(2, null, rows).getTag(R.id.cbdeletecallitem)).isChecked());
		View selectAll = delete.findViewById(R.id.btnSelectAllCalls);
		selectAll.performClick();
		assertEquals("3 Selected", selected.getText().toString());
		// A second select-all tap clears every tick, so the delete below has nothing selected.
		selectAll.performClick();
		delete.DeleteMultipleCalls(null);
		assertEquals("Please select call(s) to delete", ShadowToast.getTextOfLatestToast());
		// A row recycled from the first call ticks its own call when its picture is tapped.
		rows.performItemClick(null, 0, 0);
		// Row 0's view is reused for position 2, so tapping its picture must tick the outgoing
		// call rather than row 0 again.
		View row = rows.getAdapter().getView(2, rows.getAdapter().getView(0, null, rows), rows);
		row.findViewById(R.id.lyimageview).performClick();
		assertEquals("2 Selected", selected.getText().toString());
		delete.DeleteMultipleCalls(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		// The delete runs in the background and then opens the call log, which is replayed here.
		log = Show(CallLogActivity.class, NextAfterWork(delete));
		all = (ListView) log.findViewById(R.id.calllogListViewallcall);
		assertEquals(1, all.getCount());
		assertEquals("Bob", ((CallLogEnt) all.getItemAtPosition(0)).getName());
		// The missed call is gone; the outgoing one is only hidden and keeps its recording.
		assertEquals(2, DatabaseUtils.queryNumEntries(new DataBaseHelper(app).getReadableDatabase(), "tbl_call_log_info"));
		assertEquals("/rec/a#mp3", Dal().GetAllRecordedCalls().get(0).getRecorded_Calls());
	}

	@Test
	public void recordedCallsNarrowToANumberSearchAndDelete() throws Exception {
		Call(ann, "Outgoing", "09:05:00", "/rec/a1#mp3");
		Call(ann, "Incoming", "10:15:00", "/rec/a2#mp3");
		Call(bob, "Incoming", "11:30:00", "/rec/b1#mp3");
		Call(bob, "Missed", "12:00:00", null);
		CallRecorderListActivity recorded = OpenFromMain(R.id.btn_recorder_icon, CallRecorderListActivity.class);
		ListView list = (ListView) recorded.findViewById(R.id.callrecordedListView);
		// BOB's missed call has no recording, so three of the four calls appear.
		assertEquals(3, list.getCount());
		// A row recycled from Bob's first one narrows to Ann's recordings, the call it now shows.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("111", Text(row, R.id.lblphone));
		// Tapping the details narrows the list to number 111's two recordings, and ANN's 10:15
		// call stays at position 1.
		row.findViewById(R.id.lyCallRecorderDetails).performClick();
		assertEquals("111", ((CallLogEnt) list.getItemAtPosition(1)).getNumber());
		// Back widens the list again.
		recorded.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, list.getCount());
		MenuItem search = Search(recorded, "bob");
		assertEquals(1, list.getCount());
		search.collapseActionView();
		assertEquals(3, list.getCount());
		// A long press turns on selection mode, which shows the top bar; a tap on a row's details
		// then ticks that row instead of narrowing.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(View.VISIBLE, recorded.findViewById(R.id.lyTopbar).getVisibility());
		list.getAdapter().getView(0, null, list).findViewById(R.id.lyCallRecorderDetails).performClick();
		recorded.findViewById(R.id.btnDeleteIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Yes).performClick();
		recorded = Show(CallRecorderListActivity.class, NextAfterWork(recorded));
		// The toast text is checked as the screen builds it, double space and trailing tab
		// included.
		assertEquals("1 recorded call(s) deleted  successfully\t", ShadowToast.getTextOfLatestToast());
		list = (ListView) recorded.findViewById(R.id.callrecordedListView);
		assertEquals(2, list.getCount());
		// With BOB's recording deleted, ANN's two calls remain.
		assertEquals("Ann", ((CallLogEnt) list.getItemAtPosition(0)).getName());
		// Its bottom bar opens the call log.
		recorded.findViewById(R.id.btncalllog).performClick();
		assertEquals(CallLogActivity.class.getName(), shadowOf(recorded).getNextStartedActivity().getComponent().getClassName());
	}

	private static File Recording(String name) throws Exception {
		// Recordings are written with a hash before the extension; the play test checks that a
		// file named with a dot appears beside the original.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + "#mp3");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		return file;
	}

	@Test
	public void playButtonPlaysTheRecordingWithPauseAndStop() throws Exception {
		ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every source reports a 60 s length, so a player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Players misused in the wrong state fail as a phone's do.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		// The flag is cleared so the player dialog is allowed to open.
		Utilites.isDialogShowing = false;
		Call(ann, "Outgoing", "09:05:00", Recording("a").getPath());
		Call(bob, "Incoming", "10:15:00", Recording("b").getPath());
		// This path points to no file, so its recording cannot be played.
		Call(bob, "Outgoing", "08:00:00", new File(app.getFilesDir(), "gone#mp3").getPath());
		CallRecorderListActivity recorded = OpenFromMain(R.id.btn_recorder_icon, CallRecorderListActivity.class);
		ListView list = (ListView) recorded.findViewById(R.id.callrecordedListView);
		// Position 1 is ANN's call, drawn into the view of position 0 (BOB's newest call), so the
		// dialog must show ANN.
		list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.btnPlayIcon).performClick();
		Dialog player = ShadowDialog.getLatestDialog();
		assertTrue(player.isShowing());
		assertEquals("Ann", ((TextView) player.findViewById(R.id.lblname)).getText().toString());
		assertTrue(new File(app.getFilesDir(), "a.mp3").exists());
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		// Another row's play, while this one plays, leaves it in its player's hands.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnPlayIcon).performClick();
		View pause = player.findViewById(R.id.btnAudioPlayPause);
		pause.performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, playing.getState());
		pause.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		// Cancelling the dialog stops playback once the looper has run.
		player.cancel();
		Idle();
		assertEquals(ShadowMediaPlayer.State.STOPPED, playing.getState());
		// The contact history's play button, on a row recycled from another call, plays its own.
		ContactCallLogHistoryAdapter adapter = new ContactCallLogHistoryAdapter(recorded, android.R.layout.simple_list_item_1, Dal().GetAllRecordedCalls());
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		row.findViewById(R.id.btnPlayIcon).performClick();
		assertEquals("111", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblphone)).getText().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		// Opening a new player releases the earlier one, which ends in END.
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());
		// A recording whose file is gone opens a player that plays nothing.
		ShadowDialog.getLatestDialog().cancel();
		Idle();
		adapter.getView(2, null, list).findViewById(R.id.btnPlayIcon).performClick();
		// The missing file sends the new player into ERROR rather than STARTED.
		assertEquals(ShadowMediaPlayer.State.ERROR, players.get(players.size() - 1).getState());
	}
}
