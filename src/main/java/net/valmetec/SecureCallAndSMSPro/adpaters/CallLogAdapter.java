/*
 * Binds call log entries to list rows, one per entry, each showing name, number, date and time,
 * network type, a call-direction icon and a contact photo that the shared image loader fetches. A
 * new row is inflated and its child views are cached in a ViewHolder kept as the row's tag. A
 * recycled row gets its holder back from that tag, and the shared binding code after the branch
 * then refills every field for the current position.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

public class CallLogAdapter extends ArrayAdapter<CallLogEnt> {
	Context context;
	LayoutInflater inflater;
	Drawable drawable;
	String ContactImagePath;
	/**
	 * The same list handed to the superclass, so getView reads entries straight from it by
	 * position, and changes made through ArrayAdapter's add or remove show up here too.
	 */
	private List<CallLogEnt> ListItem;

	public CallLogAdapter(Context context, int textViewResourceId,
			List<CallLogEnt> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.ListItem = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public TextView textDisplayName;
		public TextView textPhoneNumber;
		public TextView textCreateDate;
		public TextView textNetworkType;
		public ImageView ivListProfilePic;
		public ImageView ivCallType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// views looked up once.
		if (convertView == null) {

			// inflate the layout
			convertView = inflater.inflate(R.layout.add_contact_item, parent,
					false);

			// well set up the ViewHolder
			holder = new ViewHolder();
			holder.textDisplayName = (TextView) convertView
					.findViewById(R.id.lblname);
			holder.textPhoneNumber = (TextView) convertView
					.findViewById(R.id.lblphone);
			holder.textCreateDate = (TextView) convertView
					.findViewById(R.id.lblCreateDate);
			holder.textNetworkType = (TextView) convertView
					.findViewById(R.id.lblNetworkType);
			holder.ivListProfilePic = (ImageView) convertView
					.findViewById(R.id.ivlistprofilepic);
			holder.ivCallType = (ImageView) convertView
					.findViewById(R.id.ivCallType);

			CallLogEnt callLogEnt = ListItem.get(position);

			holder.ivListProfilePic.setId(position);
			holder.ivCallType.setId(position);

			holder.textDisplayName.setText(callLogEnt.getName());
			holder.textPhoneNumber.setText(callLogEnt.getNumber());
			holder.textCreateDate.setText(ListItem.get(position)
					.getCreateDate()
					+ "  "
					+ ListItem.get(position).getCreateTime());

			holder.textNetworkType.setText(callLogEnt.getNetworkType());

			// use ViewHolder object using "setTag()" method
			convertView.setTag(holder);
			// Besides the holder, each child view is also stored under its own resource id as a
			// keyed tag; setTag with a key needs a resource id, which these are.
			convertView.setTag(R.id.lblname, holder.textDisplayName);
			convertView.setTag(R.id.lblphone, holder.textPhoneNumber);
			convertView.setTag(R.id.lblCreateDate, holder.textCreateDate);
			convertView.setTag(R.id.lblNetworkType, holder.textNetworkType);
			convertView.setTag(R.id.ivlistprofilepic, holder.ivListProfilePic);
			convertView.setTag(R.id.ivCallType, holder.ivCallType);

		} else {
			// load data into list using "getTag()" method.
			holder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every bind, including recycled rows, so each image view's tag names the
		// position it currently shows.
		holder.ivListProfilePic.setTag(position);
		holder.ivCallType.setTag(position);

		// showing Call Type Images on the basis of type
		if (ListItem.get(position).getCallType().equals("Missed")) {
			holder.ivCallType.setImageResource(R.drawable.misscall_list_icon);
		} else if (ListItem.get(position).getCallType().equals("Incoming")) {
			holder.ivCallType.setImageResource(R.drawable.incoming_list_icon);
		} else if (ListItem.get(position).getCallType().equals("Outgoing")) {
			holder.ivCallType.setImageResource(R.drawable.outgoing_list_icon);
		}

		// setting name
		if (ListItem.get(position).getName() == null) {

			holder.textDisplayName.setText("");
		} else if (ListItem.get(position).getName().length() > 23) {
			holder.textDisplayName.setText(ListItem.get(position).getName()
					.substring(0, 12)
					+ "...");
		} else {
			holder.textDisplayName.setText(ListItem.get(position).getName());
		}

		if (ListItem.get(position).getcontactPhotoPath() != null) {
			Common.imageLoader.displayImage(
					"file:///"
							+ ListItem.get(position).getcontactPhotoPath(),
							holder.ivListProfilePic);
		} else {
			Common.imageLoader.displayImage("file:///",
					holder.ivListProfilePic);
		}

		// These repeat the values set on first inflation so that recycled rows show the current
		// entry rather than the one they last held.
		holder.textPhoneNumber.setText(ListItem.get(position).getNumber());
		holder.textCreateDate.setText(ListItem.get(position).getCreateDate()
				+ "  " + ListItem.get(position).getCreateTime());
		holder.textNetworkType.setText(ListItem.get(position).getNetworkType());

		return convertView;
	}
}
