/*
 * Shows the call settings screen, where two checkboxes act as a pair of choices for missed-call
 * notifications, stored through CallSettingSharedPreferences and mirrored in the static
 * CallSettingCommon flag. While the screen is in front it listens to the proximity sensor and to
 * AccelerometerManager, so the panic-switch gestures turned on in PanicSwitchCommon can call
 * PanicSwitchActivityMethods.SwitchApp. Static flags in Common and SecurityCredentialsCommon
 * coordinate with the login flow. onCreate marks the app as possibly leaving, the Back key clears
 * that mark before returning to SettingActivity, and onPause uses whatever mark remains to decide
 * whether to send the user to LoginActivity and close this screen.
 */
package com.valmetec.settings.callsettings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

public class CallSettingActivity extends Activity implements AccelerometerListener,SensorEventListener
{
	CheckBox cb_Setting_Missed_calls_notifications_Inside_app;
	CheckBox cb_Setting_Missed_calls_notifications_Default;
	CallSettingSharedPreferences callSettingSharedPreferences;
	/**
	 * Full width with content height; the second set uses content width with zero height, which
	 * collapses a view it is applied to.
	 */
	android.widget.LinearLayout.LayoutParams ll_Visible_Params;
	android.widget.LinearLayout.LayoutParams ll_INVisible_Params;
	/**
	 * Obtained in onCreate, registered in onResume and unregistered in onPause, so proximity
	 * events arrive only while the screen is in front.
	 */
	private SensorManager sensorManager;
	
