/*
 * Supplies a pager with one page: index 0 returns ContactsActivityAll.getInstance(). getCount
 * reports 1, and any other index would return null.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import net.valmetec.SecureCallAndSMSPro.ContactsActivityAll;

public class ContactsTabAdapter extends FragmentStatePagerAdapter{
	
	public ContactsTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		
		switch(index)
		{
		case 0:
			fragment=ContactsActivityAll.getInstance();
			break;
		
		}
		
		return fragment;
	}


	@Override
	public int getCount() {
		return  1;
	}

}
