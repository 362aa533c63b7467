/*
 * Turns each MessageLogEnt of the list into one conversation row. Rows are reused through a
 * ViewHolder kept in the row's tag, so findViewById runs only when a row is first inflated. Every
 * bind sets every view, the badge's visibility included, because a recycled row still shows the
 * values of the entry it last held.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * One row per conversation: photo, name, last message, its date and time, and the unread count
 * (hidden when there is none).
 */
public class MessageLogAdapter extends ArrayAdapter<MessageLogEnt> {
	Context context;
	LayoutInflater inflater;
	/**
	 * The same list object handed to super, so an index from getView points at the same entry that
	 * getCount counts.
	 */
	private List<MessageLogEnt> ListItem;

	public MessageLogAdapter(Context context, int textViewResourceId,
			List<MessageLogEnt> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.ListItem = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public TextView textDisplayName;
		public TextView textMessage;
		public TextView textCreateDate;
		public TextView textSMSCounter;
		public LinearLayout lySMSCounter;
		public ImageView ivListProfilePic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			// inflate the layout
			convertView = inflater.inflate(R.layout.message_item, parent, false);

			// well set up the ViewHolder
			holder = new ViewHolder();
			holder.textDisplayName = (TextView) convertView
					.findViewById(R.id.lblContactname);
			holder.textMessage = (TextView) convertView
					.findViewById(R.id.lblMessage);
			holder.textCreateDate = (TextView) convertView
					.findViewById(R.id.lblDate);
			holder.textSMSCounter = (TextView) convertView
					.findViewById(R.id.lblSMSCounter);
			holder.lySMSCounter = (LinearLayout) convertView
					.findViewById(R.id.lySMSCounter);
			holder.ivListProfilePic = (ImageView) convertView
					.findViewById(R.id.ivlistprofilepic);

			// use ViewHolder object using "setTag()" method
			convertView.setTag(holder);
		} else {
			// load data into list using "getTag()" method.
			holder = (ViewHolder) convertView.getTag();
		}

		// position is always below getCount, so this get stays within the list.
		MessageLogEnt messageLog = ListItem.get(position);

		// setting name: names over 23 characters are cut to their first 12 plus "..."
		if (messageLog.getName() == null) {
			// A null name still clears the label, so a recycled row does not keep the previous
			// contact's name.
			holder.textDisplayName.setText("");
		} else if (messageLog.getName().length() > 23) {
			// For example, a 30-character name shows its first 12 characters plus "...", 15 in
			// all, while a name of exactly 23 characters is shown whole.
			holder.textDisplayName.setText(messageLog.getName().substring(0, 12) + "...");
		} else {
			holder.textDisplayName.setText(messageLog.getName());
		}

		if (messageLog.getcontactPhotoPath() != null) {
			Common.imageLoader.displayImage("file:///" + messageLog.getcontactPhotoPath(),
					holder.ivListProfilePic);
		} else {
			Common.imageLoader.displayImage("file:///", holder.ivListProfilePic);
		}

		holder.textMessage.setText(messageLog.getMessage());
		// Date and time go into one label, joined by two spaces.
		holder.textCreateDate.setText(messageLog.getCreateDate() + "  "
				+ messageLog.getCreateTime());

		// unread badge
		if (messageLog.getUnreadCount() > 0) {
			holder.lySMSCounter.setVisibility(View.VISIBLE);
			// The count is turned into a string first, because TextView.setText(int) would read
			// the number as a string resource id.
			holder.textSMSCounter.setText(Integer.toString(messageLog.getUnreadCount()));
		} else {
			// GONE rather than INVISIBLE, so the badge takes no room on rows without unread
			// messages.
			holder.lySMSCounter.setVisibility(View.GONE);
		}

		return convertView;
	}
}
