/*
 * Builds and shows the tell-a-friend dialog. The four share icons use one listener that builds a
 * send intent and opens a chooser; Cancel only dismisses.
 */
package com.valmetec.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;

public class MoreCommonMethods {

	/** The share dialog: each icon sends the app's store link as text, e-mail as a mail message. */
	public static void TellaFriendDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.tell_a_friend_dialog);
		View.OnClickListener share = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// Only the e-mail icon uses message/rfc822, which narrows the chooser toward mail
				// apps. The facebook, google and twitter icons all send text/plain, so their
				// chooser lists every app that accepts text, not that one service.
				intent.setType(v.getId() == R.id.ivemail ? "message/rfc822" : "text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.tell_a_friend_title));
				// The store link's id part is Common.StealthModePackageName.
				intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
						+ ": https://play.google.com/store/apps/details?id=" + Common.StealthModePackageName);
				// Leaving for the sharing app must not lock this app.
				Common.IsAppDeactive = false;
				context.startActivity(Intent.createChooser(intent, context.getString(R.string.tell_a_friend_title)));
				// The dialog is dismissed after the chooser starts, so coming back shows the
				// screen that opened it.
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.ivemail).setOnClickListener(share);
		dialog.findViewById(R.id.ivfacebook).setOnClickListener(share);
		dialog.findViewById(R.id.ivgoogle).setOnClickListener(share);
		dialog.findViewById(R.id.ivtwitter).setOnClickListener(share);
		dialog.findViewById(R.id.btnDialogCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
