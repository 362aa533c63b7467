package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.DeleteMessagesActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Row adapter for selecting conversations to delete. Checkbox changes keep each entry's flag,
 * DeleteMessagesActivity.count and its top bar label in step.
 */
public class DeleteMessagesAdapter extends ArrayAdapter<MessageLogEnt> {

	public class ViewHolder {
		public TextView textDisplayName;
		public TextView textMessage;
		public TextView textCreateDate;
		public CheckBox cbMessageItem;
	}

	Context context;
	private List<MessageLogEnt> ListItem;
	LayoutInflater inflater;

	/**
	 * isAllCheck is not applied: the callers set every entry's flag before passing true, and the
	 * row click passes true with one flag set, so the stored flags decide each box.
	 */
	public DeleteMessagesAdapter(Context a, int textViewResourceId, List<MessageLogEnt> objects, boolean isAllCheck) {
		super(a, textViewResourceId, objects);
		this.context = a;
		ListItem = objects;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			row = inflater.inflate(R.layout.delete_message_item, parent, false);

			holder = new ViewHolder();
			holder.textDisplayName = (TextView) row.findViewById(R.id.lblContactname);
			holder.textMessage = (TextView) row.findViewById(R.id.lblMessage);
			holder.textCreateDate = (TextView) row.findViewById(R.id.lblDate);
			holder.cbMessageItem = (CheckBox) row.findViewById(R.id.cbdeletemessageitem);

			// The position comes from the checkbox tag, which every bind refreshes. The count
			// moves only when the new state differs from the stored flag, so binding with a
			// matching flag leaves it unchanged.
			holder.cbMessageItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
					MessageLogEnt messageLog = ListItem.get((Integer) cb.getTag());
					if (isChecked != messageLog.getFileCheck()) {
						messageLog.setFileCheck(isChecked);
						DeleteMessagesActivity.count += isChecked ? 1 : -1;
						DeleteMessagesActivity.lblTopbarDeleteSelectedMessages.setText(DeleteMessagesActivity.count + " Selected");
					}
				}
			});
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		MessageLogEnt messageLog = ListItem.get(position);

		// The tag must be set before the box is set: the checked listener reads it.
		holder.cbMessageItem.setTag(position);
		holder.cbMessageItem.setChecked(messageLog.getFileCheck());

		// A null name shows as empty; names over 23 characters are cut to their first 12 plus "...".
		if (messageLog.getName() == null) {
			holder.textDisplayName.setText("");
		} else if (messageLog.getName().length() > 23) {
			holder.textDisplayName.setText(messageLog.getName().substring(0, 12).concat("..."));
		} else {
			holder.textDisplayName.setText(messageLog.getName());
		}
		holder.textMessage.setText(messageLog.getMessage());
		holder.textCreateDate.setText(messageLog.getCreateDate() + "  " + messageLog.getCreateTime());

		return row;
	}
}
