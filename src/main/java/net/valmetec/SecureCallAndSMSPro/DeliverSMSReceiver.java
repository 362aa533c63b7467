/*
 * Handles the SMS_DELIVERED result for the message SentSMSReceiver.MessagePosition points at in
 * Common.messageLogEntList. It records Sent on RESULT_OK or Failed on RESULT_CANCELED through
 * MessageSendActivity.UpdateMessageStatus, then refreshes the details screen. When that position
 * is the list's last index, the batch is done: it stops MessageSendingService, calls
 * DeleteSMSLolipop for each number on KitKat and later, and clears the list. Every report ends by
 * setting SentSMSReceiver.isMessageSent.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class DeliverSMSReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals("SMS_DELIVERED")) 
		{
			 
			switch (getResultCode()) 
			{
				case Activity.RESULT_OK:
					
					try
					{
						// A successful delivery report is stored with the Sent status value.
						SentSMSReceiver.MessageStatus = Common.MessageStatus.Sent.toString();
						
						// A delivery report follows its message's SMS_SENT, so it applies to the entry
						// that result left MessagePosition at. An index past the end throws and is only logged.
						MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(SentSMSReceiver.MessagePosition),context,SentSMSReceiver.MessageStatus);
						
						// The details screen is rebound once if either its own flag or
						// Common.IsMessageDetailActivity is set, and the own flag is then cleared.
						if(MessageDetailsActivity.isMessageDetailActivity)
						{
							MessageDetailsActivity.BindContact(MessageSendActivity.con);	
						}
						
						if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
						{
							MessageDetailsActivity.BindContact(MessageSendActivity.con);
						}
						
						if(MessageDetailsActivity.isMessageDetailActivity) 
						{
							MessageDetailsActivity.isMessageDetailActivity = false;
						}
					
						Toast.makeText(context, "SMS sent",Toast.LENGTH_SHORT).show();
					}
					catch(Exception exe)
					{	
						Log.e("Deleivery SMS reciver broadcast. Reciver not registered RESULT_OK", exe.toString());
					}
					break;
					
				case Activity.RESULT_CANCELED:
					
					try
					{
						SentSMSReceiver.MessageStatus = Common.MessageStatus.Failed.toString();
						
						MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(SentSMSReceiver.MessagePosition),context,SentSMSReceiver.MessageStatus);
						
						if(MessageDetailsActivity.isMessageDetailActivity) 
						{
							MessageDetailsActivity.BindContact(MessageSendActivity.con);
						}
						
						if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity)
						{
							MessageDetailsActivity.BindContact(MessageSendActivity.con);
						}
						
						if(MessageDetailsActivity.isMessageDetailActivity) 
						{
							MessageDetailsActivity.isMessageDetailActivity = false;
						}
						
						Toast.makeText(context, "Failed", Toast.LENGTH_SHORT) .show();
					}
					catch(Exception exe)
					{
						Log.e("Delievered SMS reciver broadcast. Reciver not registered RESULT_CANCELED", exe.toString());
					}
					
					break;
					
				// Other result codes change no status, but still reach the end-of-batch check
				// below.
				default:
					break;
			}
			
			// For example, with 3 queued messages, only the report for position 2 ends the batch.
			if(Common.messageLogEntList.size() - 1 == SentSMSReceiver.MessagePosition)
			{
				Intent sendMessageIntent = new Intent(context, MessageSendingService.class);
				context.stopService(sendMessageIntent);
				MessageSendActivity.con = null;
				
				for(MessageLogEnt smsMessage : Common.messageLogEntList)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						MessageSendActivity.DeleteSMSLolipop(context, smsMessage.getNumber());
					}
				}
				
				//-- Clear the list after all messages are sent
				Common.messageLogEntList.clear();
				
			}
			
			// Set after every SMS_DELIVERED broadcast, whatever the result code.
			SentSMSReceiver.isMessageSent = true;
		}
	}

}
