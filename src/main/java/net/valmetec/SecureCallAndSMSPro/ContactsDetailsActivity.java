/*
 * Shows one stored contact, read through ContactInfoDAL and ContactNumberInfoDAL, and offers edit,
 * delete, unhide, message, call and history actions on it. onCreate binds the views and then calls
 * ContactView with the ids that callers leave in Common.Contact_ID and Common.ContactNumberInfoId.
 * The first number goes in the fixed phone row, and Dynamic adds a table row for each other
 * number. Delete and unhide share one confirmation dialog, and a pair of flags tells it which
 * action it is confirming. On KitKat and later, unhide may first detour through the default SMS
 * app prompt and resume in onActivityResult. Common.IsAppDeactive is shared with onPause: it is
 * true while the screen is in use, and each in-app navigation sets it false first, so that only
 * leaving the app any other way triggers the login lock.
 */
package net.valmetec.SecureCallAndSMSPro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetec.settings.panicswitch.AccelerometerListener;
import com.valmetec.settings.panicswitch.AccelerometerManager;
import com.valmetec.settings.panicswitch.PanicSwitchActivityMethods;
import com.valmetec.settings.panicswitch.PanicSwitchCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsCommon;
import com.valmetec.settings.securitycredentials.SecurityCredentialsSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.Utilities.Common;
import net.valmetec.SecureCallAndSMSPro.Utilities.Utilites;
import net.valmetec.SecureCallAndSMSPro.adpaters.ContactsInfoAdapter;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactInfoDAL;
import net.valmetec.SecureCallAndSMSPro.db.dal.ContactNumberInfoDAL;
import net.valmetec.SecureCallAndSMSPro.entities.ContactInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactNumberInfoEnt;
import net.valmetec.SecureCallAndSMSPro.entities.ContactsDataBindEnt;

/**
 * The adapter selection callbacks are empty; the accelerometer and proximity callbacks feed the
 * panic switch, and they are registered in onResume and released in onPause.
 */
public class ContactsDetailsActivity extends Activity implements AdapterView.OnItemSelectedListener,AccelerometerListener, SensorEventListener {
	
	
	/**
	 * Obtained in onCreate and used only to register and unregister the proximity listener.
	 */
	private SensorManager sensorManager;
	/**
	 * Holds the first stored number; MessageSend, PhoneCall and ContactHistory read the number
	 * back from its text rather than from the list.
	 */
	public static TextView lblphone;
	TextView lblname,lblemailid,lbladdress,lblTopbar,lblPhoneDetail,lblStreet,lblPOBox,lblNeighborhood,lblCity,lblState,lblZipCode,lblCountry;
	LinearLayout lydetailmobileno,lydetailemailid,lydetailaddressid,lyPhoneDetail,lySate,lyZipCode,lyCountry,lyStreet,lyPOBox,lyNeighborhood,lyCity,lyContactDetails;
	ImageView ivDetailsProfilePic,ivListProfilePicIsblock;

    /**
     * Replaced by ContactView and again by UnhideToPhoneContacts; element 0 is treated as the
     * primary number throughout.
     */
    ArrayList<ContactNumberInfoEnt> contactNumberInfoEntList=new ArrayList<ContactNumberInfoEnt>();
    ContactInfoEnt contactinfoent;
    String contactImagePath;
    /**
     * Set to true by MessageSend; nothing in this class sets it back to false.
     */
    static boolean isContactDetailContacts=false;
    /**
     * Index that ContactView's loop advances in step with the for-each, so get(i) is the element
     * being visited.
     */
    int i=0;
    String Name,Number;
    Drawable drawable;
    private ArrayList<ContactInfoEnt> contactinfoList;
    /**
     * Captured in ContactView; DeleteContacts and UnhideToPhoneContacts act on these ids rather
     * than re-reading Common.
     */
    int contactInfoID=0;
    int contactNumberInfoId=0;
    
    /**
     * Only one of these two flags is meant to be set at a time. The confirmation dialog reads them
     * to pick its text and its action. If both are set, delete wins because it is tested first.
     */
    boolean isDeleteContacts=false;
    boolean isUnhideContacts=false;
    boolean isContactFound = false;
    
