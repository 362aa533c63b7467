/*
 * Waits for LoadDataTask to fill the phone contact cache, then shows a working list of the cached
 * entries with every tick cleared. Row ticks and the select-all menu item change the entries'
 * flags and the shared count, and Import reads that count. Import then goes through a copy-or-move
 * dialog and a confirmation. After that, a worker thread runs ImportContacts on the ticked entries
 * and sends the outcome to a Handler on the main thread. On success, the Handler reloads the cache
 * and returns to ContactsActivity. The static isMoveContacts carries the copy-or-move choice from
 * the dialog into ImportContacts and is cleared after each run or a No.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ImportContactEnt;

/**
 * Lists the phone's contacts from the cache Common.importContactEntList and adds the ticked ones
 * to the app, copying them (the phone keeps its contact) or moving them (the phone's contact is
 * deleted). ShareFromPhoneContactActivity uses ImportContacts and isMoveContacts for a shared
 * contact.
 */
public class ImportPhoneContactsActivity extends Activity implements AccelerometerListener, SensorEventListener {

	/** Move rather than copy the next import; cleared once it is done or declined. */
	public static boolean isMoveContacts = false;

	ListView contactListView;
	TextView lblTopbarSelectedContacts;
	LinearLayout lyImportListview, lyProgressBar;
	/**
	 * Holds the same entry objects as the cache, so a tick set on a row is also set on the
	 * matching cache entry.
	 */
	ArrayList<ImportContactEnt> importContactEntList = new ArrayList<ImportContactEnt>();
	ImportContactsAdapter importContactsAdapter;
	/**
	 * Number of ticked rows; the label, the empty check in Import and the success toast all read
	 * it.
	 */
	int count = 0;
	/**
	 * Toggled only by the menu item, so it can differ from the rows after single ticks are
	 * changed.
	 */
	boolean _selectAll = false;
	ProgressDialog myProgressDialog = null;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importcontacts);
		Common.IsAppDeactive = true;
		contactListView = (ListView) findViewById(R.id.imprtcontactListView);
		lblTopbarSelectedContacts = (TextView) findViewById(R.id.lblTopbarSelectedContacts);
		lyImportListview = (LinearLayout) findViewById(R.id.lyImportListview);
		lyProgressBar = (LinearLayout) findViewById(R.id.lyProgressBar);
		// Stays hidden behind the progress layout until BindContacts has filled the list.
		lyImportListview.setVisibility(View.GONE);
		importContactsAdapter = new ImportContactsAdapter();
		contactListView.setAdapter(importContactsAdapter);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// An empty cache is loaded now. Tasks run in turn, so this one also waits for a reload
		// already under way before the list is shown.
		if (Common.importContactEntList.isEmpty()) {
			Common.Isfreshlogin = true;
			Utilites.context = this;
		}
		// onPostExecute runs on the main thread, so BindContacts can change the views.
		new LoadDataTask() {
			@Override
			protected void onPostExecute(Void result) {
				BindContacts();
			}
		}.execute();
	}

	/**
	 * Clearing every tick and resetting count to 0 together keeps the count equal to the number of
	 * ticked rows.
	 */
	private void BindContacts() {
		importContactEntList.clear();
		importContactEntList.addAll(Common.importContactEntList);
		for (ImportContactEnt importContactEnt : importContactEntList) {
			importContactEnt.setFileCheck(false);
		}
		count = 0;
		lblTopbarSelectedContacts.setText(count + " Selected");
		importContactsAdapter.notifyDataSetChanged();
		lyProgressBar.setVisibility(View.GONE);
		lyImportListview.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.importphonecontacts_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.btnSelectAllContact) {
			return super.onOptionsItemSelected(item);
		}
		// Example: with 5 contacts, the first press ticks all 5 and sets count to 5; the next
		// press unticks all and sets it to 0, whatever single rows were changed in between.
		_selectAll = !_selectAll;
		for (ImportContactEnt importContactEnt : importContactEntList) {
			importContactEnt.setFileCheck(_selectAll);
		}
		count = _selectAll ? importContactEntList.size() : 0;
		lblTopbarSelectedContacts.setText(count + " Selected");
		item.setIcon(_selectAll ? R.drawable.import_checkbox_top_click : R.drawable.import_checkbox_top);
		importContactsAdapter.notifyDataSetChanged();
		return true;
	}

	/** The import bar: asks copy or move, then confirms, then imports the ticked contacts. */
	public void Import(View v) {
		// An empty list and nothing ticked both give count 0; the message tells the two apart.
		if (count == 0) {
			Toast.makeText(this, importContactEntList.isEmpty() ? "You have no contact(s) in your device to add"
					: "Please select contact(s) to add", Toast.LENGTH_SHORT).show();
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) dialog.findViewById(R.id.lbl_Topbar_label)).setText(R.string.lbl_import_contactsDialog);
		dialog.findViewById(R.id.ll_Copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before the confirmation, because both its text and ImportContacts read the
				// flag.
				isMoveContacts = false;
				dialog.dismiss();
				ShowConfirmation();
			}
		});
		dialog.findViewById(R.id.ll_Move).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isMoveContacts = true;
				dialog.dismiss();
				ShowConfirmation();
			}
		});
		dialog.show();
	}

	private void ShowConfirmation() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((TextView) dialog.findViewById(R.id.lbl_text)).setText(isMoveContacts ? R.string.moveContacts
				: R.string.lbl_import_contacts_confirmation);
		dialog.findViewById(R.id.ll_Yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The ticked entries are collected on the main thread before the worker starts, so
				// the worker never walks the list the adapter shows.
				final ArrayList<ImportContactEnt> ticked = new ArrayList<ImportContactEnt>();
				for (ImportContactEnt importContactEnt : importContactEntList) {
					if (importContactEnt.getFileCheck()) {
						ticked.add(importContactEnt);
					}
				}
				myProgressDialog = new ProgressDialog(ImportPhoneContactsActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
				myProgressDialog.setMessage("Please be patient... this may take a few moments...");
				myProgressDialog.setCancelable(false);
				myProgressDialog.show();
				// 3 reports success, 2 a failure.
				new Thread() {
					@Override
					public void run() {
						Message message = new Message();
						try {
							// Calls the static overload with this activity as the Context used for
							// the inserts and deletes.
							ImportContacts(ImportPhoneContactsActivity.this, ticked);
							message.what = 3;
						} catch (Exception e) {
							message.what = 2;
						}
						// The Handler was created on the main thread, so its handleMessage can
						// close the dialog and show toasts.
						handle.sendMessage(message);
					}
				}.start();
			}
		});
		dialog.findViewById(R.id.ll_No).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isMoveContacts = false;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a failure (2), only the dialog is closed and the flag cleared; no message is
			// shown and the screen stays open.
			myProgressDialog.dismiss();
			isMoveContacts = false;
			if (msg.what == 3) {
				// count is the number of ticked rows, which includes any contact skipped for
				// having no number.
				Toast.makeText(ImportPhoneContactsActivity.this, count + " contact(s) added successfully", Toast.LENGTH_SHORT).show();
				Common.IsImportPhoneContact = true;
				// The cache is reloaded, since moved contacts have left the phone.
				Common.Isfreshlogin = true;
				Utilites.context = ImportPhoneContactsActivity.this;
				// The reload is started without waiting for it; OpenContacts finishes this screen
				// right away.
				new LoadDataTask().execute();
				OpenContacts();
			}
		}
	};

	/** Imports every contact of the cache, as the share screen fills it with the shared one. */
	public void ImportContacts(Context ctx) {
		ImportContacts(ctx, Common.importContactEntList);
	}

	/**
	 * Adds each contact to the app as AddContactsActivity does, then deletes it from the phone when
	 * isMoveContacts is set. Contacts without a number are skipped. Only ctx is used as Context,
	 * since the share screen calls this on an instance that was never started.
	 */
	static void ImportContacts(Context ctx, List<ImportContactEnt> importContactEnts) {
		for (ImportContactEnt importContactEnt : importContactEnts) {
			ArrayList<ContactNumberInfoEnt> numbers = new ArrayList<ContactNumberInfoEnt>();
			for (ContactNumberInfoEnt phoneNumber : importContactEnt.getContactNumberInfo()) {
				// The unformatted number is preferred; the formatted one is used only when no
				// original is kept.
				String number = phoneNumber.getOrignalNumber() != null ? phoneNumber.getOrignalNumber() : phoneNumber.getNumber();
				if (number.length() > 0) {
					ContactNumberInfoEnt numberEnt = new ContactNumberInfoEnt();
					numberEnt.setContact_Category(phoneNumber.getContact_Category());
					AddContactsActivity.SetNumber(numberEnt, number);
					numbers.add(numberEnt);
				}
			}
			// A contact with no non-empty number is not added, and so it is not deleted from the
			// phone even on a move.
			if (numbers.isEmpty()) {
				continue;
			}
			ContactInfoEnt contact = new ContactInfoEnt();
			String name = importContactEnt.getName();
			// An empty name falls back to the original number of the first kept entry, and the
			// photo folder is then named after that number.
			contact.setName(name.length() > 0 ? name : numbers.get(0).getOrignalNumber());
			contact.setEmailId(importContactEnt.getEmailAddres());
			contact.SetStreet(importContactEnt.getStreet());
			contact.SetPOBox(importContactEnt.GetPOBox());
			contact.SetNeighborhood(importContactEnt.GetNeighborhood());
			contact.SetCity(importContactEnt.GetCity());
			contact.SetState(importContactEnt.GetState());
			contact.SetZipCode(importContactEnt.GetZipCode());
			contact.SetCountry(importContactEnt.GetCountry());
			contact.setIsBlocked(0);
			// The name must be set first, because the photo's folder is named after it.
			contact.setcontactPhotoPath(SavePhoto(contact.getName(), importContactEnt.getcontactPhotoBitmap()));
			AddContactsActivity.AddContact(ctx, contact, numbers);
			// The phone contact is deleted only after AddContact has returned for it; an exception
			// thrown earlier leaves it on the phone.
			if (isMoveContacts) {
				// Builds the Contacts URI for the contact's id, so only that one phone contact is
				// removed.
				ctx.getContentResolver().delete(
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, importContactEnt.getContactId()), null, null);
			}
		}
	}

	/** Stores the phone's photo beside the contact's XML file; the app keeps only its path. */
	private static String SavePhoto(String name, Bitmap photo) {
		// Without a photo, the contact gets a null path.
		if (photo == null) {
			return null;
		}
		// Example: name Ann gives StoragePath/Ann/ContactPhoto.png, so two contacts with the same
		// name write to the same file.
		File file = new File(Common.StoragePath + "/" + name + "/" + "ContactPhoto" + ".png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Rows of import_contact_item; ticking one keeps its flag, count and the label in step. */
	class ImportContactsAdapter extends ArrayAdapter<ImportContactEnt> {

		ImportContactsAdapter() {
			// Backed by importContactEntList, so changes to that list show only after
			// notifyDataSetChanged.
			super(ImportPhoneContactsActivity.this, R.layout.import_contact_item, importContactEntList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Listeners are attached only when a row is inflated; they find their entry through
			// the tag, because a recycled view shows other positions.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.import_contact_item, parent, false);
				final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbcontactitem);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
						ImportContactEnt importContactEnt = getItem((Integer) cb.getTag());
						// setChecked during binding fires this listener with the flag's own value,
						// and this check keeps count from changing then.
						if (isChecked != importContactEnt.getFileCheck()) {
							importContactEnt.setFileCheck(isChecked);
							count += isChecked ? 1 : -1;
							lblTopbarSelectedContacts.setText(count + " Selected");
						}
					}
				});
				// A tap anywhere on the row goes through the checkbox listener, so count stays
				// right.
				convertView.findViewById(R.id.lyimportcontacts).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkBox.toggle();
					}
				});
			}
			ImportContactEnt importContactEnt = getItem(position);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbcontactitem);
			// The tag is set before setChecked, so a listener fired by it reads this row's entry.
			checkBox.setTag(position);
			checkBox.setChecked(importContactEnt.getFileCheck());
			((TextView) convertView.findViewById(R.id.lblContactDisplayName)).setText(importContactEnt.getName());
			((TextView) convertView.findViewById(R.id.lblContactDisplayNumber)).setText(
					importContactEnt.getContactNumberInfo().isEmpty() ? "" : importContactEnt.getContactNumberInfo().get(0).getNumber());
			ImageView photo = (ImageView) convertView.findViewById(R.id.ivContactItem);
			if (importContactEnt.getcontactPhotoBitmap() != null) {
				photo.setImageBitmap(importContactEnt.getcontactPhotoBitmap());
			} else {
				photo.setImageResource(R.drawable.list_pp_import);
			}
			return convertView;
		}
	}

	private void OpenContacts() {
		// Cleared so that the onPause of this screen does not lock the app on the way back to the
		// contacts.
		Common.IsAppDeactive = false;
		Intent intent = new Intent(this, ContactsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void Cancel(View v) {
		OpenContacts();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ContactsActivity finished when it opened this screen.
			OpenContacts();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Locks when the screen is left while IsAppDeactive is still true, that is, not through
		// OpenContacts.
		SecurityCredentialsCommon.LockIfLeft(this);
		sensorManager.unregisterListener(this);
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AccelerometerManager.isSupported(this)) {
			AccelerometerManager.startListening(this);
		}
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A distance of 0 means the sensor is covered; it acts only when the palm-on-face option
		// is on.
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
		// The flick and shake settings both act on this one shake callback.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn) {
			PanicSwitchActivityMethods.SwitchApp(this);
		}
	}
}
