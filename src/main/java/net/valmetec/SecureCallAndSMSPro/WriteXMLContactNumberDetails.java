/*
 * Turns a ContactNumberInfoEnt into a small XML document: it ensures the target directory and file
 * exist, opens a stream over the file, writes four child elements under
 * root/ContactNumberDetailsInfo, then flushes and closes the stream. Failures creating the file or
 * opening the stream are logged rather than thrown, while the serializer's exceptions reach the
 * caller.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes one contact number as an XML file at the entity's number details path, replacing any
 * earlier content. The twin of WriteXMLContactDetails; the tags are the columns of
 * tbl_contact_number_info.
 */
public class WriteXMLContactNumberDetails {

	public static void WriteContactNumberDetails(ContactNumberInfoEnt contactNumberInfoEnt) throws IllegalArgumentException,
			IllegalStateException, IOException {

		String path = contactNumberInfoEnt.getContactNumberDetailsFilePath();
		// The path must have a parent directory, which mkdirs creates along with any missing
		// ancestors.
		File desfile = new File(new File(path).getParent());
		File newxmlfile = new File(path);

		try {
			if (!desfile.exists()) {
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
			// Opening without append truncates the file, so a shorter new document leaves none of
			// the old bytes behind.
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.toString());
		}

		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		// The declaration names UTF-8, taken from setOutput, and marks the document standalone.
		serializer.startDocument(null, true);
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");

		serializer.startTag(null, "ContactNumberDetailsInfo");
		// As in the twin, nulls become "" on the caller's entity.
		if (contactNumberInfoEnt.getContact_Category() == null) {
			contactNumberInfoEnt.setContact_Category("");
		}

		if (contactNumberInfoEnt.getOrignalNumber() == null) {
			contactNumberInfoEnt.setOrignalNumber("");
		}

		if (contactNumberInfoEnt.getNumber() == null) {
			contactNumberInfoEnt.setNumber("");
		}

		serializer.startTag(null, "Contact_info_id");
		// The id is written in decimal, so 42 becomes the text "42".
		serializer.text(Integer.toString(contactNumberInfoEnt.getcontact_info_id()));
		serializer.endTag(null, "Contact_info_id");

		serializer.startTag(null, "Contact_Category");
		// The null checks above guarantee that each text call receives a non-null string.
		serializer.text(contactNumberInfoEnt.getContact_Category());
		serializer.endTag(null, "Contact_Category");

		serializer.startTag(null, "Orignal_Number");
		serializer.text(contactNumberInfoEnt.getOrignalNumber());
		serializer.endTag(null, "Orignal_Number");

		serializer.startTag(null, "Number");
		serializer.text(contactNumberInfoEnt.getNumber());
		serializer.endTag(null, "Number");

		serializer.endTag(null, "ContactNumberDetailsInfo");
		serializer.endTag(null, "root");
		serializer.endDocument();
		// Flushing pushes the serializer's buffered output into the stream before it is closed.
		serializer.flush();
		fileos.close();

	}
}
