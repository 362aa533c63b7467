/*
 * A plain value holder with no logic: each getter returns what its setter last stored, and a field
 * never set reads 0 or null, so an object that a query fills only in part gives null for the
 * columns it skipped.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

/**
 * One row of tbl_contact_number_info. Id is the row id the DAL reads fill; contact_Number_info_id
 * is the same id as set by ContactNumberInfoDAL.AddContactNumberInfo, with the contact's Name.
 */
public class ContactNumberInfoEnt
{
	private int Id;
	private int contact_info_id;
	/**
	 * Kept apart from Id, and nothing in the class ties the two together, so code that builds a
	 * row must set both itself if they are to agree.
	 */
	private int contact_Number_info_id;
	private String Name;
	private String Contact_Category;
	private String OrignalNumber;
	private String Number;
	private String ContactNumberDetailsFilePath;

	public int getId() { return Id; }
	public void setId(int value) { Id = value; }
	public int getcontact_info_id() { return contact_info_id; }
	public void setcontact_info_id(int value) { contact_info_id = value; }
	public int getcontact_Number_info_id() { return contact_Number_info_id; }
	public void setcontact_Number_info_id(int value) { contact_Number_info_id = value; }
	public String getName() { return Name; }
	public void setName(String value) { Name = value; }
	public String getContact_Category() { return Contact_Category; }
	public void setContact_Category(String value) { Contact_Category = value; }
	public String getOrignalNumber() { return OrignalNumber; }
	public void setOrignalNumber(String value) { OrignalNumber = value; }
	public String getNumber() { return Number; }
	public void setNumber(String value) { Number = value; }
	public String getContactNumberDetailsFilePath() { return ContactNumberDetailsFilePath; }
	public void setContactNumberDetailsFilePath(String value) { ContactNumberDetailsFilePath = value; }
}
