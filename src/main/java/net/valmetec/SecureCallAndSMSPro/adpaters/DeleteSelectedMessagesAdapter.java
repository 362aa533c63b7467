package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.DeleteSelectedMessagesActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * Row adapter for selecting messages of one thread to delete, shown as bubbles (incoming left,
 * outgoing right). Checkbox changes keep each entry's flag, DeleteSelectedMessagesActivity.count
 * and its top bar label in step.
 */
public class DeleteSelectedMessagesAdapter extends ArrayAdapter<MessageLogEnt> {

	public class ViewHolder {
		public LinearLayout lyroot;
		public LinearLayout lyMsgBox;
		public TextView textMessage;
		public TextView textCreateDate;
		public TextView textCreateTime;
		public CheckBox cbMessageItem;
	}

	Context context;
	private List<MessageLogEnt> ListItem;
	LayoutInflater inflater;

	/**
	 * isAllCheck is not applied: the callers set every entry's flag before passing true, and the
	 * row click passes true with one flag set, so the stored flags decide each box.
	 */
	public DeleteSelectedMessagesAdapter(Context a, int textViewResourceId, List<MessageLogEnt> objects, boolean isAllCheck) {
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
			row = inflater.inflate(R.layout.delete_selected_messages_item, parent, false);

			holder = new ViewHolder();
			holder.lyroot = (LinearLayout) row.findViewById(R.id.lyroot);
			holder.lyMsgBox = (LinearLayout) row.findViewById(R.id.lyMsgBox);
			holder.textMessage = (TextView) row.findViewById(R.id.lblMessage);
			holder.textCreateDate = (TextView) row.findViewById(R.id.lblDate);
			holder.textCreateTime = (TextView) row.findViewById(R.id.lblTime);
			holder.cbMessageItem = (CheckBox) row.findViewById(R.id.cbdeleteselectedmessageitem);

			// The position comes from the checkbox tag, which every bind refreshes. The count
			// moves only when the new state differs from the stored flag.
			holder.cbMessageItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
					MessageLogEnt messageLog = ListItem.get((Integer) cb.getTag());
					if (isChecked != messageLog.getFileCheck()) {
						messageLog.setFileCheck(isChecked);
						DeleteSelectedMessagesActivity.count += isChecked ? 1 : -1;
						DeleteSelectedMessagesActivity.lblTopbarDeletemessages.setText(DeleteSelectedMessagesActivity.count + " Selected");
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

		if (Common.MessageType.Outgoing.toString().equals(messageLog.getSmsType())) {
			holder.lyroot.setGravity(Gravity.RIGHT);
			holder.lyMsgBox.setBackgroundResource(R.drawable.msg_box2);
		} else {
			holder.lyroot.setGravity(Gravity.LEFT);
			holder.lyMsgBox.setBackgroundResource(R.drawable.msg_box);
		}
		holder.textMessage.setText(messageLog.getMessage());
		holder.textCreateDate.setText(messageLog.getCreateDate());
		holder.textCreateTime.setText(messageLog.getCreateTime());

		return row;
	}
}
