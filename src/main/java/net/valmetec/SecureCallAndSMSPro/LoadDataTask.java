package net.valmetec.SecureCallAndSMSPro;

import android.os.AsyncTask;
import android.util.Log;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;

/**
 * Reloads the cache of the phone's contacts, Common.importContactEntList, that
 * ImportPhoneContactsActivity lists. Callers set Common.Isfreshlogin and Utilites.context first;
 * the flag is cleared here, so a task started without it leaves the cache as it is. Tasks run one
 * after another (AsyncTask's serial executor), so two reloads never mix their rows.
 */
public class LoadDataTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		if (Common.Isfreshlogin) {
			Common.Isfreshlogin = false;
			try {
				Common.importContactEntList.clear();
				Utilites.BindContact();
			} catch (Exception e) {
				// Without the contacts provider or its permission the cache stays empty.
				Log.e("LoadDataTask", e.toString());
			}
		}
		return null;
	}
}
