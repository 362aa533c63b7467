package net.valmetec.SecureCallAndSMSPro;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Walks Common.messageLogEntList on a background thread and sends the messages one at a time.
 */
public class MessageSendingService extends Service {
	volatile boolean is5seconds = false;
	// The queued messages already handed to the radio, and the one thread that sends the rest.
	int sentCount = 0;
	Thread sender = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {

		if (Common.messageLogEntList != null){
		
			Handler h = new Handler();
			// Fires once after 5000 ms. It is not re-posted.
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					is5seconds = true;
					
					
				}
			}, 5000);
		}
		super.onCreate();
	}

	/**
	 * Each start sends the messages queued since the last one. A start while the sender runs leaves
	 * them to it; the sender ends only once, under the same lock, it finds nothing left.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (Common.messageLogEntList != null && sender == null){
			final Service service =this; 
			sender = new Thread()
			{
		    	
               @Override
			public void run() {

            	   try { 	
            	    
            		if (sentCount == 0)
		    			SentSMSReceiver.MessagePosition= -1;

            	    while (true){
            	    	MessageLogEnt messageLogEnt;
            	    	synchronized (service) {
            	    		if (sentCount >= Common.messageLogEntList.size()) {
            	    			sender = null;
            	    			return;
            	    		}
            	    		messageLogEnt = Common.messageLogEntList.get(sentCount);
            	    	}

    		    		// send when the previous message was sent or the delay has passed
    		    		boolean isSent = false;
    		    		do{

        	    			// Sends only once the previous message is flagged as sent or the timer
        	    			// has fired, then clears both flags.
        	    			if ((SentSMSReceiver.isMessageSent || is5seconds) && Common.messageLogEntList.size() > 0 ){
        	    				SentSMSReceiver.isMessageSent = false;
        	    				is5seconds= false;
        	    				MessageSendActivity.MessageSend(messageLogEnt, service);
        	    				isSent = true;
  
        	    			}
    		    		}while (!isSent);
    		    		sentCount++;
            	    }
            	   
            	   }
            	   catch (Exception e)
            	   {
            		// Any exception ends the whole walk and is only logged.
            		Log.e("MessageSendingService",e.toString());
            		synchronized (service) {
            			sender = null;
            		}
            	   }

               }};
			sender.start();
		
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
