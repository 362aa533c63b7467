/*
 * Shows the four login options as a list with the stored one marked. A tap either changes the
 * option to None at once or hands off to the screen that sets the chosen credential.
 * BindSecurityCredentials fills the list from SecurityCredentialsActivityMethods, whose fixed
 * entry order matches the positions handled in the click listener. As in the confirmation screen,
 * Common.IsAppDeactive is set true on creation and cleared before each deliberate navigation, so
 * onPause can tell a normal exit from the app being left and route to LoginActivity. During
 * first-time setup (SecurityCredentialsCommon.IsFirstLogin), Back is blocked and choosing None
 * ends setup.
 */
package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.MainFeatureActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

public class SecurityCredentialsActivity extends Activity implements
        AccelerometerListener, SensorEventListener {

    private ListView securityCredentialsListView;
    private ArrayList<SecurityCredentialsEnt> securityCredentialsEntList;
    private SecurityCredentialsListAdapter adapter;
    /**
     * Obtained once in onCreate and reused by the click listener and onPause.
     */
    SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    private SensorManager sensorManager;
    LinearLayout ll_SecurityCredentials_TopBaar;
    TextView SecurityCredentialsToBaar_Title,lblloginoptionitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_credentials_activity);

        // keep the screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        securityCredentialsListView = (ListView) findViewById(R.id.SecurityCredentialsListView);
        securityCredentialsListView.setScrollContainer(false);
        // Set before any navigation so that a pause which is not a deliberate move from this
        // screen sends the user to LoginActivity.
        Common.IsAppDeactive = true;

        ll_SecurityCredentials_TopBaar = (LinearLayout) findViewById(R.id.ll_SecurityCredentials_TopBaar);
        ll_SecurityCredentials_TopBaar.setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));

        SecurityCredentialsToBaar_Title = (TextView) findViewById(R.id.SecurityCredentialsToBaar_Title);
        SecurityCredentialsToBaar_Title.setTextColor(Color.parseColor(CommonAppTheme.WhiteColor));

        Typeface SecurityCredentialsToBaar_Titlefont = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        SecurityCredentialsToBaar_Title.setTypeface(SecurityCredentialsToBaar_Titlefont);



        securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        //if item is clicked set security credential
        securityCredentialsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intentpass;
                Intent intentpin;
                Intent intentpattern;

                // Positions follow the entry order built by GetSecurityCredentialsDetail: 0 None,
                // 1 Password, 2 Pin, 3 Pattern. Changing that order without changing these cases
                // would set the wrong option.
                switch (position) {
                    //when item 0 is click
                    case 0:
                        // None needs no further input, so it is saved at once; IsAppDeactive stays
                        // true and the screen remains open unless this is the first login.
                        securityCredentialsSharedPreferences.SetLoginType(SecurityCredentialsCommon.LoginOptions.None.toString());
                        Toast.makeText(SecurityCredentialsActivity.this, R.string.lblsetting_SecurityCredentials_Set_WarningYourdataisnotsecured, Toast.LENGTH_SHORT).show();
                        // Rebuilds the list from preferences so the check mark and highlighted
                        // icon move to None straight away.
                        BindSecurityCredentials();

                        if (SecurityCredentialsCommon.IsFirstLogin) {
                            SecurityCredentialsCommon.IsFirstLogin = false;
                            Common.IsAppDeactive = false;
                            // Cleared both in memory and in preferences so first-login handling
                            // (blocked Back and this redirect) ends now and does not return on the
                            // next start.
                            securityCredentialsSharedPreferences.SetIsFirstLogin(false);
                            intentpass = new Intent(SecurityCredentialsActivity.this, MainFeatureActivity.class);
                            startActivity(intentpass);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }

                        break;

                    //when item 1 is click
                    case 1:
                        // Cleared before startActivity so the pause from opening the setup screen
                        // does not divert to LoginActivity.
                        Common.IsAppDeactive = false;
                        intentpass = new Intent(SecurityCredentialsActivity.this, SetPasswordActivity.class);
                        // This extra tells SetPasswordActivity which credential to set; items 1
                        // and 2 share that activity and differ only in this value.
                        intentpass.putExtra("LoginOption", "Password");
                        startActivity(intentpass);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        break;

                    //when item 2 is click
                    case 2:
                        Common.IsAppDeactive = false;
                        intentpin = new Intent(SecurityCredentialsActivity.this, SetPasswordActivity.class);
                        intentpin.putExtra("LoginOption", "Pin");
                        startActivity(intentpin);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        break;

                    //when item 3 is click
                    case 3:
                        Common.IsAppDeactive = false;
                        intentpattern = new Intent(SecurityCredentialsActivity.this, SetPatternActivity.class);
                        intentpattern.putExtra("LoginOption", "Pattern");
                        startActivity(intentpattern);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                        break;
                    // Positions outside 0 to 3 are ignored.
                    default:
                        break;
                }
            }
        });
        BindSecurityCredentials();
    }

    /**
     * Replaces the adapter with one built from freshly read entries, so the list shows the stored
     * login type as it is at the moment of the call.
     */
    private void BindSecurityCredentials() {

        //bind the security credentials to the list view
        SecurityCredentialsActivityMethods securityCredentialsActivityMethods = new SecurityCredentialsActivityMethods();
        securityCredentialsEntList = securityCredentialsActivityMethods
                .GetSecurityCredentialsDetail(this);
        adapter = new SecurityCredentialsListAdapter(SecurityCredentialsActivity.this, android.R.layout.simple_list_item_1, securityCredentialsEntList);
        securityCredentialsListView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //hardware back button click
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //set IsAppDeactive to false and go back to setting activity and finish this activity
            if (!SecurityCredentialsCommon.IsFirstLogin) {
                Common.IsAppDeactive = false;
                Intent intent = new Intent(SecurityCredentialsActivity.this,
                        SettingActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else {
                // On first login the key is used up, so setup stays until an option is chosen.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Common.isAppOpen = false;
        Common.IsMainFeatureActivity = false;
        // Uses the preferences object kept from onCreate to read the type stored right now.
        String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        //if user left the security credential activity and IsAppDeactive is true then switch to login activty
        if (Common.IsAppDeactive) {
            //set current activty
            Common.CurrentActivity = this;

            // With None stored there is nothing to log in with, so the screen just pauses without
            // finishing or redirecting.
            if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
                // With stealth mode on, the activity still finishes, but no login screen is
                // opened.
                if (!Common.IsStealthModeOn) {
                    //if stealth mode is off go back to login activity
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
                finish();
            }
        }
        sensorManager.unregisterListener(this);
        if (AccelerometerManager.isListening()) {
            //Stop the sensor
            AccelerometerManager.stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccelerometerManager.isSupported(this)) {
            AccelerometerManager.startListening(this);
        }

        // Registered here and removed in onPause so panic detection runs only while this screen is
        // visible.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        Common.isAppOpen = true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A proximity reading of 0 (sensor covered) triggers the panic switch when
            // palm-on-face is enabled.
            if (event.values[0] == 0 && PanicSwitchCommon.IsPalmOnFaceOn) {
                PanicSwitchActivityMethods.SwitchApp(this);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {
    }

    @Override
    public void onShake(float force) {
        // Flick and shake share this callback; either setting enables the switch.
        if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
            PanicSwitchActivityMethods.SwitchApp(this);
        }
    }
}
