/*
 * Builds a ConfirmLockPatternView on a bare activity with the stored pattern set to "1235", then
 * draws on it with synthetic touch events. Draw turns dot numbers into cell centres, so the
 * pattern is the drawn dots in order. Drawing 1, 2, 3, 5 gives "1235", which must finish the
 * activity and start the next one, while 1, 2, 3, 6 must only bring a toast.
 */
package com.valmetec.settings.securitycredentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pattern check on the login: the stored pattern drawn by touch logs in, another is refused. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLockPatternViewTest {

	private Activity activity;
	private ConfirmLockPatternView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ConfirmLockPatternView(activity, null);
		view.setPracticeMode(true);
		SecurityCredentialsCommon.PatternPassword = "1235";
	}

	/** Lays the view out at 300x300 and draws the dots, numbered 1-9 row by row, on it. */
	public static void Draw(ConfirmLockPatternView view, int... dots) {
		view.layout(0, 0, 300, 300);
		int action = MotionEvent.ACTION_DOWN;
		for (int dot : dots) {
			// Each dot goes to the centre of its 100-pixel cell. For dot 6, (6-1)%3 = 2 and
			// (6-1)/3 = 1, so it is touched at x 250, y 150.
			view.onTouchEvent(MotionEvent.obtain(0, 0, action, 50 + (dot - 1) % 3 * 100, 50 + (dot - 1) / 3 * 100, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void storedPatternLogsIn() {
		Draw(view, 1, 2, 3, 5);
		assertTrue(activity.isFinishing());
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void otherPatternIsRefused() {
		Draw(view, 1, 2, 3, 6);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Pattern doesn't match", ShadowToast.getTextOfLatestToast());
	}
}
