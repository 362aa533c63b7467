/*
 * Shows the settings list and turns a tap on a row into either a move to a sub-screen or an
 * in-place toggle of stealth mode or call recording. onCreate reads the stored login type and the
 * preference helpers, wires the click handler, then binds the rows; the handler picks its action
 * by row position. The static flag Common.IsAppDeactive is set on create and cleared before each
 * deliberate navigation, and onPause uses it to send the user to LoginActivity on any other kind
 * of pause. While resumed, accelerometer shakes and the proximity sensor can fire the panic
 * switch.
 */
package com.valmetec.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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

import com.valmetec.settings.callsettings.CallSettingActivity;
import com.valmetec.settings.callsettings.CallSettingSharedPreferences;
import com.valmetec.settings.messagesettings.MessageSettingActivity;
import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivity;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.recoverysecuritycredentials.RecoveryOfCredentialsActivity;
import com.valmetec.settings.securitycredentials.ConfirmPasswordPinActivity;
import com.valmetec.settings.securitycredentials.ConfirmPatternActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;
import com.valmetec.settings.stealthmode.StealthModeSharedPreferences;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.MainFeatureActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Implements AccelerometerListener for shake events and SensorEventListener for the proximity
 * sensor; both are registered only between onResume and onPause.
 */
