/*
 * Fragment form of the all-contacts list: it loads every contact from the database into its list
 * view, shows an empty-state panel when there are none, and opens the detail screen on a tap or
 * the delete screen on a long press. getInstance shares one instance but builds a new one whenever
 * any of several Common navigation flags is set, then clears those flags so the next call reuses
 * it. BindContact must run before SetContact, and both must run after the views are found in
 * onCreateView.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

/**
 * Fragment listing all contacts. A single instance is cached through getInstance; the constructor
 * is public and empty, so the framework can also re-create the fragment with its activity.
 */
@SuppressLint("ValidFragment")
public class ContactsActivityAll extends Fragment {
	ListView contactListView;
	ArrayList<ContactsDataBindEnt> contactsDataBindEntList;
	ContactsInfoAdapter contactsInfoAdapter;
	LinearLayout ll_No_Contacts, ll_contacts_list;
	private static	ContactsActivityAll instance = null;
	
	public ContactsActivityAll() {
	   }
	   /**
	    * Returns the cached fragment unless it is missing or a flag from add, import, call-log,
	    * messages, delete, recorder, details or contacts navigation is set. In that case it
	    * creates a new fragment and resets all of those flags plus IsEditContact.
	    */
	   public static ContactsActivityAll getInstance() {
	      if(instance == null || Common.IsAddContact || Common.IsImportPhoneContact
	    		  || Common.IsCallLog || Common.IsMessageLog || Common.IsDeleteContact
	    		  || Common.IsCallRecorder || Common.IsContactDetailsActivity
	    		  || Common.IsContactActivity) {
	         instance = new ContactsActivityAll();
	         Common.IsEditContact = false;
	         Common.IsAddContact = false;
	         Common.IsImportPhoneContact = false;
	       	 Common.IsCallLog = false;
	       	 Common.IsCallRecorder = false;
	         Common.IsDeleteContact = false;
	       	 Common.IsMessageLog = false;	 
	       	 Common.IsContactDetailsActivity =false;
	       	 Common.IsContactActivity =false;
	       }
	      return instance;
	   }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.allcontacts, container, false);
		super.onCreate(savedInstanceState);
		contactListView = (ListView) rootView.findViewById(R.id.contactListViewall);
		ll_No_Contacts =(LinearLayout) rootView.findViewById(R.id.ll_No_Contacts) ;
		ll_contacts_list=(LinearLayout) rootView.findViewById(R.id.ll_contacts_list) ;
		ll_No_Contacts.setVisibility(View.VISIBLE);
		ll_contacts_list.setVisibility(View.INVISIBLE);
		// A tap stores the contact and number ids in Common and clears IsAppDeactive, the flag
		// ContactsActivity.onPause checks before locking. It then opens the details screen and
		// finishes the host activity.
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			 public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					 long arg3) {
				  
				 Common.Contact_ID = contactsDataBindEntList.get(position).getContactId();
				 Common.ContactNumberInfoId = contactsDataBindEntList.get(position).getContactNumberId();
				 Common.IsAppDeactive = false;
				 Intent intent = new Intent(getActivity(),
							ContactsDetailsActivity.class);
				 startActivity(intent);
				 getActivity().finish();
			 }
		 });
		
		// Unlike ContactsActivity, a long press here has no IsDeleteContact guard. It opens the
		// delete screen with the id and position in Common and consumes the event.
		contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Common.Contact_ID = contactsDataBindEntList.get(position).getContactId();	
				Common.Contact_Postion = position;
				Common.IsAppDeactive = false;
				Intent intent = new Intent(getActivity(),
						DeleteContactActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				getActivity().finish();
			  return true;
			}
			
		});
		BindContact();
		SetContact();
		return rootView;
	}
	/**
	 * Performs the same load as ContactsActivity.BindContact but uses getActivity as the context,
	 * so the fragment must be attached. It also replaces Common.allContactsDataBindEntList.
	 */
	public void BindContact() {
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		ContactInfoDAL contactInfoDAL;
		contactInfoDAL = new ContactInfoDAL(getActivity());
		contactInfoDAL.open();
		contactsDataBindEntList = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();
		Common.allContactsDataBindEntList =contactsDataBindEntList;
		if (contactsDataBindEntList != null) {
			if (contactsDataBindEntList.size() > 0) {
				ll_No_Contacts.setVisibility(View.INVISIBLE);
				ll_contacts_list.setVisibility(View.VISIBLE);
				contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
						android.R.layout.simple_list_item_1,
						contactsDataBindEntList, false,-1);
				contactListView.setAdapter(contactsInfoAdapter);
			} 
		}
		else {
				ll_No_Contacts.setVisibility(View.VISIBLE);
				ll_contacts_list.setVisibility(View.INVISIBLE);
			}
		
	}
	
	/**
	 * Rows bound here become the list that taps and long presses index into.
	 */
	public void BindSearchResult(ArrayList<ContactsDataBindEnt> filteredResults) {

		contactsDataBindEntList = filteredResults;
		contactsInfoAdapter = new ContactsInfoAdapter(getActivity(),
				android.R.layout.simple_list_item_1,
				contactsDataBindEntList, false,-1);
		contactListView.setAdapter(contactsInfoAdapter);
	}
	
	public void SetContact() {
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			contactsDataBindEnt.setFileCheck(false);
		}
	}

}
