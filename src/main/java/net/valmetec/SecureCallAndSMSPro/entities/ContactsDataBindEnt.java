/*
 * Carries one contact and one of its numbers from the stores to a list row and back, with no logic
 * of its own. Accessors hand values through unchanged, and any field left unset reads 0, null or
 * false.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

/**
 * One contact with one of its numbers, as the contact lists show it; FileCheck is the list's tick.
 */
public class ContactsDataBindEnt
{
	/**
	 * Shared by every object built from the same contact, because one object stands for one
	 * number: a contact with two numbers gives two objects with equal ContactId and different
	 * ContactNumberId.
	 */
	private int ContactId;
	private int ContactNumberId;
	private String Name;
	private String Number;
	private String Contact_Category;
	private String EmailId;
	private String contactPhotoPath;
	/**
	 * Held as an int rather than a boolean, and the class checks no range, so any int stored here
	 * reads back as it is.
	 */
	private int IsBlocked;
	private String Address;
	private String POBox;
	private String Neighborhood;
	private String City;
	private String ZipCode;
	private String Country;
	private String Street;
	private String State;
	/**
	 * Starts false on each new object, so a freshly built list shows no row ticked until
	 * setFileCheck is called.
	 */
	private boolean FileCheck;

	public int getContactId() { return ContactId; }
	public void setContactId(int value) { ContactId = value; }
	public int getContactNumberId() { return ContactNumberId; }
	public void setContactNumberId(int value) { ContactNumberId = value; }
	public String getName() { return Name; }
	public void setName(String value) { Name = value; }
	public String getNumber() { return Number; }
	public void setNumber(String value) { Number = value; }
	public String getContact_Category() { return Contact_Category; }
	public void setContact_Category(String value) { Contact_Category = value; }
	public void setEmailId(String value) { EmailId = value; }
	public String getcontactPhotoPath() { return contactPhotoPath; }
	public void setcontactPhotoPath(String value) { contactPhotoPath = value; }
	public int getIsBlocked() { return IsBlocked; }
	public void setIsBlocked(int value) { IsBlocked = value; }
	public void setAddress(String value) { Address = value; }
	public void SetPOBox(String value) { POBox = value; }
	public void SetNeighborhood(String value) { Neighborhood = value; }
	public void SetCity(String value) { City = value; }
	public void SetZipCode(String value) { ZipCode = value; }
	public void SetCountry(String value) { Country = value; }
	public void SetStreet(String value) { Street = value; }
	public void SetState(String value) { State = value; }
	public boolean getFileCheck() { return FileCheck; }
	public void setFileCheck(boolean value) { FileCheck = value; }
}