	TextView lbl_Missed_calls_notifications_heading;
	TextView lbl_Setting_Missed_calls_notifications_Default;
	TextView lbl_Setting_Missed_calls_notifications_Default_discription;
	TextView lbl_Setting_Missed_calls_notifications_Inside_app;
	TextView lbl_Setting_Missed_calls_notifications_Inside_app_discription;
	TextView lbl_Call_Setting_top;
   
/** Called when the activity is first created. */
	   
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.call_setting_activity);
		 SecurityCredentialsCommon.IsAppDeactive=false;
		 // Keeps the display on while this screen is showing.
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 // Set here and cleared only by the Back key, so any other way of leaving this screen
		 // reaches onPause with the flag still true.
		 Common.IsAppDeactive=true;
		 Typeface font = Typeface.createFromAsset(getAssets(),"ebrima.ttf");
		 ll_Visible_Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 ll_INVisible_Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0);
		 lbl_Missed_calls_notifications_heading=(TextView) findViewById(R.id.lbl_Missed_calls_notifications_heading);
		 lbl_Setting_Missed_calls_notifications_Default=(TextView) findViewById(R.id.lbl_Setting_Missed_calls_notifications_Default);
		 lbl_Setting_Missed_calls_notifications_Default_discription=(TextView) findViewById(R.id.lbl_Setting_Missed_calls_notifications_Default_discription);
		 lbl_Setting_Missed_calls_notifications_Inside_app=(TextView) findViewById(R.id.lbl_Setting_Missed_calls_notifications_Inside_app);
		 lbl_Setting_Missed_calls_notifications_Inside_app_discription=(TextView) findViewById(R.id.lbl_Setting_Missed_calls_notifications_Inside_app_discription);
		 lbl_Call_Setting_top=(TextView) findViewById(R.id.lbl_Call_Setting_top);
 		
 		 lbl_Missed_calls_notifications_heading.setTypeface(font);		
		 lbl_Setting_Missed_calls_notifications_Default.setTypeface(font);
		 lbl_Setting_Missed_calls_notifications_Default_discription.setTypeface(font);
		 lbl_Setting_Missed_calls_notifications_Inside_app.setTypeface(font);
		 lbl_Setting_Missed_calls_notifications_Inside_app_discription.setTypeface(font);
		 lbl_Call_Setting_top.setTypeface(font);
		
		 cb_Setting_Missed_calls_notifications_Default=(CheckBox) findViewById(R.id.cb_Setting_Missed_calls_notifications_Default);
		 cb_Setting_Missed_calls_notifications_Inside_app=(CheckBox) findViewById(R.id.cb_Setting_Missed_calls_notifications_Inside_app);
		 callSettingSharedPreferences=CallSettingSharedPreferences.GetObject(this);
		 // Loads the stored flag into the static copy that both checkbox listeners test and
		 // update.
		 CallSettingCommon.IsMissCallNotificationDefault=callSettingSharedPreferences.GetIsMissCallNotificationDefault();

		 sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 
		// A true flag shows the Inside-app box as selected and the Default box as not selected; a
		// false flag does the reverse, and the toasts below follow the same mapping.
		if (CallSettingCommon.IsMissCallNotificationDefault)
		{
		   cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon);
		   cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon_click);
		   cb_Setting_Missed_calls_notifications_Default.setChecked(false);
		   cb_Setting_Missed_calls_notifications_Inside_app.setChecked(true);
		}
		else
		{
		   cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon_click);
		   cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon);
		   cb_Setting_Missed_calls_notifications_Inside_app.setChecked(false);
		   cb_Setting_Missed_calls_notifications_Default.setChecked(true);
		   
		}
		
	    cb_Setting_Missed_calls_notifications_Default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{	
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				// Acts only on an actual switch, so it does nothing when the flag already means
				// Default or the box is being unchecked. When it unchecks the other box, that
				// box's listener runs with isChecked false and returns without changes.
				if(CallSettingCommon.IsMissCallNotificationDefault && isChecked)
				{
					cb_Setting_Missed_calls_notifications_Default.setChecked(true);
					cb_Setting_Missed_calls_notifications_Inside_app.setChecked(false);
					callSettingSharedPreferences.SetIsMissCallNotificationDefault(false);
					CallSettingCommon.IsMissCallNotificationDefault=false;
					cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon_click);
					cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon);
					Toast.makeText(CallSettingActivity.this, "Missed call's notification set to default", Toast.LENGTH_SHORT).show();
			    }				
		 }
		});	
		
		cb_Setting_Missed_calls_notifications_Inside_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				// Mirror of the Default listener: runs only when the flag is false and this box
				// becomes checked, then stores true and swaps the two button drawables.
				if(!CallSettingCommon.IsMissCallNotificationDefault && isChecked)
				{
					cb_Setting_Missed_calls_notifications_Inside_app.setChecked(true);
					cb_Setting_Missed_calls_notifications_Default.setChecked(false);
					callSettingSharedPreferences.SetIsMissCallNotificationDefault(true);
					CallSettingCommon.IsMissCallNotificationDefault=true;
					cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon);
					cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon_click);
					Toast.makeText(CallSettingActivity.this, "Missed call's notification set to inside app", Toast.LENGTH_SHORT).show();
				}	
			}
		});
  }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
      {
    	// Clearing both deactivate flags before finish() means the onPause that follows does not
    	// send the user to the login screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		Common.IsAppDeactive=false;
    		SecurityCredentialsCommon.IsAppDeactive=false;
			Intent intent = new Intent(getApplicationContext(),SettingActivity.class);
			startActivity(intent);
			finish();
			 
        }
         // The event still goes to the superclass, which also handles Back for the activity.
         return super.onKeyDown(keyCode, event);
       }
	
	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		Common.IsMainFeatureActivity=false;

		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
		// Still true here when the screen is left by anything other than Back, for example the
		// Home key.
		if (Common.IsAppDeactive) 
		{
			Common.CurrentActivity=this;
			// When the login type is None there is no lock screen, so the activity stays open and
			// only the sensors are stopped.
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(	LoginOption)) 
			{
			 // While stealth mode is on, the login screen is not started, but the activity still
			 // finishes.
			 if(!Common.IsStealthModeOn)
			 {
		     Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
			 startActivity(intent);
			 }
			 finish();
			}
		}
		// stop listening to the sensors
		 sensorManager.unregisterListener(this);
		// Stops the accelerometer so shake and flick detection does not continue after the screen
		// leaves the foreground.
		if(AccelerometerManager.isListening()) 
		 {
			AccelerometerManager.stopListening();
		 }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Accelerometer listening starts only on devices where AccelerometerManager reports
		// support; proximity registration happens either way.
		if (AccelerometerManager.isSupported(this)) 
		{
			AccelerometerManager.startListening(this);
		}
		// register this class as a listener for the proximity sensor
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
        {
    		// A reading of 0 means something is covering the proximity sensor, which is the
    		// palm-on-face gesture when that option is enabled.
    		if(event.values[0] == 0)
    		{
    			if(PanicSwitchCommon.IsPalmOnFaceOn)
    			{
    				PanicSwitchActivityMethods.SwitchApp(this);
    			}
    		
    		}
    	}
	 }
	/**
	 * Raw acceleration is not used; only the onShake callback drives the panic switch.
	 */
	@Override
	public void onAccelerationChanged(float x, float y, float z)
	{
		
	}
	@Override
	public void onShake(float force) {
		// A shake report triggers the switch when either the flick or the shake option is enabled;
		// both lead to the same SwitchApp call.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) 
		{
			PanicSwitchActivityMethods.SwitchApp(this);
		}
		
	}
}
