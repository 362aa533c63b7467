/*
 * Binds one contact's call-log entries to rows showing a missed, incoming or outgoing icon, the
 * date and time, the network type, and a play button for entries that carry a recording path. Rows
 * are inflated and wired once. Each bind stores the current position in the holder's id field,
 * which the play-button and text-area click handlers read to find their entry. Both handlers play
 * a recording the same way: they restore the file name when it contains '#', call
 * Utilites.PlaySong and raise its dialog flag.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.valmetec.SecureCallAndSMSPro.CallRecorderListActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

public class ContactCallLogHistoryAdapter extends ArrayAdapter<CallLogEnt> {

	// general variables
	LayoutInflater inflater;
	Context context;
	
	// content variable
	private List<CallLogEnt> ListItem;

	public ContactCallLogHistoryAdapter(final Context pContext, int textViewResourceId,
			List<CallLogEnt> pObjects) {
		
		super(pContext, textViewResourceId, pObjects);
		context = pContext;
		ListItem = pObjects;
		 
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Listeners are attached only to freshly inflated rows. The icon, play-button state and
		// text set in this block are set again after it, so recycled rows also match their current
		// entry.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.contact_history_item, parent,
					false);
			
			holder = new ViewHolder();

			holder.textCreateDate = (TextView) convertView
					.findViewById(R.id.lblCreateDate);
			holder.textNetworkType = (TextView) convertView
					.findViewById(R.id.lblNetworkType);
			holder.ivCallType = (ImageView) convertView
					.findViewById(R.id.ivCallType);
			holder.btnPlayIcon = (ImageButton) convertView
					.findViewById(R.id.btnPlayIcon);
			holder.lyText=(LinearLayout)convertView.findViewById(R.id.lyText);
			final CallLogEnt entCallLog = ListItem.get(position);

			// Set Identifier
			holder.ivCallType.setId(position);
			//
			
			   if(ListItem.get(position).getCallType().equals("Missed"))
				{
					holder.ivCallType.setImageResource(R.drawable.misscal_history_icon);
				}
				else if(ListItem.get(position).getCallType().equals("Incoming"))
				{
					holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
				}
				else if(ListItem.get(position).getCallType().equals("Outgoing"))
				{
				    holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
				}
			// The play button shows only for entries whose recording path passes both checks; a
			// null path always hides it.
			if ((ListItem.get(position).getRecorded_Calls() != null)
					&& (ListItem.get(position).getRecorded_Calls() != "")) {
				holder.btnPlayIcon.setVisibility(View.VISIBLE);
				holder.btnPlayIcon.setImageResource(R.drawable.play_icon);
			} else {
				holder.btnPlayIcon.setVisibility(View.GONE);
			}

			holder.btnPlayIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's current position, which every bind stores in the holder.
					int position = holder.id;
					Utilites utilites = new Utilites();
					String AppPath = "";
					String Filename = CallRecorderListActivity.FileName(ListItem.get(position)
							.getRecorded_Calls());
					// a '#' in the name marks a file whose extension was changed; restore it before playing
					if (Filename.contains("#")) {
						String renamefile = CallRecorderListActivity.ChangeFileExtentionToOrignal(Filename);

						File from = new File(ListItem.get(position)
								.getRecorded_Calls());
						// The restored name goes into the recording's own directory, and the
						// renamed file's absolute path is what gets played.
						File to = new File(from.getParent() + "/" + renamefile);
						from.renameTo(to);
						AppPath = to.getAbsolutePath();
					} else {
						AppPath = ListItem.get(position).getRecorded_Calls();
					}
					// An empty path plays nothing and leaves the dialog flag untouched.
					if (AppPath.length() > 0) {
						utilites.PlaySong(AppPath, context, ListItem
								.get(position).getName(), ListItem
								.get(position).getNumber());
						Utilites.isDialogShowing = true;
					} 
				}
			});

			holder.lyText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = holder.id;
					// The text area is tappable on every row, even where the play button is
					// hidden. So the handler first checks for a recording path before repeating
					// the play steps.
					if ((ListItem.get(position).getRecorded_Calls() != null)
							&& (ListItem.get(position).getRecorded_Calls() != "")) {
					Utilites utilites = new Utilites();
					String AppPath = "";
					String Filename = CallRecorderListActivity.FileName(ListItem.get(position)
							.getRecorded_Calls());
					if (Filename.contains("#")) {
						String renamefile = CallRecorderListActivity.ChangeFileExtentionToOrignal(Filename);

						File from = new File(ListItem.get(position)
								.getRecorded_Calls());
						File to = new File(from.getParent() + "/" + renamefile);
						from.renameTo(to);
						AppPath = to.getAbsolutePath();
					} else {
						AppPath = ListItem.get(position).getRecorded_Calls();
					}
					if (AppPath.length() > 0) {
						utilites.PlaySong(AppPath, context, ListItem
								.get(position).getName(), ListItem
								.get(position).getNumber());
						Utilites.isDialogShowing = true;
						}
					}
				}
			});
			
			holder.lyText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed; the handler does nothing
					// else.
					return false;
				}
			});
			holder.textCreateDate.setText(ListItem.get(position)
					.getCreateDate() + "  " + ListItem.get(position).getCreateTime());
			holder.textNetworkType.setText(entCallLog.getNetworkType());

			//
			convertView.setTag(holder);

			
			convertView.setTag(R.id.btnPlayIcon, holder.btnPlayIcon);

			// set Fields
			convertView.setTag(R.id.lblCreateDate, holder.textCreateDate);
			
			convertView.setTag(R.id.lblNetworkType, holder.textNetworkType);
			convertView.setTag(R.id.ivCallType, holder.ivCallType);
		} else {
			// A recycled row reuses the holder and the handlers attached when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind because the click handlers read their entry's position from here,
		// not from the position captured when they were created.
		holder.id=position;
			
			holder.ivCallType.setTag(position);
			holder.btnPlayIcon.setTag(position);
		   // Sets the icon for the entry now shown; other call types leave the view's existing
		   // image.
		   if(ListItem.get(position).getCallType().equals("Missed"))
			   {
				   holder.ivCallType.setImageResource(R.drawable.misscal_history_icon);
				}
				else if(ListItem.get(position).getCallType().equals("Incoming"))
			   {
				   holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
				}
				else if(ListItem.get(position).getCallType().equals("Outgoing"))
				{
				holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
				 }
		   if((ListItem.get(position).getRecorded_Calls()!=null)&&(ListItem.get(position).getRecorded_Calls()!=""))
		   { 
			   holder.btnPlayIcon.setVisibility(View.VISIBLE);
			   holder.btnPlayIcon.setImageResource(R.drawable.play_icon);
		   }
		   else
		   {
		   holder.btnPlayIcon.setVisibility(View.GONE);
		   }
		   
           holder.textCreateDate.setText(ListItem.get(position)
		            .getCreateDate() + "  " + ListItem.get(position).getCreateTime());
		   holder.textNetworkType.setText(ListItem.get(position).getNetworkType());

		return convertView;
	}

	/**
	 * Kept in the row's main tag; id is the position of the entry the row currently displays.
	 */
	public class ViewHolder {
		public TextView textCreateDate, textNetworkType;
		public ImageView ivCallType;
		public ImageButton btnPlayIcon;
		public LinearLayout lyText;
		int id;
	}
}
