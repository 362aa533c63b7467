/*
 * Tests the contact DALs. A contact saved with two numbers must be listed once, with its first
 * number's value, category and row id. A number read, edited and updated must keep the original
 * number and details file path that the edit did not touch.
 */
package net.valmetec.SecureCallAndSMSPro.db.dal;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDALTest
{
	private ContactNumberInfoEnt Number(int contactId, String number)
	{
		// Builds an unsaved Mobile number row that points to the given contact id.
		ContactNumberInfoEnt contactNumber = new ContactNumberInfoEnt();
		contactNumber.setcontact_info_id(contactId);
		contactNumber.setContact_Category("Mobile");
		contactNumber.setNumber(number);
		return contactNumber;
	}

	@Test
	public void contactWithTwoNumbersIsListedOnceWithItsFirstNumber()
	{
		Context context = RuntimeEnvironment.getApplication();
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
		contactInfoDAL.open();
		ContactInfoEnt contact = new ContactInfoEnt();
		contact.setName("Ann");
		contactInfoDAL.AddContact(contact);
		// Read right after the insert, so it gives this contact's id, which the number rows then
		// refer to.
		int contactId = contactInfoDAL.GetLastContactId();

		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(context);
		contactNumberInfoDAL.open();
		contactNumberInfoDAL.AddContact(Number(contactId, "111"));
		// Read before the second insert, so it is the first number's row id.
		int firstNumberId = contactNumberInfoDAL.GetLastContactId();
		contactNumberInfoDAL.AddContact(Number(contactId, "222"));
		contactNumberInfoDAL.close();

		ArrayList<ContactsDataBindEnt> contacts = contactInfoDAL.GetAllContactDetail();
		contactInfoDAL.close();
		assertEquals(1, contacts.size());
		assertEquals("Ann", contacts.get(0).getName());
		assertEquals("111", contacts.get(0).getNumber());
		assertEquals("Mobile", contacts.get(0).getContact_Category());
		assertEquals(firstNumberId, contacts.get(0).getContactNumberId());
	}

	@Test
	public void numberLoadedEditedAndSavedKeepsItsOriginalNumberAndFile()
	{
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(RuntimeEnvironment.getApplication());
		contactNumberInfoDAL.open();
		// No contact row is made. The number points to id 1, the same id GetContactNumberInfo is
		// then asked for.
		ContactNumberInfoEnt stored = Number(1, "15550100");
		stored.setOrignalNumber("+1 555 0100");
		stored.setContactNumberDetailsFilePath("/n.txt");
		contactNumberInfoDAL.AddContact(stored);
		ContactNumberInfoEnt edited = contactNumberInfoDAL.GetContactNumberInfo(1).get(0);
		edited.setContact_Category("Home");
		contactNumberInfoDAL.UpdateContactNumberInfo(edited);
		ContactNumberInfoEnt saved = contactNumberInfoDAL.GetContactNumberInfo(1).get(0);
		contactNumberInfoDAL.close();
		// Only the category was changed. Joining the three fields with "|" lets one assertion
		// check all of them.
		assertEquals("Home|+1 555 0100|/n.txt",
				saved.getContact_Category() + "|" + saved.getOrignalNumber() + "|" + saved.getContactNumberDetailsFilePath());
	}
}
