/*
 * Writes one call log entry as a small UTF-8 XML file at the path the entry carries, replacing any
 * earlier content. Missing folders and the file are created first and then the stream is opened.
 * Null text fields are set to empty strings, and a root element is written with one CallLogInfo
 * child that holds each field as its own element.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

import org.xmlpull.v1.XmlSerializer;

public class WriteXMLCallLog {

	public static void WriteCallLog(CallLogEnt callLogEnt) throws IllegalArgumentException,
			IllegalStateException, IOException {
		
		// The folder comes from the parent of the target path, so mkdirs below can create every
		// missing level.
		File desfile = new File(new File(callLogEnt.getCallLogFilePath()).getParent());
		File newxmlfile = new File(callLogEnt.getCallLogFilePath());

		try {
			if (!desfile.exists()) {
				desfile.mkdirs();
			}

			if (!newxmlfile.exists()) {
				newxmlfile.createNewFile();
			}
			
			
		} catch (IOException e) {
			// A failure to create the folder or file is only logged and writing goes on; if the
			// path is unusable, opening the stream below is what reports the error to the caller.
			Log.e("IOException", "Exception in create new File(");
		}
		FileOutputStream fileos = null;
		try {
			// FileOutputStream without append truncates an existing file, so each call replaces
			// the whole file.
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.toString());
			// The caller gets the real error; nothing can be written without the stream.
			throw e;
		}

		// Nulls are replaced on the passed entity itself, so the caller's object keeps the empty
		// strings after the call.
		if(callLogEnt.getRecorded_Calls()==null){
			callLogEnt.setRecorded_Calls("");
		}
		
		if(callLogEnt.getCallType()==null){
			callLogEnt.setCallType("");
		}
		
		if(callLogEnt.getSimType()==null){
			callLogEnt.setSimType("");
		}
		
		if(callLogEnt.getNetworkType()==null){
			callLogEnt.setNetworkType("");
		}
		
		if(callLogEnt.getCreateDate()==null){
			callLogEnt.setCreateDate("");
		}
		
		if(callLogEnt.getCreateTime()==null){
			callLogEnt.setCreateTime("");
		}

		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		serializer.startDocument(null, true);
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");

		
		serializer.startTag(null, "CallLogInfo");

		serializer.startTag(null, "Contact_Number_info_id");
		serializer.text(Integer.toString(callLogEnt.getcontact_Number_info_id()));
		serializer.endTag(null, "Contact_Number_info_id");

		serializer.startTag(null, "Call_Type");
		serializer.text(callLogEnt.getCallType());
		serializer.endTag(null, "Call_Type");
		
		serializer.startTag(null, "Sim_Type");
		serializer.text(callLogEnt.getSimType());
		serializer.endTag(null, "Sim_Type");
		
		serializer.startTag(null, "Recorded_Calls");
		serializer.text(callLogEnt.getRecorded_Calls());
		serializer.endTag(null, "Recorded_Calls");
		
		serializer.startTag(null, "Network_Type");
		serializer.text(callLogEnt.getNetworkType());
		serializer.endTag(null, "Network_Type");
		
		serializer.startTag(null, "CreatedTime");
		serializer.text(callLogEnt.getCreateTime());
		serializer.endTag(null, "CreatedTime");
		
		serializer.startTag(null, "CreatedDate");
		serializer.text(callLogEnt.getCreateDate());
		serializer.endTag(null, "CreatedDate");
		
		serializer.startTag(null, "Log_Hide");
		serializer.text(Integer.toString(callLogEnt.getIsLogHide()));
		serializer.endTag(null, "Log_Hide");
		
		serializer.endTag(null, "CallLogInfo");
		serializer.endTag(null, "root");
		serializer.endDocument();
		serializer.flush();
		// Flushing before close pushes the serializer's buffered output into the file.
		fileos.close();
		

	}
}
