/*
 * Account-setting checks for a web user that read no stored data: each method either builds a
 * fresh WebUserBean or compares the given user number with a fixed one, and returns a result
 * derived from those constants.
 */
package com.evronia.util;

import com.evronia.model.WebUserBean;

public class EditWebUserSetting {

	 public boolean checkEmailAddress(String emailParam) {
		 
		 WebUserBean customerBean = new WebUserBean();
		 
		 String emailID=null;
		 
		 boolean emailCheck = false;
		 
		 emailID=customerBean.getEmailAddress();
		 
		 // The parameter is compared with the address of a newly created bean, not of a loaded
		 // user; a null parameter yields false.
		 if (emailParam != null && emailID.equals(emailParam))    
	  	   {
			 emailCheck=true;
	  	   }
	  	   
	  	   else    
	  	   {
	  		 emailCheck=false;
	  		   
	  	   }
		return emailCheck;
		 
	 }
	 
	 public WebUserBean selectCustomerLoginDetails(String emailParam) {

		 WebUserBean customerBean = new WebUserBean();
	       
		 // The emailParam argument is not read, so the same fixed credentials come back for any
		 // input.
		 customerBean.setUserName("demo");
		 customerBean.setPassword("PASSWORD");
	        

	        return customerBean;
	    }
	 
	 public String checkPasswordDetails(int webUserID){
		  String  chkPassword= null;
		  
		  WebUserBean webUserBean = new WebUserBean();
		  webUserBean.setPassword("PASSWORD");

		  // stub: returns a fixed password
  		  chkPassword = webUserBean.getPassword();

		  return chkPassword;
	  }
	 
	 public boolean changePasswordDetails(int webUserID,String  newPassword){
		   

		 int WebUserID=9;
		 
		 boolean exec = false;
		 
		// True only for user number 9; newPassword is never used.
		if( webUserID==WebUserID)
		{
			exec=true;

		}
		return exec;
	 }
	 
	 public boolean changeEmailDetails(int webUserID,String  newEmailAddress) {
		 
		 int WebUserID=9; // fixed test user id
		 
		 boolean exec = false;
		
		if( webUserID==WebUserID)
		{
			exec=true;

		}
		return exec;
    }
}
