/*
 * Builds the fixed settings rows shown by SettingActivity, each a SettingEnt holding heading and
 * description string resource ids and an icon drawable id. SettingActivity's click switch keys on
 * the insertion order, so positions 0 to 6 must stay security credentials, recovery, panic switch,
 * stealth mode, calls, messages and recordings.
 */
package com.valmetec.settings;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.R;

public class SettingActivityMethods {

    /**
     * Creates a new list of seven rows on every call, so each caller gets its own list; rows carry
     * resource ids rather than resolved strings.
     */
    public ArrayList<SettingEnt> GetSettingDetail() {

        ArrayList<SettingEnt> settingEntList = new ArrayList<SettingEnt>();

                // Index 0; the screen it opens depends on the stored login type.
                SettingEnt settingEntchangepass = new SettingEnt();
                settingEntchangepass.SetSettingHeading(R.string.lblsetting_SecurityCredentials);
                settingEntchangepass.SetSettingDesc(R.string.lblsetting_SecurityCredentialsDesc);
                settingEntchangepass.SetDrawable(R.drawable.security_credentials_icon);
                settingEntList.add(settingEntchangepass);

                SettingEnt settingEntRecoveryofCredentials = new SettingEnt();
                settingEntRecoveryofCredentials.SetSettingHeading(R.string.lblsetting_RecoveryofCredentials);
                settingEntRecoveryofCredentials.SetSettingDesc(R.string.lblsetting_RecoveryofCredentialsDesc);
                settingEntRecoveryofCredentials.SetDrawable(R.drawable.recovery_credentials_icon);
                settingEntList.add(settingEntRecoveryofCredentials);

                SettingEnt settingEntPanicswitch = new SettingEnt();
                settingEntPanicswitch.SetSettingHeading(R.string.lblsetting_Panicswitch);
                settingEntPanicswitch.SetSettingDesc(R.string.lblsetting_PanicswitchDesc);
                settingEntPanicswitch.SetDrawable(R.drawable.panic_switch_icon);
                settingEntList.add(settingEntPanicswitch);

                // Index 3: SettingActivity toggles stealth mode in place for this row instead of
                // opening a screen.
                SettingEnt settingStealthMode = new SettingEnt();
            settingStealthMode.SetSettingHeading(R.string.lblsetting_StealthMode);
                settingStealthMode.SetSettingDesc(R.string.lblsetting_StealthModeDesc);
                settingStealthMode.SetDrawable(R.drawable.stealth_mode_icon);
                settingEntList.add(settingStealthMode);

                SettingEnt settingCalls = new SettingEnt();
                settingCalls.SetSettingHeading(R.string.lblsetting_Calls);
                settingCalls.SetSettingDesc(R.string.lblsetting_CallsDesc);
                settingCalls.SetDrawable(R.drawable.calls_settings_icon);
                settingEntList.add(settingCalls);

                SettingEnt settingMessages = new SettingEnt();
                settingMessages.SetSettingHeading(R.string.lblsetting_Messages);
                settingMessages.SetSettingDesc(R.string.lblsetting_MessagesDesc);
                settingMessages.SetDrawable(R.drawable.msg_settings_icon);
                settingEntList.add(settingMessages);

                // Must remain at index 6: SettingActivity toggles recording for this row and
                // scrolls back to position 6 after each change.
                SettingEnt settingRecordings = new SettingEnt();
                settingRecordings.SetSettingHeading(R.string.lblsetting_Recordings);
                settingRecordings.SetSettingDesc(R.string.lblsetting_RecordingsDesc);
                settingRecordings.SetDrawable(R.drawable.recording_settings_icon);
                settingEntList.add(settingRecordings);


        return settingEntList;
    }
}