    /**
     * Computed once in onCreate. onActivityResult asks the system again instead of trusting this
     * value after the default-app prompt.
     */
    boolean isAppDefault=false;
    /**
     * Request code that matches startActivityForResult in MakeThisAppDefault to the case in
     * onActivityResult.
     */
    final int Default_SMS_req=1;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsdetails);
        // Setting this to true makes onPause treat leaving the screen as leaving the app, unless a
        // navigation method clears it first.
        Common.IsAppDeactive = true;
       
        lblphone = (TextView)findViewById(R.id.tvdetailmobileno);
        lblname = (TextView)findViewById(R.id.lblTopBar);
        lbladdress = (TextView)findViewById(R.id.tvdetailaddressid);
        lblemailid = (TextView)findViewById(R.id.tvdetailemailid);
        lblPhoneDetail = (TextView)findViewById(R.id.tvPhoneDetail);
        lblTopbar = (TextView)findViewById(R.id.lblTopBar);
       
        
        ivDetailsProfilePic=(ImageView)findViewById(R.id.ivDetailsProfilePic);
        ivListProfilePicIsblock = (ImageView)findViewById(R.id.ivListProfilePicIsblock);
        
   
        //address
        lblStreet = (TextView)findViewById(R.id.tvStreet);
        lblPOBox = (TextView)findViewById(R.id.tvPOBox);
        lblNeighborhood = (TextView)findViewById(R.id.tvNeighborhood);
        lblCity = (TextView)findViewById(R.id.tvCity);
        lblState = (TextView)findViewById(R.id.tvSate);
        lblZipCode = (TextView)findViewById(R.id.tvZipCode);
        lblCountry = (TextView)findViewById(R.id.tvCountry);
        
        lydetailemailid = (LinearLayout)findViewById(R.id.lydetailemailid);
        lydetailaddressid = (LinearLayout)findViewById(R.id.lydetailaddressid);
    	lyStreet = (LinearLayout)findViewById(R.id.lyStreet);
        lyPOBox = (LinearLayout)findViewById(R.id.lyPOBox);
        lyNeighborhood = (LinearLayout)findViewById(R.id.lyNeighborhood);
        
        lyCity = (LinearLayout)findViewById(R.id.lyCity);
        lySate = (LinearLayout)findViewById(R.id.lySate);
        lyZipCode = (LinearLayout)findViewById(R.id.lyZipCode);
        lyCountry = (LinearLayout)findViewById(R.id.lyCountry);
        lyContactDetails = (LinearLayout)findViewById(R.id.lyContactDetails);
       
        //change text font
 		Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
 		// The font is loaded from assets once here for the fixed labels; Dynamic loads it again
 		// for each row it adds.
 		lblphone.setTypeface(font);
 		lblphone.setTextColor(Color.parseColor("#afafaf"));
 		lblname.setTypeface(font);
 		lbladdress.setTypeface(font);
 		lblemailid.setTypeface(font);
 		lblPhoneDetail.setTypeface(font);
 	    //address
 		lblStreet.setTypeface(font);
 		lblCity.setTypeface(font);
 		lblPOBox.setTypeface(font);
 		lblCity.setTypeface(font);
 		lblState.setTypeface(font);
 		lblZipCode.setTypeface(font);
 		lblCountry.setTypeface(font);
 		lblTopbar.setTypeface(font);
 		
        lydetailmobileno = (LinearLayout)findViewById(R.id.lydetailmobileno);
        lyPhoneDetail =  (LinearLayout)findViewById(R.id.lyPhoneDetail); 
        
        //dynamic Alignment
 		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lydetailmobileno.getLayoutParams();
 		// The margins are in pixels, not dp. This one params object is assigned to both the mobile
 		// row and the phone-detail row, so the two always share margins.
 		params.setMargins(15, 0, 15, 0);
 		lydetailmobileno.setLayoutParams(params);
     	lyPhoneDetail.setLayoutParams(params);
     	

     	 // Weight 1.0 lets each label take the free width of its TableRow. Dynamic uses the same
     	 // margins (14,17,5,0 and 13,20,7,0) so that added rows line up with these.
     	 TableRow.LayoutParams Fieldparams = new TableRow.LayoutParams(
     			TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
     	 
   	 TableRow.LayoutParams Fieldparams1 = new TableRow.LayoutParams(
   			TableRow.LayoutParams.WRAP_CONTENT,
            TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
   	 Fieldparams1.setMargins(13, 20, 7, 0);
        Fieldparams.setMargins(14, 17, 5, 0);
		lblphone.setLayoutParams(Fieldparams);
		lblPhoneDetail.setLayoutParams(Fieldparams1);
        
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		// Telephony.Sms.getDefaultSmsPackage exists only from KitKat on, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// This value is only read on KitKat and later. Below that it stays false and the
			// unhide path does not check it.
			isAppDefault=getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(ContactsDetailsActivity.this));
		}
        
         
        // Relies on the previous screen having set both Common ids before starting this activity.
        ContactView(Common.Contact_ID,Common.ContactNumberInfoId);
    }
	
	
	/**
	 * Loads the contact row and its numbers for contactId and fills the labels. It removes each
	 * detail section whose value is null or empty, puts the first number in lblphone and adds a
	 * Dynamic row for every other number. The ids are stored in fields for the later delete and
	 * unhide actions.
	 */
	public void ContactView(int contactId,int ContactNumberInfoId)
	{
		
	     ContactInfoDAL contactinfoDAL = new ContactInfoDAL(this);
	     contactinfoDAL.open();
	     contactinfoent = contactinfoDAL.GetContactInfo(contactId);
	     contactInfoID = contactId;
	     contactNumberInfoId = ContactNumberInfoId;
	     if(contactinfoent!=null)
	     {  	 
	    	 lblemailid.setText(contactinfoent.getEmailId());
	    	 lbladdress.setText(contactinfoent.getAddress());
	    	 // A stored value of 1 marks the contact as blocked and swaps in the blocked badge;
	    	 // any other value leaves the default image.
	    	 if(contactinfoent.getIsBlocked() == 1)
	    	 {
	    		 ivListProfilePicIsblock.setBackgroundResource(R.drawable.edit_profile_pic_blocked);
	    	 }
	    	 contactImagePath = contactinfoent.getcontactPhotoPath();
	
	    	 // ShrinkBitmap caps the decoded photo at about 400x400 so that the background
	    	 // drawable stays small.
	    	 if(contactImagePath!=null && contactImagePath.length()>0)
	    	 {
	    		 Bitmap photoBitmap = ShrinkBitmap(contactImagePath,400,400);
	    		 drawable = new BitmapDrawable(getResources(), photoBitmap);
	    		 ivDetailsProfilePic.setBackground(drawable);
	    	  }
	    	 
	    	 //Detail Address bind
	    	 lblStreet.setText(contactinfoent.getStreet());
	    	 lblPOBox.setText(contactinfoent.GetPOBox());
	    	 lblNeighborhood.setText(contactinfoent.GetNeighborhood());
	    	 lblCity.setText(contactinfoent.GetCity());
	    	 lblState.setText(contactinfoent.GetState());
	    	 lblZipCode.setText(contactinfoent.GetZipCode());
	    	 lblCountry.setText(contactinfoent.GetCountry());
	    	 
	    	 // Each null or empty field removes its whole row from lyContactDetails, so no blank
	    	 // label is left on screen; the rows are removed only after all labels have been set.
	    	 if(contactinfoent.getEmailId()==null || contactinfoent.getEmailId().equals("")){
	    	    lyContactDetails.removeView(lydetailemailid);
	    	 }
	    	 if(contactinfoent.getAddress()==null || contactinfoent.getAddress().equals(""))  {
	    		lyContactDetails.removeView(lydetailaddressid);
	    	 }
	    	 if(contactinfoent.getStreet()==null || contactinfoent.getStreet().equals("")){
	     		lyContactDetails.removeView(lyStreet);
	     	 }
	    	 
	    	 if(contactinfoent.GetPOBox()==null || contactinfoent.GetPOBox().equals("")){
	    	    	lyContactDetails.removeView(lyPOBox);
	    	   }
	    	 
	    	 if(contactinfoent.GetNeighborhood()==null || contactinfoent.GetNeighborhood().equals("")){
		    	 lyContactDetails.removeView(lyNeighborhood);
		     }
	    	 
	    	 if(contactinfoent.GetCity()==null || contactinfoent.GetCity().equals("")){
		    	 lyContactDetails.removeView(lyCity);
		     } 
	    	 
	    	 if(contactinfoent.GetState()==null || contactinfoent.GetState().equals("")){
	    		 lyContactDetails.removeView(lySate);
	    	 }
	    	 
	    	if(contactinfoent.GetZipCode()==null || contactinfoent.GetZipCode().equals("")){
	    	   lyContactDetails.removeView(lyZipCode);
	    	}
	    	 
	    	if(contactinfoent.GetCountry()==null || contactinfoent.GetCountry().equals("")){
	    		  lyContactDetails.removeView(lyCountry);
	    	}
	    	contactinfoDAL.close();
	     }
	    
	     ContactNumberInfoDAL contactNumberInfoDAL=new ContactNumberInfoDAL(ContactsDetailsActivity.this);
	     contactNumberInfoDAL.open();
	     contactNumberInfoEntList = contactNumberInfoDAL.GetContactNumberInfo(contactId);
	     if(contactNumberInfoEntList!=null)
	    	
	     {
	    	 // Whatever the first number's category is, its number is shown in the fixed phone
	    	 // row.
	    	 if(contactNumberInfoEntList.get(0).getContact_Category().equals("Mobile"))
	    	 {
	    		 lblphone.setText(contactNumberInfoEntList.get(0).getNumber());
	    	 }
	    	
	    	 else if(!contactNumberInfoEntList.get(0).getContact_Category().equals("Mobile")){
	    		lblphone.setText(contactNumberInfoEntList.get(0).getNumber());
	    	 }	 
	    	 // The first number's category labels it, as Dynamic labels the others.
	    	 lblPhoneDetail.setText(contactNumberInfoEntList.get(0).getContact_Category());
	    	 // The title is cut to 10 characters plus an ellipsis; for example, "Alexandrina
	    	 // Smith" becomes "Alexandrin...". If there is no name, the first number is shown as
	    	 // the title instead.
	    	 if(contactinfoent.getName()==null)
	    	    lblname.setText(contactNumberInfoEntList.get(0).getNumber());
	    	 else if(contactinfoent.getName().length() >10)
	    	 {
	    		 lblname.setText(contactinfoent.getName().substring(0,10).concat("...")); 
	    	 }
	    	 else
	    	   lblname.setText(contactinfoent.getName()); 
	    	 
	    	 
	    	 for(ContactNumberInfoEnt contactNumberInfoEnts: contactNumberInfoEntList)
	         {
	    	 
	    	   // This compares references, so only the first list element itself is skipped; it is
	    	   // already shown in the fixed row, and every other number becomes a Dynamic row.
	    	   if(contactNumberInfoEntList.get(i)!=contactNumberInfoEntList.get(0))
	    	   {
	         Name=contactNumberInfoEnts.getContact_Category();
	         Number = contactNumberInfoEnts.getNumber();
	     	 Dynamic(Name,Number);
	    	   }
	     	i++;
	  		  }
	    	 contactinfoDAL.close();
	     }
	}

	@SuppressLint("ResourceAsColor")
	public void Dynamic(String Catagory,String Number){
		
		// An empty number adds nothing, so there is never a title without a number below it.
		if(Number.length()>0)
		{
			TableLayout.LayoutParams t1 = new TableLayout.LayoutParams(
			TableLayout.LayoutParams.MATCH_PARENT,
	        TableLayout.LayoutParams.WRAP_CONTENT);
			TableRow RowsTableLayout = new TableRow(this);
			TableRow RowsTableLayout1 = new TableRow(this);
			
	        // Rows are appended in call order, so the numbers appear in the order the DAL returned
	        // them.
	        TableLayout ll = (TableLayout) findViewById(R.id.tablelayoutdetails);
	        Typeface font = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
	        
	        t1.setMargins(15, 0, 15, 0);
	        RowsTableLayout.setLayoutParams(t1);
	        RowsTableLayout1.setLayoutParams(t1);
	        RowsTableLayout.setBackgroundResource(R.drawable.field_bg);
	        TextView textView = new TextView(this);
	        TextView taitl = new TextView(this);
	        TableRow.LayoutParams Fieldparams = new TableRow.LayoutParams(
	        		
	                TableRow.LayoutParams.WRAP_CONTENT,
	                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
	        
	        TableRow.LayoutParams Fieldparams1 = new TableRow.LayoutParams(
		        		
	                TableRow.LayoutParams.WRAP_CONTENT,
	                TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
	        
	        taitl.setTextColor(R.color.gray_color_text_color);
	        taitl.setText(Catagory);
	      
	        taitl.setTextSize(18);
	        taitl.setTypeface(font);
	       
	        textView.setText(Number);  
	        textView.setTextSize(18);
		    textView.setTypeface(font);
		    textView.setTextColor(Color.parseColor("#afafaf"));
		    Fieldparams1.setMargins(13, 20, 7, 0);
	        Fieldparams.setMargins(14, 17, 5, 0);
	       
	        
	        RowsTableLayout1.addView(taitl, Fieldparams1);
	        RowsTableLayout.addView(textView, Fieldparams);
	        ll.addView(RowsTableLayout1);
	       
	        ll.addView(RowsTableLayout);
		}
       
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Clears the lock flag, sets Common.IsEditContact and opens AddContactsActivity, then
	 * finishes, so returning does not land back on this details screen.
	 */
	public void EditContact(View V)
	{
		Common.IsAppDeactive = false;
		Intent intent  = new Intent(ContactsDetailsActivity.this, AddContactsActivity.class); 
		Common.IsEditContact = true;
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Only records the intent and shows the dialog; the deletion runs when Yes is pressed.
	 */
	public void DeleteContact(View V)
	{
		isDeleteContacts = true;
		showConfirmationPopup();
	}
	
	public void UnHideContacts(View V)
	{
		isUnhideContacts = true;
		showConfirmationPopup();
	}
	
	/**
	 * Decodes sampled down by the whole factor that keeps the longer side at least 720 pixels, the
	 * largest photo the phone's contacts keep, so a camera-sized photo is not decoded at full size.
	 * Returns null when the file does not exist.
	 */
	private static Bitmap DecodeBitmap(String photoPath)
	{
		  Bitmap myBitmap = null;
	
	      BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();    
	      bmpFactoryOptions.inJustDecodeBounds = true;
	      
	      File file = new File(photoPath);
	      if(file.exists()){ 
		      BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);                    
		      bmpFactoryOptions.inJustDecodeBounds = false;
		      // Integer division sets the factor: a 3000x2000 file gives 3000/720 = 4 and decodes
		      // at 750x500. A file under 720 pixels gives 0, which BitmapFactory treats as 1.
		      bmpFactoryOptions.inSampleSize = Math.max(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight) / 720;
		      
		      myBitmap = BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);   
	      }
	      return myBitmap;
		 
	}
	
	/**
	 * Decodes the file once for its bounds only, then again with the larger of the two ceiling
	 * ratios as inSampleSize. For example, a 1600x1200 file with a 400x400 target gives ratios of
	 * 3 and 4, so it is sampled by 4 to 400x300. A file that already fits is decoded at full size.
	 */
	private  static Bitmap ShrinkBitmap(String file, int width, int height){
		
		
		 Bitmap myBitmap = null;
		 
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();    
	    bmpFactoryOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file, bmpFactoryOptions);   
	    
        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        if (heightRatio > 1 || widthRatio > 1)
        {
             if (heightRatio > widthRatio)
             {
                 bmpFactoryOptions.inSampleSize = heightRatio;
             } else { 
                 bmpFactoryOptions.inSampleSize = widthRatio; 
             }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        myBitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

    		return myBitmap;
    		 
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to ContactsActivity with CLEAR_TOP, so that any copy of it already on the
        // stack is reused. The lock flag is cleared first so that onPause does not show the login
        // screen, and Common.IsContactDetailsActivity tells the list where the user came from.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:       	
            	 Common.IsAppDeactive = false;
            	 Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
 				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				Common.IsContactDetailsActivity = true;
 				 startActivity(intent);
                 finish();
                 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	public  void showConfirmationPopup() {
		
		// The same dialog layout serves delete and unhide; its text and its Yes action are chosen
		// from the flags set by DeleteContact or UnHideContacts.
		final Dialog dialog = new Dialog(ContactsDetailsActivity.this,	R.style.FullHeightDialog);
		dialog.setContentView(R.layout.importcontactsconfirmationdialog);
		dialog.setCancelable(true);
		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		LinearLayout btnYes = (LinearLayout) dialog.findViewById(R.id.ll_Yes);
		LinearLayout btnNo = (LinearLayout) dialog.findViewById(R.id.ll_No);
		TextView lblToast =(TextView) dialog.findViewById(R.id.lbl_text);
		if(isDeleteContacts)
			lblToast.setText(R.string.deleteContacts);
		else if(isUnhideContacts)
		  lblToast.setText(R.string.unHideContacts);
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Each branch clears its flag before acting, so a later tap on the other action
				// starts from a clean state.
				if(isDeleteContacts)
				{
					isDeleteContacts = false;
				    DeleteContacts();
				}	
				else if(isUnhideContacts)
				{
					// On KitKat and later, unhiding is allowed only when this app is the default
					// SMS app. Otherwise the user is first asked to make it the default, and the
					// unhide continues from onActivityResult.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// Here the dialog is dismissed before the default-app prompt, and
						// isUnhideContacts stays true until onActivityResult or Cancel clears it.
						if(!isAppDefault) {
							dialog.dismiss();
							IsAppDefault();
						}	
						else{
							isUnhideContacts = false;
							UnhideToPhoneContacts();
						}
							
					}
					else
					{
						isUnhideContacts = false;
						UnhideToPhoneContacts();
					}
						
				}	
			}
		});

		// No, and a tap outside (the dialog is cancelable), both leave nothing pending; No also
		// clears both flags explicitly.
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isDeleteContacts = false;
				isUnhideContacts = false;
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Removes the contact's SMS and call logs for the stored number id, then the contact itself.
	 * It marks Common.Isfreshlogin, reloads data in the background and returns to the contacts
	 * list. An IOException is only printed, and the rest of the steps still run.
	 */
	public void DeleteContacts()
	{
	   try {
		    //call funtion delete record in sms log and call log.	 
			 DeleteContactActivity.DeleteContactSMSLogAndPhoneLog(ContactsDetailsActivity.this, contactNumberInfoId);
			Common.Delete(getApplicationContext(), contactInfoID);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Common.Isfreshlogin =true;
		
		new LoadDataTask().execute();
		Common.IsAppDeactive = false;
		Toast.makeText(getApplicationContext(), "Contact deleted successfully", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
		
	}
	
	/**
	 * Copies the hidden contact back into the phone's contacts. It first hands the contact and its
	 * numbers to shared lists in Common and starts ContactPhoneLogsAndSMSLogSaveToInboxService. It
	 * then checks each number through PhoneLookup and writes a new raw contact in one batch only
	 * if no matching contact was found.
	 */
	public void UnhideToPhoneContacts()

    {
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    isContactFound = false;
	    
	    ContactsDataBindEnt ContactsDataBindEnt = new ContactsDataBindEnt();
	    ContactsDataBindEnt.setName(contactinfoent.getName());
	    ContactsDataBindEnt.setContactId(contactInfoID);
	    ContactsDataBindEnt.setFileCheck(true);
	    // The shared lists are filled before startService is called below.
	    Common.contactsDataBindEntList.add(ContactsDataBindEnt);
	    
	    ContactNumberInfoDAL contactNumberInfoDAL = new ContactNumberInfoDAL(getApplicationContext());
	    contactNumberInfoDAL.open();
	    // The numbers are re-read from the database here rather than taken from the list
	    // ContactView loaded.
	    contactNumberInfoEntList = contactNumberInfoDAL.GetContactNumberInfo(contactInfoID);
	    contactNumberInfoDAL.close();
	    
	    for(ContactNumberInfoEnt contactNumberInfoEnts : contactNumberInfoEntList)
	    {
	    	Common.contactNumberInfoListUnHideContact.add(contactNumberInfoEnts); 
	    }
	    
	    //start backgound service to Insert contacts SMSLog and call Log into Inbox
	    startService(new Intent(this, ContactPhoneLogsAndSMSLogSaveToInboxService.class));
	    
		ContentResolver contentResolver = getContentResolver();
		
		for(ContactNumberInfoEnt NumberInfo : contactNumberInfoEntList)
		{
			// Each stored number is looked up through PhoneLookup. A contact found this way counts
			// as present only if its display name equals the stored name and it has at least one
			// phone row. A contact with no stored name is never present.
			if(NumberInfo.getNumber()!=null && NumberInfo.getNumber().length() > 0)
			{
				
			   // Uri.encode keeps characters such as '+' or '#' in the number from breaking the
			   // filter path.
			   Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(NumberInfo.getNumber()));
	
			   Cursor cursor = getContentResolver().query(CONTENT_URI, null, null, null,null); 
			   String _ID = ContactsContract.Contacts._ID;
			 
			   String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
			 
			   Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			 
			   String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
			 
			   if (cursor.getCount() > 0)
			   {
				   
			          while (cursor.moveToNext())
			          {
			        	  String contact_id="";
			        	  String DispalyName = "";
			        	  
						  contact_id = cursor.getString(cursor.getColumnIndex(_ID));
						  DispalyName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
						
						  // Asks the phone table for rows whose CONTACT_ID equals this match; a
						  // contact with no phone rows never enters the inner loop.
						  Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?",
								  new String[] { contact_id }, null);
						  
						  while (phoneCursor.moveToNext()) {
								  if(contactinfoent.getName()!=null && contactinfoent.getName().equals(DispalyName))
								  {
									  isContactFound = true;
									  break;
								  }
						   }
						   phoneCursor.close();
						   if(isContactFound)
						      break;
			          }
		
			    }
		      cursor.close();
			}
	    }
		
		
		
		// Once isContactFound is set, later numbers are still looked up but cannot clear it, so
		// any single matching number prevents the insert.
		if(!isContactFound){
				
			// ops is still empty here, so this is 0, the index of the raw-contact insert.
			// withValueBackReference uses it to give every data row the id that insert produces.
			// Both account columns are null, so the contact belongs to no account.
			int rawContactID = ops.size();
	
			// Adding insert operation to operations list
	
			// to insert a new raw contact in the table ContactsContract.RawContacts
			ops.add(ContentProviderOperation
					.newInsert(
							ContactsContract.RawContacts.CONTENT_URI)
					.withValue(
							ContactsContract.RawContacts.ACCOUNT_TYPE,
							null)
					.withValue(
							ContactsContract.RawContacts.ACCOUNT_NAME,
							null).build());
	
			ops.add(ContentProviderOperation
					.newInsert(
							ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID,
							rawContactID)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							contactinfoent.getName()) // Name of the contact
					.build());
	
			// Only the categories Mobile, Home, Work and Other are written. A number in any other
			// category is left out of the new contact.
			for (ContactNumberInfoEnt NumberInfoEnt : contactNumberInfoEntList) {
	
				// The category strings must match exactly, including case, for a number to be
				// written with its phone type.
				if(NumberInfoEnt.getContact_Category().equals("Mobile")){
					ops.add(ContentProviderOperation
							.newInsert(
									ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactID)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									NumberInfoEnt.getNumber()) 
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.build());
				}
				else if (NumberInfoEnt.getContact_Category().equals(
						"Home")) {
					ops.add(ContentProviderOperation.newInsert(
							ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactID)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									NumberInfoEnt.getNumber()) 
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
							.build());
	
				}
	
				else if (NumberInfoEnt.getContact_Category().equals(
						"Work")) {
					ops.add(ContentProviderOperation
							.newInsert(
									ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactID)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									NumberInfoEnt.getNumber())
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
							.build());
				}
				
				else if (NumberInfoEnt.getContact_Category().equals(
						"Other")) {
					ops.add(ContentProviderOperation
							.newInsert(
									ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.Data.RAW_CONTACT_ID,
									rawContactID)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.Phone.NUMBER,
									NumberInfoEnt.getNumber())
							.withValue(
									ContactsContract.CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
							.build());
				}
			}
	
			contactImagePath = contactinfoent.getcontactPhotoPath();
	      
			if(contactImagePath!=null)
			{	
			if(contactImagePath.length()>0 )
			{
				
				Bitmap photoBitmap = DecodeBitmap(contactImagePath);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// If the file is missing, DecodeBitmap returns null and the contact is written
				// without a photo.
				if(photoBitmap!=null){
				// JPEG, as the phone keeps contact photos, so that the photo stays well within what
				// one batch can carry to the contacts provider.
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				
				// IS_SUPER_PRIMARY set to 1 makes this photo row the contact's default photo.
				ops.add(ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)

						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactID)

						.withValue(
								ContactsContract.Data.IS_SUPER_PRIMARY, 1)

						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)

						.withValue(
								ContactsContract.CommonDataKinds.Photo.PHOTO,
								stream.toByteArray()).build());
				
				try {
					stream.flush();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				}
			}
			}
		
			// applyBatch runs all the operations in order against the contacts authority. Its
			// exceptions are only printed, and the steps after this block run either way.
			try {
				getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			

	}
		// These steps run whether or not an insert happened, so a contact that already exists is
		// still reported as unhidden.
		Common.Isfreshlogin =true;
		Utilites.context = this;
	    new LoadDataTask().execute();
	  	Common.IsAppDeactive = false;
	    Toast.makeText(getApplicationContext(), "Contact unhidden successfully",	Toast.LENGTH_SHORT).show();
	  	Intent intent = new Intent(getApplicationContext(),ContactsActivity.class);
	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  	startActivity(intent);
			  	finish();
			  	
	  	
    }
	