public class SettingActivity extends Activity implements AccelerometerListener , SensorEventListener {
    /**
     * Stored login type name, read once in onCreate and compared with LoginOptions names to pick
     * the confirmation screen for rows 0 and 1.
     */
    String LoginOption="";
    private ListView settingListView;
    /**
     * Built once by BindSetting; the toggle handlers attach a fresh adapter over this same list
     * rather than rebuilding it.
     */
    private ArrayList<SettingEnt> settingEntList;
    private SettingListAdapter adapter;
    /**
     * Refreshed from preferences at the start of each stealth-mode tap, before it is tested.
     */
    boolean IsStealthModeOn=false;
    StealthModeSharedPreferences stealthModeSharedPreferences;
    CallSettingSharedPreferences callSettingSharedPreferences;
    /**
     * Refreshed from preferences on each recording tap; the stored value, not this field, is what
     * gets toggled.
     */
    boolean isRecordingOn=false;
    /**
     * Set in onCreate; onResume registers the proximity listener through it and onPause removes
     * it.
     */
    private SensorManager sensorManager;
    LinearLayout ll_SettingActivityTopBaar;
    TextView SettingActivityTopBaar_Title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);
        //show the login screen again if the activity is paused
        Common.IsAppDeactive=true;

        // FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settingListView=(ListView)findViewById(R.id.settingListView);


        ll_SettingActivityTopBaar=(LinearLayout) findViewById(R.id.ll_SettingActivityTopBaar);
        SettingActivityTopBaar_Title=(TextView) findViewById(R.id.SettingActivityTopBaar_Title);

        // Color.parseColor throws IllegalArgumentException on a malformed theme string, which
        // would crash onCreate.
        ll_SettingActivityTopBaar.setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
        SettingActivityTopBaar_Title.setTextColor(Color.parseColor(CommonAppTheme.WhiteColor));

        // Loading Font Face
        Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        SettingActivityTopBaar_Title.setTypeface(font);
        // Read only here, so a login type changed elsewhere while this instance lives is not seen
        // by the click handler, though onPause reads it afresh.
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(SettingActivity.this);
        LoginOption = securityCredentialsSharedPreferences.GetLoginType();

        stealthModeSharedPreferences=StealthModeSharedPreferences.GetObject(SettingActivity.this);
        callSettingSharedPreferences=CallSettingSharedPreferences.GetObject(SettingActivity.this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                       // Cases follow the row order built by
                                                       // SettingActivityMethods.GetSettingDetail: 0
                                                       // security credentials, 1 recovery, 2 panic switch,
                                                       // 3 stealth mode, 4 calls, 5 messages, 6 recordings.
                                                       // Reordering that list without changing these cases
                                                       // sends taps to the wrong action; any other position
                                                       // does nothing.
                                                       switch (position) {
                                                           case 0:
                                                               // With a pattern login the current pattern is
                                                               // confirmed first; this branch sets
                                                               // IsConfirmPatternActivity, whereas row 1 sets
                                                               // isBackupPattern, so both rows reach the same
                                                               // screen with different static flags.
                                                               if(SecurityCredentialsCommon.LoginOptions.Pattern.toString().equals(LoginOption)) {
                                                                   //the app is left on purpose, so no login screen on pause
                                                                   Common.IsAppDeactive=false;
                                                                   SecurityCredentialsCommon.IsConfirmPatternActivity=true;
                                                                   Intent intentSecurityCredentials = new Intent(SettingActivity.this, ConfirmPatternActivity.class);
                                                                   startActivity(intentSecurityCredentials);
                                                                   // Every navigating branch clears IsAppDeactive
                                                                   // before starting the next screen, so this
                                                                   // activity's onPause does not also open
                                                                   // LoginActivity. It then finishes, so this screen is
                                                                   // not kept on the back stack.
                                                                   finish();
                                                               }
                                                               else if (SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption)||SecurityCredentialsCommon.LoginOptions.Password.toString().equals(LoginOption))
                                                               {
                                                                   Common.IsAppDeactive=false;
                                                                   Intent intentSecurityCredentials = new Intent(SettingActivity.this, ConfirmPasswordPinActivity.class);
                                                                   startActivity(intentSecurityCredentials);
                                                                   finish();

                                                               }
                                                               else
                                                               {
                                                                   Common.IsAppDeactive=false;
                                                               Intent intentSecurityCredentials = new Intent(SettingActivity.this, SecurityCredentialsActivity.class);
                                                               startActivity(intentSecurityCredentials);
                                                               finish();

                                                               }
                                                               break;
                                                           case 1:
                                                               if(SecurityCredentialsCommon.LoginOptions.Pattern.toString().equals(LoginOption)) {
                                                                   //the app is left on purpose, so no login screen on pause
                                                                   Common.IsAppDeactive=false;
                                                                   SecurityCredentialsCommon.isBackupPattern=true;
                                                                   Intent intentRecoverEamil = new Intent(SettingActivity.this, ConfirmPatternActivity.class);
                                                                   startActivity(intentRecoverEamil);
                                                                   finish();
                                                               }
                                                               else if (SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption)||SecurityCredentialsCommon.LoginOptions.Password.toString().equals(LoginOption))
                                                               {
                                                                   Common.IsAppDeactive=false;
                                                                   // Sets isBackupPasswordPin, the counterpart of
                                                                   // isBackupPattern in the pattern branch; row 0
                                                                   // leaves it unset.
                                                                   SecurityCredentialsCommon.isBackupPasswordPin=true;
                                                                   Intent intentRecoverData = new Intent(SettingActivity.this, ConfirmPasswordPinActivity.class);
                                                                   startActivity(intentRecoverData);
                                                                   finish();

                                                               }
                                                               else {
                                                                   Common.IsAppDeactive = false;
                                                                   Intent intentRecoverEamil = new Intent(SettingActivity.this, RecoveryOfCredentialsActivity.class);
                                                                   startActivity(intentRecoverEamil);
                                                                   finish();
                                                               }
                                                               break;
                                                           case 2:
                                                               Common.IsAppDeactive=false;
                                                               Intent intentPanicSwitch = new Intent(SettingActivity.this, PanicSwitchActivity.class);
                                                               startActivity(intentPanicSwitch);
                                                               finish();
                                                               break;
                                                           // Rows 3 and 6 toggle state in place and stay on
                                                           // this screen, so IsAppDeactive is left true.
                                                           case 3:
                                                               EnableDisableStealthMode();
                                                                   break;
                                                           case 4:
                                                               Common.IsAppDeactive=false;
                                                               Intent intentCallSetting = new Intent(SettingActivity.this, CallSettingActivity.class);
                                                               startActivity(intentCallSetting);
                                                               finish();
                                                               break;
                                                           case 5:
                                                               Common.IsAppDeactive=false;
                                                               Intent intentMessageSetting = new Intent(SettingActivity.this, MessageSettingActivity.class);
                                                               startActivity(intentMessageSetting);
                                                               finish();
                                                               break;
                                                           case 6:
                                                               EnableDisableRecording();
                                                               break;
                                                       }

                                                   }
                                               }

        );

        BindSetting();

    }

    /**
     * Fetches the rows from SettingActivityMethods and attaches a SettingListAdapter;
     * simple_list_item_1 is passed as the resource id, and how rows are drawn is up to the
     * adapter.
     */
    private void BindSetting(){

        SettingActivityMethods settingActivityMethods=new SettingActivityMethods();
        settingEntList= settingActivityMethods.GetSettingDetail();

        adapter=new SettingListAdapter(SettingActivity.this, android.R.layout.simple_list_item_1, settingEntList);
        settingListView.setAdapter(adapter);
    }
    /**
     * Toggles stealth mode from the stored state: turning it off happens at once, while turning it
     * on goes through StealthModeDialog for confirmation. Without the telephony feature only a
     * toast appears and nothing changes.
     */
    public void EnableDisableStealthMode()
    {
        boolean hasTelephony=getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        if(hasTelephony)
        {
            IsStealthModeOn=stealthModeSharedPreferences.GetIsStealthModeOn();

            if(IsStealthModeOn)
            {
                try
                {
                    PackageManager p = getPackageManager();
                    // Re-enables the component named by
                    // Common.StealthModePackageNameWithLoginActivity in this package;
                    // DONT_KILL_APP keeps the process alive. A failure is only logged, and the
                    // stored state below is switched off either way.
                    ComponentName componentName = new ComponentName(this, Common.StealthModePackageNameWithLoginActivity);
                    p.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // The preference and both static copies are cleared together, so later screens and
                // this activity's onPause see stealth mode as off.
                stealthModeSharedPreferences.SetIsStealthModeOn(false);
                SecurityCredentialsCommon.IsStealthModeOn=false;
                Common.IsStealthModeOn=false;
                // A new adapter over the same list makes the list redraw all rows.
                adapter = new SettingListAdapter(SettingActivity.this, android.R.layout.simple_list_item_1, settingEntList);
                settingListView.setAdapter(adapter);
                Toast.makeText(this, R.string.toast_setting_Stealth_Mode_Deactivated, Toast.LENGTH_LONG).show();


            }
            else {
                StealthModeDialog();
            }
        }
        else
        {
            Toast.makeText(this,R.string.toast_setting_Stealth_Mode_NoSim_Message,Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Toggles call recording in the call-setting preferences, but only while the recorded-call
     * count is under the limit. Otherwise the limit dialog is shown and the setting is left as it
     * is, even when recording is on and the tap would turn it off.
     */
    public void EnableDisableRecording()
    {
            isRecordingOn=callSettingSharedPreferences.GetIsRecordingCallOn();

        // Strict less-than: with a limit of 50, 49 recordings still allow a toggle, while 50 shows
        // the dialog.
        if(Common.NumberOfAllRecordedCalls<Common.MaximumRecordedCallsLimit) {
            if (isRecordingOn) {
                callSettingSharedPreferences.SetIsRecordingCallOn(false);

                adapter = new SettingListAdapter(SettingActivity.this, android.R.layout.simple_list_item_1, settingEntList);
                settingListView.setAdapter(adapter);
                // Replacing the adapter resets the scroll position, so the list is moved back to
                // row 6, the recordings row that was just tapped.
                settingListView.setSelection(6);
                settingListView.smoothScrollToPosition(6);
                Toast.makeText(SettingActivity.this, R.string.toast_Recording_Calls_Off, Toast.LENGTH_SHORT).show();

            } else {
                callSettingSharedPreferences.SetIsRecordingCallOn(true);
                adapter = new SettingListAdapter(SettingActivity.this, android.R.layout.simple_list_item_1, settingEntList);
                settingListView.setAdapter(adapter);
                settingListView.setSelection(6);
                settingListView.smoothScrollToPosition(6);
                Toast.makeText(SettingActivity.this, R.string.toast_Recording_Calls_On, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            ShowRecordingLimitExceedDialog(this);
        }
    }
    /**
     * Confirmation popup for turning stealth mode on; Cancel only dismisses it, and all state
     * changes happen in the OK handler.
     */
    public void StealthModeDialog()
    {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.stealth_mode_popup);

        // Loads the font asset again for the dialog, because the Typeface in onCreate is a local
        // and not kept.
        Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");

        LinearLayout ll_Stealth_Mode_TopBaar =(LinearLayout)dialog.findViewById(R.id.ll_Stealth_Mode_TopBaar);


        ll_Stealth_Mode_TopBaar.setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
        TextView lblstealth_mode_topbaar =(TextView) dialog.findViewById(R.id.lblstealth_mode_topbaar);

        lblstealth_mode_topbaar.setTypeface(font);

        TextView lbl_Ok =(TextView) dialog.findViewById(R.id.lblOk);
        lbl_Ok.setTypeface(font);
        lbl_Ok.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
        TextView lbl_Cancel=(TextView)dialog.findViewById(R.id.lblCancel);
        lbl_Cancel.setTypeface(font);
        lbl_Cancel.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
        LinearLayout ll_Ok = (LinearLayout) dialog
                .findViewById(R.id.ll_Ok);
        ll_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed first, then the component is disabled with
                // DONT_KILL_APP. As with enabling, an exception is only logged, and the preference
                // and static flags are still set to on.
                dialog.dismiss();
                try {
                    PackageManager p = getPackageManager();
                    ComponentName componentName = new ComponentName(SettingActivity.this, Common.StealthModePackageNameWithLoginActivity);
                    p.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                stealthModeSharedPreferences.SetIsStealthModeOn(true);
                IsStealthModeOn=false;
                SecurityCredentialsCommon.IsStealthModeOn=true;
                Common.IsStealthModeOn=true;
                Toast.makeText(SettingActivity.this, R.string.toast_setting_Stealth_Mode_reboot, Toast.LENGTH_LONG).show();

                // A fresh adapter over the same rows makes the stealth row redraw after the
                // change.
                adapter = new SettingListAdapter(SettingActivity.this,android.R.layout.simple_list_item_1, settingEntList);
                settingListView.setAdapter(adapter);
            }
        });
        LinearLayout ll_Cancel = (LinearLayout) dialog
                .findViewById(R.id.ll_Cancel);

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Listeners added here are removed in onPause, so shake and proximity callbacks arrive only
     * while this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AccelerometerManager.isSupported(this)) {

            //Start Accelerometer Listening
            AccelerometerManager.startListening(this);

        }

        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        // isAppOpen is true only while resumed; onPause and any key press clear it.
        Common.isAppOpen=true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        Common.isAppOpen=false;
        Common.IsMainFeatureActivity=false;

        // The login type is read afresh here rather than taken from the field set in onCreate.
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(SettingActivity.this);
        String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        // If IsAppDeactive is still true, this pause did not come from one of this screen's own
        // navigations, as happens with the Home key. Then, unless the login type is None, the
        // activity finishes and, if stealth mode is off, LoginActivity is started; with None the
        // screen just pauses.
        if(Common.IsAppDeactive)
        {
            //store current activity
            Common.CurrentActivity=this;
            if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
                if(!Common.IsStealthModeOn) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }

        // Sensors are released on every pause, whichever branch above ran.
        sensorManager.unregisterListener(this);

        //Check whether the Accelerometer is still being listened to
        if (AccelerometerManager.isListening()) {

            //Stop Accelerometer Listening
            AccelerometerManager.stopListening();
        }
    }

    /**
     * Any key press clears isAppOpen, not only Back. Back clears IsAppDeactive so the coming
     * onPause skips the login screen, then returns to MainFeatureActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing MainFeatureActivity in the
     * task, and fades between the screens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Common.isAppOpen=false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Common.IsAppDeactive=false;
            Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Popup shown when the recording limit is reached. It is cancelable, its window background is
     * transparent so only the layout's own drawing shows, and Skip just dismisses it without
     * touching any setting.
     */
    public void ShowRecordingLimitExceedDialog(Context context) {
        // custom dialog
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.popup_limit_exceed);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView lbl_Limit_exceed_message=(TextView)dialog.findViewById(R.id.lbl_Limit_exceed_message);


        LinearLayout ll_Skip = (LinearLayout) dialog.findViewById(R.id.ll_Skip);
        ll_Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


            lbl_Limit_exceed_message.setText(R.string.lbl_Recording_limit_exceed);
        dialog.show();



    }

    /**
     * Required by AccelerometerListener; raw axis values are ignored here.
     */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    /**
     * A shake calls PanicSwitchActivityMethods.SwitchApp with this activity when either flick or
     * shake mode is on in PanicSwitchCommon; with both off the shake is ignored.
     */
    @Override
    public void onShake(float force) {

            //Check Is Flick On or Shake On
            if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
                //Call to take your required action
                PanicSwitchActivityMethods.SwitchApp(this);
            }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A proximity reading of exactly 0 counts as near; only then, and only with
            // palm-on-face mode on, is the same SwitchApp called as for a shake.
            if (event.values[0] == 0) {
                //near

                if (PanicSwitchCommon.IsPalmOnFaceOn)
                    {
                    //Call to take your required action
                    PanicSwitchActivityMethods.SwitchApp(this);
                    }

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
