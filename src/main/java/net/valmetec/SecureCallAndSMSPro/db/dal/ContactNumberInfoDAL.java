/*
 * Stores phone numbers in tbl_contact_number_info, each row tied to a contact by Contact_info_id,
 * through a DataBaseHelper of its own. open, write or read must run first, because they set the
 * database field that the data methods use. AddContactNumberInfo also puts each inserted number,
 * with its new id and the contact's name, into the shared Common.contactNumberInfoList.
 * DeleteContactPhoneInfo closes the helper when it is done.
 */
package net.valmetec.SecureCallAndSMSPro.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;

public class ContactNumberInfoDAL 
{
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;	
	Context context;

	public ContactNumberInfoDAL(Context context) 
	{
		dbHelper = new DataBaseHelper(context);		
	}
		
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}
	
	public void write() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}
	
	public void read() throws SQLException 
	{
		database = dbHelper.getReadableDatabase();
	}
	
	/**
	 * The field keeps the closed handle, so call open again before reuse.
	 */
	public void close() 
	{
		dbHelper.close();
	}
	
	/**
	 * Inserts one number without reading back its id or touching Common.contactNumberInfoList,
	 * unlike AddContactNumberInfo.
	 */
	public void AddContact(ContactNumberInfoEnt contactNumberInfoEnt) 
	{
		ContentValues values = new ContentValues();	
		values.put("Contact_info_id", contactNumberInfoEnt.getcontact_info_id());
		values.put("Contact_Category", contactNumberInfoEnt.getContact_Category());
		values.put("Orignal_Number", contactNumberInfoEnt.getOrignalNumber());
		values.put("Number", contactNumberInfoEnt.getNumber());		
		values.put("Contact_Number_Details_File_Path",contactNumberInfoEnt.getContactNumberDetailsFilePath());
		database.insert("tbl_contact_number_info", null, values);
	}

	/**
	 * For each entity, the method inserts it and reads back the largest Id as its row id. That id
	 * is right only while the row just inserted has the largest Id. It then sets that id and Name
	 * on the entity itself and appends it to the static list. The objects passed in are the ones
	 * stored, so later changes to them show in the list too. An empty list does nothing.
	 */
	public void AddContactNumberInfo(List<ContactNumberInfoEnt> contactNumberInfoEnts,String Name){
		for (ContactNumberInfoEnt contactNumberInfoEnt:contactNumberInfoEnts) {
			ContentValues values = new ContentValues();
			values.put("Contact_info_id", contactNumberInfoEnt.getcontact_info_id());
			values.put("Contact_Category", contactNumberInfoEnt.getContact_Category());
			values.put("Orignal_Number", contactNumberInfoEnt.getOrignalNumber());
			values.put("Number", contactNumberInfoEnt.getNumber());
			values.put("Contact_Number_Details_File_Path",contactNumberInfoEnt.getContactNumberDetailsFilePath());
			database.insert("tbl_contact_number_info", null, values);
			int contactNumberId=GetLastContactId();
			contactNumberInfoEnt.setName(Name);
			contactNumberInfoEnt.setcontact_Number_info_id(contactNumberId);
			Common.contactNumberInfoList.add(contactNumberInfoEnt);
		}
	}

	/**
	 * Reads columns 0, 1, 2 and 4. Orignal_Number at 3 and the file path at 5 stay unset, unlike
	 * in GetContactNumberInfo. There is no ORDER BY, so row order is whatever SQLite returns.
	 */
	public ArrayList<ContactNumberInfoEnt> GetAllContacts()
	{
		ArrayList<ContactNumberInfoEnt> contactNumberInfoEnts = new ArrayList<ContactNumberInfoEnt>();
		String query = "SELECT * FROM tbl_contact_number_info ";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
     	{
			ContactNumberInfoEnt contactNumberInfoEnt = new ContactNumberInfoEnt();
			contactNumberInfoEnt.setId(cursor.getInt(0));
			contactNumberInfoEnt.setcontact_info_id(cursor.getInt(1));
			contactNumberInfoEnt.setContact_Category(cursor.getString(2));
			contactNumberInfoEnt.setNumber(cursor.getString(4));
			contactNumberInfoEnts.add(contactNumberInfoEnt);
		}
		cursor.close();
		return contactNumberInfoEnts;
	}
	
	/**
	 * Returns all six columns of every number of one contact, or an empty list if the contact has
	 * none.
	 */
	public ArrayList<ContactNumberInfoEnt> GetContactNumberInfo(int contactId)
	{
		ArrayList<ContactNumberInfoEnt> contactNumberInfoEnt = new ArrayList<ContactNumberInfoEnt>();
		String query = "SELECT * FROM tbl_contact_number_info where Contact_info_id =" + contactId;
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
		{
			ContactNumberInfoEnt ContactNumberEnt = new ContactNumberInfoEnt();
			ContactNumberEnt.setId(cursor.getInt(0));
			ContactNumberEnt.setcontact_info_id(cursor.getInt(1));
			ContactNumberEnt.setContact_Category(cursor.getString(2));
			ContactNumberEnt.setOrignalNumber(cursor.getString(3));
			ContactNumberEnt.setNumber(cursor.getString(4));
			ContactNumberEnt.setContactNumberDetailsFilePath(cursor.getString(5));
			contactNumberInfoEnt.add(ContactNumberEnt);
		}
		cursor.close();
		return contactNumberInfoEnt;
	}
	
	/**
	 * Matches on the entity's own Id, so a changed Contact_info_id moves the number to another
	 * contact. Does not close the helper.
	 */
	public void UpdateContactNumberInfo(ContactNumberInfoEnt contactNumberInfoEnt) 
	{
		ContentValues values = new ContentValues();
		values.put("Contact_info_id", contactNumberInfoEnt.getcontact_info_id());
		values.put("Contact_Category", contactNumberInfoEnt.getContact_Category());
		values.put("Number", contactNumberInfoEnt.getNumber());	
		values.put("Orignal_Number", contactNumberInfoEnt.getOrignalNumber());
		values.put("Contact_Number_Details_File_Path",contactNumberInfoEnt.getContactNumberDetailsFilePath());		
		database.update("tbl_contact_number_info", values, "id = ?",
		new String[] { String.valueOf(contactNumberInfoEnt.getId()) });		
	}
	
	/**
	 * Removes all numbers of one contact, then closes the helper.
	 */
	public void DeleteContactPhoneInfo(int contactinfoId) 
	{
		database.delete("tbl_contact_number_info", "Contact_info_id = ?", new String[] { String.valueOf(contactinfoId) });		
		close();
	}

	/**
	 * Returns the largest Id, or 0 when the table is empty, since MAX gives NULL and no row equals
	 * it.
	 */
	public int GetLastContactId()
	{
		String query = "SELECT Id FROM tbl_contact_number_info"
				+ " WHERE Id = (SELECT MAX(id)  FROM tbl_contact_number_info)";
		Cursor cursor = database.rawQuery(query, null);
		int Id = 0;
		while (cursor.moveToNext())
		{
			Id = cursor.getInt(0);
		}
		cursor.close();
		return Id;
	}

}
