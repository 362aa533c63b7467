package com.valmetec.settings.stealthmode;

import net.valmetec.SecureCallAndSMSPro.LoginActivity;

/**
 * The login while the app is hidden (stealth mode), reached by dialling *9999 or from the app's
 * notifications. Stealth mode disables the LoginActivity component to hide the launcher entry, and
 * a disabled component can't be started, so this second component logs in exactly as
 * LoginActivity does, with the same extras (Is_Message_Notification_Key, is_Call_Notification_Key,
 * is_Phone_App_Message_Sent_key).
 */
public class StealthModeLoginActivity extends LoginActivity {
}
