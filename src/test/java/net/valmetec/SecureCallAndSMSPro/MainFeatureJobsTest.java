/*
 * Checks the main screen: its unread-message and missed-call badges, its message-limit and rate
 * dialogs, and that each tile starts its feature and closes the main screen. Data is seeded
 * directly through the message DAO and the missed-call preference before the screen is built. The
 * statics the screen reads are set beforehand: the message limit, the login count and the
 * rate-dialog flag. The teardown restores the limit and the missed-call count for later tests. Two
 * tests reuse the LoginJobsTest helpers to check where leaving the main screen leads.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valmetec.more.MoreActivity;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.Seed;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4 job 11: the main screen's tiles, badges, rate dialog and limit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainFeatureJobsTest {

	/**
	 * Both fields are static, so values a test sets would leak into later tests; 500 is the limit
	 * restored here.
	 */
	@After
	public void tearDown() {
		Common.MaximumMessagesLimit = 500;
		CallLogBroadCast.numberOfMissedCalls = 0;
	}

	/**
	 * Finds a dialog by a view in its layout rather than by the order dialogs opened; if none
	 * holds the view, the test fails with the view's id.
	 */
	private static Dialog DialogWith(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog shows " + id);
	}

	@Test
	public void mainScreenOpensEachFeatureAndShowsCountsAndDialogs() {
		Context context = RuntimeEnvironment.getApplication();
		SecurityCredentialsSharedPreferences prefs = SecurityCredentialsSharedPreferences.GetObject(context);
		// Skips the first-time recovery email prompt.
		prefs.SetShowFirstTimeEmailPopup(false);
		// One unread incoming message is stored so the message badge reads 1.
		MessageLogInfoDAL dal = new MessageLogInfoDAL(context);
		dal.open();
		MessageLogEnt message = new MessageLogEnt();
		message.setcontact_Number_info_id(Seed.Number(context, "Ann", "111", 0));
		message.setMessage("hi");
		message.setSmsType("Incoming");
		message.setCreateDate("2024-05-01");
		message.setCreateTime("10:00:00");
		message.setIsMessageRead(0);
		dal.AddMessage(message);
		dal.close();
		// The call badge reads its count from CallLogBroadCast's preference, so storing 2 makes it
		// show 2.
		context.getSharedPreferences(CallLogBroadCast.MyPREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(CallLogBroadCast.MissedCallsPathKey, 2).commit();
		// A limit of 1 with one stored message brings up the limit-exceeded dialog.
		Common.MaximumMessagesLimit = 1;
		// A login count of 4, with no rate dialog already marked as showing, brings up the rate
		// dialog.
		Common.loginCount = 4;
		Common.IsRateDialogShowing = false;

		MainFeatureActivity main = Robolectric.buildActivity(MainFeatureActivity.class).setup().get();
		assertEquals("1", MainFeatureActivity.lblMessageNotificationCount.getText().toString());
		assertEquals("2", MainFeatureActivity.lblCallNotificationCount.getText().toString());
		assertEquals(context.getString(R.string.lbl_Message_limit_exceed),
				((TextView) DialogWith(R.id.lbl_Limit_exceed_message).findViewById(R.id.lbl_Limit_exceed_message))
						.getText().toString());
		// Tapping five stars opens the store page for the app's package and marks the app as
		// rated.
		DialogWith(R.id.iv5star).findViewById(R.id.iv5star).performClick();
		assertEquals("market://details?id=" + Common.StealthModePackageName,
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(prefs.GetIsAppRated());

		// tiles[i] must start screens[i]. Each tap runs on a fresh main screen because a tap
		// finishes the screen it was made on.
		int[] tiles = { R.id.btn_Secret_contact_icon, R.id.btn_calllog, R.id.btn_recorder_icon,
				R.id.btn_private_msg_icon, R.id.btnSetting, R.id.lyMore };
		Class<?>[] screens = { ContactsActivity.class, CallLogActivity.class, CallRecorderListActivity.class,
				MessagesActivity.class, SettingActivity.class, MoreActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			Activity activity = Robolectric.buildActivity(MainFeatureActivity.class).setup().get();
			activity.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void backWhileTheEmailIsAskedOpensTheMainScreenAgain() {
		// With a password set, the email prompt comes up. Back and then pause restart the main
		// screen once and start nothing else, not even the login.
		LoginJobsTest.Installed("Password", "abcd");
		ActivityController<MainFeatureActivity> main = Robolectric.buildActivity(MainFeatureActivity.class).setup();
		LoginJobsTest.Back(main.get());
		main.pause();
		LoginJobsTest.Started(MainFeatureActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void rateWithoutAStoreAppStaysLocked() {
		LoginJobsTest.Installed("Password", "abcd").SetShowFirstTimeEmailPopup(false);
		Common.loginCount = 4;
		Common.IsRateDialogShowing = false;
		// checkActivities(true) makes starting an activity that nothing resolves fail, so the
		// store link cannot open. The pause that follows then locks the app and starts the login.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ActivityController<MainFeatureActivity> main = Robolectric.buildActivity(MainFeatureActivity.class).setup();
		DialogWith(R.id.iv5star).findViewById(R.id.iv5star).performClick();
		main.pause();
		LoginJobsTest.Started(LoginActivity.class);
	}
}
