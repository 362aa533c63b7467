/*
 * The app's home screen after login shows badges for unread messages and missed calls and sends
 * each tap to the contacts, call log, recordings, messages, settings or "more" screen. It also
 * runs one-off dialogs: the first-time backup email prompt, what's new, the rating prompt and the
 * storage limit warning. It shares state with the rest of the app through static flags in Common.
 * The main one is IsAppDeactive: each in-app navigation clears it before finishing, and onPause
 * reads it to decide whether leaving should send the user back to LoginActivity. onResume starts
 * the accelerometer and proximity listeners and onPause stops them; their callbacks call
 * PanicSwitchActivityMethods.SwitchApp when the matching panic-switch option is on.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.more.MoreActivity;
import com.valmetec.settings.AppCommonMethods;
import com.valmetec.settings.AppSettingsSharedPreferences;
import com.valmetec.settings.CommonAppTheme;
import com.valmetec.settings.SettingActivity;
import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

public class MainFeatureActivity extends Activity implements AccelerometerListener, SensorEventListener {

    /**
     * Loaded in onCreate and then read by the dialog listeners, Rate and onKeyDown, so none of
     * those may run before onCreate has set it.
     */
    SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences;
    /**
     * Compared with LoginOptions.None.toString() in several places; until onCreate loads it, the
     * empty default counts as "not None".
     */
    String LoginOption = "";
    /**
     * These badge labels are static, so they point at the views of the most recently created
     * instance of this screen.
     */
    public static TextView lblMessageNotificationCount;
    public static TextView lblCallNotificationCount;

    public static TextView lbl_More;
    public static TextView lbl_App_Name;
    public static TextView lbl_App_Name_Continued;
    LinearLayout lyMore;
    private SensorManager sensorManager;

    String myPackageName = null;
    /**
     * One unread count comes from each message receiver; which one the badge shows depends on the
     * SDK level.
     */
    int numberOfUnReadMessages = 0, numberOfUnReadMessageskitkat = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.features_activity);
        Common.IsIncomingCallMainFeatureActivity = true;
        Common.IsMainFeatureActivity = true;
        // IsAppDeactive starts true, so leaving this screen without going through one of the
        // navigation handlers is treated as leaving the app, and onPause locks it.
        Common.IsAppDeactive = true;

        myPackageName = getPackageName();
        FeatureLimitionMethods.NumberOfAllMessages(getApplicationContext());
        FeatureLimitionMethods.NumberOfAllRecordedCalls(getApplicationContext());
        // ShowLimitExceedDialog runs right after the two counting calls and decides only from the
        // Common counters and limits.
        ShowLimitExceedDialog(this);

        securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(this);
        LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        lblMessageNotificationCount = (TextView) findViewById(R.id.lblMessageNotificationCount);
        lblCallNotificationCount = (TextView) findViewById(R.id.lblCallNotificationCount);
        AppSettingsSharedPreferences appSettingsSharedPreferences = AppSettingsSharedPreferences.GetObject(this);
        // The theme colours are copied into CommonAppTheme statics here, before any dialog is
        // built, because FirstTimeEmailDialog passes ApptopbaarColor and AppButtonTextColor to
        // Color.parseColor.
        CommonAppTheme.ApptopbaarColor = appSettingsSharedPreferences.GetAppTopBaarColor();
        CommonAppTheme.AppSettingdescriptionColor = appSettingsSharedPreferences.GetAppSettingDescriptionColor();
        CommonAppTheme.AppButtonClickOrFocusColor = appSettingsSharedPreferences.GetAppButtonClickOrFocusColor();
        CommonAppTheme.AppButtonDefaultColor = appSettingsSharedPreferences.GetAppButtonDefaultColor();
        CommonAppTheme.AppButtonTextColor = appSettingsSharedPreferences.GetAppButtonTextColor();

        // The backup email prompt appears only while its flag is still set and the user has chosen
        // a login type other than None.
        if (securityCredentialsSharedPreferences.GetShowFirstTimeEmailPopup()) {
            if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
                FirstTimeEmailDialog();
            }
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        lbl_More = (TextView) findViewById(R.id.lbl_More);
        lbl_App_Name = (TextView) findViewById(R.id.lbl_App_Name);
        lbl_App_Name_Continued = (TextView) findViewById(R.id.lbl_App_Name_Continued);

        lyMore = (LinearLayout) findViewById(R.id.lyMore);
        Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");

        lbl_More.setTypeface(font);
        lbl_App_Name.setTypeface(font, Typeface.BOLD);
        lbl_App_Name_Continued.setTypeface(font, Typeface.BOLD);

        // The "more" row clears both deactive flags before starting MoreActivity, so the onPause
        // that follows does not open the login screen; finishing keeps this screen off the back
        // stack.
        lyMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Common.IsAppDeactive = false;
                SecurityCredentialsCommon.IsAppDeactive = false;
                Intent intent = new Intent(MainFeatureActivity.this, MoreActivity.class);
                MainFeatureActivity.this.startActivity(intent);
                MainFeatureActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MainFeatureActivity.this.finish();
            }
        });
        numberOfUnReadMessages = MessageBroadCast.UnReadMessagesCounter(this);
        numberOfUnReadMessageskitkat = KitkatMessageBroadCastReciever.UnReadMessagesCounter(this);
        // The badge is shown if either receiver reports unread messages. For example, with counts
        // 2 and 5, a device whose SDK equals Common.Kitkat shows 5 and any other device shows 2.
        if (numberOfUnReadMessages > 0 || numberOfUnReadMessageskitkat > 0) {
            lblMessageNotificationCount.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT == Common.Kitkat) {
                lblMessageNotificationCount.setText(String.valueOf(numberOfUnReadMessageskitkat));
            } else {
                lblMessageNotificationCount.setText(String.valueOf(numberOfUnReadMessages));
            }
        } else {
            lblMessageNotificationCount.setVisibility(View.GONE);
        }
        // The stored count outlives the process; the static one does not.
        CallLogBroadCast.numberOfMissedCalls = getSharedPreferences(CallLogBroadCast.MyPREFERENCES, MODE_PRIVATE)
                .getInt(CallLogBroadCast.MissedCallsPathKey, 0);
        // The missed-call badge stays hidden for zero or any negative stored count.
        if (CallLogBroadCast.numberOfMissedCalls > 0) {
            lblCallNotificationCount.setVisibility(View.VISIBLE);
            lblCallNotificationCount.setText(String.valueOf(CallLogBroadCast.numberOfMissedCalls));
        } else {
            lblCallNotificationCount.setVisibility(View.GONE);
        }

        // Rate only runs once the first-time email prompt is no longer pending, so the rating
        // prompt is never offered in the same onCreate as the email prompt.
        if (!securityCredentialsSharedPreferences.GetShowFirstTimeEmailPopup()) {
            Rate();
        }

        // whatsnew runs on every onCreate; whether it shows anything depends on the stored app
        // version.
        whatsnew();
    }

    /**
     * The navigation handlers all follow one pattern. Each clears IsAppDeactive so onPause treats
     * the move as in-app, starts the target screen with a fade, and finishes this activity so back
     * does not return here.
     */
    public void SecureContacts(View v) {
        Common.IsAppDeactive = false;
        Intent intent = new Intent(this, ContactsActivity.class);
        // ContactsActivity is always opened with Common.ActionTabIndex reset to 0.
        Common.ActionTabIndex = 0;
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void CallLog(View v) {
        Common.IsAppDeactive = false;
        Intent intent = new Intent(this, CallLogActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void CallRecordedActivity(View v) {
        Common.IsAppDeactive = false;
        Intent intent = new Intent(this, CallRecorderListActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void ApplicationSettings(View v) {
        Common.IsAppDeactive = false;
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void MessageActivity(View v) {
        Common.IsAppDeactive = false;
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Save and Skip both clear the show-first-time flag and then restart this activity. The new
     * onCreate then skips the prompt and may run Rate instead. Only Save also stores the address.
     */
    public void FirstTimeEmailDialog() {
        Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.backup_email_popup);
        final EditText txtemail = (EditText) dialog.findViewById(R.id.txtemailid);
        LinearLayout ll_email_popup_top = (LinearLayout) dialog.findViewById(R.id.ll_email_popup_top);
        ll_email_popup_top.setBackgroundColor(Color.parseColor(CommonAppTheme.ApptopbaarColor));
        TextView lblEmail_popup_title = (TextView) dialog.findViewById(R.id.lblEmail_popup_title);
        TextView lbl_email_warning_title = (TextView) dialog.findViewById(R.id.lbl_email_warning_title);
        TextView lbl_email_warning_desc = (TextView) dialog.findViewById(R.id.lbl_email_warning_desc);

        TextView lblSave = (TextView) dialog.findViewById(R.id.lblSave);
        TextView lblSkip = (TextView) dialog.findViewById(R.id.lblSkip);

        lblEmail_popup_title.setTypeface(font);
        txtemail.setTypeface(font);
        lbl_email_warning_title.setTypeface(font);
        lbl_email_warning_desc.setTypeface(font);
        lblSave.setTypeface(font);
        lblSave.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
        lblSkip.setTypeface(font);
        lblSkip.setTextColor(Color.parseColor(CommonAppTheme.AppButtonTextColor));
        final LinearLayout dialogSaveButton = (LinearLayout) dialog.findViewById(R.id.ll_Save);
        dialogSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field gives the "enter email" toast and a non-empty invalid address
                // gives the "invalid" toast. In both cases the dialog stays open and nothing is
                // stored.
                if (txtemail.getText().length() > 0) {
                    String email = txtemail.getText().toString();
                    if (AppCommonMethods.isEmailValid(email)) {
                        securityCredentialsSharedPreferences.SetEmail(email);
                        // The flag is stored before the restart below; otherwise the new onCreate
                        // would show this prompt again.
                        securityCredentialsSharedPreferences.SetShowFirstTimeEmailPopup(false);
                        Toast.makeText(MainFeatureActivity.this, R.string.toast_Email_Saved, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        // Clearing the flag before starting the new instance keeps this onPause
                        // from locking the app while it switches.
                        Common.IsAppDeactive = false;
                        Intent intent = new Intent(MainFeatureActivity.this, MainFeatureActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else {
                        Toast.makeText(MainFeatureActivity.this, R.string.toast_Invalid_Email, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainFeatureActivity.this, R.string.toast_Enter_Email, Toast.LENGTH_SHORT).show();
                }
            }
        });

        final LinearLayout btnDialogSkip = (LinearLayout) dialog.findViewById(R.id.ll_Skip);
        btnDialogSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Skipping stores no email, but it turns off the prompt the same way Save does.
                securityCredentialsSharedPreferences.SetShowFirstTimeEmailPopup(false);
                Toast.makeText(MainFeatureActivity.this, R.string.toast_Skip, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                Common.IsAppDeactive = false;
                Intent intent = new Intent(MainFeatureActivity.this, MainFeatureActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * The version name of the installed package is compared with the one stored under "AppVersion"
     * in the "whatsnew" preferences. On a fresh install or an update they differ, so the new
     * version is stored and the flag set. On later launches with the same version the flag stays
     * false and no dialog appears.
     */
    public void whatsnew() {
        PackageInfo pInfo = null;
        try {
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        SharedPreferences myPrefs = getSharedPreferences("whatsnew", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();

        // Reading the stored flag first means a flag stored as true by an earlier run is still
        // honoured, even if the versions now match.
        Common.WhatsNew = myPrefs.getBoolean("WhatsNew", false);

        String OldVersion = myPrefs.getString("AppVersion", "");

        if (!OldVersion.equals(version)) {
            Common.WhatsNew = true;
            prefsEditor.putBoolean("WhatsNew", true);
            prefsEditor.putString("AppVersion", version);
            prefsEditor.commit();
        }

        if (Common.WhatsNew) {

            // The flag is cleared and committed before the dialog is shown, so the notes appear
            // once per version however the dialog is later closed.
            Common.WhatsNew = false;
            prefsEditor.putBoolean("WhatsNew", Common.WhatsNew);
            prefsEditor.commit();
            WhatsNewDialog();
        }

    }

    /**
     * The dialog is cancelable, so back or an outside tap closes it as well as the Cancel button.
     */
    public void WhatsNewDialog() {
        final Dialog dialog = new Dialog(MainFeatureActivity.this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.whats_new_activity);
        dialog.setCancelable(true);
        final Button Cancel = (Button) dialog.findViewById(R.id.btnDialogCancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Common.IsRateDialogShowing keeps a second rating dialog from being built while one is up.
     * Each of the four choices clears it, and onPause also clears it when the app is locked.
     */
    public void RateDialog() {
        if (!Common.IsRateDialogShowing) {
            Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
            final Dialog dialog = new Dialog(MainFeatureActivity.this, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.custom_rate_dialog);
            // The dialog is not cancelable, so it closes only through one of the four choices.
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView lbl_ratePopupHeading = (TextView) dialog.findViewById(R.id.lbl_ratePopupHeading);
            TextView lbl_rate_heading = (TextView) dialog.findViewById(R.id.lbl_rate_heading);
            TextView lbl_ratePopupDesc = (TextView) dialog.findViewById(R.id.lbl_ratePopupDesc);
            TextView lbl_dislike = (TextView) dialog.findViewById(R.id.lbl_dislike);
            TextView lbl_rate_five_star = (TextView) dialog.findViewById(R.id.lbl_rate_five_star);
            TextView lbl_later = (TextView) dialog.findViewById(R.id.lbl_later);
            ImageButton iv5star = (ImageButton) dialog.findViewById(R.id.iv5star);
            lbl_ratePopupHeading.setTypeface(font, Typeface.BOLD);
            lbl_rate_heading.setTypeface(font, Typeface.BOLD);
            lbl_ratePopupDesc.setTypeface(font);
            lbl_dislike.setTypeface(font);
            lbl_rate_five_star.setTypeface(font);
            lbl_later.setTypeface(font);

            // The showing flag is set after the dialog is built and shown. Any caller that checks
            // it only after this point could still open a second dialog.
            Common.IsRateDialogShowing = true;

            final LinearLayout ll_rate_five_star = (LinearLayout) dialog.findViewById(R.id.ll_rate_five_star);
            ll_rate_five_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.IsRateDialogShowing = false;
                    Common.IsAppDeactive = false;
                    // The store page is opened for Common.StealthModePackageName. If no app can
                    // handle the market link, IsAppDeactive goes back to true, since the user
                    // never left the app.
                    try {
                        MainFeatureActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Common.StealthModePackageName)));
                    } catch (ActivityNotFoundException ex) {
                        // no store app: nothing was left, so leaving later still locks
                        Common.IsAppDeactive = true;
                    }
                    // The app is marked as rated even when the store could not be opened, so the
                    // prompt will not come back.
                    securityCredentialsSharedPreferences.SetIsAppRated(true);
                    dialog.dismiss();

                }
            });
            // The star image does exactly what the five-star row does.
            iv5star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.IsRateDialogShowing = false;
                    Common.IsAppDeactive = false;
                    try {
                        MainFeatureActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Common.StealthModePackageName)));
                    } catch (ActivityNotFoundException ex) {
                        // no store app: nothing was left, so leaving later still locks
                        Common.IsAppDeactive = true;
                    }
                    securityCredentialsSharedPreferences.SetIsAppRated(true);
                    dialog.dismiss();
                }
            });
            // "Dislike" marks the app as rated and opens a chooser for an email with a preset
            // subject and empty body. Both deactive flags are cleared so that switching to the
            // mail app does not lock this screen.
            final LinearLayout ll_dislike = (LinearLayout) dialog.findViewById(R.id.ll_dislike);
            ll_dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.IsRateDialogShowing = false;
                    Common.IsAppDeactive = false;
                    securityCredentialsSharedPreferences.SetIsAppRated(true);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "I dislike Hide SMS and Call Recorder Pro because");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        SecurityCredentialsCommon.IsAppDeactive = false;
                        startActivity(Intent.createChooser(i, "Support via email..."));
                    } catch (ActivityNotFoundException ex) {
                        // no mail client available
                    }
                    dialog.dismiss();
                }

            });

            // "Later" resets the login counter to 0 and stores it, so Rate will not reopen the
            // dialog until the counter has reached 4 again.
            final LinearLayout ll_later = (LinearLayout) dialog.findViewById(R.id.ll_later);
            ll_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.loginCount = 0;
                    Common.IsRateDialogShowing = false;
                    securityCredentialsSharedPreferences.SetRateCount(Common.loginCount);
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Nothing happens once the app is rated. When online, a counter of 4 or more is reset to 0,
     * stored, and opens the dialog. When offline, the counter is lowered by one and stored, so a
     * count of 4 offline becomes 3, and 3 does not open the dialog on the next online check.
     */
    public void Rate() {

        if (!securityCredentialsSharedPreferences.GetIsAppRated()) {
            if (AppCommonMethods.isNetworkOnline(this)) {
                if (Common.loginCount >= 4) {
                    Common.loginCount = 0;
                    securityCredentialsSharedPreferences.SetRateCount(Common.loginCount);
                    RateDialog();
                }
            } else {
                Common.loginCount = Common.loginCount - 1;
                securityCredentialsSharedPreferences.SetRateCount(Common.loginCount);
            }
        }
    }

    /**
     * With login type None, back closes every activity in the task and clears IsAppDeactive so
     * onPause does not open the login screen. Once the email prompt is done, back only clears the
     * flag and leaves the rest to the default handling. While the prompt is still pending, back
     * restarts this screen, which shows the prompt again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
                finishAffinity();
                Common.IsAppDeactive = false;
            } else if (!securityCredentialsSharedPreferences.GetShowFirstTimeEmailPopup()) {
                if (SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
                    finishAffinity();
                }
                Common.IsAppDeactive = false;
            } else {
                Common.IsAppDeactive = false;
                Intent intent = new Intent(this, MainFeatureActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }
        // The default key handling runs for every key, including back after the branches above.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The order of steps matters here: IsAppDeactive is read before it is set back to true at the
     * end. With a real login type and the flag still true, the user left without in-app
     * navigation. Unless stealth mode is on, LoginActivity is started, and this screen is finished
     * in either case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Common.isAppOpen = false;
        Common.IsMainFeatureActivity = false;
        Common.CurrentActivity = this;

        if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
            Common.CurrentActivity = this;
            // A rating dialog open at pause is forgotten, so a later RateDialog call is not
            // blocked.
            if (Common.IsRateDialogShowing) {
                Common.IsRateDialogShowing = false;
            }

            if (Common.IsAppDeactive) {

                if (!Common.IsStealthModeOn) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }
        // Both sensor listeners registered in onResume are released here on every pause, whatever
        // the login type.
        sensorManager.unregisterListener(this);
        if (AccelerometerManager.isListening()) {
            /** Stop Accelerometer Listening */
            AccelerometerManager.stopListening();
        }
        // The flag is reset so the next pause locks again unless a handler clears it first.
        Common.IsAppDeactive = true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Common.isAppOpen = true;
        // The accelerometer is used only where AccelerometerManager reports support. The proximity
        // listener is registered at normal delay and unregistered in onPause, so the two stay
        // paired.
        if (AccelerometerManager.isSupported(this)) {
            /** Start Accelerometer Listening */
            AccelerometerManager.startListening(this);
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        // The incoming-call flag set in onCreate is cleared when this instance is destroyed.
        Common.IsIncomingCallMainFeatureActivity = false;
        super.onDestroy();
    }

    /**
     * This method is static and takes any Context, so it builds its own dialog and shows at most
     * one message. If both counters are at their limits, the combined text is shown. Otherwise
     * messages at or over their limit take precedence over recordings; for example, messages at
     * the limit with recordings below it give the message text. If neither limit is reached,
     * nothing is shown.
     */
    public static void ShowLimitExceedDialog(Context context) {

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.popup_limit_exceed);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView lbl_Limit_exceed_message = (TextView) dialog.findViewById(R.id.lbl_Limit_exceed_message);
        final LinearLayout ll_Skip = (LinearLayout) dialog.findViewById(R.id.ll_Skip);
        ll_Skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (Common.NumberOfAllRecordedCalls == Common.MaximumRecordedCallsLimit
                && Common.NumberOfAllMessages == Common.MaximumMessagesLimit) {
            lbl_Limit_exceed_message.setText(R.string.lbl_Message_Recording_limit_exceed);
            dialog.show();
        } else if (Common.NumberOfAllMessages >= Common.MaximumMessagesLimit

                ) {
            lbl_Limit_exceed_message.setText(R.string.lbl_Message_limit_exceed);
            dialog.show();
        } else if (Common.NumberOfAllRecordedCalls >= Common.MaximumRecordedCallsLimit) {
            lbl_Limit_exceed_message.setText(R.string.lbl_Recording_limit_exceed);
            dialog.show();
        }
    }

    /**
     * Only proximity events are acted on. A reading of 0 is the nearest distance the sensor
     * reports, such as a palm over the sensor, and it switches apps only when the palm-on-face
     * option is on.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (event.values[0] == 0) {
                if (PanicSwitchCommon.IsPalmOnFaceOn) {
                    PanicSwitchActivityMethods.SwitchApp(this);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onAccelerationChanged(float x, float y, float z) {
    }

    /**
     * A shake reported through AccelerometerListener switches apps when either the flick or the
     * shake option is on.
     */
    @Override
    public void onShake(float force) {
        if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
            PanicSwitchActivityMethods.SwitchApp(this);
        }
    }

}
