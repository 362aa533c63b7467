/*
 * Maps pager positions 0, 1 and 2 to the all, secure and blocked message fragments, each taken
 * from its class's getInstance.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmetec.SecureCallAndSMSPro.MessageLogSecure;
import net.valmetec.SecureCallAndSMSPro.MessagesLogAllMessages;
import net.valmetec.SecureCallAndSMSPro.MessagesLogBlocked;

/**
 * Pager of MessagesActivity, one page per tab: all, secure and blocked messages.
 */
public class MessagesTabAdapter extends FragmentPagerAdapter {

	public MessagesTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int id) {

		switch (id) {
		case 0:
			// ALL messages fragment
			return MessagesLogAllMessages.getInstance();
		case 1:
			return MessageLogSecure.getInstance();
		case 2:
			return MessagesLogBlocked.getInstance();
		}
		// Positions outside 0 to 2 return null.
		return null;
	}

	@Override
	public int getCount() {
		// Must equal the number of cases in getItem, since the pager asks only for positions below
		// this count.
		return 3;
	}

}
