/*
 * Plain holder that CallLogInfoDAL.GetCallLogs fills and that AddCallHistory and UpdateCallLog
 * read. Id and the joined name, number and photo path are read back but never inserted:
 * AddCallHistory writes none of them, and the database assigns Id.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

/**
 * One row of tbl_call_log_info, with the contact's name, number and photo joined in by the list
 * queries.
 */
public class CallLogEnt
{
	private int Id;
	/**
	 * Points at tbl_contact_number_info.Id. The list queries join on it, so a call whose number
	 * row is gone drops out of every list.
	 */
	private int contact_Number_info_id;
	private String Name;
	private String Number;
	private String contactPhotoPath;
	private String CallType;
	private String SimType;
	private String NetworkType;
	/**
	 * A null or empty path counts as no recording in the recording lists. UpdateCallLog writes
	 * this value back, null included.
	 */
	private String Recorded_Calls;
	/**
	 * Dates and times are strings, and the DAL sorts them as text, so their stored format decides
	 * which call comes first.
	 */
	private String CreateDate;
	private String CreateTime;
	/**
	 * 0 keeps the call in the call lists, 1 hides it there while the recording lists still return
	 * it.
	 */
	private int IsLogHide;
	private String CallLogFilePath;
	/**
	 * Not stored in any table; it holds only an in-memory selection flag. It starts as FALSE, so
	 * getFileCheck returns a non-null value unless setFileCheck is given null.
	 */
	private Boolean FileCheck = Boolean.FALSE;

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
	public String getCallType() { return CallType; }
	public void setCallType(String value) { CallType = value; }
	public String getSimType() { return SimType; }
	public void setSimType(String value) { SimType = value; }
	public String getNetworkType() { return NetworkType; }
	public void setNetworkType(String value) { NetworkType = value; }
	public String getRecorded_Calls() { return Recorded_Calls; }
	public void setRecorded_Calls(String value) { Recorded_Calls = value; }
	public String getCreateDate() { return CreateDate; }
	public void setCreateDate(String value) { CreateDate = value; }
	public String getCreateTime() { return CreateTime; }
	public void setCreateTime(String value) { CreateTime = value; }
	public int getIsLogHide() { return IsLogHide; }
	public void setIsLogHide(int value) { IsLogHide = value; }
	public String getCallLogFilePath() { return CallLogFilePath; }
	public void setCallLogFilePath(String value) { CallLogFilePath = value; }
	public Boolean getFileCheck() { return FileCheck; }
	public void setFileCheck(Boolean value) { FileCheck = value; }
}
