/*
 * Writes one contact's details to a UTF-8 XML file at the path the contact carries, replacing any
 * earlier content. Folders and the file are created as needed and the stream is opened. A root
 * element with one ContactDetailsInfo child is started. Null text fields on the contact are then
 * set to empty strings, and each field is written as its own child element.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;

import org.xmlpull.v1.XmlSerializer;

public class WriteXMLContactDetails {

	public static void WriteContactDetails(ContactInfoEnt contactInfoEnt) throws IllegalArgumentException,
			IllegalStateException, IOException {
		
		
		String path = contactInfoEnt.getContactDetailsFilePath();
		// The parent folder of the target path is made with mkdirs, so several missing levels are
		// created in one call.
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
			// Creation failures are only logged, and the method goes on to open the stream.
			Log.e("IOException", "Exception in create new File(");
		}
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(newxmlfile);
		} catch (FileNotFoundException e) {
			// This failure is only logged and not rethrown, so fileos stays null when it is passed
			// to setOutput below.
			Log.e("FileNotFoundException", e.toString());
		}

		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(fileos, "UTF-8");
		serializer.startDocument(null, true);
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag(null, "root");

		serializer.startTag(null, "ContactDetailsInfo");
		// The null defaults are applied after the ContactDetailsInfo tag is opened but before any
		// field text is written; they change the passed entity, so the caller keeps the empty
		// strings.
		if(contactInfoEnt.getName()==null){
			contactInfoEnt.setName("");
		}
		
		if(contactInfoEnt.getEmailId()==null){
			contactInfoEnt.setEmailId("");
		}
		
		if(contactInfoEnt.getcontactPhotoPath()==null){
			contactInfoEnt.setcontactPhotoPath("");
		}
		
		if(contactInfoEnt.getAddress()==null){
			contactInfoEnt.setAddress("");
		}
		
		if(contactInfoEnt.GetPOBox()==null){
			contactInfoEnt.SetPOBox("");
		}
		
		if(contactInfoEnt.GetNeighborhood()==null){
			contactInfoEnt.SetNeighborhood("");
		}
		
		
		if(contactInfoEnt.GetCity()==null){
			contactInfoEnt.SetCity("");
		}
		
		if(contactInfoEnt.GetCountry()==null){
			contactInfoEnt.SetCountry("");
		}
		
		if(contactInfoEnt.GetZipCode()==null){
			contactInfoEnt.SetZipCode("");
		}
		
		if(contactInfoEnt.getStreet()==null){
			contactInfoEnt.SetStreet("");
		}
		
		
		if(contactInfoEnt.GetState()==null){
			contactInfoEnt.SetState("");
		}

		serializer.startTag(null, "Name");
		serializer.text(contactInfoEnt.getName());
		serializer.endTag(null, "Name");

		serializer.startTag(null, "Email");
		serializer.text(contactInfoEnt.getEmailId());
		serializer.endTag(null, "Email");

		serializer.startTag(null, "ContactPhotoPath");
		serializer.text(contactInfoEnt.getcontactPhotoPath());
		serializer.endTag(null, "ContactPhotoPath");
		
		// IsBlock comes from an int and is written as decimal text, so it needs no null default.
		serializer.startTag(null, "IsBlock");
		serializer.text(Integer.toString(contactInfoEnt.getIsBlocked()));
		serializer.endTag(null, "IsBlock");
		
		serializer.startTag(null, "Address");
		serializer.text(contactInfoEnt.getAddress());
		serializer.endTag(null, "Address");
		
		serializer.startTag(null, "POBox");
		serializer.text(contactInfoEnt.GetPOBox());
		serializer.endTag(null, "POBox");
		
		serializer.startTag(null, "Neighborhood");
		serializer.text(contactInfoEnt.GetNeighborhood());
		serializer.endTag(null, "Neighborhood");
		
		serializer.startTag(null, "City");
		serializer.text(contactInfoEnt.GetCity());
		serializer.endTag(null, "City");
		
		serializer.startTag(null, "ZipCode");
		serializer.text(contactInfoEnt.GetZipCode());
		serializer.endTag(null, "ZipCode");
		
		serializer.startTag(null, "Country");
		serializer.text(contactInfoEnt.GetCountry());
		serializer.endTag(null, "Country");
		
		serializer.startTag(null, "Street");
		serializer.text(contactInfoEnt.getStreet());
		serializer.endTag(null, "Street");
		
		serializer.startTag(null, "State");
		serializer.text(contactInfoEnt.GetState());
		serializer.endTag(null, "State");
		
		serializer.endTag(null, "ContactDetailsInfo");
		serializer.endTag(null, "root");
		serializer.endDocument();
		serializer.flush();
		// The serializer is flushed before the stream is closed so that its buffered output
		// reaches the file.
		fileos.close();

	}
}
