/*
 * Lets the user tick contacts from one of three shared lists and then either delete them, together
 * with their stored SMS and call logs, or unhide them into the phone's contacts provider. Both
 * actions pass a confirmation dialog and then run on a background thread. That thread posts code 3
 * on success or 2 on failure to a Handler on the UI thread, which reports the result, reloads the
 * data and returns to ContactsActivity. From API 19, unhiding first makes the app the default SMS
 * app through a system prompt, and the prompt's result resumes the work. Static flags in Common,
 * chiefly IsAppDeactive and IsDeleteContact, tie this screen to the rest of the app and decide
 * whether leaving it locks to the login screen.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.Telephony;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.CallLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactNumberInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.MessageLogInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Receives shake events and proximity readings, and either can trigger the panic switch while this
 * screen is open.
 */
public class DeleteContactActivity extends Activity implements
		AccelerometerListener, SensorEventListener {

	int i = 0;
	/**
	 * State of the select-all toggle; btnDeleteSelectAllContact flips it and passes it to each new
	 * adapter.
	 */
	boolean _selectAll = false;
	/**
	 * Which action the confirmation dialog and the Handler act on. DeleteMultipleContacts and
	 * Unhide each clear the other flag before setting their own, and the No button clears both.
	 */
	boolean isDeleteContacts = false;
	boolean isUnhideContacts = false;
	/**
	 * Number of ticked contacts shown in the top label and in the dialog and toast texts. It is
	 * static, so it outlives the activity, and it is reset to 0 on each exit path.
	 */
	public static int count = 0;
	/**
	 * Set in UnhideToPhoneContacts when a phone contact with one of the stored numbers and the
	 * same name already exists, which skips inserting that contact.
	 */
	boolean isContactFound = false;
	String contactImagePath;
	/**
	 * Whether this app was the default SMS app when onCreate ran; it stays false below API 19,
	 * where the default check is skipped.
	 */
	boolean isAppDefault = false;

	/**
	 * Stored numbers of the contact being unhidden, replaced for each ticked contact.
	 */
	ArrayList<ContactNumberInfoEnt> contactNumberInfoEntList = new ArrayList<ContactNumberInfoEnt>();
	ProgressDialog myProgressDialog = null;
	/**
	 * After BindContacts this is the same list object as the chosen Common list, not a copy, so
	 * ticking or clearing entries here changes that list.
	 */
	static ArrayList<ContactsDataBindEnt> contactsDataBindEntList;

	ContactsInfoAdapter deleteContactAdapter;
	ListView contactListView;
	ImageView btnSelectAllContact;
	/**
	 * The value -1 is passed to the adapter for the secure and block tabs and on select-all.
	 */
	int _position = -1;
	public static TextView lblTopbarDeleteContacts;
	/**
	 * Registered for the proximity sensor in onResume and released in onPause.
	 */
	private SensorManager sensorManager;

	/**
	 * Sets IsAppDeactive first, so that leaving the screen from here on locks the app in onPause.
	 * It reads the default SMS state once and binds the list last, because BindContacts needs the
	 * views and the label found above.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletecontacts);

		Common.IsAppDeactive = true;

		// Stop the save-to-inbox service when no unhidden contacts are pending
		if (Common.contactNumberInfoListUnHideContact.isEmpty()
				&& Common.contactsDataBindEntList.isEmpty()) {
			stopService(new Intent(this,
					ContactPhoneLogsAndSMSLogSaveToInboxService.class));
		}

		contactListView = (ListView) findViewById(R.id.DeleteContactListView);
		btnSelectAllContact = (ImageView) findViewById(R.id.btnDeleteSelectAllContact);

		lblTopbarDeleteContacts = (TextView) findViewById(R.id.lblTopbarDeleteContacts);
		// Starts at zero; SetContact, called from BindContacts, sets the label to 1 when the
		// preselected contact is in the list.
		lblTopbarDeleteContacts.setText(" 0 Selected");

		// intializing the Value True by default.
		Common.IsDeleteContact = true;

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The default SMS package lookup exists only from API 19. Below that, isAppDefault stays
		// false but is never consulted, since the unhide path skips the check there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String defaultPackageName = Telephony.Sms.getDefaultSmsPackage(this);
			isAppDefault = this.getPackageName().equals(defaultPackageName);
		}
		BindContacts();
	}

	// Contacts are deleted here
	public static void DeleteContacts(Context context,
			ArrayList<ContactsDataBindEnt> contactsDataBindEntLists) {

		// Runs on the worker thread started from the confirmation dialog. Only ticked entries are
		// touched: logs are removed by the number id before the contact itself is removed by its
		// contact id. An IOException from one contact is printed and the loop goes on, so the
		// caller still reports success.
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntLists) {
			// IF it is checked.
			if (contactsDataBindEnt.getFileCheck()) {
				try {
					// Delete Nd remove all SMs And phone log of contact
					DeleteContactSMSLogAndPhoneLog(context,
							contactsDataBindEnt.getContactNumberId());

					// Delete and remove contact from db
					Common.Delete(context, contactsDataBindEnt.getContactId());

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// delete sms and phone logs associated to contacts when contact is deleted
	public static void DeleteContactSMSLogAndPhoneLog(Context context,
			int ContactNumberInfoID) {
		// Message logs are removed before call logs. Any exception is printed and skips the steps
		// after it, so a caller never sees a failure.
		try {
			MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);
			messageLogInfoDAL.open();
			messageLogInfoDAL.DeleteMessageLogInfo(ContactNumberInfoID);
			messageLogInfoDAL.close();

			CallLogInfoDAL callLogInfoDAL = new CallLogInfoDAL(context);
			callLogInfoDAL.open();
			callLogInfoDAL.DeleteCallLogInfo(ContactNumberInfoID);
			callLogInfoDAL.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Check which contact is checked.
	private boolean IsFileCheck() {
		// Stops at the first ticked entry; an empty list gives false.
		boolean IsCheck = false;
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			if (contactsDataBindEnt.getFileCheck()) {
				IsCheck = true;
				break;
			}
		}
		return IsCheck;
	}

	public void btnDeleteSelectAllContact(View view) {

		// Selecting sets count to the list size, so 12 entries show "12 Selected". Clearing leaves
		// count at 0 and shows "0 Selected".
		count = 0;
		if (_selectAll == false) {
			for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
				contactsDataBindEnt.setFileCheck(true);
				count++;
			}
			lblTopbarDeleteContacts.setText(count + " Selected");
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top_click);
			_selectAll = true;
		} else {
			for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
				contactsDataBindEnt.setFileCheck(false);
			}
			lblTopbarDeleteContacts.setText(count + " Selected");
			_selectAll = false;
			btnSelectAllContact.setImageResource(R.drawable.import_checkbox_top);
		}

		// save index and top position
		int index = contactListView.getFirstVisiblePosition();
		View v = contactListView.getChildAt(0);
		// With no rows drawn, getChildAt(0) is null and the offset is 0.
		int top = (v == null) ? 0 : (v.getTop());

		deleteContactAdapter = new ContactsInfoAdapter(getApplicationContext(),
				android.R.layout.simple_list_item_1, contactsDataBindEntList,
				_selectAll, _position);
		contactListView.setAdapter(deleteContactAdapter);

		// restore index and position
		contactListView.setSelectionFromTop(index, top);
	}

	/**
	 * Tab index 0, 1 and 2 select the all, secure and block lists; the chosen list is assigned,
	 * not copied. Only the all tab passes Common.Contact_Postion to the adapter, while the others
	 * pass _position. If the chosen list is null or the index is none of these, the list stays
	 * empty.
	 */
	public void BindContacts() {

		// create a new ArrayList of ContactsDataBindEnt so that data will be
		// entered into it
		contactsDataBindEntList = new ArrayList<ContactsDataBindEnt>();
		if (Common.ActionTabIndex == 0) {

			if (Common.allContactsDataBindEntList != null) {
				contactsDataBindEntList = Common.allContactsDataBindEntList;
				deleteContactAdapter = new ContactsInfoAdapter(
						getApplicationContext(),
						android.R.layout.simple_list_item_1,
						contactsDataBindEntList, false, Common.Contact_Postion);
			}
		} else if (Common.ActionTabIndex == 1) {
			if (Common.secureContactsDataBindEntList != null) {
				contactsDataBindEntList = Common.secureContactsDataBindEntList;
				deleteContactAdapter = new ContactsInfoAdapter(
						getApplicationContext(),
						android.R.layout.simple_list_item_1,
						contactsDataBindEntList, false, _position);
			}
		} else if (Common.ActionTabIndex == 2) {
			if (Common.blockContactsDataBindEntList != null) {
				contactsDataBindEntList = Common.blockContactsDataBindEntList;
				deleteContactAdapter = new ContactsInfoAdapter(
						getApplicationContext(),
						android.R.layout.simple_list_item_1,
						contactsDataBindEntList, false, _position);
			}
		}

		// SetContact runs after the list is chosen and before the adapter is set, so the
		// preselected tick shows in the first rendering; the list then scrolls to that same stored
		// position.
		SetContact();
		contactListView.setAdapter(deleteContactAdapter);
		contactListView.setSelection(Common.Contact_Postion);
		contactListView.smoothScrollToPosition(Common.Contact_Postion);
	}

	// add contacts to phone book
	public void UnhideToPhoneContacts() {

		// Runs on a worker thread. For each ticked contact, the stored numbers are looked up in
		// the phone's contacts. Only when none of them leads to a contact with the same display
		// name is a new raw contact inserted, with its name, phone rows and photo, as one batch
		// per contact. isUnhideContacts is set at the end so that the Handler reports an unhide.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			if (contactsDataBindEnt.getFileCheck()) {

				// Every ticked contact is recorded in the Common pending list, whether or not it
				// is inserted below; onCreate stops the save-to-inbox service only when this list
				// and the pending number list are both empty.
				Common.contactsDataBindEntList.add(contactsDataBindEnt);

				// Reset per contact, since the field still holds the previous contact's result.
				isContactFound = false;
				ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(
						getApplicationContext());
				contactNumberInfoDAL.open();

				// Call get Mehtod to get all Numbers
				contactNumberInfoEntList = contactNumberInfoDAL
						.GetContactNumberInfo(contactsDataBindEnt
								.getContactId());
				contactNumberInfoDAL.close();

				ContentResolver cr = getContentResolver();
				for (ContactNumberInfoEnt contactNumberInfoEntNumberInfo : contactNumberInfoEntList) {
					// Null or empty numbers are skipped for the lookup only; the loops below still
					// handle every stored number.
					if (contactNumberInfoEntNumberInfo.getNumber() != null
							&& contactNumberInfoEntNumberInfo.getNumber()
									.length() > 0) {
						Uri CONTENT_URI = Uri.withAppendedPath(
								PhoneLookup.CONTENT_FILTER_URI,
								Uri.encode(contactNumberInfoEntNumberInfo
										.getNumber()));
						Cursor cur = getContentResolver().query(CONTENT_URI,
								null, null, null, null);

						String DISPLAY_NAME = PhoneLookup.DISPLAY_NAME;
						Uri CONTENT_URI1 = Phone.CONTENT_URI;
						String _ID = PhoneLookup._ID;
						String CONTACT_ID = Phone.CONTACT_ID;
						// PhoneLookup matches by number. Each match's phone rows are then fetched
						// by its contact id, and the outer loop stops at the first name match.
						if (cur.getCount() > 0) {
							while (cur.moveToNext()) {

								String id = cur.getString(cur
										.getColumnIndex(_ID));
								String name = cur.getString(cur
										.getColumnIndex(DISPLAY_NAME));
								Cursor phones = cr.query(
										CONTENT_URI1,
										null,
										CONTACT_ID + " = ?",
										new String[] { id }, null);

								while (phones.moveToNext()) {
									// The phone rows themselves are not read; the name test is
									// what decides a match, and a contact with no name matches none.
									if (contactsDataBindEnt.getName() != null
											&& contactsDataBindEnt.getName().equals(name)) {
										isContactFound = true;
										break;
									}
								}
								phones.close();
								if (isContactFound) {
									break;
								}
							}
						}
						cur.close();
					}
				}

				// All stored numbers go to the Common pending number list, whether the contact was
				// found or not.
				for (ContactNumberInfoEnt contactNumberInfoEnts : contactNumberInfoEntList) {
					Common.contactNumberInfoListUnHideContact
							.add(contactNumberInfoEnts);
				}

				if (!isContactFound) {
					// Index of the raw-contact insert in ops. The rows below refer back to it, so
					// the provider fills in the new raw contact id when the batch runs.
					int rawContactID = ops.size();

					// A null account type and name make this a raw contact that is not tied to a
					// sync account.
					ops.add(ContentProviderOperation
							.newInsert(RawContacts.CONTENT_URI)
							.withValue(RawContacts.ACCOUNT_TYPE, null)
							.withValue(RawContacts.ACCOUNT_NAME, null).build());

					ops.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(Phone.RAW_CONTACT_ID,
									rawContactID)
							.withValue(Data.MIMETYPE,
									StructuredName.CONTENT_ITEM_TYPE)
							.withValue(StructuredName.DISPLAY_NAME,
									contactsDataBindEnt.getName()).build());

					// The contact's single category sets the phone type of every number; a
					// category other than these four adds no phone rows.
					for (ContactNumberInfoEnt contactNumberInfoEnts : contactNumberInfoEntList) {

						if (contactsDataBindEnt.getContact_Category().equals(
								"Mobile")) {
							ops.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Phone.RAW_CONTACT_ID, rawContactID)
									.withValue(Data.MIMETYPE,
											Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER,
											contactNumberInfoEnts.getNumber())
									.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
									.build());
						} else if (contactsDataBindEnt.getContact_Category()
								.equals("Home")) {
							ops.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Phone.RAW_CONTACT_ID, rawContactID)
									.withValue(Data.MIMETYPE,
											Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER,
											contactNumberInfoEnts.getNumber())
									.withValue(Phone.TYPE, Phone.TYPE_HOME)
									.build());
						} else if (contactsDataBindEnt.getContact_Category()
								.equals("Work")) {
							ops.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Phone.RAW_CONTACT_ID, rawContactID)
									.withValue(Data.MIMETYPE,
											Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER,
											contactNumberInfoEnts.getNumber())
									.withValue(Phone.TYPE, Phone.TYPE_WORK)
									.build());
						} else if (contactsDataBindEnt.getContact_Category()
								.equals("Other")) {
							ops.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Phone.RAW_CONTACT_ID, rawContactID)
									.withValue(Data.MIMETYPE,
											Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER,
											contactNumberInfoEnts.getNumber())
									.withValue(Phone.TYPE, Phone.TYPE_OTHER)
									.build());
						}
					}

					contactImagePath = contactsDataBindEnt.getcontactPhotoPath();

					// A photo is added only when a path is set and ShrinkBitmap decodes it;
					// otherwise the contact is inserted without one.
					if (contactImagePath != null
							&& contactImagePath.length() > 0) {

						Bitmap PhotoBitmap = ShrinkBitmap(contactImagePath);

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (PhotoBitmap != null) {

							try {
								// JPEG, as the phone keeps contact photos, so that the photo stays
								// well within what one batch can carry to the contacts provider.
								PhotoBitmap.compress(
										Bitmap.CompressFormat.JPEG, 75, stream);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// IS_SUPER_PRIMARY set to 1 marks this photo as the contact's default.
							ops.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											Photo.RAW_CONTACT_ID, rawContactID)
									.withValue(Data.IS_SUPER_PRIMARY, 1)
									.withValue(
											ContactsContract.Contacts.Photo.MIMETYPE,
											Photo.CONTENT_ITEM_TYPE)
									.withValue(Photo.PHOTO,
											stream.toByteArray()).build());

							try {
								stream.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					try {
						// Each contact's batch is applied on its own, so a failing contact is
						// printed and the next one is still tried.
						getContentResolver().applyBatch(
								ContactsContract.AUTHORITY, ops);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					} catch (OperationApplicationException e1) {
						e1.printStackTrace();
					}
					// Cleared after every batch, applied or failed, so the next contact's
					// rawContactID starts at 0 again and no rows are carried into its batch.
					ops.clear();
				}
			}
		}
		isUnhideContacts = true;
	}

	/**
	 * Delete button handler. With nothing ticked it shows a hint, but only when the list has
	 * entries; otherwise it marks the delete action and asks for confirmation.
	 */
	public void DeleteMultipleContacts(View view) {
		isUnhideContacts = false;
		if (!IsFileCheck()) {
			if(contactsDataBindEntList.size()>0)
			Toast.makeText(getApplicationContext(),
					"Please select contact(s) to delete", Toast.LENGTH_SHORT)
					.show();
		} else {
			isDeleteContacts = true;
			showConfirmationPopup();
		}
	}

	
	/**
	 * Ticks each entry whose contact id equals Common.Contact_ID and unticks the rest. A match
	 * sets count to 1; with no match, count and the label keep their values.
	 */
	public void SetContact() {

		for (ContactsDataBindEnt contactsDataBindEnt : contactsDataBindEntList) {
			if (contactsDataBindEnt.getContactId() == Common.Contact_ID) {
				count = 1;
				lblTopbarDeleteContacts.setText(count + " Selected");
				contactsDataBindEnt.setFileCheck(true);
			} else {
				contactsDataBindEnt.setFileCheck(false);
			}
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so onPause and the Handler can call it when no
	 * dialog is open.
	 */
	private void hideProgress() {
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Creates a new dialog on each call that back and outside touches cannot cancel, so the user
	 * waits for the Handler to close it.
	 */
	private void showProgress() {
		myProgressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);

		myProgressDialog
				.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.setCancelable(false);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.show();
	}

	/**
	 * Unhide button handler, the counterpart of DeleteMultipleContacts for the unhide action.
	 */
	public void Unhide(View view) {
		isDeleteContacts = false;
		if (!IsFileCheck()) {
			if(contactsDataBindEntList.size()>0)
				Toast.makeText(getApplicationContext(),
						"Please select contact(s) to unhide", Toast.LENGTH_SHORT).show();
		} else {
			isUnhideContacts = true;
			showConfirmationPopup();
		}

	}

	/**
	 * The message is chosen by the action flag and quotes count. Yes sets Common.IsDeleteContact,
	 * which the Handler requires before it acts on code 3, while No clears both action flags.
	 */
	public void showConfirmationPopup() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);

		dialog.setCancelable(true);

		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);

		TextView lblToast = (TextView) dialog
				.findViewById(R.id.lbl_text);
		if (isDeleteContacts) {
			lblToast.setText("Are you sure you want to delete " + count
					+ " contact(s)?");
		} else if (isUnhideContacts) {
			lblToast.setText("Are you sure you want to unhide  " + count
					+ " contact(s)?");
		}

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.IsDeleteContact = true;
				if (isDeleteContacts) {
					showProgress();
					// DeleteContacts runs off the UI thread; its result reaches the UI only
					// through the Handler, as 3 when it returns and 2 when it throws.
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {

								// Delete Contacts from db
								DeleteContacts(DeleteContactActivity.this,
										contactsDataBindEntList);

								// create a local message
								Message alertMessage = new Message();
								// set the message type
								alertMessage.what = 3;
								// send the message to the handler
								handle.sendMessage(alertMessage);

							} catch (Exception e) {
								// create a local message
								Message alertMessage = new Message();
								// set the message type
								alertMessage.what = 2;
								// send the message to the handler
								handle.sendMessage(alertMessage);
							}
						}

					};
					thread.start();

				} else if (isUnhideContacts) {

					// From API 19 unhiding requires this app to be the default SMS app. If it is
					// not, the user is asked first and the flow continues in onActivityResult.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

						if (!isAppDefault) {

							dialog.dismiss();
							IsAppDefault();

						} else {
							// Already the default app, so the unhide runs at once, as on the
							// pre-API-19 path below.
							showProgress();
							Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										UnhideToPhoneContacts();
										// create a local message
										Message alertMessage = new Message();
										// set the message type
										alertMessage.what = 3;
										// send the message to the handler
										handle.sendMessage(alertMessage);

									} catch (Exception e) {
										// create a local message
										Message alertMessage = new Message();
										// set the message type
										alertMessage.what = 2;
										// send the message to the handler
										handle.sendMessage(alertMessage);
									}
								}

							};
							thread.start();
						}
					} else {
						showProgress();
						Thread thread = new Thread() {
							@Override
							public void run() {
								try {
									UnhideToPhoneContacts();
									// create a local message
									Message alertMessage = new Message();
									// set the message type
									alertMessage.what = 3;
									// send the message to the handler
									handle.sendMessage(alertMessage);

								} catch (Exception e) {
									// create a local message
									Message alertMessage = new Message();
									// set the message type
									alertMessage.what = 2;
									// send the message to the handler
									handle.sendMessage(alertMessage);
								}
							}

						};
						thread.start();
					}
				}
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDeleteContacts = false;
				isUnhideContacts = false;
				dialog.dismiss();
			}
		});
	}

	// Handler in which UI thread is running
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		// Runs on the UI thread. On code 3 it acts only while Common.IsDeleteContact is true: it
		// reports by the action flag, resets the counters, reloads the data through LoadDataTask
		// and moves to ContactsActivity. Code 2 only closes the progress dialog, leaving the
		// screen and the ticks as they were.
		public void handleMessage(Message msg) {

			// handle the message
			if (msg.what == 3) {
				if (Common.IsDeleteContact) {
					if (isUnhideContacts) {
						Toast.makeText(getApplicationContext(),
								count + " contacts(s) unhidden successfully",
								Toast.LENGTH_SHORT).show();
						isUnhideContacts = false;
					} else if (isDeleteContacts) {
						Toast.makeText(getApplicationContext(),
								count + " contacts(s) deleted successfully",
								Toast.LENGTH_SHORT).show();
						isDeleteContacts = false;
					}
					hideProgress();
					count = 0;
					// This list is the chosen Common list itself, so that list is emptied too
					// before LoadDataTask runs.
					contactsDataBindEntList.clear();
					Common.Isfreshlogin = true;
					Common.IsDeleteContact = false;
					Common.IsMultipleContactunHided = true;
					Utilites.context = DeleteContactActivity.this;
					new LoadDataTask().execute();
					// Cleared before ContactsActivity starts, so the onPause this causes does not
					// send the user to the login screen.
					Common.IsAppDeactive = false;
					Intent intent = new Intent(DeleteContactActivity.this,
							ContactsActivity.class);
					startActivity(intent);
					finish();
				}

			} else if (msg.what == 2) {
				hideProgress();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog cannot be cancelled, so the user has to choose: OK starts the system prompt and
	 * Cancel drops the unhide.
	 */
	public void IsAppDefault() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.defaultappconfirmation_dialog);
		LinearLayout ll_Ok = (LinearLayout) dialog.findViewById(R.id.ll_Ok);
		LinearLayout ll_Cancel = (LinearLayout) dialog
				.findViewById(R.id.ll_Cancel);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		ll_Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MakeThisAppDefault();
			}
		});
		ll_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isUnhideContacts = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Request code that onActivityResult matches to the default-SMS prompt.
	 */
	final int Default_SMS_req = 1;

	@SuppressLint("NewApi")
	public void MakeThisAppDefault() {
		// Cleared so that the system default-SMS prompt, which pauses this activity, does not
		// trigger the login lock in onPause; onActivityResult sets it again.
		Common.IsAppDeactive = false;

		// The system prompt asks the user to make the named package the default SMS app.
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
				this.getPackageName());
		startActivityForResult(intent, Default_SMS_req);

	}

	/**
	 * Reads the default SMS package again rather than relying on the prompt's result code. The
	 * unhide runs only if this app is now the default; otherwise the action is dropped. Other
	 * request codes are ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case Default_SMS_req:
			// Back from the prompt, leaving the app locks it again.
			Common.IsAppDeactive = true;
			String defaultApp = Telephony.Sms.getDefaultSmsPackage(this);
			boolean isDefault = this.getPackageName().equals(defaultApp);
			if (isDefault) {
				isUnhideContacts = true;
				// The progress dialog is shown here because the unhide resumes after the prompt,
				// not from the confirmation dialog.
				showProgress();
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							UnhideToPhoneContacts();
							// create a local message
							Message alertMessage = new Message();
							// set the message type
							alertMessage.what = 3;
							// send the message to the handler
							handle.sendMessage(alertMessage);

						} catch (Exception e) {
							// create a local message
							Message alertMessage = new Message();
							// set the message type
							alertMessage.what = 2;
							// send the message to the handler
							handle.sendMessage(alertMessage);
						}
					}

				};
				thread.start();
			} else {
				isUnhideContacts = false;
			}

			break;
		}
	}

	public static Bitmap ShrinkBitmap(String photoPath) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		// The first pass fills only the image bounds. The second decode is sampled down by the whole
		// factor that keeps the longer side at least 720 pixels, the largest photo the phone's
		// contacts keep, so a camera-sized photo is not decoded at full size. The result is null
		// when the file does not exist or cannot be decoded.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		File imgFile = new File(photoPath);
		if (imgFile.exists()) {
			BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);
			bmpFactoryOptions.inJustDecodeBounds = false;
			// Integer division: a 3000x4000 photo gives 4000 / 720 = 5, and any photo under 720 on
			// its longer side gives 0, which the decoder treats as 1, that is, full size.
			bmpFactoryOptions.inSampleSize = Math.max(bmpFactoryOptions.outWidth,
					bmpFactoryOptions.outHeight) / 720;
			bitmap = BitmapFactory.decodeFile(photoPath,
					bmpFactoryOptions);
		}
		return bitmap;
	}

	/**
	 * Always marks the app closed and releases both sensors. Only when IsAppDeactive is set and a
	 * login type other than None is configured does it close the progress dialog, reset count and
	 * finish.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Common.isAppOpen = false;
		SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
				.GetObject(this);

		String LoginOption = securityCredentialsSharedPreferences
				.GetLoginType();

		if (Common.IsAppDeactive) {
			Common.CurrentActivity = this;
			if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(
					LoginOption)) {
				// hide the progress popup when the activity is left
				hideProgress();
				count = 0;

				if (!Common.IsStealthModeOn) {
					// without stealth mode, go back to the login screen
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		}

		sensorManager.unregisterListener(this);

		if (AccelerometerManager.isListening()) {

			// Stop Accelerometer Listening
			AccelerometerManager.stopListening();
		}
	}

	/**
	 * Registers again, at the normal rate, the proximity listener that onPause released.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_NORMAL);
		Common.isAppOpen = true;
	}

	// This method is used to save all sms to phone application inbox when SMs
	// is Unhide.
	public static void SaveMessageToPhoneApplication(Context context,
			int ContactNumberInfoID) {

		// Copies each stored message of one number into the phone's SMS provider, marked read and
		// dated from its stored date and time. It then deletes that number's stored messages and
		// call logs only if every copy succeeded. With no stored messages the loop does nothing,
		// and the logs are still deleted.
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();

		messageLogEntList.clear();
		messageLogEntList = GetMessagesFromDB(context, ContactNumberInfoID);

		boolean isAllSaved = true;
		for (MessageLogEnt messageLogEnt : messageLogEntList) {
			try {
				ContentValues values = new ContentValues();
				String datetime = messageLogEnt.getCreateDate() + " "
						+ messageLogEnt.getCreateTime();
				Date parsecurrentDate = null;

				String dateParts[] = messageLogEnt.getCreateDate().split("-");
				// The part before the first dash picks the pattern: a part longer than two
				// characters, such as a four-digit year, takes the first, and a two-character
				// month takes the second. Text matching neither throws ParseException and counts
				// as not saved.
				if (dateParts[0].length() > 2) {
					// yyyy-MM-dd HH:mm:ss
					parsecurrentDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").parse(datetime);
				} else {
					// MM-dd-yyyy h:mm a
					parsecurrentDate = new SimpleDateFormat(
							"MM-dd-yyyy h:mm a").parse(datetime);
				}

				// Milliseconds since the epoch, read in the device's default time zone, which is
				// the form the provider's DATE column holds.
				long milliseconds = parsecurrentDate.getTime();

				values.put(Telephony.TextBasedSmsColumns.ADDRESS,
						messageLogEnt.getNumber());
				values.put(Telephony.TextBasedSmsColumns.BODY,
						messageLogEnt.getMessage());

				if (messageLogEnt.getSmsType().equals("Incoming")) {
					// Any value other than "Incoming" is stored as sent.
					values.put(Telephony.TextBasedSmsColumns.TYPE,
							Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX);
				} else {
					values.put(Telephony.TextBasedSmsColumns.TYPE,
							Telephony.TextBasedSmsColumns.MESSAGE_TYPE_SENT);
				}

				// READ set to 1 stores each message as already read.
				values.put(Telephony.TextBasedSmsColumns.READ, 1);
				values.put(Telephony.TextBasedSmsColumns.DATE, milliseconds);

				// A provider that refuses the message returns no uri, or one ending in 0.
				Uri savedUri = context.getContentResolver().insert(
						Uri.parse("content://sms/"), values);
				if (savedUri == null || ContentUris.parseId(savedUri) <= 0)
					isAllSaved = false;
				values.clear();

			} catch (ParseException e) {
				Log.e("", e.toString());
				isAllSaved = false;
			}

		}// Close the Foreach loop

		// After Saving delete All sMs. A message that was not saved keeps them all, and its
		// contact is unticked so that DeleteContacts keeps the contact too.
		if (isAllSaved) {
			DeleteContactSMSLogAndPhoneLog(context, ContactNumberInfoID);
		} else {
			// Only the pairs where the number is this one and the contact owns it are unticked;
			// other contacts keep their ticks.
			for (ContactNumberInfoEnt number : Common.contactNumberInfoListUnHideContact)
				for (ContactsDataBindEnt contact : Common.contactsDataBindEntList)
					if (number.getId() == ContactNumberInfoID
							&& contact.getContactId() == number.getcontact_info_id())
						contact.setFileCheck(false);
		}

	}

	// Get All messages From db
	public static ArrayList<MessageLogEnt> GetMessagesFromDB(Context context,
			int ContactNumberInfoID) {
		// Opens the message store, reads one number's messages and closes it; the empty list made
		// first is replaced by the store's result.
		ArrayList<MessageLogEnt> messageLogEntList = new ArrayList<MessageLogEnt>();
		MessageLogInfoDAL messageLogInfoDAL = new MessageLogInfoDAL(context);

		messageLogInfoDAL.open();
		messageLogEntList = messageLogInfoDAL
				.GetContactMessagesInfo(ContactNumberInfoID);

		messageLogInfoDAL.close();

		return messageLogEntList;
	}

	/**
	 * The back key leaves like Cancel: IsAppDeactive is cleared first, so the onPause from
	 * finishing does not lock the app, and ContactsActivity is started with a fade.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count = 0;
			Common.IsAppDeactive = false;
			Common.IsDeleteContact = false;
			Intent intent = new Intent(getApplicationContext(),
					ContactsActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The same exit as the back key, for the on-screen Cancel button.
	 */
	public void Cancel(View v) {
		count = 0;
		Common.IsAppDeactive = false;
		Common.IsDeleteContact = false;
		Intent intent = new Intent(getApplicationContext(),
				ContactsActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Only shakes are used; raw acceleration values are ignored.
	 */
	@Override
	public void onAccelerationChanged(float x, float y, float z) {

	}

	@Override
	public void onShake(float force) {
		// Either the flick option or the shake option enables the switch.
		if (PanicSwitchCommon.IsFlickOn || PanicSwitchCommon.IsShakeOn)
			PanicSwitchActivityMethods.SwitchApp(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The proximity value is a distance in centimetres. A value of 0 means something covers
		// the sensor, such as a palm, and switches away when that option is on.
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			if (event.values[0] == 0) {
				if (PanicSwitchCommon.IsPalmOnFaceOn)
					// Call Methode which is present in
					// PanicSwitchActivityMethods
					PanicSwitchActivityMethods.SwitchApp(this);
			}
		}
	}

}
