/*
 * Declares three no-argument, void call-control operations, with no implementation here.
 */
package net.valmetec.SecureCallAndSMSPro.telephony;

public interface ITelephony
{

	    void endCall();

	    void answerRingingCall();

	    void silenceRinger();
	
	
}
