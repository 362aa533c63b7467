/*
 * Counts the stored messages and recorded calls for feature limits. Each method loads the full
 * list through its DAL, closes the DAL and keeps only the list's size in a Common field.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.content.Context;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

public class FeatureLimitionMethods 
{
	public static void NumberOfAllMessages(Context context)
	{
		// The empty list is only a placeholder; the DAL result replaces it before its size is
		// read.
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL.GetNumberOfMessages();
		messageLogInfoDAL.close();
		// Holds the number of entries returned, not the entries themselves.
		Common.NumberOfAllMessages = messageLogEntList.size();
	}
	
	public static void NumberOfAllRecordedCalls(Context context)
	{
		ArrayList<CallLogEnt> callLogEntList = new ArrayList<CallLogEnt>();
		CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(context);
		callLogInfoDAL.open();
		callLogEntList = callLogInfoDAL.GetNumberOfAllRecordedCalls();
		callLogInfoDAL.close();
		// Each call opens and closes its own DAL, so the two counts can be refreshed
		// independently.
		Common.NumberOfAllRecordedCalls = callLogEntList.size();
	}
}
