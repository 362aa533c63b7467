/*
 * Receives contacts shared from another app as vCards and imports them once the user picks copy or
 * move and confirms. onCreate keeps the incoming intent when it carries text/x-vcard data and
 * opens the choice dialog. The choice sets a copy or move flag, which the confirmation dialog
 * reads for its wording. Confirming runs Import on a new worker thread, which passes each shared
 * stream to Utilites.BindContact, calls ImportPhoneContactsActivity.ImportContacts and starts a
 * data reload. The worker reports back through a main-thread Handler with code 3 on success or 2
 * on failure, and success finishes the activity.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;

public class ShareFromPhoneContactActivity extends Activity {
	public Boolean isSingleContactFile = false;
	public Boolean isMultipleContactFile = false;
	/**
	 * True while the user has chosen copy; the move choice is held in the static
	 * ImportPhoneContactsActivity.isMoveContacts instead, and the confirmation text checks move
	 * first.
	 */
	public Boolean isCopyContacts = false;
	/**
	 * The share intent kept from onCreate; Import reads its streams later, so it stays null when
	 * the launch was not a vCard share.
	 */
	Intent AddContactIntent;

	ProgressDialog myProgressDialog = null;
	Button btnCopy;
	Button btnMove;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.features_activity);

		Common.IsAppDeactive = true;

		
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		showPopup();
		
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/x-vcard".equals(type)) {
				handleSendContact(intent); // Handle single vCard

			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
				&& type != null && type.startsWith("text/x-vcard")) {
			handleSendContact(intent); // Handle multiple vCards

		}
		
		
		
	}

	void handleSendContact(Intent intent) {
		isSingleContactFile = true;

		AddContactIntent = intent;

		
	}

	void handleSendText(Intent intent) {
		intent.getStringExtra(Intent.EXTRA_TEXT);

	}

	public void Import() {

		if (isSingleContactFile) {
			// call for importing single contact

			Common.isShareContact = true;

			Utilites.context = this;
			Uri ContactUri = null;

			ContactUri = AddContactIntent
					.getParcelableExtra(Intent.EXTRA_STREAM);
			Common.contactUri = ContactUri;
			// A send-multiple share carries its vCards as a list of streams, each read in turn.
			List<Uri> ContactUris = Intent.ACTION_SEND_MULTIPLE.equals(AddContactIntent.getAction())
					? AddContactIntent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)
					: Arrays.asList(ContactUri);

			// Import runs on a fresh worker thread started from the confirmation dialog, and that
			// thread has no looper until this call; calling prepare twice on one thread throws, so
			// Import must not run twice on the same thread.
			Looper.prepare();
			
			Common.importContactEntList.clear();
			// Utilites.BindContact takes no arguments, so each Uri is passed to it through
			// Common.contactUri just before the call.
			for (Uri uri : ContactUris) {
				Common.contactUri = uri;
				Utilites.BindContact();
			}
			Common.isShareContact = false;

			
			
			ImportPhoneContactsActivity importphoneContacts = new ImportPhoneContactsActivity();
			importphoneContacts.ImportContacts(this);

			// The list is emptied just before the check below, so that check always holds and the
			// data reload always runs, with Common.Isfreshlogin raised first.
			Common.importContactEntList.clear();
			
			// re-bind the contact cache
			if (Common.importContactEntList.size() == 0) {
				Common.Isfreshlogin = true;

				Utilites.context = this;
				new LoadDataTask().execute();
			}

			finish();

		} else if (isMultipleContactFile == true) {
			// importing multiple contact files is not handled

		}

	}

	
	
	/**
	 * Created on the main thread while the activity is built, so it handles the worker's messages
	 * on that thread, where dialogs and toasts may be shown. Code 3 reports success and finishes
	 * the activity, code 2 marks a failure and only hides the progress, and code 1 only hides the
	 * progress.
	 */
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hideProgress();
			} else if (msg.what == 3 ) {
			
				if(ImportPhoneContactsActivity.isMoveContacts)
				{
					Toast.makeText(ShareFromPhoneContactActivity.this, " contact moved successfully\t",
							Toast.LENGTH_SHORT).show();
					
					ImportPhoneContactsActivity.isMoveContacts =false;
				}
				else
				{
					isCopyContacts=false;
					Toast.makeText(ShareFromPhoneContactActivity.this, " contact copied  successfully ",Toast.LENGTH_SHORT).show();
				}
				
				hideProgress();
				finish();
				
			} else if (msg.what == 2) {
				hideProgress();

			}
			
			super.handleMessage(msg);
		}

	};
	public void showConfirmationPopup() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);

		dialog.setCancelable(true);
		dialog.show();
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
		TextView lblToast = (TextView) dialog.findViewById(R.id.lbl_text);

		if (ImportPhoneContactsActivity.isMoveContacts) {
			lblToast.setText("Are you sure you want to move selected  contact ?");
		} else if (isCopyContacts) {
			lblToast.setText("Are you sure you want to copy selected  contact ?");
		}

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				Thread progressThread = new Thread() {

					@Override
					public void run() {
						// Any exception from Import becomes code 2, so the progress dialog closes
						// and the activity stays open.
						try {
							Import();
							Message alertMessage = new Message();
							alertMessage.what = 3;
							handle.sendMessage(alertMessage);
						} catch (Exception e) {
							Message alertMessage = new Message();
							alertMessage.what = 2;
							handle.sendMessage(alertMessage);
						}
					}
				};
				progressThread.start();

				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags are cleared so that a stale choice cannot change the next share; the
				// move flag is static and shared with ImportPhoneContactsActivity.
				ImportPhoneContactsActivity.isMoveContacts = false;
				isCopyContacts = false;
				finish();
			}
		});

	}

	private void showProgress() {

		myProgressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		myProgressDialog
				.setMessage("Please be patient... this may take a few moments...");
		myProgressDialog.show();

		myProgressDialog.setCancelable(false);

	}

	private void hideProgress() {
		if (myProgressDialog != null)
			myProgressDialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.isAppOpen = false;

	}

	public void showPopup() {
		final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsdialog);

		dialog.setCancelable(false);
		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView lbl_Topbar_label = (TextView) dialog
				.findViewById(R.id.lbl_Topbar_label);
		
		LinearLayout copyContacts = (LinearLayout) dialog.findViewById(R.id.ll_Copy);
		LinearLayout moveContacts = (LinearLayout) dialog.findViewById(R.id.ll_Move);

		lbl_Topbar_label.setText(R.string.lbl_ShareContacts_Topbar);		
		copyContacts.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				isCopyContacts =true;
				showConfirmationPopup();
				dialog.dismiss();
			}
		});

		moveContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImportPhoneContactsActivity.isMoveContacts=true;
				showConfirmationPopup();
				dialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// finishAffinity, available from Jelly Bean, also closes the other activities of
				// this task; older versions only finish this one.
				finishAffinity();
			}else{
				finish();
			}

		}
		
		return super.onKeyDown(keyCode, event);
	}
}
