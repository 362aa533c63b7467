/*
 * Handles the "SMS_SENT" broadcast that follows each sent message, and matches each result to a
 * queued message by arrival order, not by anything in the intent. A shared static counter moves
 * through Common.messageLogEntList one entry per broadcast. Each entry's status is saved as Sent
 * or Failed through MessageSendActivity.UpdateMessageStatus, and the message detail screen's
 * contact is rebound. When the counter reaches the last entry, the sending service is stopped,
 * MessageSendActivity.DeleteSMSLolipop is called for each entry's number on KitKat and later, and
 * the queue is emptied. Results therefore have to arrive in the same order and number as the
 * queued entries.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class SentSMSReceiver extends BroadcastReceiver{

	 /**
	  * Status text of the most recent result, Sent or Failed; it is static, so every receiver
	  * instance shares it.
	  */
	 static String MessageStatus="";
	 /**
	  * Index into Common.messageLogEntList of the last message that got a result; starting at -1
	  * means the first broadcast raises it to 0 and updates the first queued entry.
	  */
	 static int MessagePosition= - 1;
	 /**
	  * Raised after every SMS_SENT broadcast, whatever the result; it is volatile, so a read from
	  * another thread sees the write.
	  */
	 static volatile boolean isMessageSent=false;
	@Override
	public void onReceive(Context context, Intent intent) {

			// Only broadcasts with this action are handled; any other action has no effect.
			if(intent.getAction().equals("SMS_SENT"))	
			{
					
					// Each result code advances MessagePosition exactly once. Codes not listed
					// here count as a generic failure.
					switch(getResultCode())
					{
						case Activity.RESULT_OK:
							try
							{
								MessageStatus=Common.MessageStatus.Sent.toString();
								// The increment comes before the lookup, so if the lookup or the
								// screen refresh throws, the position has still advanced and the
								// next result goes to the next entry; the exception is only
								// logged.
								MessagePosition++;
								MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition), context,MessageStatus);
								// refresh message detail page contact
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}	
								
								if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity )
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}
								// The detail screen flag is used once: after the first result that
								// rebinds through it, the flag is cleared, and later results
								// rebind only while Common.IsMessageDetailActivity holds, so one
								// result never rebinds twice.
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.isMessageDetailActivity=false;
								}
								Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT).show();
							}
							catch(Exception ex)
							{
								Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_OK",ex.toString());
							}
							break;
        
						default:
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							try
							{
								MessageStatus=Common.MessageStatus.Failed.toString();
								MessagePosition++;
								MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition), context,MessageStatus);
								// refresh message detail page contact
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}	
								
								if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity )
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.isMessageDetailActivity=false;
								}
								Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
							}
							catch(Exception ex)
								 {
								Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_GENERIC_FAILURE",ex.toString());
								 }
							break;
        
						case SmsManager.RESULT_ERROR_RADIO_OFF:
							try
							{
								MessageStatus=Common.MessageStatus.Failed.toString();
								MessagePosition++;
								MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition), context,MessageStatus);
								// refresh message detail page contact
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}	
								
								if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity )
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.isMessageDetailActivity=false;
								}
								Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
							}
							catch(Exception ex)
								{
								Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_RADIO_OFF",ex.toString());
								}
							break;
        
						case SmsManager.RESULT_ERROR_NULL_PDU:
							try
							{
								MessageStatus=Common.MessageStatus.Failed.toString();
								MessagePosition++;
								MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition), context,MessageStatus);
								// refresh message detail page contact
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}	
								
								if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity )
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.isMessageDetailActivity=false;
								}
								Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
							}
							catch(Exception ex)
								{
								Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_NULL_PDU",ex.toString());
								}
							break;
							
						case SmsManager.RESULT_ERROR_NO_SERVICE:
							try
							{
								MessageStatus=Common.MessageStatus.Failed.toString();
								MessagePosition++;
								MessageSendActivity.UpdateMessageStatus(Common.messageLogEntList.get(MessagePosition), context,MessageStatus);
								// refresh message detail page contact
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}	
								
								if(Common.IsMessageDetailActivity && !MessageDetailsActivity.isMessageDetailActivity )
								{
									MessageDetailsActivity.BindContact(MessageSendActivity.con);
								}
								if(MessageDetailsActivity.isMessageDetailActivity)
								{
									MessageDetailsActivity.isMessageDetailActivity=false;
								}
								Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
							}
							catch(Exception ex)
								{
								Log.e("SEnt SMS reciver broadcast. Reciver not registered RESULT_ERROR_NO_SERVICE",ex.toString());
								}
						
							break;
        
					}
					
					// every queued message has a result: stop sending and clean up
					if(Common.messageLogEntList.size()-1 == MessagePosition)
					{
						
						// Example: with three queued messages, the third result raises the
						// position to 2, which equals size minus 1, so this block runs once and
						// earlier results skip it; the service is stopped before the shared
						// contact reference is dropped.
						context.stopService(new Intent(context, MessageSendingService.class));
						MessageSendActivity.con=null;
						
						// This loop has to run before the clear below because it walks the same
						// list; on versions before KitKat it visits each entry but does nothing.
						for(MessageLogEnt messageLogEnt:Common.messageLogEntList )
						{
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								MessageSendActivity.DeleteSMSLolipop(context, messageLogEnt.getNumber());
							} 
						}
						
						Common.messageLogEntList.clear();
						
					}
							
							
					isMessageSent=true;
					
					
			 }
	
	}

	
}