/**
 * Asks whether to make this app the default SMS app; only Ok goes on to the system prompt.
 */
public void IsAppDefault()
{
	final Dialog dialog = new Dialog(ContactsDetailsActivity.this,R.style.FullHeightDialog);
	dialog.setContentView(R.layout.defaultappconfirmation_dialog);
	LinearLayout ll_Ok = (LinearLayout) dialog.findViewById(R.id.ll_Ok);
	LinearLayout ll_Cancel = (LinearLayout) dialog.findViewById(R.id.ll_Cancel);
	// Neither back nor a tap outside closes it, so the user must choose Ok or Cancel and the
	// unhide flag is always resolved.
	dialog.setCancelable(false);
	dialog.setCanceledOnTouchOutside(false);
	
	dialog.show();

	ll_Ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		   dialog.dismiss();
		   MakeThisAppDefault();
		}
	});

	// Cancel drops the pending unhide and does nothing else.
	ll_Cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
           isUnhideContacts =false;
		   dialog.dismiss();
		   
		}
	});
}
	  	
/**
 * Clears the lock flag because the system's change-default screen pauses this activity, then
 * requests the change for this package, with the result coming back under Default_SMS_req.
 */
@SuppressLint("NewApi")
public void MakeThisAppDefault()
{
	Common.IsAppDeactive = false;
	 Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
 	    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
 	    startActivityForResult(intent, Default_SMS_req);
}

