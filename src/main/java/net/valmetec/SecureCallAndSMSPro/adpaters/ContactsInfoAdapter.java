/*
 * Binds a list of ContactsDataBindEnt entries to contact rows and reuses each row's ViewHolder
 * through the row's view tag. In delete mode (Common.IsDeleteContact) each row shows a checkbox.
 * Its listener keeps the entry's file-check flag, DeleteContactActivity's static count and its
 * top-bar label in step. Otherwise a tap on the text area stores the contact's ids in Common and
 * opens ContactsDetailsActivity. Listeners that are attached once, when a row is inflated, read
 * the row's position from view tags, and getView resets those tags on every bind, so recycled rows
 * act on the entry they now show.
 */
package net.valmetec.SecureCallAndSMSPro.adpaters;

import android.content.Context;
import android.content.Intent;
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

import net.valmetec.SecureCallAndSMSPro.CallLogAllCalls;
import net.valmetec.SecureCallAndSMSPro.ContactsDetailsActivity;
import net.valmetec.SecureCallAndSMSPro.DeleteContactActivity;
import net.valmetec.SecureCallAndSMSPro.R;
import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

public class ContactsInfoAdapter extends ArrayAdapter {
	
	/**
	 * Set to true whenever any row's call button is tapped; it is static, so every adapter
	 * instance shares it.
	 */
	public static boolean isContactAlreadyAdded=false;
	/**
	 * Caches one row's child views so a recycled row skips findViewById; id records the position
	 * that was last bound.
	 */
	public class ViewHolder{
	    public TextView textDisplayName;
	    public TextView textPhoneNumber;
	    public ImageView ivListProfilePic;
	    public ImageView ibCall;
	    public CheckBox cbcontactItem;	    
	    public LinearLayout lyCall,lyText,lydeletecontactitem;
	    int id;
	}
	 Context context;	  
     private List<ContactsDataBindEnt> ListItem;
     String ContactImagePath;  
     LayoutInflater inflater;
     /**
      * Gives the initial checkbox state for newly inflated rows only; recycled rows take their
      * state from the entry's flag instead.
      */
     boolean _isAllCheck=false;
      int _position=0;
     public ContactsInfoAdapter(Context _context, int textViewResourceId,List<ContactsDataBindEnt> objects,Boolean isAllCheck,int position) {
    	 super(_context, textViewResourceId, objects);
    	 this.context = _context;
    	 // The adapter and ArrayAdapter hold the same list reference, so flag changes made here
    	 // are visible to whoever passed the list in.
    	 ListItem = objects;
    	 _isAllCheck=isAllCheck;
    	 _position=position;
    	 inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
     
     @Override
     public View getView(int position, View convertView, ViewGroup parent)
     {
    	 ViewHolder holder;

    		 // A new row is inflated, its holder is filled and its listeners are attached once;
    		 // the code after this branch runs for new and recycled rows alike.
    		 if (convertView == null) {
    			holder=new ViewHolder(); 
                  
                  convertView= inflater.inflate(R.layout.contacts_item, null);
                  holder.ivListProfilePic=(ImageView)convertView.findViewById(R.id.ivlistprofilepic);
     			 holder.textDisplayName=(TextView)convertView.findViewById(R.id.lblname);
     		    holder.textPhoneNumber=(TextView)convertView.findViewById(R.id.lblphone);
     		   holder.ibCall=(ImageView)convertView.findViewById(R.id.btn_call);
     		   holder.cbcontactItem=(CheckBox)convertView.findViewById(R.id.cbdeletecontactitem);
     		  holder.lyText=(LinearLayout)convertView.findViewById(R.id.lyText);
     		  holder.lydeletecontactitem=(LinearLayout)convertView.findViewById(R.id.lydeletecontactitem);
     		  holder.lyCall=(LinearLayout)convertView.findViewById(R.id.lyCall);
     		   
     		   ContactsDataBindEnt dataBindEnt = ListItem.get(position);
   				holder.ivListProfilePic.setId(position);
   				holder.ibCall.setId(position);
   				holder.cbcontactItem.setId(position);
   				 
   				 // This runs before the checked listener is attached below, so it changes no
   				 // count.
   				 if(_isAllCheck){
   					 holder.cbcontactItem.setChecked(true);
   				 }
   				 else{
   					 holder.cbcontactItem.setChecked(false);
   				 }
   				 
   				if(ListItem.get(position).getcontactPhotoPath()!=null)
   		        {
   					Common.imageLoader.displayImage(	"file:///"+ ListItem.get(position).getcontactPhotoPath(), holder.ivListProfilePic);
   		        }
   		        else{
   		        	Common.imageLoader.displayImage("file:///", holder.ivListProfilePic);
   		        }   		
   				 
   				// Acts only on real transitions. If the box is checked while the flag is false, it
   				// sets the flag and adds one to the count. If the box is unchecked while the flag
   				// is true, it clears the flag and subtracts one. Any other case does nothing.
   				// Example: count 2, and the user checks an unflagged row, so the flag becomes true
   				// and the label shows "3 Selected".
   				holder.cbcontactItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
      				@Override    
      				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {    
      				
      					int getPosition = (Integer)cb.getTag();    
      					
      					if (isChecked && !ListItem.get(getPosition).getFileCheck()) { 
      						ListItem.get(getPosition).setFileCheck(cb.isChecked());    
      							DeleteContactActivity.count =DeleteContactActivity.count+ 1;	
             				DeleteContactActivity.lblTopbarDeleteContacts.setText(DeleteContactActivity.count +" Selected");
      					}    
      					else if(!isChecked && ListItem.get(getPosition).getFileCheck()){
      							ListItem.get(getPosition).setFileCheck(cb.isChecked()); 
      							DeleteContactActivity.count =DeleteContactActivity.count- 1;
      							DeleteContactActivity.lblTopbarDeleteContacts.setText(DeleteContactActivity.count +" Selected");
      					}   
                	} 
      				});
        			 
        			 // Returning false leaves the long press unconsumed.
        			 holder.lyText.setOnLongClickListener(new View.OnLongClickListener() {						
						@Override
						public boolean onLongClick(View v) {
							return false;
						}
					});
        			 
        			 // The position comes from the tag rather than a captured variable, so a
        			 // recycled row calls the number it currently shows.
        			 holder.ibCall.setOnClickListener(new View.OnClickListener() {			
     					@Override
     					public void onClick(View v) {
     						
     						int getPosition = (Integer)v.getTag();
     						
     						CallLogAllCalls callLog = CallLogAllCalls.getInstance();    							
     						String callNumber=ListItem.get(getPosition).getNumber();  
     						
     					    isContactAlreadyAdded=true;
     						callLog.PhoneCall(callNumber, context);    						
     						}
     					});
        			 
       if(Common.IsDeleteContact){
        		  holder.lydeletecontactitem.setVisibility(View.VISIBLE);
        		  holder.lyCall.setVisibility(View.GONE);
        	  }
        	  else{
        		  holder.lydeletecontactitem.setVisibility(View.GONE);
        	      }
        			 
        			 // On a new row these texts are overwritten further down, where the name is
        			 // truncated.
        			 holder.textDisplayName.setText(dataBindEnt.getName());
        			 holder.textPhoneNumber.setText(dataBindEnt.getNumber());        			
        		    
        		    // The holder is the untagged tag read back when the row is reused; the keyed
        		    // tags also store each view under its resource id.
        		    convertView.setTag(holder);
        		    convertView.setTag(R.id.lblname, holder.textDisplayName);
        		    convertView.setTag(R.id.lblphone, holder.textPhoneNumber);    		    
        		    convertView.setTag(R.id.ivlistprofilepic, holder.ivListProfilePic);
        		    convertView.setTag(R.id.btn_call, holder.ibCall);
        		    convertView.setTag(R.id.cbdeletecontactitem, holder.cbcontactItem);
             } 
                   else {    
                	   holder = (ViewHolder) convertView.getTag();   
                	   }
    		    
