package net.valmetec.SecureCallAndSMSPro.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Data access for tbl_message_log_info, the SMS of the app's contacts. Call open() before any
 * query and close() after. The lists carry the contact's name, number and photo path.
 */
public class MessageLogInfoDAL
{
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;

	// Column order matches the reads in GetMessages; a conversation adds its unread count at 14.
	private static final String COLUMNS = "SELECT m.Id, m.Contact_Number_info_id, m.Sms_Type, m.Sim_Type, m.Message, m.Network_Type,"
			+ " m.CreatedTime, m.CreatedDate, m.IsMessageRead, m.Message_Status, m.Message_File_Path, n.Number, i.Name, i.ContactPhotoPath";
	private static final String FROM = " FROM tbl_message_log_info m INNER JOIN tbl_contact_number_info n ON n.Id = m.Contact_Number_info_id"
			+ " INNER JOIN tbl_contact_info i ON i.Id = n.Contact_info_id ";
	// One row per contact number: SQLite takes the other columns from the row holding the MAX.
	private static final String CONVERSATIONS = COLUMNS + ", SUM(m.IsMessageRead = 0), MAX(m.CreatedDate || ' ' || m.CreatedTime) AS LastTime" + FROM;
	private static final String BY_CONVERSATION = " GROUP BY m.Contact_Number_info_id ORDER BY LastTime DESC";

	public MessageLogInfoDAL(Context context)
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

	public void AddMessage(MessageLogEnt messageLogEnt)
	{
		ContentValues values = new ContentValues();
		values.put("Contact_Number_info_id", messageLogEnt.getcontact_Number_info_id());
		values.put("Sms_Type", messageLogEnt.getSmsType());
		values.put("Sim_Type", messageLogEnt.getSimType());
		values.put("Message", messageLogEnt.getMessage());
		values.put("Network_Type", messageLogEnt.getNetworkType());
		values.put("CreatedTime", messageLogEnt.getCreateTime());
		values.put("CreatedDate", messageLogEnt.getCreateDate());
		values.put("IsMessageRead", messageLogEnt.getIsMessageRead());
		values.put("Message_Status", messageLogEnt.getMessage_Status());
		values.put("Message_File_Path", messageLogEnt.getMessageFilePath());
		database.insert("tbl_message_log_info", null, values);
	}

	/**
	 * Returns the highest message id, or 0 when the table is empty.
	 */
	public int GetLastMessageId()
	{
		Cursor cursor = database.rawQuery("SELECT MAX(Id) FROM tbl_message_log_info", null);
		int Id = 0;
		while (cursor.moveToNext())
		{
			Id = cursor.getInt(0);
		}
		cursor.close();
		return Id;
	}

	/**
	 * Writes the sending status of the message with this id.
	 */
	public void UpdateMessage(MessageLogEnt messageLogEnt)
	{
		Update(messageLogEnt.getId(), "Message_Status", messageLogEnt.getMessage_Status());
	}

	/**
	 * Writes the read flag of the message with this id.
	 */
	public void UpdateMessageCounter(MessageLogEnt messageLogEnt)
	{
		Update(messageLogEnt.getId(), "IsMessageRead", String.valueOf(messageLogEnt.getIsMessageRead()));
	}

	private void Update(int id, String column, String value)
	{
		ContentValues values = new ContentValues();
		values.put(column, value);
		database.update("tbl_message_log_info", values, "Id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Deletes the whole conversation of one contact number.
	 */
	public void DeleteMessageLogInfo(int contactNumberInfoId)
	{
		database.delete("tbl_message_log_info", "Contact_Number_info_id = ?", new String[] { String.valueOf(contactNumberInfoId) });
	}

	/**
	 * Deletes one message by its row id.
	 */
	public void DeleteSelectedMessageLogInfo(int id)
	{
		database.delete("tbl_message_log_info", "Id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * One entry per conversation: its latest message and unread count, newest conversation first.
	 */
	public ArrayList<MessageLogEnt> GetSMSInfo()
	{
		return GetMessages(CONVERSATIONS + BY_CONVERSATION);
	}

	/**
	 * As GetSMSInfo, for the secure (0) or blocked (1) contacts.
	 */
	public ArrayList<MessageLogEnt> GetMessageTypeInfo(int isBlock)
	{
		return GetMessages(CONVERSATIONS + "WHERE i.IsBlock = ?" + BY_CONVERSATION, String.valueOf(isBlock));
	}

	/**
	 * The messages of one contact number, oldest first.
	 */
	public ArrayList<MessageLogEnt> GetContactMessagesInfo(int contactNumberInfoId)
	{
		return GetMessages(COLUMNS + FROM + "WHERE m.Contact_Number_info_id = ? ORDER BY m.CreatedDate, m.CreatedTime, m.Id",
				String.valueOf(contactNumberInfoId));
	}

	/**
	 * The unread messages of one contact number.
	 */
	public ArrayList<MessageLogEnt> GetSmsCounter(int contactNumberInfoId)
	{
		return GetMessages(COLUMNS + FROM + "WHERE m.IsMessageRead = 0 AND m.Contact_Number_info_id = ?", String.valueOf(contactNumberInfoId));
	}

	public ArrayList<MessageLogEnt> GetUnReadSMS()
	{
		return GetMessages(COLUMNS + FROM + "WHERE m.IsMessageRead = 0");
	}

	/**
	 * Callers use only the size, for the free version's message limit.
	 */
	public ArrayList<MessageLogEnt> GetNumberOfMessages()
	{
		return GetMessages(COLUMNS + FROM);
	}

	private ArrayList<MessageLogEnt> GetMessages(String query, String... args)
	{
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
		Cursor cursor = database.rawQuery(query, args);
		while (cursor.moveToNext())
		{
			MessageLogEnt messageLogEnt = new MessageLogEnt();
			messageLogEnt.setId(cursor.getInt(0));
			messageLogEnt.setcontact_Number_info_id(cursor.getInt(1));
			messageLogEnt.setSmsType(cursor.getString(2));
			messageLogEnt.setSimType(cursor.getString(3));
			messageLogEnt.setMessage(cursor.getString(4));
			messageLogEnt.setNetworkType(cursor.getString(5));
			messageLogEnt.setCreateTime(cursor.getString(6));
			messageLogEnt.setCreateDate(cursor.getString(7));
			messageLogEnt.setIsMessageRead(cursor.getInt(8));
			messageLogEnt.setMessage_Status(cursor.getString(9));
			messageLogEnt.setMessageFilePath(cursor.getString(10));
			messageLogEnt.setNumber(cursor.getString(11));
			messageLogEnt.setName(cursor.getString(12));
			messageLogEnt.setcontactPhotoPath(cursor.getString(13));
			if (cursor.getColumnCount() > 14)
			{
				messageLogEnt.setUnreadCount(cursor.getInt(14));
			}
			messageLogEntList.add(messageLogEnt);
		}
		cursor.close();
		return messageLogEntList;
	}
}
