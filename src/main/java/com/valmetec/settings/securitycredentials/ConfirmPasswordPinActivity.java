/*
 * Asks the user to re-enter the stored password or PIN before letting them reach the credential
 * settings or the recovery screen. onCreate reads the login type and stored credential from
 * SecurityCredentialsSharedPreferences, and switches the field to masked numeric input for a PIN.
 * Ok compares the typed text with that credential and, on a match, opens
 * RecoveryOfCredentialsActivity when SecurityCredentialsCommon.isBackupPasswordPin is set,
 * otherwise SecurityCredentialsActivity. The static Common.IsAppDeactive flag links the navigation
 * handlers to onPause: it is set true on creation and cleared before each deliberate exit, so any
 * other departure sends the user to LoginActivity. onResume and onPause start and stop the
 * proximity and shake listeners that trigger the panic switch.
 */
package com.valmetec.settings.securitycredentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.recoverysecuritycredentials.RecoveryOfCredentialsActivity;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

public class ConfirmPasswordPinActivity extends Activity implements AccelerometerListener, SensorEventListener {

    EditText txtConfirmPinOrPassword;
    TextView lblConfirmPinOrPassword, lblconfirmPasswordPintop;
    LinearLayout ll_Cancel, ll_Ok;
    TextView lblCancel, lblOk;
    /**
     * Login type read in onCreate; Ok acts only when it equals the Password or Pin option name, so
     * for any other stored value the OK button does nothing.
     */
    String LoginOption = "";
    /**
     * Stored credential read from preferences in onCreate, compared exactly and case-sensitively
     * against the typed text.
     */
    public String PasswordOrPin = "";

    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_password_pin_activity);
        // Both flags start true so that leaving this screen by any route other than Cancel, Back
        // or a correct entry is handled in onPause as the app going inactive.
        SecurityCredentialsCommon.IsAppDeactive = true;
        // keep the screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        Common.IsAppDeactive = true;
        txtConfirmPinOrPassword = (EditText) findViewById(R.id.txtconfirm_password_pin);
        txtConfirmPinOrPassword.setTypeface(font);
        txtConfirmPinOrPassword.setTextColor(Color.parseColor(CommonAppTheme.list_login_option_text_click_green));
        lblConfirmPinOrPassword = (TextView) findViewById(R.id.lblconfirm_password_pin);
        lblConfirmPinOrPassword.setTypeface(font);
        lblConfirmPinOrPassword.setTextColor(Color.parseColor(CommonAppTheme.DrawPatternChangingTextClor));

        lblconfirmPasswordPintop = (TextView) findViewById(R.id.lblconfirmPasswordPintop);
        lblconfirmPasswordPintop.setTypeface(font);
        lblconfirmPasswordPintop.setTextColor(Color.parseColor(CommonAppTheme.WhiteColor));

        ll_Cancel = (LinearLayout) findViewById(R.id.ll_Cancel);
        ll_Ok = (LinearLayout) findViewById(R.id.ll_Ok);
        lblCancel = (TextView) findViewById(R.id.lblCancel);
        lblCancel.setTypeface(font);
        lblCancel.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
        lblOk = (TextView) findViewById(R.id.lblOk);
        lblOk.setTypeface(font);
        lblOk.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //if user click on cancel then come back to setting page
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before startActivity because starting the next screen pauses this one,
                // and a true flag at that moment would make onPause open LoginActivity instead.
                Common.IsAppDeactive = false;
                // Dropping the backup flag means a later confirmation opens
                // SecurityCredentialsActivity rather than the recovery screen.
                SecurityCredentialsCommon.isBackupPasswordPin = false;
                Intent intent = new Intent(ConfirmPasswordPinActivity.this,
                        SettingActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //if user click on ok button
        ll_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ok();
            }
        });

        //get securityCredential and login type
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
        LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        PasswordOrPin = securityCredentialsSharedPreferences.GetSecurityCredential();
        // Only the PIN case changes the field; for Password the input type and labels stay as the
        // layout defines them.
        if (SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption)) {
            txtConfirmPinOrPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Numeric input alone would show the digits, so this transformation masks them the way
            // a password field does.
            txtConfirmPinOrPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            //set lable
            lblconfirmPasswordPintop.setText(R.string.lbl_Enter_pin);
            lblConfirmPinOrPassword.setText(R.string.lblsetting_SecurityCredentials_ConfirmYourPin);
        }
    }

    /**
     * Checks the typed text against PasswordOrPin for the current login type. On a match it clears
     * the inactive flags, picks the next screen from isBackupPasswordPin (consuming that flag),
     * starts it with a fade and finishes. On a mismatch it empties the field, shows the try-again
     * label and a toast, and stays open; for example, with stored PIN 1234, typing 1243 resets the
     * field.
     */
    public void Ok() {
        // Condition for Password
        if (SecurityCredentialsCommon.LoginOptions.Password.toString().equals(LoginOption)) {
            //check for entered password is correct or not
            if (txtConfirmPinOrPassword.getText().toString()
                    .contentEquals(PasswordOrPin)) {
                // Cleared before startActivity so the pause caused by the transition does not
                // redirect to LoginActivity.
                SecurityCredentialsCommon.IsAppDeactive = false;
                Common.IsAppDeactive = false;
                Intent intent;
                if (SecurityCredentialsCommon.isBackupPasswordPin) {
                    // Reset here so the recovery route is taken once per request and later
                    // confirmations go to the settings screen.
                    SecurityCredentialsCommon.isBackupPasswordPin = false;
                    intent = new Intent(ConfirmPasswordPinActivity.this,
                            RecoveryOfCredentialsActivity.class);
                } else {
                    intent = new Intent(ConfirmPasswordPinActivity.this,
                            SecurityCredentialsActivity.class);
                }
                //hide key board
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtConfirmPinOrPassword.getWindowToken(), 0);

                // If the target activity is already in the back stack, the activities above it are
                // removed and it is brought forward instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();

            } else {
                lblConfirmPinOrPassword
                        .setText(R.string.lblsetting_SecurityCredentials_Setpattern_Tryagain);
                // Clearing the field lets the user type the whole credential again instead of
                // editing the wrong one.
                txtConfirmPinOrPassword.setText("");
                Toast.makeText(this,
                        R.string.lbl_Password_doesnt_match, Toast.LENGTH_SHORT)
                        .show();

            }
        }// Condition for Pin
        else if (SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption)) {
            //check for entered password is correct or not
            if (txtConfirmPinOrPassword.getText().toString()
                    .contentEquals(PasswordOrPin)) {
                SecurityCredentialsCommon.IsAppDeactive = false;
                Common.IsAppDeactive = false;
                Intent intent;
                // The PIN path chooses the same destinations and resets isBackupPasswordPin the
                // same way.
                if (SecurityCredentialsCommon.isBackupPasswordPin) {
                    SecurityCredentialsCommon.isBackupPasswordPin = false;
                    intent = new Intent(ConfirmPasswordPinActivity.this,
                            RecoveryOfCredentialsActivity.class);
                } else {
                    intent = new Intent(ConfirmPasswordPinActivity.this,
                            SecurityCredentialsActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            } else {
                lblConfirmPinOrPassword.setText(R.string.lblsetting_SecurityCredentials_Setpattern_Tryagain);
                txtConfirmPinOrPassword.setText("");
                Toast.makeText(this, R.string.lbl_Pin_doesnt_match, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on every pause. If IsAppDeactive is still true, the user left without using this
     * screen's own navigation. When a login type other than None is stored, it records this
     * activity as current, opens LoginActivity unless stealth mode is on, and finishes, so the
     * prompt is not left open behind. The sensor listeners are released in every case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Common.isAppOpen = false;
        Common.IsMainFeatureActivity = false;
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
        // Reads the currently stored type into a local that hides the field of the same name.
        String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        if (Common.IsAppDeactive) {
            Common.CurrentActivity = this;
            if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
                if (!Common.IsStealthModeOn) {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }
        // Paired with the registration in onResume so the sensors report only while this screen is
        // in the foreground.
        sensorManager.unregisterListener(this);
        if (AccelerometerManager.isListening()) {
            //Stop the sensor
            AccelerometerManager.stopListening();
        }
    }

    @Override
    protected void onResume() {
        // Registers the accelerometer when the device supports it and the proximity sensor at
        // normal delay, and sets isAppOpen true, the counterpart of onPause setting it false.
        super.onResume();
        if (AccelerometerManager.isSupported(this)) {
            AccelerometerManager.startListening(this);
        }

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        Common.isAppOpen = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors Cancel: it clears the inactive and backup flags, then returns to
        // SettingActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Common.IsAppDeactive = false;
            SecurityCredentialsCommon.isBackupPasswordPin = false;
            Intent intent = new Intent(ConfirmPasswordPinActivity.this,
                    SettingActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A proximity distance of 0 means something is covering the sensor; with palm-on-face
            // enabled this triggers the panic app switch.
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
        // Flick and shake both arrive through this one shake callback, so either setting being on
        // triggers the switch.
        if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
            PanicSwitchActivityMethods.SwitchApp(this);
        }
    }
}
