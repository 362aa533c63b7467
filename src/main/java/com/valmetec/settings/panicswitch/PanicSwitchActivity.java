/*
 * onCreate loads PanicSwitchSharedPreferences into three toggles and a radio group, with this
 * activity as the listener for each. A change writes the preference and the matching
 * PanicSwitchCommon field together, and the sensor callbacks read those fields. onResume starts
 * shake detection in AccelerometerManager and the proximity sensor, and onPause stops both, so the
 * switch can fire only while this screen is in front. Either trigger calls
 * PanicSwitchActivityMethods.SwitchApp.
 */
package com.valmetec.settings.panicswitch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

/**
 * Panic switch settings: flick, shake and palm on screen, each on or off, and the app the switch
 * leaves for (browser or home screen). Each change is stored and takes effect at once. Like the other
 * settings screens it runs the panic switch while in the foreground and brings the login back when left
 * other than by Back.
 */
public class PanicSwitchActivity extends Activity implements AccelerometerListener, SensorEventListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	PanicSwitchSharedPreferences panicSwitchSharedPreferences;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_switch_activity);
		Common.IsAppDeactive = true;
		panicSwitchSharedPreferences = PanicSwitchSharedPreferences.GetObject(this);
		// This manager serves only the proximity sensor; the accelerometer goes through
		// AccelerometerManager's own manager.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		findViewById(R.id.ll_panic_switch_TopBaar).setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
		for (int id : new int[] { R.id.lblpanic_switch_Top, R.id.lblpanic_switch_activity_description, R.id.lbl_flip,
				R.id.lbl_shake, R.id.lbl_PalmOnScreen }) {
			((TextView) findViewById(id)).setTypeface(font);
		}

		// BindToggle sets the stored state before attaching the listener, so loading the screen
		// does not write each value back.
		BindToggle(R.id.togglebtnFlick, panicSwitchSharedPreferences.GetIsFlickOn());
		BindToggle(R.id.togglebtnShake, panicSwitchSharedPreferences.GetIsShakeOn());
		BindToggle(R.id.togglebtnPalmOnScreen, panicSwitchSharedPreferences.GetIsPalmOnScreenOn());
		RadioGroup radioChooseSwitchApp = (RadioGroup) findViewById(R.id.radioChooseSwitchApp);
		// Any stored value other than Browser, including the HomeScreen default, checks
		// HomeScreen.
		radioChooseSwitchApp.check(PanicSwitchCommon.Browser.equals(panicSwitchSharedPreferences.GetSwitchApp())
				? R.id.Browser : R.id.HomeScreen);
		// The listener is attached after check(), so the initial selection is not stored again.
		radioChooseSwitchApp.setOnCheckedChangeListener(this);
	}

	private void BindToggle(int id, boolean isOn) {
		ToggleButton toggleButton = (ToggleButton) findViewById(id);
		toggleButton.setChecked(isOn);
		toggleButton.setOnCheckedChangeListener(this);
	}

	/** A toggle stores its trigger and sets the flag the screens' sensor handlers read. */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.togglebtnFlick:
			panicSwitchSharedPreferences.SetIsFlickOn(isChecked);
			PanicSwitchCommon.IsFlickOn = isChecked;
			break;
		case R.id.togglebtnShake:
			panicSwitchSharedPreferences.SetIsShakeOn(isChecked);
			PanicSwitchCommon.IsShakeOn = isChecked;
			break;
		case R.id.togglebtnPalmOnScreen:
			panicSwitchSharedPreferences.SetIsPalmOnScreenOn(isChecked);
			// The palm toggle sets IsPalmOnFaceOn, the flag that onSensorChanged tests.
			PanicSwitchCommon.IsPalmOnFaceOn = isChecked;
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than Browser is taken as HomeScreen.
		PanicSwitchCommon.SwitchingApp = checkedId == R.id.Browser ? PanicSwitchCommon.Browser : PanicSwitchCommon.HomeScreen;
		panicSwitchSharedPreferences.SetSwitchApp(PanicSwitchCommon.SwitchingApp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.IsAppDeactive = false;
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isSupported must run before startListening because it stores the sensor manager that
		// startListening registers with. Without an accelerometer, only the proximity trigger can
		// fire.
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		// With no proximity sensor, getDefaultSensor returns null and this registration does not
		// take place, so palm on screen never fires.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SecurityCredentialsCommon.LockIfLeft(this);
		// This removes only the proximity registration; the accelerometer listener belongs to
		// AccelerometerManager and is stopped below.
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading of 0 is the nearest distance, such as a palm over the sensor. The flag is
		// checked on every event, so turning the toggle off takes effect without re-registering.
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY && event.values[0] == 0 && PanicSwitchCommon.IsPalmOnFaceOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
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
		// Flick and shake share one shake detector. With either toggle on, any reading past
		// AccelerometerManager's threshold switches apps, so a flick is not told apart from a
		// shake.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}
}
