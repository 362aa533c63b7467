package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.ImportAppContactsActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

/**
 * Check list of the app's contacts for picking message recipients. Checkbox changes keep each
 * entry's flag, ImportAppContactsActivity.count and its label in step, as ContactsInfoAdapter
 * does for DeleteContactActivity.
 */
public class ImportAppContactsAdapter extends ArrayAdapter<ContactsDataBindEnt> {

	public class ViewHolder {
		public TextView textDisplayName;
		public TextView textPhoneNumber;
		public ImageView ivListProfilePic;
		public CheckBox cbcontactItem;
		public LinearLayout lyimportcontacts;
	}

	private List<ContactsDataBindEnt> ListItem;
	LayoutInflater inflater;
	boolean _isAllCheck = false;

	/**
	 * isAllCheck only sets the first state of freshly inflated rows; each bind then shows the
	 * item's stored flag.
	 */
	public ImportAppContactsAdapter(Context context, int textViewResourceId, List<ContactsDataBindEnt> objects,
			boolean isAllCheck) {
		super(context, textViewResourceId, objects);
		ListItem = objects;
		_isAllCheck = isAllCheck;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.import_contact_item, parent, false);
			holder = new ViewHolder();
			holder.ivListProfilePic = (ImageView) convertView.findViewById(R.id.ivContactItem);
			holder.textDisplayName = (TextView) convertView.findViewById(R.id.lblContactDisplayName);
			holder.textPhoneNumber = (TextView) convertView.findViewById(R.id.lblContactDisplayNumber);
			holder.cbcontactItem = (CheckBox) convertView.findViewById(R.id.cbcontactitem);
			holder.lyimportcontacts = (LinearLayout) convertView.findViewById(R.id.lyimportcontacts);
			// Set before the listener is attached, so it does not touch the count.
			holder.cbcontactItem.setChecked(_isAllCheck);

			// The position comes from the checkbox tag, which every bind refreshes. The count
			// moves only when the new state differs from the stored flag, so binding a row with a
			// matching flag leaves it unchanged.
			holder.cbcontactItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
					ContactsDataBindEnt ent = ListItem.get((Integer) cb.getTag());
					if (isChecked != ent.getFileCheck()) {
						ent.setFileCheck(isChecked);
						ImportAppContactsActivity.count += isChecked ? 1 : -1;
						ImportAppContactsActivity.lblTopbarSelectedContacts.setText(ImportAppContactsActivity.count + " Selected");
					}
				}
			});
			// A tap anywhere on the row toggles its checkbox.
			holder.lyimportcontacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.cbcontactItem.toggle();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactsDataBindEnt ent = ListItem.get(position);
		// The tag must be set before setChecked, whose listener reads it.
		holder.cbcontactItem.setTag(position);
		holder.cbcontactItem.setChecked(ent.getFileCheck());
		holder.textDisplayName.setText(ent.getName() == null ? "" : ent.getName());
		holder.textPhoneNumber.setText(ent.getNumber());
		Common.imageLoader.displayImage("file:///" + (ent.getcontactPhotoPath() == null ? "" : ent.getcontactPhotoPath()),
				holder.ivListProfilePic);
		return convertView;
	}
}
