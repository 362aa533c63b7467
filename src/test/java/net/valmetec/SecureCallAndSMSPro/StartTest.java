/*
 * Checks what the launcher opens. The package's launch intent resolves to LoginActivity, and on a
 * fresh install the activity that LoginActivity starts next is the tutorial, showing its first of
 * 17 pages.
 */
package net.valmetec.SecureCallAndSMSPro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valmetec.more.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the phone's launcher resolves the app's MAIN/LAUNCHER activity from the manifest and
 * starts it; on a fresh install its first screen is the tutorial. `mvn -B test -Dtest=StartTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static Activity Start(Intent intent) throws ClassNotFoundException {
		// Needs an explicit component in the intent. Without one getComponent() is null and this
		// line throws.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void launcherOpensTheFirstScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity launcher = Start(launch);
		assertEquals(LoginActivity.class, launcher.getClass());

		// LoginActivity hands over to the next screen as soon as it is set up, with no login step,
		// since nothing is installed.
		Activity first = Start(shadowOf(launcher).getNextStartedActivity());
		assertEquals(TutorialActivity.class, first.getClass());
		assertEquals("1/17", ((TextView) first.findViewById(R.id.image_count)).getText().toString());
		System.out.println("Started " + launcher.getLocalClassName() + ", first screen: " + first.getLocalClassName());
	}
}
