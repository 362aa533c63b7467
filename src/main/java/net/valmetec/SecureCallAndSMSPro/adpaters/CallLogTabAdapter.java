/*
 * Supplies four call log pages to a view pager in fixed order: all, outgoing, incoming and missed
 * calls. getCount fixes the count at four, so the pager asks getItem only for ids 0 to 3. Each
 * page comes from its class's getInstance method.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmetec.SecureCallAndSMSPro.CallLogAllCalls;
import net.valmetec.SecureCallAndSMSPro.CallLogIncomingCalls;
import net.valmetec.SecureCallAndSMSPro.CallLogMissedCalls;
import net.valmetec.SecureCallAndSMSPro.CallLogOutgoingCalls;

public class CallLogTabAdapter extends FragmentPagerAdapter {

	public CallLogTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int id) {

		switch (id) {
		case 0:
			// ALL fragment 1

			return CallLogAllCalls.getInstance();
		case 1:

			// ALL Outgoing fragment 2
			return CallLogOutgoingCalls.getInstance();

		case 2:

			// ALL Incoming fragment 3
			return CallLogIncomingCalls.getInstance();

		case 3:

			// ALL Missed fragment 4
			return CallLogMissedCalls.getInstance();
		}
		return null;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