@SuppressLint("NewApi")
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
   super.onActivityResult(requestCode, resultCode, data);
   switch (requestCode) {
        case Default_SMS_req: {
            // Back from the prompt, leaving the app locks it again.
            Common.IsAppDeactive = true;
            // Success is judged by asking the system for the current default SMS package, not by
            // resultCode. Only if this app is now the default does the unhide proceed; either way
            // the flag is cleared.
            if(getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this)))
            {
            	isUnhideContacts = false;
            	UnhideToPhoneContacts();
            }
            else
            {
            	isUnhideContacts =false;
            }
        }
   }
}

/**
 * Hands the contact's full name and first number to the compose screen through
 * Common.contactsDataBindEntList, sets the in-app extra and finishes this screen.
 */
public void MessageSend(View V) {
	isContactDetailContacts = true;
	Common.IsAppDeactive = false;
    ContactsDataBindEnt ContactsDataBindEnt = new ContactsDataBindEnt();
    // The contact's full name (not the title cut to 10 characters), so the compose screen can find
    // it, along with the first number only.
    ContactsDataBindEnt.setName(contactinfoent.getName());
    ContactsDataBindEnt.setNumber((lblphone.getText().toString()));
    ContactsDataBindEnt.setFileCheck(true);
    Common.contactsDataBindEntList.add(ContactsDataBindEnt);
    Intent intent  = new Intent(this,
			MessageSendActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	// This extra tells MessageSendActivity that the compose came from inside the app.
	intent.putExtra("is_In_App_Message_Sent_key", true);
	startActivity(intent);
	finish();
}

/**
 * Calls the number shown in the fixed phone row through the shared CallLogAllCalls instance.
 * Unlike the other actions it leaves Common.IsAppDeactive unchanged, so onPause applies its usual
 * lock rule when the call screen appears.
 */
public void PhoneCall(View v)
{
	CallLogAllCalls  CallLogAllCallClassInstance =  CallLogAllCalls.getInstance();
	String PhoneNumber = lblphone.getText().toString();
	// This static flag on ContactsInfoAdapter is set before the call is placed.
	ContactsInfoAdapter.isContactAlreadyAdded = true;
	CallLogAllCallClassInstance.PhoneCall(PhoneNumber, ContactsDetailsActivity.this);
}

/**
 * Static, so ContactHistoryActivity can read them after this screen has finished. ContactName
 * takes the title text, so a long name arrives in its shortened form.
 */
static String ContactName = "";
static String ContactNumber = "";
public void ContactHistory(View v)
{
	 ContactName = lblname.getText().toString();
	 ContactNumber = lblphone.getText().toString();
	 Common.IsAppDeactive = false;
	 Intent intent = new Intent(ContactsDetailsActivity.this, ContactHistoryActivity.class); 
     startActivity(intent);
     finish();
     overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
}

/**
 * If the lock flag is still set and a login type other than None is configured, this screen
 * finishes. The login screen is started as well, unless stealth mode is on. The sensors are
 * released in every case.
 */
@Override
protected void onPause() {
	super.onPause();
	
	Common.isAppOpen=false;
	SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences.GetObject(ContactsDetailsActivity.this);
	String LoginOption = securityCredentialsSharedPreferences.GetLoginType();
	
	
	if(Common.IsAppDeactive)
	{
		// Recorded before any login redirect, so the current screen is known while the app is
		// locked.
		Common.CurrentActivity = this;
		if (!SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
			if(!Common.IsStealthModeOn){
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			
			finish();
		}
		
	}
	
	// Pairs with the registrations in onResume, so neither sensor keeps firing while the screen is
	// in the background.
	sensorManager.unregisterListener(this);
	if (AccelerometerManager.isListening()) {
		AccelerometerManager.stopListening();
	}
}

/**
 * Starts the shake listener when the device supports it and registers the proximity sensor at
 * normal rate, then marks the app open for the onPause check.
 */
@Override
protected void onResume() {
	super.onResume();
	
	if (AccelerometerManager.isSupported(ContactsDetailsActivity.this)) {
		AccelerometerManager.startListening(ContactsDetailsActivity.this);
	}
	sensorManager.registerListener(this, sensorManager
			.getDefaultSensor(Sensor.TYPE_PROXIMITY),
			SensorManager.SENSOR_DELAY_NORMAL);
	
	Common.isAppOpen=true;
}

@Override
public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A proximity reading of 0 means something is against the sensor; the switch fires
			// only if the palm-on-face option is on.
			if (event.values[0] == 0) {
				if (PanicSwitchCommon.IsPalmOnFaceOn) {
					PanicSwitchActivityMethods
							.SwitchApp(ContactsDetailsActivity.this);
				}
			}

		}
}

@Override
public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
}

@Override
public void onAccelerationChanged(float x, float y, float z) {
	
}

/**
 * A shake switches apps if either the flick or the shake option is on; the force value is not
 * checked.
 */
@Override
public void onShake(float force) {
	if (PanicSwitchCommon.IsFlickOn
			|| PanicSwitchCommon.IsShakeOn) {
		PanicSwitchActivityMethods
				.SwitchApp(ContactsDetailsActivity.this);
	}
}
	

 
}
