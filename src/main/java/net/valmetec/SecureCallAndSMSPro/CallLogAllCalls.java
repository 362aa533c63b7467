/*
 * Shows a call-log tab: it loads every stored call from the app database into a list, shows a "no
 * calls" panel otherwise, and dials a number when an entry is tapped. getInstance hands out one
 * shared fragment and rebuilds it whenever a Common flag marks a return to the call log. Views and
 * list state are static, so BindContact can refill the list from outside, but only after
 * onCreateView has assigned them. PhoneCall settles the number and may save an unknown one as a
 * contact. DialUp then starts the call and calls CallLogBroadCast.onReceive directly so the
 * outgoing call is logged.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.CallLogAdapter;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactNumberInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;

@SuppressLint("ValidFragment")
public class CallLogAllCalls extends Fragment {
	CustomKeyboard                      mCustomKeyboard;
	/**
	 * Shared fragment handed out by getInstance.
	 */
	private static CallLogAllCalls      instance =null;
	int 								phoneNumberLength;
	ImageButton 						btnkeypad_cancel;
	static EditText 					txtDialup;
	static LinearLayout                 lyphoneNumber,ll_No_Calls,ll_calls_list;
	/**
	 * Number being dialled; CallLogBroadCast.onReceive reads it as a fallback number source.
	 */
	public static String 				phoneNumber;
	static Context 						context;
	/**
	 * Set to "Outgoing" by DialUp and reset to "" by CallLogBroadCast when it logs an outgoing
	 * call.
	 */
	public static String 				CallType;
	private ContactNumberInfoEnt 		contactNumberInfoEnt;
	static CallLogAdapter 				callLogAdapter;
	ArrayList<CallLogEnt> 				SearchResults;
	public static boolean 				isCallLog=false;
	int 								contactInfoID=0;
	static Activity            			act=new Activity();
	CallLogActivity 					callLogActivity;
	static ListView 					calllogListView;
	/**
	 * Last list loaded by BindContact, also published as Common.allCallDataBindEntList.
	 */
	static ArrayList<CallLogEnt> 		callLogEntList;
	static ImageButton 					btnKeypadHide;
	
	public CallLogAllCalls(){
		
	}
	/**
	 * Returns the cached fragment unless it is null or any of the five Common flags is set; a
	 * rebuild clears all five, so the next call reuses the new fragment. For example, after
	 * CallLogBroadCast sets IsCallLogActivityResumed, the next call builds a fresh fragment and
	 * the one after returns that same fragment.
	 */
	public static CallLogAllCalls getInstance(){
		if(instance==null||Common.IsCallLog||Common.IsMessageLog||Common.IsCallRecorder||Common.IsDeleteCallLog||Common.IsCallLogActivityResumed){
			instance=new CallLogAllCalls();
			Common.IsCallLog=false;
			Common.IsCallRecorder=false;
			Common.IsMessageLog=false;
			Common.IsDeleteCallLog=false;
			Common.IsCallLogActivityResumed=false;
			
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.calllogallcalls, container, false);
		super.onCreate(savedInstanceState);
		
		act=getActivity();
		
		SearchResults			    =	new ArrayList<CallLogEnt>();
		callLogEntList					=	new ArrayList<CallLogEnt>();
		lyphoneNumber				    =	(LinearLayout)rootView.findViewById(R.id.lyphoneNumber);
		mCustomKeyboard 				= 	new CustomKeyboard(rootView, R.id.callkeyboardview, R.xml.keyslayout); 
		mCustomKeyboard.registerEditText(R.id.txtCallNumber,rootView); 
		btnKeypadHide                   =   (ImageButton)rootView.findViewById(R.id.btnKeypadHide);
		// The container must be non-null here, or getContext throws.
		context							=	container.getContext();
		btnkeypad_cancel				=	(ImageButton)rootView.findViewById(R.id.btnkeypad_cancel);
		calllogListView 				= 	(ListView)  rootView.findViewById(R.id.calllogListViewallcall);
		txtDialup						=	(EditText)rootView.findViewById(R.id.txtCallNumber);
		ll_No_Calls 					= 	(LinearLayout) rootView.findViewById(R.id.ll_No_Calls);
		ll_calls_list 					= 	(LinearLayout) rootView.findViewById(R.id.ll_calls_list);
		// Starts on the "no calls" panel; BindContact swaps the panels only when entries exist.
		ll_No_Calls.setVisibility(View.VISIBLE);
		ll_calls_list.setVisibility(View.INVISIBLE);
		
		
		btnkeypad_cancel.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {      
					// Acts as backspace: with "1234", length 4 gives delete(3, 4), leaving "123";
					// an empty field is skipped, so delete is never called with -1.
					phoneNumberLength=txtDialup.getText().length();       
				if(phoneNumberLength!=0){                          
				txtDialup.getText().delete(phoneNumberLength-1, phoneNumberLength);                
				}            
				}    });
		
		
		btnkeypad_cancel.setOnLongClickListener(new View.OnLongClickListener() {							
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				txtDialup.setText("");				
				return false;
			}    
			});
		
	
		
		   
calllogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {								
     
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// CallLogBroadCast compares this activity's class name with "CallLogActivity".
		Common.CurrentActivity=getActivity();
		String phoneNumber=((CallLogEnt) arg0.getItemAtPosition(position)).getNumber();
		 // Setting this flag makes PhoneCall take its first branch and clear it, so tapping a log
		 // entry never adds a contact.
		 ContactsInfoAdapter.isContactAlreadyAdded=true;	
		 PhoneCall(phoneNumber,context);	
	}
	
	});
   
   
   
   
calllogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

   @Override
   public boolean onItemLongClick(AdapterView<?> p, View v,
     int position, long id) 
   {    
	   // Stores the entry's id and position in Common for DeleteCallsActivity, then finishes the
	   // host activity behind a fade.
	   Common.IsAppDeactive=false;
	   Common.CallLogActionTabIndex=0;
	   isCallLog=true;
	   Common.CallLogId=((CallLogEnt) p.getItemAtPosition(position)).getId();
	   Common.Contact_Postion=position;
	   Intent intent = new Intent(getActivity(),
				DeleteCallsActivity.class);
	   startActivity(intent);
	   getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	   getActivity().finish();
       return true;
    }  
    });
   
    
    // Must run after the static views above are assigned; RemoveLayout then shows the dial row
    // with an empty field.
    BindContact(getActivity());
    RemoveLayout();  
    
	return rootView;
}
	
	
	
	
	
	/**
	 * Opens the DAL, reads all calls and closes it before touching the views. A null result shows
	 * the "no calls" panel. A non-empty list has its dates formatted and gets a new adapter. An
	 * empty list changes neither panels nor adapter.
	 */
	public static void BindContact(Context context)
	{
		
		
		CallLogInfoDAL callLogInfoDAL=new CallLogInfoDAL(context);
		callLogInfoDAL.open();		
		callLogEntList = callLogInfoDAL.GetAllCallInfo();
		callLogInfoDAL.close();
		Common.allCallDataBindEntList=callLogEntList;
		
		if(callLogEntList == null)
		{
			ll_No_Calls.setVisibility(View.VISIBLE);
			ll_calls_list.setVisibility(View.INVISIBLE);
			
		}
		else if(callLogEntList.size()>0)
		{
			ll_No_Calls.setVisibility(View.INVISIBLE);
			ll_calls_list.setVisibility(View.VISIBLE);
			// FormatDateTime changes the entries in place and returns the same list.
			callLogEntList = FormatDateTime(callLogEntList);
			callLogAdapter = new CallLogAdapter(context, android.R.layout.simple_list_item_1, callLogEntList);
			calllogListView.setAdapter(callLogAdapter);
				
		}
	}
	
	
	/**
	 * Swaps in a new adapter over the given list; the panels are left as they are.
	 */
	public void BindSearchResult(ArrayList<CallLogEnt> SearchResult)
	{
		
		SearchResults=SearchResult;
		callLogAdapter = new CallLogAdapter(context.getApplicationContext(),android.R.layout.simple_list_item_1, SearchResult);
		calllogListView.setAdapter(callLogAdapter);
		
	}
	
	/**
	 * A non-null Number is used as given and contextCall replaces the static context.
	 * contactNumberInfoEnt then stays a new, non-null entity, so no contact is added. Otherwise
	 * the number comes from the dial field and is looked up; a null lookup with non-empty text
	 * adds a contact. Any exception is logged and DialUp is skipped.
	 */
	public void PhoneCall(String Number,Context contextCall) {
		try{
			contactNumberInfoEnt             = new ContactNumberInfoEnt();
			
			
			if(Number!=null){
	    		phoneNumber=Number;
	        	context=contextCall;
	    	}
			else if (txtDialup.getText().toString()!=null) 
			{
				phoneNumber=txtDialup.getText().toString();
				contactNumberInfoEnt = Utilites.GetContactNumberAfterCompare(phoneNumber,contextCall);
	        }
	         
			
			// The first set flag is cleared, and that branch skips adding a contact.
			if(phoneNumber!=null&&ContactsInfoAdapter.isContactAlreadyAdded)
			   ContactsInfoAdapter.isContactAlreadyAdded=false;
			else if(phoneNumber!=null&&MessageDetailsActivity.isContactAlreadyAdded)
				MessageDetailsActivity.isContactAlreadyAdded=false;
			else if(!phoneNumber.equals("")&&phoneNumber!= null&&contactNumberInfoEnt==null)
	          {
	        		AddNewContact(contextCall);	
	        	}
	        	
	        	 // Reached on every branch unless an exception was thrown above.
	        	 DialUp();
	          }
	          catch(Exception ex)
	          {
	        	  Log.e("CalllogAllcalls phone call method",ex.toString());
	          }
			
	}
	/**
	 * An empty number skips the call; any exception is only printed.
	 */
	public void DialUp() {
		Common.IsAppDeactive=false;
		  	CallLogBroadCast callLogBroadCast= new CallLogBroadCast();
		    try{	
		    	if(phoneNumber.length() != 0){
		    		CallType="Outgoing";
		    		// Cleared so the listener's previous call type is not reused for this call.
		    		PhoneCallListener.CallType="";
					Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
					phoneCallIntent.setData(Uri.parse("tel:" + phoneNumber));
					phoneCallIntent.putExtra("value",100);
					// A copy kept to this app's own package, so no other app hears the dialled number; the
					// call itself still goes to the phone's dialer below.
					context.sendBroadcast(new Intent(phoneCallIntent).setPackage(context.getPackageName()));
					// This intent carries neither the incoming extra nor EXTRA_PHONE_NUMBER, so
					// onReceive falls back to CallLogAllCalls.phoneNumber; its "value" extra also
					// gives onReceive a non-null bundle.
					callLogBroadCast.onReceive(context,phoneCallIntent);
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					context.startActivity(phoneCallIntent);
					
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		     
		}
	
	
	

	/**
	 * Saves the number as a new unblocked contact named after the number. It then adds a "Mobile"
	 * number row linked to it. The link id comes from GetLastContactId, read right after the first
	 * insert, so the two inserts must stay in this order.
	 */
	public void AddNewContact(Context con){
		ContactInfoEnt contactInfoEnt 			= new ContactInfoEnt();
    	contactNumberInfoEnt             		= new ContactNumberInfoEnt();
    	ContactInfoDAL contactInfoDAL     		= new ContactInfoDAL(con.getApplicationContext());
    	ContactNumberInfoDAL contactNumberInfoDAL 	= new ContactNumberInfoDAL(con.getApplicationContext());
    	
    	contactInfoDAL.open();
    	contactInfoEnt.setName(phoneNumber);
    	contactInfoEnt.setIsBlocked(0);
    	contactInfoDAL.AddContact(contactInfoEnt);
    	contactInfoID=contactInfoDAL.GetLastContactId();
    	contactInfoDAL.close();
    	
    	contactNumberInfoDAL.open();
    	contactNumberInfoEnt.setcontact_info_id(contactInfoID);
    	contactNumberInfoEnt.setContact_Category("Mobile");
    	contactNumberInfoEnt.setNumber(phoneNumber);
		contactNumberInfoEnt.setOrignalNumber(phoneNumber);
    	contactNumberInfoDAL.AddContact(contactNumberInfoEnt);
    	contactNumberInfoDAL.close();
	}
	
	/**
	 * Copies the dial field's text into the static phoneNumber.
	 */
	public void GetPhoneNumber() {
		
		phoneNumber=txtDialup.getText().toString();
	}
	
	
	
	/**
	 * Shows and focuses the number row, clears it, and marks the custom keyboard enabled and
	 * visible through its static fields.
	 */
	public void RemoveLayout() {
		
		lyphoneNumber.setVisibility(View.VISIBLE);
		lyphoneNumber.requestFocus();
		txtDialup.setText("");
		CustomKeyboard.mKeyboardView.setEnabled(true);
		CustomKeyboard.isKeyboardVisible=true;
		
		
	}
	/**
	 * Entries are changed in place and the same list is returned. A date is reformatted only when
	 * its first dash-separated part is longer than two characters, as with a four-digit year
	 * first; otherwise it is left as is. Time is reformatted only with the date and when non-null
	 * and non-empty.
	 */
	public static ArrayList<CallLogEnt> FormatDateTime(ArrayList<CallLogEnt> callLogEntList)
	{
		String date;
		String time;
		String Date[];

		for(CallLogEnt callLogEnt : callLogEntList){
			
			Date=callLogEnt.getCreateDate().split("-");
			String firstPart=Date[0];
			 if(firstPart.length()>2){
				  date=Utilites.FormatDate(callLogEnt.getCreateDate());
				  callLogEnt.setCreateDate(date);
				  if(callLogEnt.getCreateTime()!=null&&callLogEnt.getCreateTime()!=""){
				     time=Utilites.Formattime(callLogEnt.getCreateTime());
				     callLogEnt.setCreateTime(time);
				  }
			 }
		}
		
		return callLogEntList;
	}
}
