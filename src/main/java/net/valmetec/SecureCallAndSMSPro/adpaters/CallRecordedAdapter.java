/*
 * Binds each recorded-call entry to a list row showing date and time, network type, contact name,
 * number, photo and a call-direction icon. Whether the row shows a play button or a selection
 * checkbox follows the static delete-mode flag in CallRecorderListActivity. Views are inflated and
 * listeners attached only when no recycled view is offered. Every call then rebinds the data and
 * writes the current position into the views' tags, which the listeners read to find their entry.
 * Selection lives in each entity's file-check flag, and CallRecorderListActivity's shared count
 * and top-bar label follow those flags.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.valmetec.SecureCallAndSMSPro.CallRecorderListActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

public class CallRecordedAdapter extends ArrayAdapter {

	// general variables
	LayoutInflater inflater;
	Context context;
	//
	boolean _isAllCheck = false;
	// content variable
	private List<CallLogEnt> ListItem;

	public CallRecordedAdapter(Context pContext, int textViewResourceId,
			List<CallLogEnt> pObjects, Boolean isAllCheckFlag) {
		super(pContext, textViewResourceId, pObjects);
		context = pContext;
		ListItem = pObjects;
		// Only read when a fresh row is inflated, to give its checkbox a starting state.
		_isAllCheck = isAllCheckFlag;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Without a recycled view the row is inflated, its views cached in a holder and its
		// listeners attached here. Recycled rows skip this block, so anything that depends on
		// position is set again after it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.callrecorded_item, parent,
					false);
			holder = new ViewHolder();

			// Id
			holder.textCreateDate = (TextView) convertView
					.findViewById(R.id.lblCreateDate);
			holder.textNetworkType = (TextView) convertView
					.findViewById(R.id.lblNetworkType);
			holder.ivCallType = (ImageView) convertView
					.findViewById(R.id.ivCallType);
			holder.textName = (TextView) convertView
					.findViewById(R.id.lblname);
			holder.textPhone = (TextView) convertView
					.findViewById(R.id.lblphone);
			holder.btnPlayIcon = (ImageButton) convertView
					.findViewById(R.id.btnPlayIcon);
			holder.lyCallRecorderDetails=(LinearLayout)convertView.findViewById(R.id.lyCallRecorderDetails);
			holder.ivListProfilePic=(ImageView)convertView.findViewById(R.id.ivlistprofilepic);
			holder.cbRecordItem=(CheckBox)convertView.findViewById(R.id.cbRecordItem);
			holder.lyPlayIcon=(LinearLayout)convertView.findViewById(R.id.lyPlayIcon);
			holder.lycbRecordItem=(LinearLayout)convertView.findViewById(R.id.lycbRecordItem);
			//

			final CallLogEnt entCaller = ListItem.get(position);

			holder.ivListProfilePic.setId(position);
			// Set Identifier
			holder.ivCallType.setId(position);
			
			if(ListItem.get(position).getCallType().equals("Incoming"))
		{
			holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
		   }
		   else if(ListItem.get(position).getCallType().equals("Outgoing"))
		   {
			holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
			}

			// The box is set before its change listener is attached and before its tag is written,
			// so this never touches the selection count.
			if(_isAllCheck)
			{
				holder.cbRecordItem.setChecked(true);
				
			}
			else
			{
				holder.cbRecordItem.setChecked(false);
			}
			holder.lyCallRecorderDetails.setOnClickListener(new View.OnClickListener() {
		        
		    @Override
			public void onClick(View v) {
			// The row's current position, which every bind stores in the box's tag.
			int position = (Integer) holder.cbRecordItem.getTag();
			// in delete mode a row click toggles its checkbox, otherwise it opens the number's recordings
			if(CallRecorderListActivity.isDeleteContacts)
			{
					
			if(holder.cbRecordItem.isChecked()){
				ListItem.get(position).setFileCheck(true);
				holder.cbRecordItem.setChecked(false);
				}
			else
			{
				ListItem.get(position).setFileCheck(false);
				holder.cbRecordItem.setChecked(true);
				}
			}
			else if(!CallRecorderListActivity.isDeleteContacts)
			{
				CallRecorderListActivity.BindSelectedNumberRecordedCalls(ListItem.get(position).getNumber(),context);
			}
				
			}
			}); 

			holder.lyCallRecorderDetails.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Only the flag changes here; the play and checkbox areas switch when getView
					// runs again for each row. Returning false leaves the long press unconsumed.
					CallRecorderListActivity.isDeleteContacts=true;
					return false;
				}
			});
			holder.btnPlayIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) holder.cbRecordItem.getTag();
					Utilites utilites = new Utilites();
					String AppPath = "";
					String Filename = CallRecorderListActivity.FileName(ListItem.get(position)
							.getRecorded_Calls());
					// a '#' in the name marks a file whose extension was changed; restore it before playing
					if (Filename.contains("#")) {
						String renamefile = CallRecorderListActivity.ChangeFileExtentionToOrignal(Filename);

						File from = new File(ListItem.get(position)
								.getRecorded_Calls());
						// The restored name goes into the recording's own directory, and playback
						// uses the renamed file's absolute path.
						File to = new File(from.getParent() + "/" + renamefile);
						from.renameTo(to);
						AppPath = to.getAbsolutePath();
					} else {
						AppPath = ListItem.get(position).getRecorded_Calls();
					}
					// An empty path plays nothing; the dialog flag is raised only after PlaySong
					// is called.
					if (AppPath.length() > 0) {
						utilites.PlaySong(AppPath, context, ListItem
								.get(position).getName(), ListItem
								.get(position).getNumber());
						Utilites.isDialogShowing = true;
					} 
				}
			});
			
			holder.cbRecordItem.setOnCheckedChangeListener
			(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int getPosition = (Integer) buttonView.getTag();
					if(isChecked){
					

						// The count moves only when the entity's flag actually flips, so a
						// programmatic setChecked that matches the flag leaves count and label
						// alone. For example, checking an unflagged row sets its flag and takes
						// the count from 2 to 3, showing "3 Selected".
						if(!ListItem.get(getPosition).getFileCheck())
						{
							ListItem.get(getPosition).setFileCheck(buttonView.isChecked());
							CallRecorderListActivity.count++;
							CallRecorderListActivity.lblTopBarRecordedCalls.setText(CallRecorderListActivity.count + " Selected");
						}
													
					}
					else if (!isChecked) 
					{
						// Mirror case: unchecking a flagged row clears its flag and lowers the
						// count by one.
						if(ListItem.get(getPosition).getFileCheck())
						{
							ListItem.get(getPosition).setFileCheck(buttonView.isChecked());
							CallRecorderListActivity.count--;
							CallRecorderListActivity.lblTopBarRecordedCalls.setText(CallRecorderListActivity.count + " Selected");
						} 
					}
				}
			}); 
			// Delete mode hides the play area and shows the checkbox area. The other branch shows
			// the play area and leaves the checkbox area's visibility as it was.
			if (CallRecorderListActivity.isDeleteContacts) {
				holder.lyPlayIcon.setVisibility(View.GONE);
				holder.lycbRecordItem.setVisibility(View.VISIBLE);
			} else {
				holder.lyPlayIcon.setVisibility(View.VISIBLE);
			}

			holder.textCreateDate.setText(ListItem.get(position)
					.getCreateDate() + "  " + ListItem.get(position).getCreateTime());
			
			holder.textNetworkType.setText(ListItem.get(position).getNetworkType());
			
			//Caller Id
			holder.textName.setText(ListItem.get(position).getName());
			holder.textPhone.setText(ListItem.get(position).getNumber());

			//
			convertView.setTag(holder);

			convertView.setTag(R.id.ivlistprofilepic, holder.ivListProfilePic);

			// Set Fields
			convertView.setTag(R.id.lblCreateDate, holder.textCreateDate);
			convertView.setTag(R.id.lblNetworkType, holder.textNetworkType);
			convertView.setTag(R.id.ivCallType, holder.ivCallType);
			convertView.setTag(R.id.lblname, holder.textName);
			convertView.setTag(R.id.lblphone, holder.textPhone);
			convertView.setTag(R.id.cbRecordItem, holder.cbRecordItem);
		} else {
			// For a recycled row, the holder in the view's main tag supplies the cached views and
			// the listeners attached when the row was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		// Rewritten on every bind so listeners created for an earlier position act on the entry
		// now shown.
		holder.ivCallType.setTag(position);
		holder.cbRecordItem.setTag(position);
		holder.ivListProfilePic.setTag(position);
		// loaded image.
		if(ListItem.get(position)
				.getcontactPhotoPath() != null)
		{
			Common.imageLoader.displayImage("file:///"
				+ ListItem.get(position)
						.getcontactPhotoPath(),
				holder.ivListProfilePic);
		}
		else
		{
			Common.imageLoader.displayImage("file:///",holder.ivListProfilePic);
		}
		if (ListItem.get(position).getName() == null) {
			holder.textName.setText("");
		} else if (ListItem.get(position).getName().length() > 23) {
			holder.textName.setText(ListItem.get(position).getName()
					.substring(0, 12).concat("..."));
		} else {
			holder.textName.setText(ListItem.get(position).getName());
		}
		holder.textPhone.setText(ListItem.get(position).getNumber());
		if(ListItem.get(position).getCallType().equals("Incoming"))
			{
			holder.ivCallType.setImageResource(R.drawable.incoming_history_icon);
		   }
		   else if(ListItem.get(position).getCallType().equals("Outgoing"))
		   {
			holder.ivCallType.setImageResource(R.drawable.outgoing_history_icon);
			}
		if (CallRecorderListActivity.isDeleteContacts) {
			holder.lyPlayIcon.setVisibility(View.GONE);
			holder.lycbRecordItem.setVisibility(View.VISIBLE);
		} else {
			holder.lyPlayIcon.setVisibility(View.VISIBLE);
		}

		holder.textCreateDate.setText(ListItem.get(position)
				.getCreateDate() + "  " + ListItem.get(position).getCreateTime());
		// Restores the box from the entity's flag so a recycled view does not keep the previous
		// row's state. Because the flag already matches, the change listener leaves the count
		// unchanged.
		holder.cbRecordItem.setChecked(ListItem.get(position).getFileCheck());
		
		
		holder.textNetworkType.setText(ListItem.get(position).getNetworkType());

		return convertView;
	}

	/**
	 * Held in the row's main tag so a recycled row is rebound without repeating the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView textCreateDate, textNetworkType,textName,textPhone;
		public ImageView ivCallType,ivListProfilePic;
		public ImageButton btnPlayIcon;
		public LinearLayout lyCallRecorderDetails,lyPlayIcon,lycbRecordItem;
		public CheckBox cbRecordItem;
	}
}
