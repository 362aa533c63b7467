/*
 * Drives the More screen under Robolectric and checks where each entry leads. Link rows must start
 * a view intent for their address, and the tell-a-friend e-mail icon must share a text that names
 * the app's package. About, Tutorial and Hack attempt must open their screens, and the
 * hack-attempt list must show the attempt stored beforehand. A second test checks that the first
 * pause after returning from a link leaves the screen open, while the next pause finishes it.
 */
package com.valmetec.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.more.tutorial.TutorialActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.LoginJobsTest;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4 job 12: every entry of the More screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	@Test
	public void moreScreenOpensEachEntry() {
		Context context = RuntimeEnvironment.getApplication();
		// Stored before MoreActivity and TutorialActivity are built, so both start with the
		// first-time tutorial flag already off.
		SecurityCredentialsSharedPreferences.GetObject(context).SetShowFirstTimeTutorial(false);
		// Stored before HackAttemptActivity is built, so its list must show exactly this one
		// attempt. The path points at no existing file.
		HackAttemptMethods.AddHackAttempToSharedPreference(context, "1234", "/nowhere/a#jpg");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

		int[] links = { R.id.ll_rate_and_review, R.id.ll_more_products, R.id.ll_desktop_more_products,
				R.id.ll_license_agrement };
		// Matched to links by index, since urls[i] is the data string expected from clicking
		// links[i], so both arrays must keep the same order and length.
		String[] urls = { "market://details?id=" + Common.StealthModePackageName,
				"https://play.google.com/store/apps/developer?id=Example+Developer", "http://www.vendor.example/",
				"http://www.vendor.example/secure-call-and-sms/license" };
		for (int i = 0; i < links.length; i++) {
			more.findViewById(links[i]).performClick();
			Intent started = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(urls[i], started.getDataString());
		}

		more.findViewById(R.id.ll_tell_friend_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivemail).performClick();
		// The started intent wraps the share in its EXTRA_INTENT extra, as a chooser does, so the
		// send intent is read from there.
		Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Common.StealthModePackageName));

		more.findViewById(R.id.ll_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent()
				.getClassName());
		more.findViewById(R.id.ll_tutorial).performClick();
		assertEquals(TutorialActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent()
				.getClassName());
		// Built separately because Robolectric only records started intents and does not launch
		// the activity they name.
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		tutorial.findViewById(R.id.ll_Start).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent()
				.getClassName());

		more.findViewById(R.id.ll_hack_attempt).performClick();
		assertEquals(HackAttemptActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent()
				.getClassName());
		HackAttemptActivity hacks = Robolectric.buildActivity(HackAttemptActivity.class).setup().get();
		ListView list = (ListView) hacks.findViewById(R.id.HackAttemptListView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1234", ((TextView) row.findViewById(R.id.lbl_hackattempt_pass_item)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.lbl_hackattempt_description_item)).length() > 0);

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a phone without a store app
		// With activity checking on, a start that nothing resolves throws, so this click passes
		// only if the screen copes with a missing store app by itself.
		more.findViewById(R.id.ll_rate_and_review).performClick();
	}

	@Test
	public void leavingAfterReturningFromALinkLocksTheApp() {
		LoginJobsTest.Installed("Password", "abcd");
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
		more.get().findViewById(R.id.ll_more_products).performClick();
		// This pause and resume follow the link click, so they stand for leaving to the link and
		// coming back, and the screen must stay open.
		more.pause().resume();
		assertFalse(more.get().isFinishing());
		// A pause with no link click before it must finish the screen.
		more.pause();
		assertTrue(more.get().isFinishing());
	}
}
