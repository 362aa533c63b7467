/*
 * Holds one row of message log data as a plain mutable bean. Each private field is read and
 * written only through its matching getter and setter, with no validation or derived values, and
 * unset fields keep Java defaults (0 for ints, null for strings). Nothing ties fields together, so
 * callers must keep id, contact and number values consistent themselves.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

public class MessagesLogDataBindEnt
{
	
	private int _Id;
	private String _Name;
	private String _Number;
	private int _ContactId;
	private int _ContactNumberId;
	/**
	 * Stored as an int rather than a boolean, so any value can be set, and this class gives no
	 * meaning to particular values.
	 */
	private int _IsBlocked;
	private String _NetworkType;
	private String _SimType;
	/**
	 * Kept as a string, so no date parsing or ordering happens here, and comparisons depend on
	 * whatever format callers store.
	 */
	private String _CreateDate;
	private String _SmsType;
	private String _Message;
	private String _contactPhotoPath;
	
	public int getId() {
		return _Id;
	}
	public void setId(int id) {
		this._Id = id;
	}
	public String getName() {
		return _Name;
	}
	public void setName(String name) {
		this._Name = name;
	}
	public String getNumber() {
		return _Number;
	}
	public void setNumber(String number) {
		this._Number = number;
	}
	public int getContactId() {
		return _ContactId;
	}
	public void setContactId(int contactId) {
		this._ContactId = contactId;
	}
	public int getContactNumberId() {
		return _ContactNumberId;
	}
	public void setContactNumberId(int contactNumberId) {
		this._ContactNumberId = contactNumberId;
	}
	public int getIsBlocked() {
		return _IsBlocked;
	}
	public void setIsBlocked(int isBlocked) {
		this._IsBlocked = isBlocked;
	}
	public String getNetworkType() {
		return _NetworkType;
	}
	public void setNetworkType(String networkType) {
		this._NetworkType = networkType;
	}
	public String getSimType() {
		return _SimType;
	}
	public void setSimType(String simType) {
		this._SimType = simType;
	}
	public String getCreateDate() {
		return _CreateDate;
	}
	public void setCreateDate(String createDate) {
		this._CreateDate = createDate;
	}
	public String getSmsType() {
		return _SmsType;
	}
	public void setSmsType(String smsType) {
		this._SmsType = smsType;
	}
	public String getMessage() {
		return _Message;
	}
	public void setMessage(String message) {
		this._Message = message;
	}
	/**
	 * This accessor pair uses a lowercase c after get and set, so any code that finds properties
	 * by name must match that spelling.
	 */
	public String getcontactPhotoPath() {
		return _contactPhotoPath;
	}
	public void setcontactPhotoPath(String contactPhotoPath) {
		this._contactPhotoPath = contactPhotoPath;
	}
	
	
	
}
