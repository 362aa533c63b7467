/*
 * Screen for message notification settings: the user chooses between two mutually exclusive
 * notification modes, and can turn secure SMS notification on or off when this app is not the
 * device's default SMS app. The mode choice is saved through MessageSettingSharedPreferences and
 * mirrored in the static MessageSettingCommon.IsMessagelNotificationDefault, which the checkbox
 * listeners read to decide whether to act. The secure SMS choice is saved through
 * SecurityCredentialsSharedPreferences. The static Common.IsAppDeactive flag decides whether
 * onPause sends the user to LoginActivity, so each in-app navigation clears it first. Proximity
 * and shake events, listened to only between onResume and onPause, trigger the panic switch.
 */
package com.valmetec.settings.messagesettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Switch;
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
import net.valmetec.SecureCallAndSMSPro.SecureSMSNotificationActivity;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 *  this class contains message settings activity components and its related methods. 
 */
public class MessageSettingActivity extends Activity implements AccelerometerListener, SensorEventListener  {
	
	CheckBox  cb_Setting_Ringtone_Use_default_ringtone,cb_Setting_Ringtone_Custom;
	LayoutParams  ll_Visible_Params,ll_INVisible_Params;
	LinearLayout ll_Setting_Ringtone_Select_ringtone,ll_Setting_Ringtone_Vibration;
	TextView lbl_Message_Settings_top,lbl_Messages_notifications_heading,lbl_Setting_Messages_notifications_Default,lbl_Setting_Messages_notifications_Default_discription
	,lbl_Setting_Messages_notifications_Inside_app,lbl_Setting_Messages_notifications_Inside_app_discription;
	Switch Switch_Setting_Ringtone_Vibration;
	CheckBox  cb_Setting_Missed_calls_notifications_Default,cb_Setting_Missed_calls_notifications_Inside_app, cb_notification_settings;
	LinearLayout lySecureSMSNotification;
	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
	boolean isSecureSMSNotificationEnabled = false;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting_activity);	
		// Clears the security module's deactivation flag on entry, while the next flag set below
		// marks the screen as one whose pause should demand a login.
		SecurityCredentialsCommon.IsAppDeactive=false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
		// onPause reads this flag: while it stays true, leaving the screen sends the user to
		// LoginActivity when a login type is set; the back key and the secure SMS screen launch
		// reset it first to avoid that.
		Common.IsAppDeactive=true;

		
		
		ll_Visible_Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		ll_INVisible_Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		0);
		
		
		
	

		 
		lbl_Message_Settings_top= (TextView) findViewById(R.id.lbl_Message_Settings_top);
		lbl_Messages_notifications_heading= (TextView) findViewById(R.id.lbl_Messages_notifications_heading);
		
		lbl_Setting_Messages_notifications_Default= (TextView) findViewById(R.id.lbl_Setting_Messages_notifications_Default);
		
		lbl_Setting_Messages_notifications_Default_discription= (TextView) findViewById(R.id.lbl_Setting_Messages_notifications_Default_discription);
		
		lbl_Setting_Messages_notifications_Inside_app=(TextView) findViewById(R.id.lbl_Setting_Messages_notifications_Inside_app);
		
		lbl_Setting_Messages_notifications_Inside_app_discription=(TextView) findViewById(R.id.lbl_Setting_Messages_notifications_Inside_app_discription);
		
		lbl_Message_Settings_top.setTypeface(font);
		lbl_Setting_Messages_notifications_Default.setTypeface(font);
		lbl_Setting_Messages_notifications_Default_discription.setTypeface(font);
		
		
		lbl_Setting_Messages_notifications_Inside_app.setTypeface(font);
		lbl_Setting_Messages_notifications_Inside_app_discription.setTypeface(font);
		lbl_Messages_notifications_heading.setTypeface(font);
		
		cb_Setting_Missed_calls_notifications_Default =(CheckBox) findViewById(R.id.cb_Setting_Missed_calls_notifications_Default);
		cb_Setting_Missed_calls_notifications_Inside_app =(CheckBox) findViewById(R.id.cb_Setting_Missed_calls_notifications_Inside_app);
		cb_notification_settings =(CheckBox) findViewById(R.id.cb_notification_settings);
		  // Caches the stored secure SMS state once so the initial checkbox look can be set; the
		  // checkbox listener reads the stored value again on each change instead of this copy.
		  securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
					.GetObject(this);

		  isSecureSMSNotificationEnabled = securityCredentialsSharedPreferences
					.GetIsSecureSMSNotificationEnabled();
		  
		  lySecureSMSNotification = (LinearLayout) findViewById(R.id.lySecureSMSNotification);
		
		  // Declared final so the anonymous checkbox listeners below can save the user's choice
		  // through it.
		  final MessageSettingSharedPreferences messageSettingSharedPreferences = MessageSettingSharedPreferences.GetObject(MessageSettingActivity.this);
		
		  // Loads the saved mode into the shared static flag before any listener is attached, so
		  // the listeners compare against the persisted state.
		  MessageSettingCommon.IsMessagelNotificationDefault =  messageSettingSharedPreferences.GetIsMessageNotificationDefault();
		  
		 // Kept in a field because onResume registers and onPause unregisters this activity as the
		 // proximity listener through it.
		 sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		 
		 
		 // The flag and the checkboxes are inverted: when the stored flag is false the "Default"
		 // box is checked, and when it is true the "Inside_app" box is checked. Each box's
		 // drawable is switched along with its checked state.
		 if (!MessageSettingCommon.IsMessagelNotificationDefault) {
			 cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon_click);
			 cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon);
			 
				cb_Setting_Missed_calls_notifications_Default.setChecked(true);
				cb_Setting_Missed_calls_notifications_Inside_app.setChecked(false);
			}
			else
			{
				cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon);
				cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon_click);
				
				cb_Setting_Missed_calls_notifications_Inside_app.setChecked(true);
				cb_Setting_Missed_calls_notifications_Default.setChecked(false);
				
				
			}

			// the secure SMS notification option is only shown when this app is not the default SMS app
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				    String myPackageName = getPackageName();
				    // Telephony.Sms.getDefaultSmsPackage exists only from KitKat on, hence the
				    // version guard around this comparison.
				    if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(this)))
				    {
				    	lySecureSMSNotification.setVisibility(View.VISIBLE);
					    
				    	
				    	// The checkbox takes the stored secure SMS state, and its drawable is
				    	// switched to match.
				    	if(isSecureSMSNotificationEnabled)
						 {
				    		cb_notification_settings.setChecked(true);
				    		cb_notification_settings.setButtonDrawable(R.drawable.select_security_icon_click);
						 }
						 else
						 {
							 cb_notification_settings.setChecked(false);
							 cb_notification_settings.setButtonDrawable(R.drawable.select_security_icon);
						 }
				    	
				    	
				    	
				    }
				}
			
		 
		  
			cb_Setting_Missed_calls_notifications_Default.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					
                    // Acts only when the stored mode is "inside app" and the box was just checked.
                    // Unchecking the other box here fires that box's listener, but the flag is
                    // still true at that point, so its !flag guard skips it; the flag is set to
                    // false only afterwards. Calling setChecked(true) on a box that is already
                    // checked does not fire the listener again.
                    if(MessageSettingCommon.IsMessagelNotificationDefault)
                    {
                    	 if(isChecked)
                         {
                         	cb_Setting_Missed_calls_notifications_Default.setChecked(true);
                     		cb_Setting_Missed_calls_notifications_Inside_app.setChecked(false);
                     		
                     		// Saving false is what this screen calls the default mode; the static
                     		// flag is updated to match so both listeners see the new state.
                     		messageSettingSharedPreferences.SetIsMessageNotificationDefault(false);

                     		cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon_click);
                     		cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon);
                     		
                     		MessageSettingCommon.IsMessagelNotificationDefault=false;
                     		Toast.makeText(MessageSettingActivity.this, "Message notification set to default",
									Toast.LENGTH_SHORT).show();
                     		
                         }
        	            

                    }
					
				}});
			
			
			cb_Setting_Missed_calls_notifications_Inside_app.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					
                    // Mirror of the listener above: acts only when the stored mode is default
                    // (flag false) and the box is being checked. The other box is unchecked while
                    // the flag is still false, so the other listener's guard on a true flag skips
                    // it.
                    if(!MessageSettingCommon.IsMessagelNotificationDefault)
                    {
                    	 if(isChecked)
                         {
                         	cb_Setting_Missed_calls_notifications_Inside_app.setChecked(true);
                     		cb_Setting_Missed_calls_notifications_Default.setChecked(false);
                     		
                     		messageSettingSharedPreferences.SetIsMessageNotificationDefault(true);
                     		MessageSettingCommon.IsMessagelNotificationDefault=true;
                     		cb_Setting_Missed_calls_notifications_Default.setButtonDrawable(R.drawable.select_security_icon);
                     		cb_Setting_Missed_calls_notifications_Inside_app.setButtonDrawable(R.drawable.select_security_icon_click);
                     		Toast.makeText(MessageSettingActivity.this, "Message notification set to inside app",
									Toast.LENGTH_SHORT).show();
                     		
                         }
                    }
					
				}});
			
			
			
			cb_notification_settings.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					// Branches on the stored preference, not on the new checked state. If secure
					// SMS is disabled and the box is now checked, setup moves to
					// SecureSMSNotificationActivity. If it is already enabled, any change, such as
					// the user unchecking the box, opens the disable confirmation.
					if(!securityCredentialsSharedPreferences.GetIsSecureSMSNotificationEnabled())
					{
						if(isChecked)
						{
							 // Cleared so that the onPause caused by starting the next activity
							 // does not redirect to LoginActivity.
							 Common.IsAppDeactive=false;
		
							 
							 Intent intent = new Intent(MessageSettingActivity.this,SecureSMSNotificationActivity.class);
							 intent.putExtra("is_Messages_Activity", false);
							 
							 startActivity(intent);
							 
							 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								
								 
							 // Finishing here means the screen is not left on the back stack
							 // behind the secure SMS setup screen.
							 MessageSettingActivity.this.finish();
						}
					}
					else
					{
						DisablesecureSMSNotificationConfirmationDialog();
					}
				}});
			
			
			

	}
	
	/**
	 * method to open disable secure SMS notification confirmation dialog  
	 */
	public void DisablesecureSMSNotificationConfirmationDialog()
	{
		// Built so that it cannot be dismissed by the back key or by touching outside it; only the
		// two buttons close it.
		final Dialog dialog = new Dialog(this,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.disablesecuresmsnotificationconfirmation_dialog);
		LinearLayout ll_disable = (LinearLayout) dialog.findViewById(R.id.ll_disable);
		LinearLayout ll_Cancel = (LinearLayout) dialog.findViewById(R.id.ll_Cancel);
						
	 	dialog.setCancelable(false);
	 	dialog.setCanceledOnTouchOutside(false);
		
		
		dialog.show ();
		
		
		ll_disable.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The preference is saved as disabled before the checkbox is unchecked. The
				// checked-change listener therefore reads false from storage and sees isChecked
				// false, so it neither reopens this dialog nor launches setup.
				securityCredentialsSharedPreferences.SetIsSecureSMSNotificationEnabled(false);
				cb_notification_settings.setChecked(false);
				cb_notification_settings.setButtonDrawable(R.drawable.select_security_icon);

				// The follow-up notice opens before this confirmation dialog is dismissed.
				DisablesecureSMSNotificationDialog();
				dialog.dismiss();
			}
		});
		ll_Cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		}
	
	/**
	 * method to open disable secure SMS notification dialog  
	 */
	public void DisablesecureSMSNotificationDialog()
	{
		// A single-button notice, shown after secure SMS notification is disabled, that can be
		// closed only with its OK button.
		final Dialog dialog = new Dialog(this,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.disablesecuresmsnotification_dialog);
		 LinearLayout ll_OK = (LinearLayout) dialog.findViewById(R.id.ll_OK);
						
	 	dialog.setCancelable(false);
	 	dialog.setCanceledOnTouchOutside(false);
		
		
		dialog.show ();
		
		
		ll_OK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    
	    
	    // Both deactivation flags are cleared so that the onPause following finish() skips the
	    // login redirect, and the settings list is opened explicitly in place of relying on the
	    // back stack.
	    if(keyCode == KeyEvent.KEYCODE_BACK )
	    {
	    	 
	    	Common.IsAppDeactive=false;
			SecurityCredentialsCommon.IsAppDeactive=false;
			Intent intent = new Intent(getApplicationContext(),SettingActivity.class);
		 	        startActivity(intent);
		 	        finish();
	    }
	    // The event is still passed to the superclass, including for the back key that was already
	    // handled above.
	    return super.onKeyDown(keyCode, event);

	} 	
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;
		Common.IsMainFeatureActivity = false;
		// A fresh local lookup that shadows the field of the same name; it is used only to read
		// the configured login type.
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);

		String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
		// True only when the screen is left without one of its own navigations clearing the flag.
		// In that case the activity is recorded in Common.CurrentActivity, and when a login type
		// other than None is set, the screen finishes. In stealth mode it finishes without opening
		// LoginActivity.
		if (Common.IsAppDeactive) {
			Common.CurrentActivity=MessageSettingActivity.this;
		if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
			
			if(!Common.IsStealthModeOn)
			{
		    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
		 	        startActivity(intent);
			}
	           finish();
		       }
	  	}
		// Stop Listening..
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}

	}

	protected void onResume() {
		super.onResume();
		 // Pairs with the release in onPause: the accelerometer is started only when supported,
		 // and proximity events arrive at a normal delay.
		 if (AccelerometerManager.isSupported(this)) {
				AccelerometerManager.startListening(this);
				}
		 sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);   
		    Common.isAppOpen = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		

	}

	/**
	 * Assigned in onCreate, which always runs before the onResume and onPause calls that use it.
	 */
	private SensorManager     sensorManager;

	@Override
	public void onSensorChanged(SensorEvent event) {
	        // palm over the proximity sensor triggers the panic switch
	        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
	        	
	        	// values[0] is the measured distance, and a reading of 0 is taken as the sensor
	        	// being covered. The app switch happens only when the palm-on-face panic option is
	        	// on.
	        	if (event.values[0] == 0)
		        {
	        		if(PanicSwitchCommon.IsPalmOnFaceOn){
	        		PanicSwitchActivityMethods.SwitchApp(MessageSettingActivity.this);
	        		}
		        }
	        }
	      
	}

	@Override
	public void onShake(float force) {

	// Either the flick option or the shake option turns a shake callback into the panic app
	// switch; the force value is not used.
	if (PanicSwitchCommon.IsFlickOn||PanicSwitchCommon.IsShakeOn) {
		PanicSwitchActivityMethods.SwitchApp(MessageSettingActivity.this);
	} 
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		

	}

	
}
