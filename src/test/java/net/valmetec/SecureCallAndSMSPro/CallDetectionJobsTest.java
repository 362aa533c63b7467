/*
 * Drives the app's call handling under Robolectric by acting as the phone itself. The helpers
 * write a row into the phone's call log, set the shadow TelephonyManager's state and broadcast
 * PHONE_STATE, or send an ordered NEW_OUTGOING_CALL broadcast, and they idle the main looper each
 * time so the app's receivers have run before the test goes on. setUp puts back the static fields
 * the app's classes share, so each test starts with no call on the line and no missed calls
 * counted. Each test then checks what CallLogInfoDAL logged, which rows are left in the phone's
 * call log, and which screens were started. Ring or Dial must come before HangUp, because HangUp
 * broadcasts the number they stored in calling.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.valmetec.settings.callsettings.CallSettingSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeLoginActivity;

import java.io.File;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.Seed;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import hoststubs.EndCallTelephonyManager;
import hoststubs.HostTableProvider;

/** The phone's calls as CallLogBroadCast and PhoneCallListener see them (issue 6, jobs 3-7). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EndCallTelephonyManager.class)
public class CallDetectionJobsTest {
	private static final String ANN = "5551234", BOB = "5555678";
	private Application app;
	private String calling; // the number of the call on the line, which the phone's last PHONE_STATE carries
	private TelephonyManager telephonyManager;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		HostTableProvider.Register();
		app = RuntimeEnvironment.getApplication();
		telephonyManager = app.getSystemService(TelephonyManager.class);
		phone = shadowOf(telephonyManager);
		// Recording and log file paths are built from this, and one test compares a recording's
		// folder against it, so it has to be set before any call is made.
		Common.StoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data" + Common.AppName;
		// Static fields outlive a single test, so each one the call path reads goes back to its
		// idle value here.
		Common.IsIncomingCallMainFeatureActivity = false;
		CallLogAllCalls.phoneNumber = null;
		CallScreenActivity.isEndButtonPressed = false;
		CallRecorder.recordStarted = false;
		CallRecorder.file = null;
		CallLogBroadCast.numberOfMissedCalls = 0;
		PhoneCallListener.CallType = PhoneCallListener.CallState = PhoneCallListener.CallNumber = "";
		PhoneCallListener.phoneCalling = PhoneCallListener.isCallScreenRunning = false;
	}

	/** The phone's own call-log row for a call, as the phone writes it. */
	private void PhoneLogs(String number) {
		// Every seeded row has the incoming type, even for outgoing calls; the tests only look
		// rows up by number.
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	private int PhoneLogRows(String number) {
		// The count shows whether the app took the phone's own row for this number out of the
		// phone's log.
		Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[] { number }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** The phone's call state changes, then it broadcasts PHONE_STATE. */
	private void State(int state, String extraState, String number) {
		// The shadow state is set before the broadcast, so a receiver that asks TelephonyManager
		// for the state sees the same state the intent carries.
		phone.setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extraState);
		// Answer passes null, so its OFFHOOK broadcast has no incoming number extra, as a phone's
		// does.
		if (number != null)
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		// Idling runs the queued receivers now, so the helper returns only after the app has
		// handled the state change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void Ring(String number) {
		// HangUp needs this number for its IDLE broadcast.
		calling = number;
		PhoneLogs(number);
		State(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	private void Answer() {
		State(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
	}

	private void HangUp() {
		State(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, calling);
	}

	private String Dial(String number) {
		calling = number;
		// A one-slot array lets the anonymous final receiver hand its result back out.
		final String[] result = new String[1];
		// The ordered broadcast starts with the dialled number as its result data. The final
		// receiver runs after every app receiver and reads what they left. A null result means a
		// receiver cancelled the call, which the stealth-code test expects.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	/**
	 * An outgoing call that is answered and ended: phone-log row, dial, OFFHOOK, then IDLE.
	 */
	private void Call(String number) {
		PhoneLogs(number);
		Dial(number);
		Answer();
		HangUp();
	}

	private ArrayList<CallLogEnt> Logged(String type) {
		CallLogInfoDAL dal = new CallLogInfoDAL(app);
		dal.open();
		// A null type asks for every logged call.
		ArrayList<CallLogEnt> calls = type == null ? dal.GetAllCallInfo() : dal.GetCallTypeInfo(type);
		dal.close();
		return calls;
	}

	@Test
	public void secureContactsCallsAreLoggedAndRemovedFromThePhone() {
		// The blocked-number test passes 1 as the last argument where these tests pass 0; the
		// returned ids are the number rows each logged call must point to.
		int ann = Seed.Number(app, "Ann", ANN, 0), bob = Seed.Number(app, "Bob", BOB, 0);
		// This number belongs to no seeded contact, so its row must stay in the phone's log.
		PhoneLogs("5559999");
		MainFeatureActivity main = Robolectric.buildActivity(MainFeatureActivity.class).setup().get();
		// Trace: ANN outgoing, BOB rung and answered, ANN outgoing again, then ANN rung and hung
		// up without OFFHOOK. That gives 2 outgoing, 1 incoming and 1 missed, and only the
		// incoming call is BOB's.
		Call(ANN);
		Ring(BOB);
		Answer();
		HangUp();
		Call(ANN);
		Ring(ANN);
		HangUp();
		for (String type : new String[] { "Outgoing", "Incoming", "Missed" }) {
			for (CallLogEnt call : Logged(type)) {
				assertEquals(type, type.equals("Incoming") ? bob : ann, call.getcontact_Number_info_id());
				assertTrue(new File(call.getCallLogFilePath()).exists());
			}
		}
		assertEquals(2, Logged("Outgoing").size());
		assertEquals(1, Logged("Incoming").size());
		assertEquals(1, Logged("Missed").size());
		assertEquals(0, PhoneLogRows(ANN));
		assertEquals(0, PhoneLogRows(BOB));
		assertEquals(1, PhoneLogRows("5559999"));
		// The missed-call count is kept in shared preferences as well as in the static field.
		assertEquals(1, app.getSharedPreferences(CallLogBroadCast.MyPREFERENCES, 0).getInt(CallLogBroadCast.MissedCallsPathKey, 0));
		assertEquals("1", ((TextView) main.findViewById(R.id.lblCallNotificationCount)).getText().toString());
		// Clearing the static field acts like a fresh process, so the re-created main screen must
		// read the count of 1 back from preferences.
		CallLogBroadCast.numberOfMissedCalls = 0; // a new process
		main = Robolectric.buildActivity(MainFeatureActivity.class).setup().get();
		assertEquals("1", ((TextView) main.findViewById(R.id.lblCallNotificationCount)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lblCallNotificationCount).getVisibility());
	}

	@Test
	public void blockedContactsRingIsEndedAndNotLogged() {
		Seed.Number(app, "Bob", ANN, 1);
		Ring(ANN);
		// The state is IDLE after only Ring, so the app ended the ringing call itself before
		// anyone hung up.
		assertEquals(TelephonyManager.CALL_STATE_IDLE, telephonyManager.getCallState());
		HangUp();
		assertEquals(0, Logged(null).size());
		// No call screen was started for the blocked number.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void answeredCallsAreRecordedOnlyWithRecordingOn() {
		Seed.Number(app, "Ann", ANN, 0);
		Ring(ANN);
		Answer();
		HangUp();
		String recording = Logged("Incoming").get(0).getRecorded_Calls();
		// The recording is filed under the storage path, then the contact name, then the number,
		// in a hidden .Recording folder.
		assertEquals(new File(Common.StoragePath + "Ann/" + ANN + "/.Recording"), new File(recording).getParentFile());
		assertTrue(new File(recording).exists());
		// With recording off, later calls are still logged, but their recording path stays null.
		CallSettingSharedPreferences.GetObject(app).SetIsRecordingCallOn(false);
		Call(ANN);
		assertNull(Logged("Outgoing").get(0).getRecorded_Calls());
		Ring(ANN);
		Answer();
		HangUp();
		assertEquals(2, Logged("Incoming").size());
		assertEquals(0, PhoneLogRows(ANN));
	}

	@Test
	public void callScreenShowsTheCallerAndEndsOrTextsBack() {
		int ann = Seed.Number(app, "Ann", ANN, 0);
		Ring(ANN);
		// Ringing a secure contact starts the call screen; its intent is replayed to build that
		// screen.
		Intent shown = shadowOf(app).getNextStartedActivity();
		CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class, shown).setup().get();
		assertEquals("Ann", ((TextView) screen.findViewById(R.id.lblContactName)).getText().toString());
		assertEquals(ANN, ((TextView) screen.findViewById(R.id.lblContactNumber)).getText().toString());
		screen.findViewById(R.id.btnCallEnd).performClick();
		assertEquals(TelephonyManager.CALL_STATE_IDLE, telephonyManager.getCallState());
		assertTrue(screen.isFinishing());

		// Clearing the queue makes the next lookup return the second ring's screen, not a leftover
		// one.
		shadowOf(app).clearNextStartedActivities();
		Ring(ANN);
		screen = Robolectric.buildActivity(CallScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// This button ends the call, sends the fixed reply text to the caller, shows a toast, and
		// logs one message under that contact's number row.
		screen.findViewById(R.id.btnDisconnectCallMessage).performClick();
		assertEquals(ANN, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Please call me later", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("SMS Sent!", ShadowToast.getTextOfLatestToast());
		MessageLogInfoDAL messages = new MessageLogInfoDAL(app);
		messages.open();
		assertEquals(1, messages.GetContactMessagesInfo(ann).size());
		messages.close();
		assertEquals(TelephonyManager.CALL_STATE_IDLE, telephonyManager.getCallState());
		assertTrue(screen.isFinishing());
		// End belongs to that call: a later call's row goes from the phone's log.
		Call(ANN);
		assertEquals(0, PhoneLogRows(ANN));
	}

	@Test
	public void stealthCodeCancelsTheCallAndOpensStealthLogin() {
		// A null result data means the app cancelled the outgoing call for this code.
		assertNull(Dial("*9999"));
		assertEquals(StealthModeLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
