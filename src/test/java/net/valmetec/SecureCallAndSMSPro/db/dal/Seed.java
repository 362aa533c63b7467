package net.valmetec.SecureCallAndSMSPro.db.dal;

import android.content.ContentValues;
import android.content.Context;

import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;

/**
 * Seeds a contact with one number, the rows the call and message lists join, and returns the
 * number's row id.
 */
public class Seed
{
	public static int Number(Context context, String name, String number, int isBlock)
	{
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
		contactInfoDAL.open();
		ContactInfoEnt contact = new ContactInfoEnt();
		contact.setName(name);
		contact.setIsBlocked(isBlock);
		contactInfoDAL.AddContact(contact);
		ContentValues values = new ContentValues();
		values.put("Contact_info_id", contactInfoDAL.GetLastContactId());
		values.put("Contact_Category", "Mobile");
		values.put("Number", number);
		contactInfoDAL.close();
		DataBaseHelper helper = new DataBaseHelper(context);
		int id = (int) helper.getWritableDatabase().insert("tbl_contact_number_info", null, values);
		helper.close();
		return id;
	}
}
