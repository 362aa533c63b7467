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
import net.valmetec.SecureCallAndSMSPro.adpaters.MessageLogAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Unlike the all-messages fragment, getInstance creates this singleton once. Only a fragment that the
 * framework re-creates on a restore replaces it, when it makes its view.
 */
@SuppressLint("ValidFragment")
public class MessagesLogBlocked extends Fragment {
	 private static MessagesLogBlocked  instance =  null;
	 
	 
	 static int blockedMessagesContactID = 0;
	 ListView messagelogListView;
		/**
		 * The activity's search reads this list through getInstance, so it is only filled once
		 * this instance has created its view.
		 */
		ArrayList<MessageLogEnt> messageLogEntList;
		int contactID = 0;
		MessageLogAdapter messageLogAdapter;
		 public MessagesLogBlocked()
		 {
		     
		 }
		 public static MessagesLogBlocked getInstance()
		 {
		 
		      if(instance == null){
		     
		        instance = new MessagesLogBlocked();
		    }
		         return instance;
		 }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			 View rootView = inflater.inflate(R.layout.messageslogoutgoingmessages, container, false);			
			super.onCreate(savedInstanceState);
			instance = this;
			
			messagelogListView = (ListView) rootView.findViewById(R.id.MessageLogListViewOutogingMessages);	
			BindContact();
			 messagelogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 public void onItemClick(AdapterView<?>  parent, View  view,int position, long id)
				    { 
					  
					  // Stored statically for the detail screen, which opens the thread of
					  // allMessagesContactID. This tab does not finish the activity when it opens
					  // that screen. The row is the one shown, which a search filters.
					  blockedMessagesContactID = ((MessageLogEnt) parent.getItemAtPosition(position)).getcontact_Number_info_id();
					  MessagesLogAllMessages.allMessagesContactID = blockedMessagesContactID;
					  Common.IsAppDeactive = false;
					   Intent messageDetailActivity = new Intent(getActivity(),MessageDetailsActivity.class);
					  startActivity(messageDetailActivity); 
					}
			
			});
	       
	        return rootView;
		}
		 public void BindContact(){
				 MessageLogInfoDAL   messagelogdal = new MessageLogInfoDAL(getActivity());
				 messagelogdal.open();
				 messageLogEntList = messagelogdal.GetMessageTypeInfo(1); 
				 messagelogdal.close();
				 // The result is bound as returned, with no null or empty handling as in the
				 // all-messages tab.
				 messageLogAdapter = new MessageLogAdapter(getActivity(), android.R.layout.simple_list_item_1,messageLogEntList);	
				 messagelogListView.setAdapter(messageLogAdapter);
		 }
		 public void BindSearchResult(ArrayList<MessageLogEnt> messageLogSearchList)
			{
				 // Only the adapter changes, so messageLogEntList still holds the full blocked
				 // list for later searches.
				 messageLogAdapter = new MessageLogAdapter(getActivity(), android.R.layout.simple_list_item_1,messageLogSearchList);	
				 messagelogListView.setAdapter(messageLogAdapter);
			}
}
