/*
 * Builds the "More" menu screen, wiring each row to an in-app screen, a web or store link, or a
 * share dialog. A static flag pair, Common.IsAppDeactive and
 * SecurityCredentialsCommon.IsAppDeactive, carries state between the click handlers and the
 * lifecycle callbacks. onResume sets Common.IsAppDeactive back to true, and onPause reads it to
 * decide whether to finish the screen and, outside stealth mode, open the login screen. Each click
 * handler sets the flags before it navigates. While resumed, the screen also listens to the
 * proximity sensor and the shake detector and hands control to the panic switch.
 */
package com.valmetec.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valmetec.more.tutorial.TutorialActivity;
import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.MainFeatureActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

public class MoreActivity extends Activity implements
        AccelerometerListener, SensorEventListener {
    /**
     * Container of the menu rows; it is looked up but given no listener here.
     */
    LinearLayout ll_more_list;
    /**
     * One clickable row per menu entry, each bound in onCreate.
     */
    LinearLayout ll_hack_attempt, ll_rate_and_review, ll_tell_a_friend,
            ll_moreproduct, ll_tutorilas, ll_license_agrement, ll_about,
            ll_desktop_more_products;
    /**
     * Kept so onPause can unregister the proximity listener that onResume registers.
     */
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity);

        // Both flags start out true, so leaving the app before any row is clicked counts as
        // leaving and relocks it.
        SecurityCredentialsCommon.IsAppDeactive = true;
        Common.IsAppDeactive = true;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ll_more_list = (LinearLayout) this.findViewById(R.id.ll_more_list);
        ll_hack_attempt = (LinearLayout) this.findViewById(R.id.ll_hack_attempt);
        ll_rate_and_review = (LinearLayout) this
                .findViewById(R.id.ll_rate_and_review);
        ll_tell_a_friend = (LinearLayout) this
                .findViewById(R.id.ll_tell_friend_icon);
        ll_moreproduct = (LinearLayout) this.findViewById(R.id.ll_more_products);
        ll_tutorilas = (LinearLayout) this.findViewById(R.id.ll_tutorial);
        ll_license_agrement = (LinearLayout) this
                .findViewById(R.id.ll_license_agrement);
        ll_about = (LinearLayout) this.findViewById(R.id.ll_about);
        ll_desktop_more_products = (LinearLayout) this
                .findViewById(R.id.ll_desktop_more_products);

        // Obtained once here; onResume and onPause reuse it to register and unregister.
        sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);

        // External links set Common.IsAppDeactive to false, so the onPause that follows does not
        // lock or finish this screen. SecurityCredentialsCommon.IsAppDeactive is set to true,
        // which differs from the in-app targets below.
        ll_moreproduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SecurityCredentialsCommon.IsAppDeactive = true;
                Common.IsAppDeactive = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);
            }
        });

        ll_desktop_more_products.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SecurityCredentialsCommon.IsAppDeactive = true;
                Common.IsAppDeactive = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                startActivity(intent);
            }
        });

        // In-app targets clear both flags before switching, then finish this screen so it is not
        // left on the back stack.
        ll_hack_attempt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityCredentialsCommon.IsAppDeactive = false;
                Common.IsAppDeactive = false;
                Intent intHackAttempt = new Intent(MoreActivity.this,
                        HackAttemptActivity.class);
                startActivity(intHackAttempt);
                finish();
            }
        });
        ll_rate_and_review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // IsRateReview is raised only on this path, after both deactivation flags are
                // cleared.
                Common.IsAppDeactive = false;
                SecurityCredentialsCommon.IsRateReview = true;
                SecurityCredentialsCommon.IsAppDeactive = false;
                try {
                    // The market: scheme is handed to whichever app handles it, and the store page
                    // is built from the stealth-mode package name.
                    MoreActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + Common.StealthModePackageName)));
                } catch (ActivityNotFoundException ex) {
                    // no store app: nothing was left, so leaving later still locks
                    Common.IsAppDeactive = true;
                }
            }
        });
        ll_tell_a_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No flag is changed here, so Common.IsAppDeactive keeps the true value that
                // onResume set.
                MoreCommonMethods.TellaFriendDialog(MoreActivity.this);
            }
        });
        ll_tutorilas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the About and hack-attempt rows, this one clears only the Common flag and
                // leaves SecurityCredentialsCommon.IsAppDeactive unchanged.
                Common.IsAppDeactive = false;

                Intent intent = new Intent(MoreActivity.this,
                        TutorialActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ll_license_agrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityCredentialsCommon.IsAppDeactive = true;
                Common.IsAppDeactive = false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/secure-call-and-sms/license"));
                startActivity(intent);
            }
        });

        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SecurityCredentialsCommon.IsAppDeactive = false;
                Common.IsAppDeactive = false;

                Intent intAbout = new Intent(MoreActivity.this,
                        AboutActivity.class);
                startActivity(intAbout);
                finish();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the main feature screen instead of simply popping this one, with both flags
        // cleared so that the onPause caused by the switch does not lock.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SecurityCredentialsCommon.IsAppDeactive = false;
            Common.IsAppDeactive = false;
            Intent intent = new Intent(getApplicationContext(),
                    MainFeatureActivity.class);
            startActivity(intent);
            finish();
        }

        // For every key, the superclass's result is returned, Back included.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, whatever the flags say. onResume sets it again.
        Common.isAppOpen = false;
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
                .GetObject(this);
        String LoginOption = securityCredentialsSharedPreferences
                .GetLoginType();
        // Leaving the app while a login is set up locks it again
        if (Common.IsAppDeactive) {
            // Recorded only on the locking path, before the login screen is started.
            Common.CurrentActivity = this;

            // The stored login type is compared to the enum name "None". A null or any other value
            // counts as a configured login and leads to locking.
            if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
                    LoginOption)) {
                // In stealth mode the screen still finishes, but no login screen is shown.
                if (!Common.IsStealthModeOn) {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }

        // Paired with the registration in onResume, so sensor events arrive only while the screen
        // is in the foreground.
        sensorManager.unregisterListener(this);

        // Stopped only if it is running, because it is started only when the device reports an
        // accelerometer.
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shake detection is turned on only on devices that support it. onShake depends on this.
        if (AccelerometerManager.isSupported(MoreActivity.this)) {
            AccelerometerManager.startListening(this);
        }

        // SENSOR_DELAY_NORMAL is the slowest standard rate, which is enough to catch a covered
        // sensor.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        Common.isAppOpen = true;
        // Back from a link or another app, leaving the app locks it again.
        Common.IsAppDeactive = true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A covered proximity sensor triggers the panic switch
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Only a reading of exactly zero counts as covered, so a nonzero near value does
            // nothing. The switch happens only when the palm-on-face option is enabled.
            if (event.values[0] == 0) {
                if (PanicSwitchCommon.IsPalmOnFaceOn) {
                    PanicSwitchActivityMethods.SwitchApp(this);
                }
            }
        }
    }

    /**
     * Required by SensorEventListener and does nothing. Accuracy changes do not affect the
     * proximity check.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Raw acceleration values are ignored, and only the shake callback is acted on.
     */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    @Override
    public void onShake(float force) {
        // Either the flick or the shake option is enough, and both go through the same app switch
        // as the proximity trigger.
        if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {

            PanicSwitchActivityMethods.SwitchApp(this);
        }
    }
}
