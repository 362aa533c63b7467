/*
 * Plain holder for one contact. Its fields map one to one onto tbl_contact_info's columns: EmailId
 * holds Email, IsBlocked holds IsBlock, and ContactDetailsFilePath holds
 * Contact_Details_File_Path. Accessor names mix get/Get and set/Set, so callers must use each name
 * exactly as written.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

/**
 * One row of tbl_contact_info.
 */
public class ContactInfoEnt
{
	/**
	 * The key that tbl_contact_number_info.Contact_info_id points to; the call and message queries
	 * reach this row through it.
	 */
	private int Id;
	private String Name;
	private String EmailId;
	private String contactPhotoPath;
	/**
	 * 0 marks a secure contact and 1 a blocked one, the values
	 * MessageLogInfoDAL.GetMessageTypeInfo filters on. The column defaults to 0.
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
	private String ContactDetailsFilePath;

	public int getId() { return Id; }
	public void setId(int value) { Id = value; }
	public String getName() { return Name; }
	public void setName(String value) { Name = value; }
	public String getEmailId() { return EmailId; }
	public void setEmailId(String value) { EmailId = value; }
	public String getcontactPhotoPath() { return contactPhotoPath; }
	public void setcontactPhotoPath(String value) { contactPhotoPath = value; }
	public int getIsBlocked() { return IsBlocked; }
	public void setIsBlocked(int value) { IsBlocked = value; }
	public String getAddress() { return Address; }
	public void setAddress(String value) { Address = value; }
	public String GetPOBox() { return POBox; }
	public void SetPOBox(String value) { POBox = value; }
	public String GetNeighborhood() { return Neighborhood; }
	public void SetNeighborhood(String value) { Neighborhood = value; }
	public String GetCity() { return City; }
	public void SetCity(String value) { City = value; }
	public String GetZipCode() { return ZipCode; }
	public void SetZipCode(String value) { ZipCode = value; }
	public String GetCountry() { return Country; }
	public void SetCountry(String value) { Country = value; }
	/**
	 * The getter is lower-case getStreet while its setter is SetStreet.
	 */
	public String getStreet() { return Street; }
	public void SetStreet(String value) { Street = value; }
	public String GetState() { return State; }
	public void SetState(String value) { State = value; }
	public String getContactDetailsFilePath() { return ContactDetailsFilePath; }
	public void setContactDetailsFilePath(String value) { ContactDetailsFilePath = value; }
}
