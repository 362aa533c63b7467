package net.valmetec.SecureCallAndSMSPro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates its four tables. The DALs read columns by position, so
 * the column order below must not change. Ids are AUTOINCREMENT, so the id of a deleted number,
 * which keyed its calls and messages, is never handed to a new contact.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "SecureCallAndSMS.db";
	private static final int DATABASE_VERSION = 1;

	public DataBaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE tbl_contact_info (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Email TEXT,"
				+ " ContactPhotoPath TEXT, IsBlock INTEGER NOT NULL DEFAULT 0, Address TEXT, POBox TEXT, Neighborhood TEXT,"
				+ " City TEXT, ZipCode TEXT, Country TEXT, Street TEXT, State TEXT, Contact_Details_File_Path TEXT)");
		db.execSQL("CREATE TABLE tbl_contact_number_info (Id INTEGER PRIMARY KEY AUTOINCREMENT, Contact_info_id INTEGER,"
				+ " Contact_Category TEXT, Orignal_Number TEXT, Number TEXT, Contact_Number_Details_File_Path TEXT)");
		db.execSQL("CREATE TABLE tbl_call_log_info (Id INTEGER PRIMARY KEY AUTOINCREMENT, Contact_Number_info_id INTEGER,"
				+ " Call_Type TEXT, Sim_Type TEXT, Recorded_Calls TEXT, Network_Type TEXT, CreatedTime TEXT, CreatedDate TEXT,"
				+ " Log_Hide INTEGER NOT NULL DEFAULT 0, CallLog_File_Path TEXT)");
		db.execSQL("CREATE TABLE tbl_message_log_info (Id INTEGER PRIMARY KEY AUTOINCREMENT, Contact_Number_info_id INTEGER,"
				+ " Sms_Type TEXT, Sim_Type TEXT, Message TEXT, Network_Type TEXT, CreatedTime TEXT, CreatedDate TEXT,"
				+ " IsMessageRead INTEGER NOT NULL DEFAULT 0, Message_Status TEXT, Message_File_Path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Version 1 is the only schema so far: nothing to migrate.
	}
}
