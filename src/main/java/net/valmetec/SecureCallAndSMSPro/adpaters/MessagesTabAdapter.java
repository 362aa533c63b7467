package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmetec.SecureCallAndSMSPro.MessagesLogAllMessages;

/**
 * Single-page pager of MessagesActivity, which adds one tab: all messages.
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
		}
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}

}
