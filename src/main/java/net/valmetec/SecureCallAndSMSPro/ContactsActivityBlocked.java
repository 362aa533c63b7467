/*
 * Fragment listing the contacts returned by GetContactsDetail(1); a tap opens the details screen
 * and a long press opens the delete screen. Like the all-contacts fragment, its getInstance caches
 * one instance, but it rebuilds on a smaller set of flags and whenever ActionTabIndex is 1. Unlike
 * that fragment, it has no empty-state panel and never finishes the host activity when navigating.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

@SuppressLint("ValidFragment")
public class ContactsActivityBlocked extends Fragment {
	ListView contactListView;
	/**
	 * Starts as an empty list and is replaced by BindContact, so taps index into the rows last
	 * bound.
	 */
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
	ContactsInfoAdapter contactsInfoAdapter;
	int contactID = 0;

	private static ContactsActivityBlocked instance = null;

	public ContactsActivityBlocked() {
		// Public and empty, so the framework can re-create the fragment with its activity.
	}

	/**
	 * Rebuilds when no instance exists, when the add, import, call-log, messages or recorder flags
	 * are set, or whenever tab index 1 is current, so on that tab each call returns a new
	 * fragment. Only those flags and IsEditContact are reset; IsDeleteContact and the details
	 * flags are left for ContactsActivityAll.
	 */
	public static ContactsActivityBlocked getInstance() {
		if (instance == null || Common.IsAddContact
				|| Common.IsImportPhoneContact || Common.IsCallLog
				|| Common.IsMessageLog || Common.IsCallRecorder
				|| Common.ActionTabIndex == 1) {
			instance = new ContactsActivityBlocked();
			Common.IsEditContact = false;
			Common.IsAddContact = false;
			Common.IsImportPhoneContact = false;
			Common.IsCallLog = false;
			Common.IsCallRecorder = false;
			Common.IsMessageLog = false;
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.blockcontacts, container,
				false);
		super.onCreate(savedInstanceState);
		contactListView = (ListView) rootView
				.findViewById(R.id.contactListView);

		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Besides the ids, the row's blocked state is copied to Common.ISBlocked before
				// the details screen opens; IsAppDeactive is not changed here.
				Common.Contact_ID = contactsDataBindEntList.get(position)
						.getContactId();
				Common.ContactNumberInfoId = contactsDataBindEntList.get(
						position).getContactNumberId();
				Common.ISBlocked = contactsDataBindEntList.get(position)
						.getIsBlocked();

				Intent intent = new Intent(getActivity(),
						ContactsDetailsActivity.class);
				startActivity(intent);

			}
		});

		contactListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Opens the delete screen with the same Common fields as the other lists
						// but leaves the host activity open.
						Common.Contact_ID = contactsDataBindEntList.get(
								position).getContactId();
						Common.Contact_Postion = position;
						Intent intent = new Intent(getActivity(),
								DeleteContactActivity.class);
						startActivity(intent);
						getActivity()
								.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
						return true;
					}

				});

		BindContact();

		return rootView;
	}

	public void BindContact() {
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		ContactInfoDAL contactInfoDAL;

		contactInfoDAL = new ContactInfoDAL(getActivity());
		contactInfoDAL.open();

		// The result is published to Common.blockContactsDataBindEntList and bound directly, with
		// no null or empty check.
		contactsDataBindEntList = contactInfoDAL.GetContactsDetail(1);
		contactInfoDAL.close();
		Common.blockContactsDataBindEntList = contactsDataBindEntList;

		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1,
				contactsDataBindEntList, false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}
	public void BindSearchResult(ArrayList<ContactsDataBindEnt> filteredResults) {

		contactsDataBindEntList = filteredResults;
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1,
				contactsDataBindEntList, false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}

}
