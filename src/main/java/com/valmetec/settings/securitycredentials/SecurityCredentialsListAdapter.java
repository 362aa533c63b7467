/*
 * Binds each login-option entity to a recycled or newly inflated row. One font is loaded for the
 * whole adapter in the constructor rather than once per row.
 */
package com.valmetec.settings.securitycredentials;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmetec.settings.CommonAppTheme;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.R;

/**
 * The login-option rows: icon and label, and a tick with green text on the stored login type.
 */
public class SecurityCredentialsListAdapter extends ArrayAdapter<SecurityCredentialsEnt> {

	private final LayoutInflater layoutInflater;
	private final Typeface font;

	public SecurityCredentialsListAdapter(Context context, int textviewResourceId,
			ArrayList<SecurityCredentialsEnt> objects) {
		super(context, textviewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		font = Typeface.createFromAsset(context.getAssets(), "ebrima.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous entity's colour and tick, so both are set below
		// on every call, checked or not.
		View view = convertView != null ? convertView
				: layoutInflater.inflate(R.layout.security_credentials_activity_item, parent, false);
		SecurityCredentialsEnt ent = getItem(position);
		TextView lblloginoptionitem = (TextView) view.findViewById(R.id.lblloginoptionitem);
		CheckBox cbLoginOptionitem = (CheckBox) view.findViewById(R.id.cbLoginOptionitem);
		lblloginoptionitem.setTypeface(font);
		lblloginoptionitem.setText(ent.GetLoginOption());
		lblloginoptionitem.setCompoundDrawablesWithIntrinsicBounds(ent.GetDrawable(), 0, 0, 0);
		// Example: the row of the stored login type gets the green text and a checked box, and
		// every other row gets the bottom-button text colour and an unchecked box.
		lblloginoptionitem.setTextColor(Color.parseColor(ent.GetisCheck()
				? CommonAppTheme.list_login_option_text_click_green : CommonAppTheme.SetPasswordOrPinBottombtns_textcolor));
		cbLoginOptionitem.setChecked(ent.GetisCheck());
		return view;
	}
}
