/*
 * Drives the login screen and the screens around it under Robolectric: the first-run tutorial and
 * credential setup, password, PIN and pattern logins, the forgot-password mail, and the re-lock
 * when a screen is left. The app keeps screen state in static fields, so every test here first
 * calls Reset, either directly or through Installed, before it builds any activity. The helpers
 * then follow the app from screen to screen. Started pops the next intent the application started
 * and checks its target. Next builds that activity from the same intent. The main-screen and
 * messages tests reuse these helpers.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.valmetec.more.AboutActivity;
import com.valmetec.more.HackAttemptActivity;
import com.valmetec.more.tutorial.TutorialActivity;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.ConfirmLockPatternView;
import com.valmetec.settings.securitycredentials.ConfirmLockPatternViewTest;
import com.valmetec.settings.securitycredentials.SecurityCredentialsActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.securitycredentials.SetPasswordActivity;

import hoststubs.RecoveryServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login jobs, from the launcher's LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/** Clears the screen state that other tests leave in the app's statics. */
	static void Reset() {
		// These fields are static and outlive a single test, so each is put back to false, zero or
		// null before the next test builds a screen.
		Common.IsAppDeactive = false;
		Common.CurrentActivity = null;
		Common.IsStealthModeOn = false;
		Common.IsMessageActivity = false;
		Common.loginCount = 0;
		LoginActivity.mCamera = null;
		SecurityCredentialsCommon.IsFirstLogin = false;
		SecurityCredentialsCommon.isBackupPattern = false;
		SecurityCredentialsCommon.isBackupPasswordPin = false;
	}

	/** A run past the first start, with the given login. */
	public static SecurityCredentialsSharedPreferences Installed(String loginType, String credential) {
		Reset();
		// The preferences are bound to the Robolectric application, the same store the activities
		// read.
		SecurityCredentialsSharedPreferences prefs = SecurityCredentialsSharedPreferences.GetObject(RuntimeEnvironment.getApplication());
		// Turning off the tutorial and the first-login flag skips the first-start path that
		// firstStartSetsALoginAndAsksOnceForTheRecoveryEmail walks through.
		prefs.SetShowFirstTimeTutorial(false);
		prefs.SetIsFirstLogin(false);
		// The tests pass "Password", "Pin", "Pattern" or "None" as the type. An empty credential
		// is what signUpKeepsTheNewPassword uses to turn the first entry into a sign-up.
		prefs.SetLoginType(loginType);
		prefs.SetSecurityCredential(credential);
		return prefs;
	}

	/** The intent of the screen the app started last, after checking which screen it is. */
	public static Intent Started(Class<? extends Activity> screen) {
		// getNextStartedActivity pops the intent, so each call consumes one start and a second
		// call sees the start after it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the app started last. */
	public static <T extends Activity> T Next(Class<T> screen) {
		// Building from the started intent itself lets its extras reach onCreate. setup runs the
		// activity through create, start, resume and visible.
		return Robolectric.buildActivity(screen, Started(screen)).setup().get();
	}

	/**
	 * ShadowDialog keeps every dialog shown during the test, so this count grows with each
	 * recovery-email prompt and never shrinks when one is closed.
	 */
	static List<Dialog> EmailAsks() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtemailid) != null).collect(Collectors.toList());
	}

	public static void Click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	public static void Type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Activity handles back on the key-up that follows a tracked key-down, so both events are
	 * dispatched.
	 */
	public static void Back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * setText replaces whatever the field held. The looper is then advanced 500 ms so that work
	 * posted after the tap, such as a delayed screen change or toast, runs before the caller
	 * checks.
	 */
	static void LogIn(LoginActivity login, String credential) {
		Type(login, R.id.txtPassword, credential);
		Click(login, R.id.btnLogin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * With no stored preferences, the login opens the tutorial; its start button leads back to the
	 * login and on to the credential chooser.
	 */
	@Test
	public void firstStartSetsALoginAndAsksOnceForTheRecoveryEmail() {
		Reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		Click(Next(TutorialActivity.class), R.id.ll_Start);
		Next(LoginActivity.class);
		SecurityCredentialsActivity choose = Next(SecurityCredentialsActivity.class);
		// Back on the chooser must not close it, so the user cannot leave without picking a login.
		Back(choose);
		assertFalse(choose.isFinishing());
		ListView options = (ListView) choose.findViewById(R.id.SecurityCredentialsListView);
		// Four ways to log in are listed; position 1 opens the password setup.
		assertEquals(4, options.getAdapter().getCount());
		options.performItemClick(null, 1, 1);

		SetPasswordActivity set = Next(SetPasswordActivity.class);
		Type(set, R.id.txtnewpass, "abc");
		Click(set, R.id.ll_ContinueOrDone);
		// Three characters are refused with a toast, because the rule is at least four.
		assertEquals("The password must have at least 4 characters", ShadowToast.getTextOfLatestToast());
		// The first "abcd" is the new password and the second is its confirmation; only after both
		// is the type stored as Password.
		Type(set, R.id.txtnewpass, "abcd");
		Click(set, R.id.ll_ContinueOrDone);
		Type(set, R.id.txtnewpass, "abcd");
		Click(set, R.id.ll_ContinueOrDone);
		SecurityCredentialsSharedPreferences prefs = SecurityCredentialsSharedPreferences.GetObject(set);
		assertEquals("Password", prefs.GetLoginType());
		assertEquals("abcd", prefs.GetSecurityCredential());

		// Reaching the main screen asks for the recovery email once. After it is saved, opening
		// the main screen again adds no prompt, so the count stays at one.
		Next(MainFeatureActivity.class);
		assertEquals(1, EmailAsks().size());
		Dialog ask = EmailAsks().get(0);
		((EditText) ask.findViewById(R.id.txtemailid)).setText("me@example.com");
		ask.findViewById(R.id.ll_Save).performClick();
		assertEquals("me@example.com", prefs.GetEmail());
		Next(MainFeatureActivity.class);
		assertEquals(1, EmailAsks().size());
	}

	@Test
	public void passwordLoginRefusesEmptyAndWrongAndRecordsTheIntruder() throws Exception {
		Installed("Password", "abcd");
		// The camera feature and two cameras, facing values 0 and 1, are registered so the
		// wrong-password path can take a photo whose file is checked below.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty entry only gets a toast.
		LogIn(login, "");
		assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

		LogIn(login, "abce");
		assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
		SharedPreferences attempts = login.getSharedPreferences("HackAttempts", Context.MODE_PRIVATE);
		// Polls up to 100 × 50 ms, about 5 s, for the attempt count to leave 0 before checking it.
		for (int wait = 0; wait < 100 && attempts.getInt("Count", 0) == 0; wait++)
			Thread.sleep(50);
		assertEquals(1, attempts.getInt("Count", 0));
		// Index 0 holds the first failed attempt: the text typed and the path of the photo, which
		// must exist on disk.
		assertEquals("abce", attempts.getString("Password_0", null));
		assertTrue(new File(attempts.getString("Path_0", "")).exists());
		// A wrong password starts no screen; the right one then starts the main screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		LogIn(login, "abcd");
		Started(MainFeatureActivity.class);
	}

	@Test
	public void signUpKeepsTheNewPassword() {
		SecurityCredentialsSharedPreferences prefs = Installed("Password", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty stored credential, the first entry sets the password and the second, equal
		// entry logs in.
		LogIn(login, "abcd");
		LogIn(login, "abcd");
		Started(MainFeatureActivity.class);
		assertEquals("abcd", prefs.GetSecurityCredential());
	}

	@Test
	public void pinLoginAfterTheMissedCallNotificationOpensTheMissedTab() {
		Installed("Pin", "1234");
		// The extra marks a login opened from the missed-call notification.
		Intent notification = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("is_Call_Notification_Key", true);
		// An older login screen is already live when the notification's login is built, so the
		// test covers tearing down the old one while the new one runs.
		ActivityController<LoginActivity> showing = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, notification).setup().get();
		showing.pause().stop().destroy(); // the tap's CLEAR_TASK ends the login that was showing, after the new one started
		LogIn(login, "1234");
		// This login leaves tab index 3 selected for the call log it opens.
		assertEquals(3, Common.CallLogActionTabIndex);
		Started(CallLogActivity.class);
	}

	@Test
	public void loginTypeNoneGoesStraightIn() {
		Installed("None", "");
		// Type None needs no entry: building the login screen alone starts the main screen.
		Robolectric.buildActivity(LoginActivity.class).setup();
		Started(MainFeatureActivity.class);
	}

	@Test
	public void patternLogin() {
		// The credential is the drawn cells joined as digits. Drawing 1,2,3,6 is stored as the
		// wrong attempt "1236", and 1,2,3,5 matches "1235".
		Installed("Pattern", "1235");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ConfirmLockPatternView pattern = (ConfirmLockPatternView) login.findViewById(R.id.pattern_view);
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 6);
		assertEquals("Pattern doesn't match", ShadowToast.getTextOfLatestToast());
		assertEquals("1236", login.getSharedPreferences("HackAttempts", Context.MODE_PRIVATE).getString("Password_0", null));
		// A wrong pattern keeps the screen open for another try.
		assertFalse(login.isFinishing());
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 5);
		Started(MainFeatureActivity.class);
	}

	@Test
	public void forgotPasswordMailsItThroughTheRecoveryServer() throws Exception {
		SecurityCredentialsSharedPreferences prefs = Installed("Password", "abcd");
		File mails = File.createTempFile("mails", ".txt");
		mails.deleteOnExit();
		// Port 0 lets the system pick a free port. The stub writes each mail it receives to the
		// temporary file, and its address is handed over through the recovery.url system property.
		HttpServer server = RecoveryServer.Start(0, mails);
		System.setProperty("recovery.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// With no recovery email stored, the request is refused before any network check.
			Click(login, R.id.txtforgotpassword);
			assertEquals("As you have not set your email in Recovery of Credentials , so your password can not be send to your email",
					ShadowToast.getTextOfLatestToast());
			prefs.SetEmail("me@example.com");
			ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The live network info is kept so it can be restored after the no-network case.
			NetworkInfo up = network.getActiveNetworkInfo();
			shadowOf(network).setActiveNetworkInfo(null);
			Click(login, R.id.txtforgotpassword);
			assertEquals("Error in connection", ShadowToast.getTextOfLatestToast());

			shadowOf(network).setActiveNetworkInfo(up);
			// The sending toast appears at once, and the success toast only after the background
			// request completes. The loop idles the main looper so the posted result can show, for
			// at most 200 × 50 ms.
			Click(login, R.id.txtforgotpassword);
			assertEquals("Backup password is sending...", ShadowToast.getTextOfLatestToast());
			for (int wait = 0; wait < 200 && !"Password has been Sent".equals(ShadowToast.getTextOfLatestToast()); wait++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Password has been Sent", ShadowToast.getTextOfLatestToast());
			String mail = new String(Files.readAllBytes(mails.toPath()), "UTF-8");
			// The stub's file must begin with the To header for the stored address and carry the
			// stored password.
			assertTrue(mail, mail.startsWith("To: me@example.com") && mail.contains("Your Password is: abcd"));

			// With the server stopped, the request fails. The loop waits while the sending toast
			// is still the latest, then expects the connection error.
			server.stop(0);
			Click(login, R.id.txtforgotpassword);
			for (int wait = 0; wait < 200 && "Backup password is sending...".equals(ShadowToast.getTextOfLatestToast()); wait++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Error in connection", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping here as well shuts the server even when an assertion failed earlier.
			// Clearing the property keeps later tests from using it.
			server.stop(0);
			System.clearProperty("recovery.url");
		}
	}

	@Test
	public void leavingAScreenLocksTheAppAndTheLoginReturnsToIt() {
		Installed("Password", "abcd");
		// With a login set, pausing a screen finishes it and starts the login. Logging in then
		// returns to the screen that was left.
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		settings.pause();
		assertTrue(settings.get().isFinishing());
		LogIn(Next(LoginActivity.class), "abcd");
		Started(SettingActivity.class);
		// Each of these screens behaves the same way: paused, it finishes and the next start is
		// the login screen.
		for (Class<? extends Activity> screen : Arrays.asList(HackAttemptActivity.class, AboutActivity.class, TutorialActivity.class)) {
			assertTrue(Robolectric.buildActivity(screen).setup().pause().get().isFinishing());
			Started(LoginActivity.class);
		}
	}
}
