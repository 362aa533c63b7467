package hoststubs;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the phone's hang-up. The app ends calls by reflection through the hidden
 * TelephonyManager.getITelephony().endCall() (Utilites.EndCall, CallScreenActivity.EndCall), which
 * Robolectric doesn't serve. This Robolectric shadow of TelephonyManager (a run applies it with
 * {@code @Config(shadows = EndCallTelephonyManager.class)}) gives getITelephony() an object whose
 * endCall() ends the call as the phone would: the app's TelephonyManager goes to the idle call
 * state, which its PhoneStateListeners hear. Everything else is Robolectric's ShadowTelephonyManager.
 */
@Implements(TelephonyManager.class)
public class EndCallTelephonyManager extends ShadowTelephonyManager {

	@Implementation
	protected static ITelephony getITelephony() {
		return new Phone();
	}

	/** The phone's telephony service; the app calls only endCall() on it. */
	public static class Phone extends ITelephony.Default {
		public void endCall() {
			TelephonyManager telephonyManager = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
			((ShadowTelephonyManager) Shadow.extract(telephonyManager)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		}
	}
}
