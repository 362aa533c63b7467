package net.valmetec.SecureCallAndSMSPro.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

/**
 * Data access for tbl_call_log_info, the calls of the app's contacts. Call open() before any
 * query and close() after. The call lists leave out rows hidden with Log_Hide = 1 (the recording
 * lists keep them, so a hidden call's recording stays reachable); all come newest first and carry
 * the contact's name, number and photo path.
 */
public class CallLogInfoDAL
{
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;

	// Column order matches the reads in GetCallLogs.
	private static final String SELECT_CALLS = "SELECT c.Id, c.Contact_Number_info_id, c.Call_Type, c.Sim_Type, c.Recorded_Calls,"
			+ " c.Network_Type, c.CreatedTime, c.CreatedDate, c.Log_Hide, c.CallLog_File_Path, n.Number, i.Name, i.ContactPhotoPath"
			+ " FROM tbl_call_log_info c INNER JOIN tbl_contact_number_info n ON n.Id = c.Contact_Number_info_id"
			+ " INNER JOIN tbl_contact_info i ON i.Id = n.Contact_info_id WHERE ";
	private static final String SHOWN = "c.Log_Hide = 0 ";
	private static final String RECORDED = "c.Recorded_Calls IS NOT NULL AND c.Recorded_Calls <> ''";

	public CallLogInfoDAL(Context context)
	{
		dbHelper = new DataBaseHelper(context);
	}

	public void open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		dbHelper.close();
	}

	public void AddCallHistory(CallLogEnt callLogEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Contact_Number_info_id", callLogEnt.getcontact_Number_info_id());
		values.put("Call_Type", callLogEnt.getCallType());
		values.put("Sim_Type", callLogEnt.getSimType());
		values.put("Recorded_Calls", callLogEnt.getRecorded_Calls());
		values.put("Network_Type", callLogEnt.getNetworkType());
		values.put("CreatedTime", callLogEnt.getCreateTime());
		values.put("CreatedDate", callLogEnt.getCreateDate());
		values.put("Log_Hide", callLogEnt.getIsLogHide());
		values.put("CallLog_File_Path", callLogEnt.getCallLogFilePath());
		database.insert("tbl_call_log_info", null, values);
	}

	/**
	 * Writes back only what the delete screens change: the recording path (null once the
	 * recording is deleted) and the hide flag. The lists' dates are reformatted for display, so
	 * they are not written back.
	 */
	public void UpdateCallLog(CallLogEnt callLogEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Recorded_Calls", callLogEnt.getRecorded_Calls());
		values.put("Log_Hide", callLogEnt.getIsLogHide());
		database.update("tbl_call_log_info", values, "Id = ?", new String[] { String.valueOf(callLogEnt.getId()) });
	}

	/**
	 * Deletes every call of one contact number.
	 */
	public void DeleteCallLogInfo(int contactNumberInfoId)
	{
		database.delete("tbl_call_log_info", "Contact_Number_info_id = ?", new String[] { String.valueOf(contactNumberInfoId) });
	}

	/**
	 * Deletes one call by its row id.
	 */
	public void DeleteSelectedCallLogInfo(int id)
	{
		database.delete("tbl_call_log_info", "Id = ?", new String[] { String.valueOf(id) });
	}

	public ArrayList<CallLogEnt> GetAllCallInfo()
	{
		return GetCallLogs(SHOWN);
	}

	/**
	 * callType is "Incoming", "Outgoing" or "Missed".
	 */
	public ArrayList<CallLogEnt> GetCallTypeInfo(String callType)
	{
		return GetCallLogs(SHOWN + "AND c.Call_Type = ?", callType);
	}

	public ArrayList<CallLogEnt> GetContactCallsLog(int contactNumberInfoId)
	{
		return GetCallLogs(SHOWN + "AND c.Contact_Number_info_id = ?", String.valueOf(contactNumberInfoId));
	}

	public ArrayList<CallLogEnt> GetAllRecordedCalls()
	{
		return GetCallLogs(RECORDED);
	}

	public ArrayList<CallLogEnt> GetSelectedNumberRecordedCalls(String number)
	{
		return GetCallLogs(RECORDED + " AND n.Number = ?", number);
	}

	/**
	 * Callers use only the size, for the free version's recording limit.
	 */
	public ArrayList<CallLogEnt> GetNumberOfAllRecordedCalls()
	{
		return GetAllRecordedCalls();
	}

	private ArrayList<CallLogEnt> GetCallLogs(String condition, String... args)
	{
		ArrayList<CallLogEnt> callLogEntList = new ArrayList<CallLogEnt>();
		Cursor cursor = database.rawQuery(SELECT_CALLS + condition + " ORDER BY c.CreatedDate DESC, c.CreatedTime DESC, c.Id DESC", args);
		while (cursor.moveToNext())
		{
			CallLogEnt callLogEnt = new CallLogEnt();
			callLogEnt.setId(cursor.getInt(0));
			callLogEnt.setcontact_Number_info_id(cursor.getInt(1));
			callLogEnt.setCallType(cursor.getString(2));
			callLogEnt.setSimType(cursor.getString(3));
			callLogEnt.setRecorded_Calls(cursor.getString(4));
			callLogEnt.setNetworkType(cursor.getString(5));
			callLogEnt.setCreateTime(cursor.getString(6));
			callLogEnt.setCreateDate(cursor.getString(7));
			callLogEnt.setIsLogHide(cursor.getInt(8));
			callLogEnt.setCallLogFilePath(cursor.getString(9));
			callLogEnt.setNumber(cursor.getString(10));
			callLogEnt.setName(cursor.getString(11));
			callLogEnt.setcontactPhotoPath(cursor.getString(12));
			callLogEntList.add(callLogEnt);
		}
		cursor.close();
		return callLogEntList;
	}
}
