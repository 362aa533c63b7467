package net.valmetec.SecureCallAndSMSPro;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valmetec.settings.callsettings.CallSettingSharedPreferences;

import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;

/**
 * Follows the phone's call states for CallLogBroadCast, which reads only these statics: CallType
 * ("Incoming", "Outgoing", "Missed" or ""), CallState ("Idle" while the ended call is logged),
 * CallNumber (the matched contact's number) and phoneCalling (the line is off-hook). The receiver
 * compares them with ==, so only string literals are assigned. Every registered instance hears each
 * state; the statics make the first one handle it and the others pass.
 */
public class PhoneCallListener extends PhoneStateListener {

	public static String CallType = "";
	public static String CallState = "";
	public static String CallNumber = "";
	public static boolean phoneCalling = false;
	public static boolean isCallScreenRunning = false;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		Context context = CallLogBroadCast.DataBaseContext;
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			if (CallType.equals("Incoming"))
				break;
			// Without the call-log permission the number comes empty; the receiver has it then.
			if (incomingNumber == null || incomingNumber.equals(""))
				incomingNumber = CallLogBroadCast.phoneNumber;
			ContactNumberInfoEnt contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(incomingNumber, context);
			if (contactNumberInfoEnt == null)
				break;
			ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context.getApplicationContext());
			contactInfoDAL.open();
			ContactInfoEnt contactInfoEnt = contactInfoDAL.GetContactInfo(contactNumberInfoEnt.getcontact_info_id());
			contactInfoDAL.close();
			CallLogBroadCast.phoneNumber = incomingNumber;
			// A blocked contact's call is ended while it rings; no CallType is set, so nothing is logged.
			if (contactInfoEnt.getIsBlocked() != 0) {
				Utilites.EndCall("Blocked");
				break;
			}
			CallType = "Incoming";
			// End on an earlier call's screen belongs to that call.
			CallScreenActivity.isEndButtonPressed = false;
			CallNumber = contactNumberInfoEnt.getNumber();
			CallLogBroadCast.Name = contactInfoEnt.getName();
			CallLogBroadCast.contactNumberInfoEnt = contactNumberInfoEnt;
			if (!isCallScreenRunning) {
				isCallScreenRunning = true;
				Intent callScreen = new Intent(context, CallScreenActivity.class);
				callScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callScreen);
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Only a contact's call is followed: the receiver or the ring set CallNumber.
			if (phoneCalling || CallNumber == null || CallNumber.equals(""))
				break;
			phoneCalling = true;
			CallScreenActivity.isEndButtonPressed = false;
			// Off-hook with no ring before it is a call the user placed.
			if (CallType.equals(""))
				CallType = "Outgoing";
			if (CallSettingSharedPreferences.GetObject(context).GetIsRecordingCallOn())
				new CallRecorder().StartRecording();
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if (CallType.equals("") || CallState.equals("Idle"))
				break;
			// A ring that never went off-hook is a missed call.
			if (CallType.equals("Incoming") && !phoneCalling)
				CallType = "Missed";
			phoneCalling = false;
			CallState = "Idle";
			// A null context makes the receiver use the one it kept; it logs the call from the statics.
			Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
			new CallLogBroadCast().onReceive(null, idle);
			CallType = "";
			CallState = "";
			CallNumber = "";
			isCallScreenRunning = false;
			break;
		}
	}
}
