/*
 * Binds each MessageLogEnt of one thread to a chat bubble, reusing rows through a ViewHolder
 * stored in the row's tag. The direction comes from comparing the entry's Sms_Type string with the
 * name of the Outgoing constant. Any other value, null included, is drawn as incoming. Both
 * branches set gravity, background and status visibility, because a recycled row may last have
 * shown a bubble of the other direction.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.MessageLogEnt;

/**
 * One contact's thread as chat bubbles: incoming on the left, outgoing on the right with their
 * status (Sending, Sent, Failed).
 */
public class MessagesDetailAdapter extends ArrayAdapter<MessageLogEnt> {
	Context context;
	LayoutInflater inflater;
	/**
	 * The list given to super, read directly by position in getView.
	 */
	private List<MessageLogEnt> ListItem;

	public MessagesDetailAdapter(Context context, int textViewResourceId,
			List<MessageLogEnt> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.ListItem = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public LinearLayout lyroot;
		public LinearLayout lyMsgBox;
		public TextView textMessage;
		public TextView textCreateDate;
		public TextView textCreateTime;
		public TextView textSmsType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.message_detail_item, parent, false);

			holder = new ViewHolder();
			holder.lyroot = (LinearLayout) convertView.findViewById(R.id.lyroot);
			holder.lyMsgBox = (LinearLayout) convertView.findViewById(R.id.lyMsgBox);
			holder.textMessage = (TextView) convertView.findViewById(R.id.lblMessage);
			holder.textCreateDate = (TextView) convertView.findViewById(R.id.lblDate);
			holder.textCreateTime = (TextView) convertView.findViewById(R.id.lblTime);
			holder.textSmsType = (TextView) convertView.findViewById(R.id.lblSmsType);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageLogEnt messageLog = ListItem.get(position);

		// outgoing bubbles on the right with their status, incoming ones on the left
		if (Common.MessageType.Outgoing.toString().equals(messageLog.getSmsType())) {
			holder.lyroot.setGravity(Gravity.RIGHT);
			holder.lyMsgBox.setBackgroundResource(R.drawable.msg_box2);
			holder.textSmsType.setVisibility(View.VISIBLE);
			// The status label shows Message_Status as stored; MessageLogInfoDAL.UpdateMessage
			// rewrites it when a send changes state.
			holder.textSmsType.setText(messageLog.getMessage_Status());
		} else {
			holder.lyroot.setGravity(Gravity.LEFT);
			holder.lyMsgBox.setBackgroundResource(R.drawable.msg_box);
			// Hiding the status is needed here, or a recycled outgoing row would keep its old
			// status under an incoming message.
			holder.textSmsType.setVisibility(View.GONE);
		}

		holder.textMessage.setText(messageLog.getMessage());
		// Date and time fill separate labels here, unlike the conversation list, which joins them.
		holder.textCreateDate.setText(messageLog.getCreateDate());
		holder.textCreateTime.setText(messageLog.getCreateTime());

		return convertView;
	}
}
