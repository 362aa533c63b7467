/*
 * Builds a contact form whose number rows grow on demand. The layout supplies the first row and
 * AddNumberField appends more, while categoryViews and numberViews keep one entry per row in
 * screen order. In edit mode LoadContact makes row i show stored number i, and SaveContact updates
 * those entries by index and treats extra non-empty rows as new numbers. UpdateContact or the
 * static AddContact write the database rows and XML files and start the history service. Between
 * onResume and onPause the screen listens to the proximity sensor and accelerometer for the panic
 * switch.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.db.DataBaseHelper;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactNumberInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;

/**
 * Adds a contact by hand, or edits Common.Contact_ID when Common.IsEditContact is set: name,
 * numbers with their category, e-mail, address fields, and secure or blocked (the badge on the
 * picture toggles it). A new contact's numbers are queued for ContactPhoneLogsAndSmSHistoryDeleteService,
 * which moves the phone's SMS and calls of those numbers into the app.
 */
public class AddContactsActivity extends Activity implements AccelerometerListener, SensorEventListener {

	/**
	 * These are the form's text fields; the first number field, etmobileno, comes from the layout
	 * and later ones are built in code.
	 */
	EditText etusername, etmobileno, etemailid, etaddressid, etstreet, etpobox, etneighborhood, etcity, etstate,
			etzipcode, etcountry;
	TextView txtPhoneCategory;
	ImageView ivProfilepicIsBlocked;
	TableLayout tablelayout;
	/**
	 * Holds 0 for secure and 1 for blocked, the value that goes to setIsBlocked and that picks the
	 * badge image.
	 */
	int isBlocked = 0;
	/** The contact and numbers being edited, as stored. */
	ContactInfoEnt contactInfoEnt;
	/**
	 * Stays empty for a new contact, so in SaveContact every non-empty row becomes a new number.
	 */
	ArrayList<ContactNumberInfoEnt> contactNumberInfoEntList = new ArrayList<ContactNumberInfoEnt>();
	/** One entry per number row on screen; row i shows contactNumberInfoEntList.get(i) while i is in range. */
	ArrayList<TextView> categoryViews = new ArrayList<TextView>();
	ArrayList<EditText> numberViews = new ArrayList<EditText>();
	/**
	 * Set in onCreate and used by onResume and onPause to register and unregister the proximity
	 * listener.
	 */
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcontacts_activity);
		// Set on entry, so leaving by anything other than save or back makes onPause lock the app.
		Common.IsAppDeactive = true;

		etusername = (EditText) findViewById(R.id.etusername);
		etmobileno = (EditText) findViewById(R.id.etmobileno);
		etemailid = (EditText) findViewById(R.id.etemailid);
		etaddressid = (EditText) findViewById(R.id.etaddressid);
		etstreet = (EditText) findViewById(R.id.etstreet);
		etpobox = (EditText) findViewById(R.id.etpobox);
		etneighborhood = (EditText) findViewById(R.id.etneighborhood);
		etcity = (EditText) findViewById(R.id.etcity);
		etstate = (EditText) findViewById(R.id.etstate);
		etzipcode = (EditText) findViewById(R.id.etzipcode);
		etcountry = (EditText) findViewById(R.id.etcountry);
		txtPhoneCategory = (TextView) findViewById(R.id.txtPhoneCategory);
		ivProfilepicIsBlocked = (ImageView) findViewById(R.id.ivProfilepicIsBlocked);
		tablelayout = (TableLayout) findViewById(R.id.tablelayout);

		// The layout's row is registered as index 0 before any other row, which keeps the list
		// indexes equal to screen order.
		txtPhoneCategory.setText(Common.PhoneType.Mobile.toString());
		SetCategoryPicker(txtPhoneCategory);
		categoryViews.add(txtPhoneCategory);
		numberViews.add(etmobileno);

		// Each clear button empties the field beside it.
		int[][] fieldsAndClearButtons = { { R.id.etusername, R.id.btncancelusername }, { R.id.etmobileno, R.id.btncancelphone },
				{ R.id.etemailid, R.id.btnemailcancel }, { R.id.etaddressid, R.id.btncanceladdress },
				{ R.id.etstreet, R.id.btncancelstreet }, { R.id.etpobox, R.id.btncancelpobox },
				{ R.id.etneighborhood, R.id.btncancelneighborhood }, { R.id.etcity, R.id.btncancelcity },
				{ R.id.etstate, R.id.btncancelstate }, { R.id.etzipcode, R.id.btncancelzipcode },
				{ R.id.etcountry, R.id.btncancelcountry } };
		for (int[] fieldAndClearButton : fieldsAndClearButtons) {
			// A final local per iteration, so each listener clears its own field and not the
			// loop's last one.
			final EditText field = (EditText) findViewById(fieldAndClearButton[0]);
			findViewById(fieldAndClearButton[1]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					field.setText("");
				}
			});
		}

		findViewById(R.id.btnaddnewfield).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddNumberField(Common.PhoneType.Mobile.toString(), "");
			}
		});

		ivProfilepicIsBlocked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Since 1 - 0 = 1 and 1 - 1 = 0, each tap flips the flag.
				isBlocked = 1 - isBlocked;
				ivProfilepicIsBlocked.setImageResource(isBlocked == 1 ? R.drawable.edit_pp_blocked : R.drawable.edit_pp_secure);
			}
		});

		// LoadContact replaces isBlocked with the stored value, so the badge image is set after
		// it.
		if (Common.IsEditContact) {
			LoadContact();
		}
		ivProfilepicIsBlocked.setImageResource(isBlocked == 1 ? R.drawable.edit_pp_blocked : R.drawable.edit_pp_secure);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	/** Fills the screen with the stored contact and its numbers. */
	private void LoadContact() {
		((TextView) findViewById(R.id.tvaddcontacts)).setText(R.string.editcontacts);
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(this);
		contactInfoDAL.open();
		contactInfoEnt = contactInfoDAL.GetContactInfo(Common.Contact_ID);
		contactInfoDAL.close();
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(this);
		contactNumberInfoDAL.open();
		// The order of this list decides which stored number lands on which row.
		contactNumberInfoEntList = contactNumberInfoDAL.GetContactNumberInfo(Common.Contact_ID);
		contactNumberInfoDAL.close();

		// GetContactInfo skips this column; it is read here so that saving writes it back.
		contactInfoEnt.setContactDetailsFilePath(GetStoredValue("tbl_contact_info", "Contact_Details_File_Path", Common.Contact_ID));
		etusername.setText(contactInfoEnt.getName());
		etemailid.setText(contactInfoEnt.getEmailId());
		etaddressid.setText(contactInfoEnt.getAddress());
		etstreet.setText(contactInfoEnt.getStreet());
		etpobox.setText(contactInfoEnt.GetPOBox());
		etneighborhood.setText(contactInfoEnt.GetNeighborhood());
		etcity.setText(contactInfoEnt.GetCity());
		etstate.setText(contactInfoEnt.GetState());
		etzipcode.setText(contactInfoEnt.GetZipCode());
		etcountry.setText(contactInfoEnt.GetCountry());
		isBlocked = contactInfoEnt.getIsBlocked();
		// The photo is decoded only when a non-empty path is stored; otherwise the layout's
		// picture stays.
		if (contactInfoEnt.getcontactPhotoPath() != null && contactInfoEnt.getcontactPhotoPath().length() > 0) {
			((ImageView) findViewById(R.id.ivProfilepic)).setImageBitmap(BitmapFactory.decodeFile(contactInfoEnt.getcontactPhotoPath()));
		}

		// Example: with three stored numbers, number 0 fills the layout row and rows are appended
		// for numbers 1 and 2, so row i matches contactNumberInfoEntList.get(i).
		for (int i = 0; i < contactNumberInfoEntList.size(); i++) {
			ContactNumberInfoEnt numberEnt = contactNumberInfoEntList.get(i);
			if (i == 0) {
				txtPhoneCategory.setText(numberEnt.getContact_Category());
				etmobileno.setText(ShownNumber(numberEnt));
			} else {
				AddNumberField(numberEnt.getContact_Category(), ShownNumber(numberEnt));
			}
		}
	}

	/**
	 * Returns one column of the first row whose Id equals id, or null when no row matches.
	 */
	private String GetStoredValue(String table, String column, int id) {
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		Cursor cursor = dataBaseHelper.getReadableDatabase().query(table, new String[] { column }, "Id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		// The cursor and helper are closed before returning, since only the string is kept.
		cursor.close();
		dataBaseHelper.close();
		return value;
	}

	/** The number as the user typed it, or the stored number where that was not kept. */
	private static String ShownNumber(ContactNumberInfoEnt numberEnt) {
		return numberEnt.getOrignalNumber() != null ? numberEnt.getOrignalNumber() : numberEnt.getNumber();
	}

	/** Adds one more number row (category, number, clear button) to the table. */
	private void AddNumberField(String category, String number) {
		TableRow tableRow = new TableRow(this);
		TextView categoryView = new TextView(this);
		final EditText numberView = new EditText(this);
		ImageView clearButton = new ImageView(this);
		categoryView.setText(category);
		categoryView.setBackgroundResource(R.drawable.field_category_bg);
		SetCategoryPicker(categoryView);
		numberView.setText(number);
		// Copies the first row's hint and uses the phone keyboard, so added rows behave like the
		// first one.
		numberView.setHint(etmobileno.getHint());
		numberView.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
		clearButton.setImageResource(R.drawable.cancel_feild);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numberView.setText("");
			}
		});
		tableRow.addView(categoryView);
		// Zero width with weight 1 lets the number field take whatever space the category and
		// clear button leave.
		tableRow.addView(numberView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		tableRow.addView(clearButton);
		tablelayout.addView(tableRow);
		// Both lists are appended together, which keeps categoryViews.get(i) and
		// numberViews.get(i) on the same row.
		categoryViews.add(categoryView);
		numberViews.add(numberView);
	}

	/** A tap on the category opens the picker (addnewcontactdialog), which writes the chosen one back. */
	private void SetCategoryPicker(final TextView categoryView) {
		categoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(AddContactsActivity.this, R.style.FullHeightDialog);
				dialog.setContentView(R.layout.addnewcontactdialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Each id is paired with PhoneType.values() at the same position, so this order
				// has to follow the enum's declaration order.
				int[] ids = { R.id.tvMobile, R.id.tvHome, R.id.tvWork, R.id.tvOthers };
				for (int i = 0; i < ids.length; i++) {
					final String category = Common.PhoneType.values()[i].toString();
					dialog.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							categoryView.setText(category);
							dialog.dismiss();
						}
					});
				}
				dialog.show();
			}
		});
	}

	public void SaveContact(View v) {
		// Takes the first non-empty number in row order, trimmed; for example, rows "", " 12345 "
		// and "678" give "12345".
		String firstNumber = null;
		for (EditText numberView : numberViews) {
			if (firstNumber == null && numberView.getText().toString().trim().length() > 0) {
				firstNumber = numberView.getText().toString().trim();
			}
		}
		// With every row empty, nothing is saved and the screen stays open.
		if (firstNumber == null) {
			Toast.makeText(this, "Please enter a phone number", Toast.LENGTH_SHORT).show();
			return;
		}
		// Editing reuses the loaded entity, so its id and XML path carry over to UpdateContact.
		ContactInfoEnt contact = Common.IsEditContact ? contactInfoEnt : new ContactInfoEnt();
		String name = etusername.getText().toString().trim();
		// A contact without a name is named after its first number, as the dial pad and SMS
		// compose do.
		contact.setName(name.length() > 0 ? name : firstNumber);
		contact.setEmailId(etemailid.getText().toString());
		contact.setAddress(etaddressid.getText().toString());
		contact.SetStreet(etstreet.getText().toString());
		contact.SetPOBox(etpobox.getText().toString());
		contact.SetNeighborhood(etneighborhood.getText().toString());
		contact.SetCity(etcity.getText().toString());
		contact.SetState(etstate.getText().toString());
		contact.SetZipCode(etzipcode.getText().toString());
		contact.SetCountry(etcountry.getText().toString());
		contact.setIsBlocked(isBlocked);

		ArrayList<ContactNumberInfoEnt> newNumbers = new ArrayList<ContactNumberInfoEnt>();
		for (int i = 0; i < numberViews.size(); i++) {
			String number = numberViews.get(i).getText().toString().trim();
			String category = categoryViews.get(i).getText().toString();
			// Rows below the stored count map to stored entries by index. Rows beyond it are new
			// and count only when non-empty.
			if (i < contactNumberInfoEntList.size()) {
				ContactNumberInfoEnt numberEnt = contactNumberInfoEntList.get(i);
				// An empty category keeps the stored one.
				if (category.length() > 0) {
					numberEnt.setContact_Category(category);
				}
				// A stored number left as shown keeps its columns; an emptied one is kept too,
				// since its row holds that number's calls and messages.
				if (number.length() > 0 && !number.equals(ShownNumber(numberEnt))) {
					// Only a changed, non-empty number is rewritten and queued. For example, a
					// stored 12345 left as is gets skipped, while one edited to 67890 is
					// normalised again and queued.
					SetNumber(numberEnt, number);
					// Queued like a new number, so its phone history moves into the app as well.
					numberEnt.setName(contact.getName());
					// The queued entry carries the stored row's own id as its number-info id.
					numberEnt.setcontact_Number_info_id(numberEnt.getId());
					Common.contactNumberInfoList.add(numberEnt);
				}
			} else if (number.length() > 0) {
				ContactNumberInfoEnt numberEnt = new ContactNumberInfoEnt();
				numberEnt.setContact_Category(category);
				SetNumber(numberEnt, number);
				// New entries get their contact id and file path later, in AddNumbers.
				newNumbers.add(numberEnt);
			}
		}

		// Cleared before navigating, so the onPause this causes does not lock the app.
		Common.IsAppDeactive = false;
		Intent intent;
		if (Common.IsEditContact) {
			UpdateContact(contact, newNumbers);
			Toast.makeText(this, "Contact updated successfully", Toast.LENGTH_SHORT).show();
			intent = new Intent(this, ContactsDetailsActivity.class);
		} else {
			AddContact(this, contact, newNumbers);
			Toast.makeText(this, "Contact added successfully", Toast.LENGTH_SHORT).show();
			intent = new Intent(this, ContactsActivity.class);
		}
		Common.IsAddContact = true;
		// If the target is already in the task, the activities above it are finished rather than
		// stacked under a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void UpdateContact(ContactInfoEnt contact, ArrayList<ContactNumberInfoEnt> newNumbers) {
		// A path is made only when none is stored; an existing path is kept even if the name has
		// changed.
		if (contact.getContactDetailsFilePath() == null) {
			contact.setContactDetailsFilePath(ContactDetailsFilePath(contact.getName()));
		}
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(this);
		contactInfoDAL.open();
		// Closes the DAL itself.
		contactInfoDAL.UpdateContactInfo(contact);
		WriteContactXML(contact);

		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(this);
		contactNumberInfoDAL.open();
		// Every stored entry is written back, changed or not, along with its XML file.
		for (ContactNumberInfoEnt numberEnt : contactNumberInfoEntList) {
			if (numberEnt.getContactNumberDetailsFilePath() == null) {
				numberEnt.setContactNumberDetailsFilePath(NumberDetailsFilePath(contact.getName(), numberEnt.getNumber()));
			}
			contactNumberInfoDAL.UpdateContactNumberInfo(numberEnt);
			WriteNumberXML(numberEnt);
		}
		contactNumberInfoDAL.close();
		// New rows are added after the stored ones are updated, and then the service runs over the
		// queued numbers.
		AddNumbers(this, contact, newNumbers);
		startService(new Intent(this, ContactPhoneLogsAndSmSHistoryDeleteService.class));
	}

	/**
	 * Saves a new contact with its numbers, writes their XML files and starts
	 * ContactPhoneLogsAndSmSHistoryDeleteService for the numbers. Used by this screen and by
	 * ImportPhoneContactsActivity; it uses only the given Context.
	 */
	static void AddContact(Context context, ContactInfoEnt contact, ArrayList<ContactNumberInfoEnt> numbers) {
		// The path is built from the name before the insert. The id read back after the insert is
		// what AddNumbers stores as each number's contact_info_id, so this order must hold.
		contact.setContactDetailsFilePath(ContactDetailsFilePath(contact.getName()));
		ContactInfoDAL contactInfoDAL = new ContactInfoDAL(context);
		contactInfoDAL.open();
		contactInfoDAL.AddContact(contact);
		contact.setId(contactInfoDAL.GetLastContactId());
		contactInfoDAL.close();
		WriteContactXML(contact);
		AddNumbers(context, contact, numbers);
		context.startService(new Intent(context, ContactPhoneLogsAndSmSHistoryDeleteService.class));
	}

	private static void AddNumbers(Context context, ContactInfoEnt contact, ArrayList<ContactNumberInfoEnt> numbers) {
		for (ContactNumberInfoEnt numberEnt : numbers) {
			numberEnt.setcontact_info_id(contact.getId());
			// Each number's file sits under its contact's folder, in a folder named after the
			// normalised number.
			numberEnt.setContactNumberDetailsFilePath(NumberDetailsFilePath(contact.getName(), numberEnt.getNumber()));
		}
		ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(context);
		contactNumberInfoDAL.open();
		// Also queues each number, with its new id, in Common.contactNumberInfoList for the service.
		contactNumberInfoDAL.AddContactNumberInfo(numbers, contact.getName());
		contactNumberInfoDAL.close();
		// XML files are written after the insert, once every entity has its foreign key and path.
		for (ContactNumberInfoEnt numberEnt : numbers) {
			WriteNumberXML(numberEnt);
		}
	}

	/** Keeps the number as typed and, for matching, without spaces and signs. */
	static void SetNumber(ContactNumberInfoEnt numberEnt, String number) {
		numberEnt.setOrignalNumber(number);
		numberEnt.setNumber(Common.PhoneNumberInvalidWords(number));
	}

	static String ContactDetailsFilePath(String name) {
		// Example: the name Ann gives StoragePath + "/Ann/ContactDetailsXML.txt".
		return Common.StoragePath + "/" + name + "/" + "ContactDetailsXML" + ".txt";
	}

	private static String NumberDetailsFilePath(String name, String number) {
		// Example: Ann with the number 12345 gives StoragePath +
		// "/Ann/12345/ContactNumberDetailsXML.txt".
		return Common.StoragePath + "/" + name + "/" + number + "/" + "ContactNumberDetailsXML" + ".txt";
	}

	// XML failures are only printed; the database rows are kept.
	private static void WriteContactXML(ContactInfoEnt contact) {
		try {
			WriteXMLContactDetails.WriteContactDetails(contact);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}
	}

	private static void WriteNumberXML(ContactNumberInfoEnt numberEnt) {
		try {
			WriteXMLContactNumberDetails.WriteContactNumberDetails(numberEnt);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Details finished itself before opening the editor, so back reopens it.
			Common.IsAppDeactive = false;
			// Edit mode returns to the details screen and add mode to the contacts list.
			Intent intent = new Intent(this, Common.IsEditContact ? ContactsDetailsActivity.class : ContactsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// LockIfLeft runs first and decides from Common.IsAppDeactive, which save and back have
		// already cleared.
		SecurityCredentialsCommon.LockIfLeft(this);
		// Unregistered on every pause and registered again in onResume, so the sensors are heard
		// only while this screen is in front.
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts only where an accelerometer is supported, and onPause stops it only if
		// it is listening.
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		// Marks the app open again; LockIfLeft sets the flag false on each pause.
		Common.isAppOpen = true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A proximity reading of exactly 0 means something is against the sensor; it switches apps
		// only while palm-on-face is enabled.
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY && event.values[0] == 0 && PanicSwitchCommon.IsPalmOnFaceOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
	}

	@Override
	public void onShake(float force) {
		// Either the flick setting or the shake setting enables the switch on a shake event.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}
}
