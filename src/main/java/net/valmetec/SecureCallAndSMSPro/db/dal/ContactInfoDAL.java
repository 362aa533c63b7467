/*
 * Reads and writes contact rows in tbl_contact_info, mapping them to and from ContactInfoEnt. It
 * also joins tbl_contact_number_info to build list rows that carry one phone number per contact. A
 * caller must first call open, write or read, which store the database handle in a field that
 * every data method uses. close releases the helper, and UpdateContactInfo and
 * DeleteContactPhoneInfo call it themselves, so the handle must be fetched again after them.
 * Values are read from the cursor by column position, not by column name.
 */
package net.valmetec.SecureCallAndSMSPro.db.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ImportContactEnt;

public class ContactInfoDAL 
{
	/**
	 * Stays null until open, write or read runs, so calling a data method first throws
	 * NullPointerException.
	 */
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;	

	public ContactInfoDAL(Context context) 
	{
		dbHelper = new DataBaseHelper(context);
	}
		
	/**
	 * Same as write: both replace the handle with a writable one, which the insert, update and
	 * delete methods need.
	 */
	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}
	
	public void write() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
		
	}
	
	/**
	 * Enough for the Get methods, which run only SELECTs.
	 */
	public void read() throws SQLException 
	{
		database = dbHelper.getReadableDatabase();
	}
	
	/**
	 * Closes the helper and the database it opened, but the field still points at the closed
	 * handle, so the next call needs open, write or read again.
	 */
	public void close() 
	{
		dbHelper.close();
	}
	
	/**
	 * Inserts one row without closing, so several adds can share one open handle. The new row's id
	 * is not returned; GetLastContactId gives the largest id.
	 */
	public void AddContact(ContactInfoEnt ContactEnt) 
	{
		ContentValues values = new ContentValues();		
		values.put("Name", ContactEnt.getName());
		values.put("Email", ContactEnt.getEmailId());
		values.put("Address", ContactEnt.getAddress());
		values.put("IsBlock", ContactEnt.getIsBlocked());		
		values.put("POBox", ContactEnt.GetPOBox());
		values.put("Neighborhood", ContactEnt.GetNeighborhood());
		values.put("City", ContactEnt.GetCity());
		values.put("ZipCode", ContactEnt.GetZipCode());
		values.put("Country", ContactEnt.GetCountry());
		values.put("Street", ContactEnt.getStreet());
		values.put("State", ContactEnt.GetState());
		values.put("ContactPhotoPath", ContactEnt.getcontactPhotoPath());
		values.put("Contact_Details_File_Path", ContactEnt.getContactDetailsFilePath());
		database.insert("tbl_contact_info", null, values);
	}
	
	/**
	 * Overwrites all listed columns of the row whose id equals ContactEnt.getId(), and changes
	 * nothing if no row has that id. It closes the helper afterwards.
	 */
	public void UpdateContactInfo(ContactInfoEnt ContactEnt) 
	{
		ContentValues values = new ContentValues();
		values.put("Name", ContactEnt.getName());
		values.put("Email", ContactEnt.getEmailId());	
		values.put("Address", ContactEnt.getAddress());	
		values.put("IsBlock", ContactEnt.getIsBlocked());
		values.put("POBox", ContactEnt.GetPOBox());
		values.put("Neighborhood", ContactEnt.GetNeighborhood());
		values.put("City", ContactEnt.GetCity());
		values.put("ZipCode", ContactEnt.GetZipCode());
		values.put("Country", ContactEnt.GetCountry());
		values.put("Street", ContactEnt.getStreet());
		values.put("State", ContactEnt.GetState());
		values.put("ContactPhotoPath", ContactEnt.getcontactPhotoPath());
		values.put("Contact_Details_File_Path", ContactEnt.getContactDetailsFilePath());
		database.update("tbl_contact_info", values, "id = ?",
		new String[] { String.valueOf(ContactEnt.getId()) });	
		close();
	}
	
	/**
	 * Fills only id, name and block flag, from columns 0, 1 and 4; the other fields keep their
	 * defaults. Rows come in id order.
	 */
	public ArrayList<ContactInfoEnt> GetAllContacts()
	{
		ArrayList<ContactInfoEnt> contactInfoList = new ArrayList<ContactInfoEnt>();
		String query = "SELECT * FROM tbl_contact_info ORDER BY id";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
     	{
			ContactInfoEnt contactEnt = new ContactInfoEnt();
			contactEnt.setId(cursor.getInt(0));
			contactEnt.setName(cursor.getString(1));
			contactEnt.setIsBlocked(cursor.getInt(4));
			contactInfoList.add(contactEnt);
		}
		cursor.close();
		return contactInfoList;
	}
	
	/**
	 * The inner join and the category filter drop contacts with no number in those four
	 * categories. With a single Min() in a grouped query, SQLite takes the bare columns from the
	 * row that holds the minimum, so number and category belong to that row. NOCASE puts "alice"
	 * before "Bob", which the default ordering would reverse.
	 */
	public ArrayList<ContactsDataBindEnt> GetAllContactDetail()
	{
		ArrayList<ContactsDataBindEnt> contactInfoList = new ArrayList<ContactsDataBindEnt>();
		// One row per contact: the lowest-id number among the listed categories
		String query = " SELECT tbl_contact_info.*, tbl_contact_number_info.Number , tbl_contact_number_info.Contact_Category , Min(tbl_contact_number_info.Id) "
				+ " FROM  tbl_contact_info  INNER JOIN  tbl_contact_number_info ON  tbl_contact_info.ID = tbl_contact_number_info.Contact_info_id "
				+ " where tbl_contact_number_info.Contact_Category = 'Mobile' "
				+ " OR tbl_contact_number_info.Contact_Category = 'Home' "
				+ " OR tbl_contact_number_info.Contact_Category = 'Work' "
				+ " OR tbl_contact_number_info.Contact_Category = 'Other' "
				+ " Group by tbl_contact_number_info.Contact_info_id "
				+ " ORDER BY tbl_contact_info.Name COLLATE NOCASE";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
     	{
			ContactsDataBindEnt contactsDataBindEnt = new ContactsDataBindEnt();
			// Reads are positional. Indexes 0–12 assume the table's column order. The joined
			// number, category and minimum number id follow the table's 14 columns, at 14, 15 and
			// 16, so adding a column to tbl_contact_info shifts them.
			contactsDataBindEnt.setContactId(cursor.getInt(0));
			contactsDataBindEnt.setName(cursor.getString(1));
			contactsDataBindEnt.setEmailId(cursor.getString(2));
			contactsDataBindEnt.setcontactPhotoPath(cursor.getString(3));	
			contactsDataBindEnt.setIsBlocked(cursor.getInt(4));
			contactsDataBindEnt.setAddress(cursor.getString(5));
			contactsDataBindEnt.SetPOBox(cursor.getString(6));
			contactsDataBindEnt.SetNeighborhood(cursor.getString(7));
			contactsDataBindEnt.SetCity(cursor.getString(8));
			contactsDataBindEnt.SetZipCode(cursor.getString(9));
			contactsDataBindEnt.SetCountry(cursor.getString(10));
			contactsDataBindEnt.SetStreet(cursor.getString(11));
			contactsDataBindEnt.SetState(cursor.getString(12));
			contactsDataBindEnt.setNumber(cursor.getString(14));
			contactsDataBindEnt.setContact_Category(cursor.getString(15));
			// Index 16 is the Min(Id) result, which is the id of the number row chosen for this
			// contact.
			contactsDataBindEnt.setContactNumberId(cursor.getInt(16));
			contactInfoList.add(contactsDataBindEnt);
		}
		cursor.close();
		return contactInfoList;
	}

	/**
	 * Reads only the first joined row whose name matches exactly. A contact with several numbers
	 * gives several rows, and no ORDER BY decides which one comes first. With no match, the method
	 * returns an entity with no fields set, not null.
	 */
	public ContactsDataBindEnt GetContactDetailsFromName(String Name){
		ContactsDataBindEnt contactsDataBindEnt = new ContactsDataBindEnt();
		String query = " SELECT tbl_contact_info.Id, tbl_contact_info.Name  , tbl_contact_number_info.Id,tbl_contact_number_info.Number"
				+ " FROM  tbl_contact_info  INNER JOIN tbl_contact_number_info ON  tbl_contact_info.ID = tbl_contact_number_info.Contact_info_id "
				+ " where tbl_contact_info.Name =?";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(Name) });
		if (cursor.moveToNext())
		{
			contactsDataBindEnt.setContactId(cursor.getInt(0));
			contactsDataBindEnt.setName(cursor.getString(1));
			contactsDataBindEnt.setContactNumberId(cursor.getInt(2));
			contactsDataBindEnt.setNumber(cursor.getString(3));
		}
		cursor.close();
		return contactsDataBindEnt;
	}

	/**
	 * Matches the stored Number text exactly, so a number written in another format is not found.
	 * With no match, the method returns an empty entity, not null.
	 */
	public ContactsDataBindEnt GetContactDetailsFromNumber(String Number){
		ContactsDataBindEnt contactsDataBindEnt = new ContactsDataBindEnt();
		String query = " SELECT tbl_contact_info.Id, tbl_contact_info.Name  , tbl_contact_number_info.Id,  tbl_contact_number_info.Number"
				+ " FROM  tbl_contact_info  INNER JOIN tbl_contact_number_info ON  tbl_contact_info.ID = tbl_contact_number_info.Contact_info_id "
				+ " where tbl_contact_number_info.Number =?";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(Number) });
		if (cursor.moveToNext())
		{
			contactsDataBindEnt.setContactId(cursor.getInt(0));
			contactsDataBindEnt.setName(cursor.getString(1));
			contactsDataBindEnt.setContactNumberId(cursor.getInt(2));
			contactsDataBindEnt.setNumber(cursor.getString(3));
		}
		cursor.close();
		return contactsDataBindEnt;
	}

	/**
	 * Returns one row per contact that has a Mobile number. With several Mobile numbers, the query
	 * has no aggregate to fix which one is read. Index 14 is the first column after the table's
	 * own, the joined Number. FileCheck always starts false.
	 */
	public ArrayList<ImportContactEnt> GetAllContactDetailForMessage()
	{
		ArrayList<ImportContactEnt> importContactEnt = new ArrayList<ImportContactEnt>();
		
		
		String query = "SELECT tbl_contact_info.*, tbl_contact_number_info.Number , tbl_contact_number_info.Contact_Category"
				+ " FROM tbl_contact_info INNER JOIN tbl_contact_number_info ON tbl_contact_info.ID = tbl_contact_number_info.Contact_info_id"
				+ " where tbl_contact_number_info.Contact_Category = 'Mobile'"
				+ " Group by tbl_contact_number_info.Contact_info_id";
		
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
     	{
			ImportContactEnt importContactBindEnt = new ImportContactEnt();
			importContactBindEnt.setContactId(cursor.getInt(0));
			importContactBindEnt.setName(cursor.getString(1));
			importContactBindEnt.setIsBlocked(cursor.getInt(4));
			importContactBindEnt.setNumber(cursor.getString(14));
			importContactBindEnt.setFileCheck(false);
			importContactEnt.add(importContactBindEnt);
		}
		cursor.close();
		return importContactEnt;
	}
	
	/**
	 * isBlock is joined into the SQL as a number, so only contacts whose IsBlock equals it are
	 * listed. The ordering uses the default case-sensitive collation, unlike GetAllContactDetail,
	 * so "Zed" sorts before "alice".
	 */
	public ArrayList<ContactsDataBindEnt> GetContactsDetail(int isBlock)
	{
		ArrayList<ContactsDataBindEnt> contactInfoList = new ArrayList<ContactsDataBindEnt>();
		
		String query = "SELECT tbl_contact_info.*, tbl_contact_number_info.Number ,tbl_contact_number_info.Contact_Category, tbl_contact_number_info.Id"
				+ " FROM tbl_contact_info INNER JOIN tbl_contact_number_info ON tbl_contact_info.ID = tbl_contact_number_info.Contact_info_id"
				+ " where tbl_contact_number_info.Contact_Category = 'Mobile'"
				+ " and tbl_contact_info.IsBlock =" + isBlock
				+ " Group by tbl_contact_number_info.Contact_info_id"
				+ " ORDER BY tbl_contact_info.Name ASC";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
     	{
			ContactsDataBindEnt contactsDataBindEnt = new ContactsDataBindEnt();
			contactsDataBindEnt.setContactId(cursor.getInt(0));
			contactsDataBindEnt.setName(cursor.getString(1));
			contactsDataBindEnt.setcontactPhotoPath(cursor.getString(3));
			contactsDataBindEnt.setIsBlocked(cursor.getInt(4));
			contactsDataBindEnt.setNumber(cursor.getString(14));
			contactsDataBindEnt.setContact_Category(cursor.getString(15));
			// Index 16 here is the selected number's own Id, not a minimum, and the query does not
			// fix which Mobile row supplies it.
			contactsDataBindEnt.setContactNumberId(cursor.getInt(16));
			contactInfoList.add(contactsDataBindEnt);
		}
		cursor.close();
		return contactInfoList;
	}

	
	/**
	 * Returns an entity with default values when no row has this id. Each pass overwrites the same
	 * object, so the last matching row would win. Column 13 is not read.
	 */
	public ContactInfoEnt GetContactInfo(int contactId) 
	{		
		ContactInfoEnt ContactInfoEnt1 = new ContactInfoEnt();		
		String query = "SELECT * FROM tbl_contact_info where id =" + contactId;
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext()) {
			ContactInfoEnt1.setId(cursor.getInt(0));
			ContactInfoEnt1.setName(cursor.getString(1));
			ContactInfoEnt1.setEmailId(cursor.getString(2));
			ContactInfoEnt1.setcontactPhotoPath(cursor.getString(3));
			ContactInfoEnt1.setIsBlocked(cursor.getInt(4));
			ContactInfoEnt1.setAddress(cursor.getString(5));
			ContactInfoEnt1.SetPOBox(cursor.getString(6));
			ContactInfoEnt1.SetNeighborhood(cursor.getString(7));
			ContactInfoEnt1.SetCity(cursor.getString(8));			
			ContactInfoEnt1.SetZipCode(cursor.getString(9));
			ContactInfoEnt1.SetCountry(cursor.getString(10));
			ContactInfoEnt1.SetStreet(cursor.getString(11));
			ContactInfoEnt1.SetState(cursor.getString(12));
		}
		cursor.close();
		return ContactInfoEnt1;
	}

	/**
	 * Returns the largest id, or 0 when the table is empty, because MAX then yields NULL and the
	 * outer WHERE matches no row.
	 */
	public int GetLastContactId()
	{
		String query = "SELECT Id FROM tbl_contact_info"
				+ " WHERE Id = (SELECT MAX(id)  FROM tbl_contact_info)";
		Cursor cursor = database.rawQuery(query, null);
		int Id = 0;
		while (cursor.moveToNext())
		{
			Id = cursor.getInt(0);
		}
		cursor.close();
		return Id;
	}	
	/**
	 * Deletes the contact row by Id, then closes the helper. This method issues no delete on
	 * tbl_contact_number_info; ContactNumberInfoDAL.DeleteContactPhoneInfo removes those rows by
	 * Contact_info_id.
	 */
	public void DeleteContactPhoneInfo(int contactinfoId) 
	{
		database.delete("tbl_contact_info", "Id = ?", new String[] { String.valueOf(contactinfoId) });		
		close();
	}
	
	
}
