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
 * Single shared fragment listing secure messages. getInstance gives every caller the same instance
 * and views; the public constructor lets the framework re-create the fragment on a restore, and the
 * re-created one becomes that instance when it makes its view.
 */
@SuppressLint("ValidFragment")
public class MessageLogSecure extends Fragment{


	ArrayList<MessageLogEnt> messageLogEntList;
	ListView messagelogListView;
	MessageLogAdapter messageLogAdapter;
		
	private static MessageLogSecure instance = null;
	int contactID = 0;
	static int secureMessagesContactID = 0;
	public MessageLogSecure() {
		
	}

	public static MessageLogSecure getInstance() {
	   if(instance == null) {
		  instance = new MessageLogSecure();
	   }
	   return instance;
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.messageslogincomingmessages, container, false);
		super.onCreate(savedInstanceState);    
		instance = this;
		messagelogListView = (ListView)rootView.findViewById(R.id.MessageLogListViewIncomingMessages);
		BindContact();
		messagelogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
			{
				//set contact id to open message details; the row is the one shown, which a search filters
				secureMessagesContactID=((MessageLogEnt) parent.getItemAtPosition(position)).getcontact_Number_info_id();
				// The details screen opens the thread of this id.
				MessagesLogAllMessages.allMessagesContactID=secureMessagesContactID;
				Common.IsAppDeactive = false;
				Intent intent = new Intent(getActivity(),MessageDetailsActivity.class);  							
				startActivity(intent);				
			}
		});
					
		return rootView;
    }
    /**
     * Type 0 selects secure messages. Each call creates a new adapter from a fresh query.
     */
    public void BindContact()
	{
		MessageLogInfoDAL messageLogInfoDAL=new MessageLogInfoDAL(getActivity());
		messageLogInfoDAL.open();
		//0 for secure messages
		messageLogEntList=messageLogInfoDAL.GetMessageTypeInfo(0);
		//close db
		messageLogInfoDAL.close();
		
		//set list to adapter
		messageLogAdapter = new MessageLogAdapter(getActivity(),android.R.layout.simple_list_item_1,messageLogEntList);
		messagelogListView.setAdapter(messageLogAdapter);
		
	}
    /**
     * Only the adapter is swapped, so messageLogEntList still holds the full unfiltered list.
     */
    public void BindSearchResult(ArrayList<MessageLogEnt> filteredArrayList)
    {
    	messageLogAdapter = new MessageLogAdapter(getActivity(),android.R.layout.simple_list_item_1,filteredArrayList);
		messagelogListView.setAdapter(messageLogAdapter);
    }
}
