/*
 * Gathers one address-book contact for the import screens: its name, photo, e-mail and postal
 * parts, plus a list of ContactNumberInfoEnt for its numbers, with FileCheck marking whether it is
 * chosen. Accessors pass values through unchanged, so the object keeps no rules beyond Java's
 * defaults of 0, null and false.
 */
package net.valmetec.SecureCallAndSMSPro.entities;

import android.graphics.Bitmap;
import java.util.ArrayList;

/**
 * One contact of the phone's address book offered for import, with its numbers; FileCheck is the
 * list's tick.
 */
public class ImportContactEnt
{
	private int ContactId;
	private String Name;
	private String Number;
	private int IsBlocked;
	private String contactPhotoUri;
	/**
	 * Holds the decoded image itself rather than a path, so each object keeps its photo's pixels
	 * in memory for as long as it is referenced.
	 */
	private Bitmap contactPhotoBitmap;
	private String EmailAddres;
	private String POBox;
	private String Neighborhood;
	private String City;
	private String ZipCode;
	private String Country;
	private String Street;
	private String State;
	/**
	 * Null until setContactNumberInfo is called. getContactNumberInfo returns the stored list
	 * itself, so a caller that adds to that list changes this contact's numbers.
	 */
	private ArrayList<ContactNumberInfoEnt> ContactNumberInfo;
	private boolean FileCheck;

	public int getContactId() { return ContactId; }
	public void setContactId(int value) { ContactId = value; }
	public String getName() { return Name; }
	public void setName(String value) { Name = value; }
	public void setNumber(String value) { Number = value; }
	public void setIsBlocked(int value) { IsBlocked = value; }
	public void setcontactPhotoUri(String value) { contactPhotoUri = value; }
	public Bitmap getcontactPhotoBitmap() { return contactPhotoBitmap; }
	public void setcontactPhotoBitmap(Bitmap value) { contactPhotoBitmap = value; }
	public String getEmailAddres() { return EmailAddres; }
	public void setEmailAddres(String value) { EmailAddres = value; }
	/**
	 * Accessor names mix Get and get prefixes, as with GetPOBox beside getStreet, so each one must
	 * be called by its exact name.
	 */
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
	public String getStreet() { return Street; }
	public void SetStreet(String value) { Street = value; }
	public String GetState() { return State; }
	public void SetState(String value) { State = value; }
	public ArrayList<ContactNumberInfoEnt> getContactNumberInfo() { return ContactNumberInfo; }
	public void setContactNumberInfo(ArrayList<ContactNumberInfoEnt> value) { ContactNumberInfo = value; }
	public boolean getFileCheck() { return FileCheck; }
	public void setFileCheck(boolean value) { FileCheck = value; }
}