    		    	// These are refreshed on every bind because the listeners attached once read
    		    	// the position from these tags.
    		    	holder.ivListProfilePic.setTag(position);
   				    holder.ibCall.setTag(position);
   					holder.cbcontactItem.setTag(position);
   					
   					// Replaced on every bind, capturing this bind's position and holder.
   					holder.lyText.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							if (Common.IsDeleteContact) 
	                		{
	                			// the flag holds the current state so the checked listener can toggle it and update the count
	                			if(holder.cbcontactItem.isChecked())   			            	
		                		{   			            		
		                			// Example: the box is checked, so the flag is set true and
		                			// then the box is unchecked; the listener sees unchecked with
		                			// the flag true and subtracts one. From unchecked, the flag is
		                			// set false and then checked, so it adds one.
		                			ListItem.get(position).setFileCheck(true);
		                		    holder.cbcontactItem.setChecked(false);
		                		}			            			
		            			  else 
		            			  {   	
		            				  ListItem.get(position).setFileCheck(false);
		            			    	holder.cbcontactItem.setChecked(true);
		            			    }
	                		}
	                		else 
	                		{
	                			// The contact and number ids are stored in Common before the
	                			// details activity starts, and then the current activity is
	                			// finished.
	                			Common.Contact_ID=ListItem.get(position).getContactId();   							
	                			
	                			Common.ContactNumberInfoId = ListItem.get(position).getContactNumberId();   							
	                			
	                			Intent intent = new Intent(context, ContactsDetailsActivity.class);    							
	                			Common.IsAppDeactive=false;
	                			context.startActivity(intent);  
	                			
	                			Common.CurrentActivity.finish();
	                		}
						}
					});
       
        // Reloaded on every bind, since a recycled row may still show another contact's photo.
        if(ListItem.get(position).getcontactPhotoPath()!=null)
        {
			Common.imageLoader.displayImage(	"file:///"+ ListItem.get(position).getcontactPhotoPath(), holder.ivListProfilePic);
        }
        else{
        	Common.imageLoader.displayImage("file:///", holder.ivListProfilePic);
        }
	    
        // Setting the box to match the flag makes both listener conditions false, so rebinding
        // changes no count. Only delete mode touches lyCall here; normal mode leaves its
        // visibility as it is.
        if (Common.IsDeleteContact) 
		{	    		
        	 if(ListItem.get(position).getFileCheck())   			            	
     		{   			            		
     			    holder.cbcontactItem.setChecked(true); 
     		}			            			
     			  else 
     			  {   				    	
     				  holder.cbcontactItem.setChecked(false);
     			    }
	      
	      holder.lydeletecontactitem.setVisibility(View.VISIBLE);
	      
	         holder.lyCall.setVisibility(View.GONE);	         
        }
    else
    {
    	holder.lydeletecontactitem.setVisibility(View.GONE);    
    }    		
    
	// A null name shows as empty. A name longer than 14 characters shows its first 14 plus "...":
	// a 20-character name becomes 17 characters.
	if(ListItem.get(position).getName()==null)
    {
    	 holder.textDisplayName.setText("");
    }
    else if(ListItem.get(position).getName().length()>14)
    {
    	holder.textDisplayName.setText(ListItem.get(position).getName().substring(0,14).concat("..."));
    }
    else{
        holder.textDisplayName.setText(ListItem.get(position).getName());
    }
		
	holder.textPhoneNumber.setText(ListItem.get(position).getNumber());
		
	holder.id=position;	
	
	return convertView;
     }
		}
