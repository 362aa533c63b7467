/*
 * Walks the settings screens through their security rows with Robolectric, using the LoginJobsTest
 * helpers to install a login type and credential, type, click and fetch the next started activity.
 * Each change must first pass a confirmation of the current login; a wrong PIN or pattern shows a
 * toast and starts nothing. The first test replaces a PIN with a pattern drawn twice, the second
 * sets a recovery e-mail after confirming a pattern, and both end back on SettingActivity.
 */
package com.valmetec.settings.securitycredentials;

import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Click;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Installed;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Next;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Started;
import static net.valmetec.SecureCallAndSMSPro.LoginJobsTest.Type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.recoverysecuritycredentials.RecoveryOfCredentialsActivity;

import net.valmetec.SecureCallAndSMSPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings' security jobs: change the login, set the recovery e-mail, each after confirming the current login. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

	static void OpenSetting(int row) {
		// Builds a new SettingActivity on each call and taps the given row; the screen that this
		// starts is then fetched with Next.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.settingListView)).performItemClick(null, row, row);
	}

	@Test
	public void changeTheLoginFromPinToPattern() {
		SecurityCredentialsSharedPreferences prefs = Installed("Pin", "1234");
		OpenSetting(1); // the recovery e-mail first: a later change of login must still reach the login types
		ConfirmPasswordPinActivity confirm = Next(ConfirmPasswordPinActivity.class);
		Type(confirm, R.id.txtconfirm_password_pin, "1234");
		Click(confirm, R.id.ll_Ok);
		Click(Next(RecoveryOfCredentialsActivity.class), R.id.ll_Cancel);
		Started(SettingActivity.class);
		OpenSetting(0);
		confirm = Next(ConfirmPasswordPinActivity.class);
		Type(confirm, R.id.txtconfirm_password_pin, "1235");
		Click(confirm, R.id.ll_Ok);
		assertEquals("PIN doesn't match", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Type(confirm, R.id.txtconfirm_password_pin, "1234");
		Click(confirm, R.id.ll_Ok);

		SecurityCredentialsActivity choose = Next(SecurityCredentialsActivity.class);
		((ListView) choose.findViewById(R.id.SecurityCredentialsListView)).performItemClick(null, 3, 3);
		SetPatternActivity set = Next(SetPatternActivity.class);
		ConfirmLockPatternView pattern = (ConfirmLockPatternView) set.findViewById(R.id.pattern_view);
		// This first drawing is only a proposal, and a second drawing must repeat it before
		// anything is stored.
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 6);
		Click(set, R.id.ll_ContinueOrDone);
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 5);
		assertEquals("Pattern doesn't match", ShadowToast.getTextOfLatestToast());
		// Continuing after the mismatch stores nothing, so the login type must still be Pin.
		Click(set, R.id.ll_ContinueOrDone);
		assertEquals("Pin", prefs.GetLoginType());
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 6);
		Click(set, R.id.ll_ContinueOrDone);
		assertEquals("Pattern", prefs.GetLoginType());
		// The pattern is stored as its dot numbers in order, so 1, 2, 3, 6 becomes "1236".
		assertEquals("1236", prefs.GetSecurityCredential());
		Started(SettingActivity.class);
	}

	@Test
	public void recoveryEmailAfterConfirmingThePattern() {
		SecurityCredentialsSharedPreferences prefs = Installed("Pattern", "1235");
		OpenSetting(1);
		ConfirmPatternActivity confirm = Next(ConfirmPatternActivity.class);
		ConfirmLockPatternView pattern = (ConfirmLockPatternView) confirm.findViewById(R.id.pattern_view);
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 6);
		assertEquals("Pattern doesn't match", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Drawing the matching pattern is enough to move on, with no button pressed before the
		// recovery screen appears.
		ConfirmLockPatternViewTest.Draw(pattern, 1, 2, 3, 5);

		RecoveryOfCredentialsActivity recovery = Next(RecoveryOfCredentialsActivity.class);
		Type(recovery, R.id.txtrecovery_email, "me@example");
		Click(recovery, R.id.ll_Save);
		assertEquals("Invalid e-mail address", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.GetEmail());
		Type(recovery, R.id.txtrecovery_email, "me@example.com");
		Click(recovery, R.id.ll_Save);
		assertEquals("me@example.com", prefs.GetEmail());
		Started(SettingActivity.class);
	}
}
