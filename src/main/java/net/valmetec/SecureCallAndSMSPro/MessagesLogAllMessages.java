/*
 * Shows every logged message thread in the first tab of the message screen, and opens a thread's
 * details or the delete screen from it. The list view, adapter, row list and the two visibility
 * layouts are static. This lets the static BindContact, and an object from getInstance, reach the
 * views made by the last onCreateView, even when getInstance has just built a new object. Opening
 * a thread first marks its unread messages as read through the DAL.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.adpaters.MessageLogAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

@SuppressLint("ValidFragment")
public class MessagesLogAllMessages extends Fragment{
	 static ListView messagelogListView;
		int contactID = 0;
		static MessageLogAdapter messageLogAdapter;
		/**
		 * Filled by BindContact and read by the activity's search filter; the activity clears it
		 * when leaving.
		 */
		static ArrayList<MessageLogEnt> messageLogEntList;
		ArrayList<MessageLogEnt> messageCounterEntlist;
		/**
		 * Holds the last filtered list passed to BindSearchResult.
		 */
		ArrayList<MessageLogEnt> searchResults;
		static LinearLayout ll_No_Message;
		static LinearLayout ll_message_list;
		LinearLayout lySecureSMSNoftication;
		/**
		 * Contact id of the tapped thread, kept public and static for other screens; the blocked
		 * tab writes it too.
		 */
		public static int allMessagesContactID = 0;
		 private static MessagesLogAllMessages  instance =  null;
		 
		 public MessagesLogAllMessages()
		 {
		     
		 }
		 /**
		  * Replaces the object whenever any of the listed Common flags is set, then clears all of
		  * them. For example, after CallLogActivity sets IsCallLog, the next call returns a new
		  * object and resets the flag, and the call after that returns the same object again.
		  */
		 public static MessagesLogAllMessages getInstance()
		 {
		 
		      if(instance == null || Common.IsCallLog || Common.IsMessageLog||Common.IsCallRecorder
		    		  ||Common.IsMessageLogActivityResumed ||Common.IsDeleteMessageLog||Common.IsMessageDetailActivity){
		     
		        instance = new MessagesLogAllMessages();
		        Common.IsCallLog = false;
		        Common.IsCallRecorder = false;
		        Common.IsMessageLog = false;
		        Common.IsMessageLogActivityResumed = false;
		        Common.IsDeleteMessageLog = false;
		        Common.IsMessageDetailActivity  = false;
		    }
		         return instance;
		 }

		@SuppressLint("NewApi")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			 View rootView = inflater.inflate(R.layout.messageslogallmessages, container, false);			
			super.onCreate(savedInstanceState);
			
			messagelogListView = (ListView) rootView.findViewById(R.id.MessageLogListViewAllMessages);
			// Replaced by BindContact below; until then the search filter sees an empty list.
			messageLogEntList = new ArrayList<MessageLogEnt>();
			searchResults = new ArrayList<MessageLogEnt>();
			messageCounterEntlist = new ArrayList<MessageLogEnt>();
			ll_No_Message = (LinearLayout)rootView.findViewById(R.id.ll_No_Message);
			ll_message_list = (LinearLayout)rootView.findViewById(R.id.ll_message_list);
			lySecureSMSNoftication=(LinearLayout)rootView.findViewById(R.id.lySecureSMSNoftication);
			// Starts on the no-message view; BindContact switches views only when rows exist.
			ll_No_Message.setVisibility(View.VISIBLE);
			ll_message_list.setVisibility(View.INVISIBLE);
		
			SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences= SecurityCredentialsSharedPreferences.GetObject(getActivity());
			// Telephony.Sms.getDefaultSmsPackage exists from KitKat onward, so older versions
			// never show the notice.
			if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT)
			{
				if(!securityCredentialsSharedPreferences.GetIsSecureSMSNotificationEnabled())
				{
					// Offer the notice when this app is not the default SMS app
					if(!getActivity().getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(getActivity())))
					{
						lySecureSMSNoftication.setVisibility(View.VISIBLE);
					}
				}
			}
			
			BindContact(getActivity());
			 messagelogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 public void onItemClick(AdapterView<?>  parent, View  view,int position, long id)
				    { 
					  Common.IsAppDeactive = false;
					  // The id comes from the row as shown, which may be a search result, and is
					  // kept in the static field for the detail screen.
					  allMessagesContactID = ((MessageLogEnt) parent.getItemAtPosition(position)).getcontact_Number_info_id();
					  MessageRead(allMessagesContactID); 
					  Intent messageDetailActivity = new Intent(getActivity(),MessageDetailsActivity.class);
					  startActivity(messageDetailActivity);
					  getActivity().finish();
					}
			
			});
			 
			 messagelogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 @Override
				   public boolean onItemLongClick(AdapterView<?>  parent, View  view, int position, long id)
				    {
					 // The long-pressed message id and its position pass through Common to the
					 // delete screen, which starts while this activity finishes.
					 Common.MessageLogId = ((MessageLogEnt) parent.getItemAtPosition(position)).getId();
					 Common.Contact_Postion = position;
					 Common.IsAppDeactive = false;
					 Intent deleteLogActivity = new Intent(getActivity(),DeleteMessagesActivity.class);
					 startActivity(deleteLogActivity);
					 getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					 getActivity().finish();
					 return true;
				    }
			 
			 });
			 
			 lySecureSMSNoftication.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Common.IsAppDeactive = false;
						Intent SecureSMSNotificationActivity = new Intent(getActivity(),net.valmetec.SecureCallAndSMSPro.SecureSMSNotificationActivity.class);
						SecureSMSNotificationActivity.putExtra("is_Messages_Activity", true); 
						startActivity(SecureSMSNotificationActivity);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						getActivity().finish();
					}
				});
	       return rootView;
		}
		
		
		 /**
		  * The DAL is closed before the rows are used. A non-empty list switches to the list view,
		  * has its times formatted, gets a new adapter and cancels notification id 1. An empty
		  * list changes nothing, and only a null result shows the no-message view.
		  */
		 public static void BindContact(Context mContext){////////bind contact with there messages
			 MessageLogInfoDAL   messaglogdal = new MessageLogInfoDAL(mContext);
			 messaglogdal.open();
			 messageLogEntList = messaglogdal.GetSMSInfo(); 
			 
			 messaglogdal.close();
			 if(messageLogEntList!=null){
				 if(messageLogEntList.size()>0)
				    {    
					   ll_No_Message.setVisibility(View.INVISIBLE);
					   ll_message_list.setVisibility(View.VISIBLE);
					   messageLogEntList = MessageDetailsActivity.FormatDateTime(messageLogEntList);
				       messageLogAdapter = new MessageLogAdapter(mContext, android.R.layout.simple_list_item_1,messageLogEntList);
					   messagelogListView.setAdapter(messageLogAdapter);
					   NotificationManager nMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					   nMgr.cancel(1);// clear the message notification
				    }
			 }
			 else
			 {
				 ll_No_Message.setVisibility(View.VISIBLE);
				   ll_message_list.setVisibility(View.INVISIBLE);
			 }
		 }
		 /**
		  * Uses the static list view's own Context, so it also works on an object from getInstance
		  * that never made a view.
		  */
		 public void BindSearchResult(ArrayList<MessageLogEnt> messageLogSearchList)
			{
				 searchResults = messageLogSearchList;
				 messageLogAdapter = new MessageLogAdapter(messagelogListView.getContext(), android.R.layout.simple_list_item_1,messageLogSearchList);
				 messagelogListView.setAdapter(messageLogAdapter);
			}
		 
		 
		
		/**
		 * Loads the contact's message counters, then sets each one whose read flag is 0 to 1 and
		 * writes it back, opening the DAL around each update. For example, flags 0, 1, 0 lead to
		 * two updates.
		 */
		public void MessageRead(int contactNumberInfoID)
			{
				MessageLogInfoDAL   messageLogdal = new MessageLogInfoDAL(getActivity());
				 messageLogdal.open();
				 messageCounterEntlist = messageLogdal.GetSmsCounter(contactNumberInfoID);
				 messageLogdal.close();
				for(MessageLogEnt message:messageCounterEntlist)
				{
					if(message.getIsMessageRead()==0)
					{
						messageLogdal.open();
						message.setIsMessageRead(1);
						messageLogdal.UpdateMessageCounter(message);
						messageLogdal.close();
					}
				}
				messageLogdal.close();
				
			}

}
