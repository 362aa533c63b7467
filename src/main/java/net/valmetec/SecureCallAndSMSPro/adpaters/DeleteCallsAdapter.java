/*
 * Binds CallLogEnt entries to rows of a delete-calls list and reuses each row's ViewHolder through
 * the row's view tag. Each row has a checkbox whose listener keeps the entry's file-check flag,
 * DeleteCallsActivity's static count and its top-bar label in step. Tapping the image area flips
 * the checkbox, which goes through that same listener. The call-type string picks an icon.
 * Listeners are attached once per inflated row and read the position from tags that every bind
 * refreshes, so recycled rows act on the entry they currently show.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.valmetec.SecureCallAndSMSPro.DeleteCallsActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.CallLogEnt;

public class DeleteCallsAdapter extends ArrayAdapter {

	Drawable drawable;
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder{
	    public TextView textDisplayName;
	    public TextView textPhoneNumber;
	    public TextView textCreateDate;
	    public TextView textNetworkType;
	    public ImageView ivCallType;
	    public ImageView ivListProfilePic;
	    public CheckBox cbcallItem;
	    
	    public RelativeLayout lyimageview;
	}
	 Context context;
     private List<CallLogEnt> ListItem;
     String ContactImagePath; 
     boolean _isAllCheck=false;
     LayoutInflater inflater;
     public DeleteCallsAdapter(Context context, int textViewResourceId,List<CallLogEnt> objects,Boolean isAllCheck) {
    	 super(context, textViewResourceId, objects);
    	 this.context = context;
    	 ListItem = objects;
    	 _isAllCheck=isAllCheck;
    	 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         View row = convertView;
         ViewHolder holder;
         
         // A new row is inflated, filled and given its listeners once; the code after this branch
         // rebinds every row.
         if(row == null)
         {
         row = inflater.inflate(R.layout.delete_call_item, parent, false);
              
         holder=new ViewHolder(); 

         holder.textDisplayName = (TextView)row.findViewById(R.id.lblname);
         holder.textPhoneNumber = (TextView)row.findViewById(R.id.lblphone);
         
         holder.textCreateDate = (TextView)row.findViewById(R.id.lblCreateDate); 
          holder.textNetworkType = (TextView)row.findViewById(R.id.lblNetworkType); 
          
          holder.ivListProfilePic=(ImageView)row.findViewById(R.id.ivlistprofilepic);
         holder.ivCallType = (ImageView)row.findViewById(R.id.ivCallType);
         holder.cbcallItem = (CheckBox)row.findViewById(R.id.cbdeletecallitem);
         
         holder.lyimageview=(RelativeLayout)row.findViewById(R.id.lyimageview);
         CallLogEnt dataBindEnt = ListItem.get(position);
			holder.ivListProfilePic.setId(position);
			holder.ivCallType.setId(position);
			holder.cbcallItem.setId(position);
			 
			 // These assignments run before the listener is attached, so none of them counts. The
			 // last one, the null check, decides the result: the entry's flag, or unchecked when
			 // the flag is null.
			 if(_isAllCheck){
					 holder.cbcallItem.setChecked(true);
				 }
				 else{
					 holder.cbcallItem.setChecked(false);
				 }
			 if(ListItem.get(position).getFileCheck().equals(true))
			    	{
			    		holder.cbcallItem.setChecked(true);
			    	}
			    	else
			    	{
			    		holder.cbcallItem.setChecked(false);
			    	}
			 
			if(ListItem.get(position).getFileCheck())   			            	
 		{   			            		
 			    holder.cbcallItem.setChecked(true); 
 		}			            			
 			  else 
 			  {   				    	
 				  holder.cbcallItem.setChecked(false);
 			    }
			if(ListItem.get(position).getFileCheck()!=null)
			{
				holder.cbcallItem.setChecked(ListItem.get(position).getFileCheck());
			}
			else
			{
				holder.cbcallItem.setChecked(false);
			}
			
			// A null name shows as empty. A name over 23 characters shows its first 12 plus "...":
			// a 30-character name becomes 15 characters, while names of 13 to 23 characters show
			// in full.
			if(ListItem.get(position).getName()==null)
		      {
		    	 holder.textDisplayName.setText("");
		      }
		      else if(ListItem.get(position).getName().length()>23)
		      {
		    	holder.textDisplayName.setText(ListItem.get(position).getName().substring(0,12).concat("..."));
		      }
		      else{
		    	  holder.textDisplayName.setText(ListItem.get(position).getName());
		      }
				
				if(ListItem.get(position).getcontactPhotoPath()!=null)
		        {
					Common.imageLoader.displayImage(	"file:///"+ ListItem.get(position).getcontactPhotoPath(), holder.ivListProfilePic);
		        }
		        else{
		        	Common.imageLoader.displayImage("file:///", holder.ivListProfilePic);
		        } 
				
			 // Counts only transitions. Checked with the flag false sets the flag and adds one;
			 // unchecked with the flag true clears it and subtracts one. Example: count 0 and one
			 // box checked gives "1 Selected".
			 holder.cbcallItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
 				@Override    
 				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
 				
 					int getPosition = (Integer)cb.getTag();    
 					
 					if (isChecked && !ListItem.get(getPosition).getFileCheck()) { 
 						ListItem.get(getPosition).setFileCheck(cb.isChecked());    
 							DeleteCallsActivity.count =DeleteCallsActivity.count+ 1;
 				DeleteCallsActivity.lblTopbarDeleteCalls.setText(DeleteCallsActivity.count +" Selected");
 					}    
 					else if(!isChecked && ListItem.get(getPosition).getFileCheck()){
 							ListItem.get(getPosition).setFileCheck(cb.isChecked()); 
 							DeleteCallsActivity.count =DeleteCallsActivity.count- 1;
 							DeleteCallsActivity.lblTopbarDeleteCalls.setText(DeleteCallsActivity.count +" Selected");
 					}  
 				}    

         	});
			 // The position comes from the checkbox tag, so it follows recycling. The flag is set
			 // to the current state and then the box is flipped, which lets the checked listener
			 // apply the change to the count.
			 holder.lyimageview.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						int position = (Integer) holder.cbcallItem.getTag();
						// the flag holds the current state so the checked listener can toggle it and update the count
						if(holder.cbcallItem.isChecked())   			            	
                		{   			            		
                			ListItem.get(position).setFileCheck(true);
                		    holder.cbcallItem.setChecked(false);
                		}			            			
            			  else 
            			  {   	
            				  ListItem.get(position).setFileCheck(false);
            			    	holder.cbcallItem.setChecked(true);
            			    }
					}
				});
			  
				// Only these three strings set an icon; any other value leaves whatever icon the
				// view already had.
				if(ListItem.get(position).getCallType().equals("Missed"))
	        	{
					holder.ivCallType.setImageResource(R.drawable.misscall_list_icon);
	        	}
				else if(ListItem.get(position).getCallType().equals("Incoming"))
				{
					holder.ivCallType.setImageResource(R.drawable.incoming_list_icon);
				}
				else if(ListItem.get(position).getCallType().equals("Outgoing"))
				{
					holder.ivCallType.setImageResource(R.drawable.outgoing_list_icon);
				}
			
				// On a new row this replaces the truncated name above with the full name; the
				// truncated form applies only when a recycled row is rebound.
				holder.textDisplayName.setText(dataBindEnt.getName());
			 holder.textPhoneNumber.setText(dataBindEnt.getNumber());
			  
			 // The date and time are joined by two spaces.
			 holder.textCreateDate.setText(dataBindEnt.getCreateDate()+"  "+dataBindEnt.getCreateTime());	 
				holder.textNetworkType.setText(dataBindEnt.getNetworkType());
			    
			    // The holder is the untagged tag read back on reuse; the keyed tags store each
			    // view under its resource id.
			    row.setTag(holder);
			    row.setTag(R.id.lblname, holder.textDisplayName);
			    row.setTag(R.id.lblphone, holder.textPhoneNumber);			    
			    row.setTag(R.id.lblCreateDate, holder.textCreateDate);
			    row.setTag(R.id.lblNetworkType, holder.textNetworkType);
			    
			    row.setTag(R.id.ivlistprofilepic, holder.ivListProfilePic);
			    row.setTag(R.id.ivCallType, holder.ivCallType);
			    row.setTag(R.id.cbdeletecallitem, holder.cbcallItem);
         } 
         else {    
        	 holder = (ViewHolder) row.getTag();      
         }         
        
         // Refreshed on every bind because the listeners attached once read the position from
         // these tags.
         holder.ivListProfilePic.setTag(position);
			holder.ivCallType.setTag(position);
			holder.cbcallItem.setTag(position);
		    
			// Matching the box to the flag leaves both listener conditions false, so rebinding
			// never changes the count.
			if(ListItem.get(position).getFileCheck())   			            	
    		{   			            		
    			    holder.cbcallItem.setChecked(true); 
    		}			            			
    			  else 
    			  {   				    	
    				  holder.cbcallItem.setChecked(false);
    			    }
         
         if(ListItem.get(position).getName()==null)
	      {
	    	 holder.textDisplayName.setText("");
	      }
	      else if(ListItem.get(position).getName().length()>23)
	      {
	    	  holder.textDisplayName.setText(ListItem.get(position).getName().substring(0,12).concat("..."));
	      }
	      else{
	    	  holder.textDisplayName.setText(ListItem.get(position).getName());
	      }

          // Reloaded on every bind so a recycled row does not keep another entry's photo.
          if(ListItem.get(position).getcontactPhotoPath()!=null)
			{
				Common.imageLoader.displayImage(	"file:///"+ ListItem.get(position).getcontactPhotoPath(), holder.ivListProfilePic);
			}
			else{
		       Common.imageLoader.displayImage("file:///", holder.ivListProfilePic);
			}
          
          if(ListItem.get(position).getCallType().equals("Missed"))
      	{
				holder.ivCallType.setImageResource(R.drawable.misscall_list_icon);
      	}
			else if(ListItem.get(position).getCallType().equals("Incoming"))
			{
				holder.ivCallType.setImageResource(R.drawable.incoming_list_icon);
			}
			else if(ListItem.get(position).getCallType().equals("Outgoing"))
			{
				holder.ivCallType.setImageResource(R.drawable.outgoing_list_icon);
			}
         
         // Unlike on a new row, the name here keeps the truncation applied above.
         holder.textPhoneNumber.setText(ListItem.get(position).getNumber());
         
         holder.textCreateDate.setText(ListItem.get(position).getCreateDate()+"  "+ListItem.get(position).getCreateTime());	 
			holder.textNetworkType.setText(ListItem.get(position).getNetworkType());
   
         return row;
				}
		}
