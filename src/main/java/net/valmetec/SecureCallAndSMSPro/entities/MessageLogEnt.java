/*
 * Holds one message row together with the contact details that the list queries join onto it, and
 * moves them from the data layer to the message lists with no logic in between. Every accessor
 * passes its value through unchanged, so a field that a given query does not fill stays at 0, null
 * or false.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

/**
 * One row of tbl_message_log_info, with the contact's name, number and photo joined in by the list
 * queries; the conversation lists also fill UnreadCount, the number of unread messages of that
 * conversation.
 */
public class MessageLogEnt
{
	private int Id;
	private int contact_Number_info_id;
	private String Name;
	private String Number;
	private String contactPhotoPath;
	private String SmsType;
	private String SimType;
	private String NetworkType;
	private String Message;
	/**
	 * Date and time are kept as two separate strings, and this class parses neither, so ordering
	 * or comparing them is left to whoever reads them.
	 */
	private String CreateDate;
	private String CreateTime;
	/**
	 * An int flag rather than a boolean, and nothing here limits its values.
	 */
	private int IsMessageRead;
	private String Message_Status;
	private String MessageFilePath;
	/**
	 * Stays 0 on objects from any query other than the conversation lists, so a 0 here does not by
	 * itself mean that every message was read.
	 */
	private int UnreadCount;
	private boolean FileCheck;

	public int getId() { return Id; }
	public void setId(int value) { Id = value; }
	public int getcontact_Number_info_id() { return contact_Number_info_id; }
	public void setcontact_Number_info_id(int value) { contact_Number_info_id = value; }
	public String getName() { return Name; }
	public void setName(String value) { Name = value; }
	public String getNumber() { return Number; }
	public void setNumber(String value) { Number = value; }
	public String getcontactPhotoPath() { return contactPhotoPath; }
	public void setcontactPhotoPath(String value) { contactPhotoPath = value; }
	public String getSmsType() { return SmsType; }
	public void setSmsType(String value) { SmsType = value; }
	public String getSimType() { return SimType; }
	public void setSimType(String value) { SimType = value; }
	public String getNetworkType() { return NetworkType; }
	public void setNetworkType(String value) { NetworkType = value; }
	public String getMessage() { return Message; }
	public void setMessage(String value) { Message = value; }
	public String getCreateDate() { return CreateDate; }
	public void setCreateDate(String value) { CreateDate = value; }
	public String getCreateTime() { return CreateTime; }
	public void setCreateTime(String value) { CreateTime = value; }
	public int getIsMessageRead() { return IsMessageRead; }
	public void setIsMessageRead(int value) { IsMessageRead = value; }
	public String getMessage_Status() { return Message_Status; }
	public void setMessage_Status(String value) { Message_Status = value; }
	public String getMessageFilePath() { return MessageFilePath; }
	public void setMessageFilePath(String value) { MessageFilePath = value; }
	public int getUnreadCount() { return UnreadCount; }
	public void setUnreadCount(int value) { UnreadCount = value; }
	public boolean getFileCheck() { return FileCheck; }
	public void setFileCheck(boolean value) { FileCheck = value; }
}
