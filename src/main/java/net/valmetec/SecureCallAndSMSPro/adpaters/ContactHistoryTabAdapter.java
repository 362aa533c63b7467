/*
 * Supplies a two-page pager: the contact's call-log history fragment at index 0 and the
 * message-log history fragment at index 1. Each fragment comes from its class's getInstance
 * method.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import net.valmetec.SecureCallAndSMSPro.ContactCallLogHistory;
import net.valmetec.SecureCallAndSMSPro.ContactMessageLogHistory;

public class ContactHistoryTabAdapter extends FragmentStatePagerAdapter {

	public ContactHistoryTabAdapter(FragmentManager fm) {
        super(fm);
    }
 
    @Override
    public Fragment getItem(int index) {
 
        switch (index) {
        case 0:
            return ContactCallLogHistory.getInstance();
        case 1:
            return ContactMessageLogHistory.getInstance();
        }
 
        // Indexes other than 0 and 1 return null; getCount of 2 keeps the pager from requesting
        // them.
        return null;
    }
 
    @Override
    public int getCount() {
        return 2;
    }

}
