/*
 * Writes one message log entry to its own XML file at the path the entry carries, creating the
 * parent directories and the file first when needed. The document is a root element holding one
 * MessageInfo element with the number-info id and six text fields. Null text fields are replaced
 * with empty strings on the entry itself before writing. The file is reopened without append, so
 * each call replaces its whole contents.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

import org.xmlpull.v1.XmlSerializer;

public class WriteXMLSMSLog {

	public static void WriteSMSLog(MessageLogEnt SmsLogInfo)
			throws IllegalArgumentException, IllegalStateException, IOException {

		// The path must include a directory part; for a bare file name getParent returns null and
		// this File constructor throws NullPointerException.
		File desfile = new File(new File(SmsLogInfo.getMessageFilePath())
				.getParent());
		File newxmlfile = new File(SmsLogInfo.getMessageFilePath());
		try {
			if (!desfile.exists()) {
				// mkdirs creates every missing ancestor, not just the last folder.
				desfile.mkdirs();
			}
			if (!newxmlfile.exists()) {
				newxmlfile.createNewFile();
			}
		} catch (IOException e) {
			Log.e("IOException", "Exception in create new File(");
		}
		FileOutputStream fileos = null;
		try {
			// Opening without the append flag truncates an existing file.
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.toString());
		}

		// These setters change the caller's entity, so after this call it holds empty strings
		// where it held nulls, and every element below gets text.
		if (SmsLogInfo.getSmsType() == null) {
			SmsLogInfo.setSmsType("");
		}
		if (SmsLogInfo.getSimType() == null) {
			SmsLogInfo.setSimType("");
		}
		if (SmsLogInfo.getMessage() == null) {
			SmsLogInfo.setMessage("");
		}
		if (SmsLogInfo.getNetworkType() == null) {
			SmsLogInfo.setNetworkType("");
		}

		if (SmsLogInfo.getCreateDate() == null) {
			SmsLogInfo.setCreateDate("");
		}

		if (SmsLogInfo.getCreateTime() == null) {
			SmsLogInfo.setCreateTime("");
		}

		XmlSerializer serializer = Xml.newSerializer();
		// Bytes go out as UTF-8, and startDocument with true declares the document standalone.
		serializer.setOutput(fileos, "UTF-8");

		serializer.startDocument(null, true);
		// For Pretty Printing
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
				true);
		// Write <root> (parent)
		serializer.startTag(null, "root");

		/**
		 * MESSAGEINFO TAG
		 * */
		serializer.startTag(null, "MessageInfo");
		// Write <Contact_Number_info_id> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "Contact_Number_info_id");
		// The numeric id is written as decimal text, e.g. 42 becomes "42".
		serializer.text(Integer.toString(SmsLogInfo
				.getcontact_Number_info_id()));
		serializer.endTag(null, "Contact_Number_info_id");

		// Write <SMS_Type> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "Sms_Type");
		serializer.text(SmsLogInfo.getSmsType());
		serializer.endTag(null, "Sms_Type");

		// Write <Sim_Type> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "Sim_Type");
		serializer.text(SmsLogInfo.getSimType());
		serializer.endTag(null, "Sim_Type");

		// Write <Message> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "Message");
		serializer.text(SmsLogInfo.getMessage());
		serializer.endTag(null, "Message");

		// Write <Network_Type> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "Network_Type");
		serializer.text(SmsLogInfo.getNetworkType());
		serializer.endTag(null, "Network_Type");

		// Write <CreatedTime> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "CreatedTime");
		serializer.text(SmsLogInfo.getCreateTime());
		serializer.endTag(null, "CreatedTime");

		// Write <CreatedDate> STRING (inside MESSAGEINFO Node)
		serializer.startTag(null, "CreatedDate");
		serializer.text(SmsLogInfo.getCreateDate());
		serializer.endTag(null, "CreatedDate");

		// Write END_TAG for MESSAGEINFO Node
		serializer.endTag(null, "MessageInfo");

		serializer.endTag(null, "root");
		serializer.endDocument();

		// Flushes the serializer's buffered output into the stream before the stream is closed.
		serializer.flush();
		fileos.close();
	}
}
