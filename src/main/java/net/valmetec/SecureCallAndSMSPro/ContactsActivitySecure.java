/*
 * Shows the secure contact list in a fragment: contacts are read from the database through
 * ContactInfoDAL and shown with a ContactsInfoAdapter. A tap publishes the row's contact id,
 * number id and blocked flag into Common static fields and opens ContactsDetailsActivity. A long
 * press publishes the contact id and row position and opens DeleteContactActivity. getInstance
 * reuses one cached fragment but rebuilds it when Common flags ask for a fresh one, and
 * BindSearchResult swaps in a filtered list without touching the database.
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
public class ContactsActivitySecure extends Fragment {

	ListView contactListView;
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ContactsInfoAdapter contactsInfoAdapter;
	int ContactID = 0;
	private static ContactsActivitySecure mInstance = null;

	public ContactsActivitySecure() {
	}

	/**
	 * A new fragment is built when none exists or any of IsAddContact, IsCallLog, IsMessageLog or
	 * IsCallRecorder is set. All five flags, IsEditContact included, are then cleared, so the next
	 * call reuses this instance. IsEditContact alone never forces a rebuild.
	 */
	public static ContactsActivitySecure getInstance() {

		if (mInstance == null || Common.IsAddContact || Common.IsCallLog
				|| Common.IsMessageLog || Common.IsCallRecorder) {
			mInstance = new ContactsActivitySecure();
			Common.IsEditContact = false;
			Common.IsAddContact = false;
			Common.IsCallLog = false;
			Common.IsCallRecorder = false;
			Common.IsMessageLog = false;
		}
		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.securecontacts, container,
				false);
		super.onCreate(savedInstanceState);

		contactListView = (ListView) rootView
				.findViewById(R.id.contactListView);
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both handlers index contactsDataBindEntList by row position, so it must be the
				// same list the adapter shows; BindContact and BindSearchResult always assign the
				// two together.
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
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Common.Contact_ID = contactsDataBindEntList.get(
								position).getContactId();
						Common.Contact_Postion = position;

						Intent intent = new Intent(getActivity(),
								DeleteContactActivity.class);

						startActivity(intent);
						getActivity().overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
						return true;
					}
				});

		BindContact();
		return rootView;
	}

	/**
	 * Opens the DAL, reads contact details with argument 0, closes it, and also publishes the list
	 * as Common.secureContactsDataBindEntList. It must run after contactListView is assigned,
	 * because it sets the adapter on it.
	 */
	public void BindContact() {
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		ContactInfoDAL db = new ContactInfoDAL(getActivity());
		db.open();
		contactsDataBindEntList = db.GetContactsDetail(0);
		db.close();
		Common.secureContactsDataBindEntList = contactsDataBindEntList;
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1,
				contactsDataBindEntList, false,-1);
		contactListView.setAdapter(contactsInfoAdapter);

	}

	/**
	 * Only the local list and adapter change here, so Common.secureContactsDataBindEntList keeps
	 * the full list loaded by BindContact.
	 */
	public void BindSearchResult(
			ArrayList<ContactsDataBindEnt> filteredResults) {
		contactsDataBindEntList = filteredResults;
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1,
				contactsDataBindEntList, false,-1);
		contactListView.setAdapter(contactsInfoAdapter);

	}

}
