/*
 * Drives the settings screens end to end under Robolectric, using the LoginJobsTest helpers,
 * sensor events and SMS broadcasts, and checks what each choice stores and what it changes later.
 * Panic switch triggers must be saved, reloaded when LoginActivity starts, and then turn a shake
 * or a palm reading into a start of the chosen app. Stealth mode must disable the launcher entry,
 * post message notifications with the fixed messageBody text and a StealthModeLoginActivity
 * target, and let a dialled *9999 reach a separate login. The message settings must decide whether
 * an incoming SMS posts a notification.
 */
package com.valmetec.settings;

import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Click;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Installed;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Next;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Started;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valmetec.settings.callsettings.CallSettingActivity;
import com.valmetec.settings.callsettings.CallSettingSharedPreferences;
import com.valmetec.settings.messagesettings.MessageSettingActivity;
import com.valmetec.settings.messagesettings.MessageSettingSharedPreferences;
import com.valmetec.settings.panicswitch.PanicSwitchActivity;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.panicswitch.PanicSwitchSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeLoginActivity;
import com.valmetec.settings.stealthmode.StealthModeSharedPreferences;

import hoststubs.HostTableProvider;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import net.valmetec.SecureCallAndSMSPro.CallLogAllCalls;
import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.MessageBroadCast;
import net.valmetec.SecureCallAndSMSPro.MessagesLogAllMessages;
import net.valmetec.SecureCallAndSMSPro.PhoneCallListener;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.dal.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/** The settings jobs: panic switch, stealth mode, call and message settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Robolectric's application for the running test, whose system services the tests reach
	 * through their shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps a row of the settings list (0 security ... 6 recording) on an open settings screen. */
	private static ActivityController<SettingActivity> Row(int row) {
		// Each call builds a new SettingActivity, so the controller is returned to let callers
		// pause or inspect the exact screen whose row was tapped.
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		((ListView) settings.get().findViewById(R.id.settingListView)).performItemClick(null, row, row);
		return settings;
	}

	private static void Sense(ShadowSensorManager sensors, Sensor sensor, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}

	@Test
	public void panicSwitchStoresItsTriggersAndAShakeOrAPalmLeavesForTheChosenApp() {
		Installed("Password", "1234");
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// Both sensors are put on the shadow manager before any screen is built, so they are
		// already there when listeners register.
		sensors.addSensor(accelerometer);
		sensors.addSensor(proximity);
		Row(2).pause();
		ActivityController<PanicSwitchActivity> panic = Robolectric.buildActivity(PanicSwitchActivity.class, Started(PanicSwitchActivity.class)).setup();
		Click(panic.get(), R.id.togglebtnShake);
		Click(panic.get(), R.id.togglebtnPalmOnScreen);
		Click(panic.get(), R.id.Browser);
		// The stored preferences are read only after this pause, so the three choices must be
		// saved by then.
		panic.pause();
		PanicSwitchSharedPreferences stored = PanicSwitchSharedPreferences.GetObject(app);
		assertFalse(stored.GetIsFlickOn());
		assertTrue(stored.GetIsShakeOn() && stored.GetIsPalmOnScreenOn());
		assertEquals(PanicSwitchCommon.Browser, stored.GetSwitchApp());

		// The next start of the app loads them.
		PanicSwitchCommon.IsShakeOn = PanicSwitchCommon.IsPalmOnFaceOn = false;
		// Together with the reset of both triggers, this means a browser start later on can only
		// come from the stored choices that LoginActivity loads.
		PanicSwitchCommon.SwitchingApp = PanicSwitchCommon.HomeScreen;
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Drops the intents started so far, so the next started intent can only come from a sensor
		// reading below.
		shadowOf(app).clearNextStartedActivities();
		// Three g sideways with gravity on z must count as a shake. AccelerometerManagerTest shows
		// that the same reading crosses the threshold while two g does not.
		Sense(sensors, accelerometer, 3 * SensorManager.GRAVITY_EARTH, 0, SensorManager.GRAVITY_EARTH);
		assertTrue(shadowOf(app).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
		Sense(sensors, proximity, 0);
		assertTrue(shadowOf(app).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
	}

	@Test
	public void stealthModeHidesTheLauncherEntryAndStarNineNineNineNineLogsIn() {
		Installed("Password", "1234");
		PackageManager packageManager = app.getPackageManager();
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ComponentName launcher = new ComponentName(app, LoginActivity.class);
		ListView rows = (ListView) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.settingListView);
		// Row 3's own checkbox is tapped directly, to check that cancelling its dialog leaves it
		// unticked.
		CheckBox box = (CheckBox) rows.getChildAt(3).findViewById(R.id.cb_stealth_mode);
		box.performClick();
		ShadowDialog.getLatestDialog().cancel(); // back or a tap outside
		// Runs the main looper so that work posted by the cancel is done before the box is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isChecked());
		ActivityController<SettingActivity> settings = Row(3);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_Ok).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(launcher));
		assertTrue(StealthModeSharedPreferences.GetObject(app).GetIsStealthModeOn());
		// Leaving the app to dial brings up no login screen: LoginActivity is disabled now.
		settings.pause();
		assertNull(shadowOf(app).getNextStartedActivity());

		// A secure contact's SMS that starts a new process: the notification keeps the stealth.
		Common.IsStealthModeOn = false;
		MessagesLogAllMessages.allMessagesContactID = 0;
		HostTableProvider.Register();
		Seed.Number(app, "Ann", "5551234", 0);
		ReceiveSms("5551234", "hello");
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.messageBody), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(StealthModeLoginActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Static call state is reset before dialling, so the outgoing-call handling starts from
		// null and empty values.
		CallLogAllCalls.phoneNumber = null;
		PhoneCallListener.CallNumber = "";
		// Sent ordered, as the system sends an outgoing call, with *9999 as the dialled number.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "*9999"), null);
		shadowOf(Looper.getMainLooper()).idle();
		StealthModeLoginActivity login = Next(StealthModeLoginActivity.class);
		Type(login, R.id.txtPassword, "1234");
		Click(login, R.id.btnLogin);
		// Lets posted work due within the next 500 ms run, since SettingActivity is expected only
		// after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Started(SettingActivity.class);

		Row(3);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(launcher));
		assertFalse(StealthModeSharedPreferences.GetObject(app).GetIsStealthModeOn());
		assertEquals("Stealth mode deactivated", ShadowToast.getTextOfLatestToast());
	}

	public static void ReceiveSms(String from, String text) {
		ReceiveSms(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, from, text);
	}

	/** An SMS as the phone delivers it (GSM PDU, 7-bit text) to the app's ordered receiver of that action. */
	public static void ReceiveSms(String action, String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(4);
		// The sender length counts digits, not bytes: 7 for "5551234", before any F padding.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits go in pairs with the two digits of each pair swapped, and an odd count gets an F
		// to fill the last byte, so "5551234" becomes "5551234F" and then the bytes 0x55, 0x15,
		// 0x32 and 0xF4.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2)
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		pdu.writeBytes(new byte[] { 0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0 });
		// The length byte counts characters, that is 7-bit septets, not the packed bytes that
		// follow.
		pdu.write(text.length());
		// bits holds packed bits not yet written, and count holds how many of them there are. Each
		// character adds 7 bits and every full 8 goes out as one byte. For "hi", 0x68 first waits
		// alone; then 0x69 shifted by 7 makes 0x34E8, so 0xE8 is written and 0x34 stays behind
		// with 6 bits.
		int bits = 0, count = 0;
		for (char c : text.toCharArray()) {
			bits |= c << count;
			for (count += 7; count >= 8; count -= 8, bits >>>= 8)
				pdu.write(bits);
		}
		// Leftover bits, fewer than 8, still fill one last byte, which is 0x34 in the "hi"
		// example.
		if (count > 0)
			pdu.write(bits);
		Intent sms = new Intent(action).putExtra("pdus", new Object[] { pdu.toByteArray() });
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms.putExtra("format", "3gpp"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callAndMessageChoicesAreStoredAndDecideTheMessageNotification() {
		Installed("Password", "1234");
		// Static counters are reset by hand, because static fields keep their values from earlier
		// tests in the same run.
		Common.NumberOfAllRecordedCalls = 0;
		MessagesLogAllMessages.allMessagesContactID = 0;
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(null); // no default SMS app, as on some phones
		HostTableProvider.Register();
		Seed.Number(app, "Ann", "5551234", 0);

		Row(4);
		// The preference is read right after the click, so the choice must be stored on the click
		// itself, with no save step.
		Click(Next(CallSettingActivity.class), R.id.cb_Setting_Missed_calls_notifications_Inside_app);
		assertTrue(CallSettingSharedPreferences.GetObject(app).GetIsMissCallNotificationDefault());
		Row(6);
		assertFalse(CallSettingSharedPreferences.GetObject(app).GetIsRecordingCallOn());
		assertEquals("Call recording off", ShadowToast.getTextOfLatestToast());

		Row(5);
		Click(Next(MessageSettingActivity.class), R.id.cb_Setting_Missed_calls_notifications_Inside_app);
		assertTrue(MessageSettingSharedPreferences.GetObject(app).GetIsMessageNotificationDefault());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the inside-app choice, the message is counted as unread but posts no notification
		// with id 1.
		ReceiveSms("5551234", "hello");
		assertEquals(1, MessageBroadCast.UnReadMessagesCounter(app));
		assertNull(shadowOf(notifications).getNotification(1));

		Row(5);
		Click(Next(MessageSettingActivity.class), R.id.cb_Setting_Missed_calls_notifications_Default);
		assertFalse(MessageSettingSharedPreferences.GetObject(app).GetIsMessageNotificationDefault());
		// The second message arrives while the first is still unread, so the notification must
		// report both, as "2 new messages".
		ReceiveSms("5551234", "again");
		Notification posted = shadowOf(notifications).getNotification(1);
		assertEquals("2 new messages", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
