package net.valmetec.SecureCallAndSMSPro;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

/**
 * The write-SMS app-op of this app. From KitKat on, only an app whose op is allowed (normally the
 * default SMS app) may write to the SMS provider. Setting the op is reserved to the system on most
 * releases; there the call fails quietly and the op keeps its mode.
 */
public class SmsWriteOpUtil {

	private static final String OPSTR_WRITE_SMS = "android:write_sms";
	// AppOpsManager.OP_WRITE_SMS, not public.
	private static final int OP_WRITE_SMS = 15;

	public static boolean isWriteEnabled(Context context) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		return appOps.checkOpNoThrow(OPSTR_WRITE_SMS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
	}

	public static void setWriteEnabled(Context context, boolean enabled) {
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		try {
			// setMode is hidden, hence the reflection.
			AppOpsManager.class.getMethod("setMode", int.class, int.class, String.class, int.class).invoke(appOps,
					OP_WRITE_SMS, Process.myUid(), context.getPackageName(),
					enabled ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
		} catch (Exception e) {
			Log.w("SmsWriteOpUtil", "write-SMS op not changed: " + e);
		}
	}
}
