/*
 * Builds the rows for the login-option list in a fixed order (None, Password, Pin, Pattern) and
 * marks the row matching the login type stored in SecurityCredentialsSharedPreferences. Each row
 * gets its label string, a checked flag, and either the plain icon or its "_click" variant.
 */
package com.valmetec.settings.securitycredentials;

import android.content.Context;

import java.util.ArrayList;

import net.valmetec.SecureCallAndSMSPro.R;

public class SecurityCredentialsActivityMethods {

    /**
     * Overwritten on each call; it holds the stored type only while the list is being built.
     */
    String LoginOption = "";

    /**
     * The order of the add calls defines the list positions that the click handler in
     * SecurityCredentialsActivity relies on. Example: a stored type equal to the Pin option's
     * string gives index 2 checked with pin_icon_click, and the other three unchecked with plain
     * icons. A stored value matching no option leaves all four unchecked.
     */
    public ArrayList<SecurityCredentialsEnt> GetSecurityCredentialsDetail(
            Context con) {
        SecurityCredentialsSharedPreferences securityCredentialsSharedPreferences = SecurityCredentialsSharedPreferences
                .GetObject(con);
        LoginOption = securityCredentialsSharedPreferences.GetLoginType();
        ArrayList<SecurityCredentialsEnt> securityCredentialsEntList = new ArrayList<SecurityCredentialsEnt>();
        SecurityCredentialsEnt securityCredentialsEnt = new SecurityCredentialsEnt();
        securityCredentialsEnt.SetLoginOption(R.string.lblsetting_SecurityCredentials_None);
        if (SecurityCredentialsCommon.LoginOptions.None.toString().equals(LoginOption)) {
            securityCredentialsEnt.SetisCheck(true);
            securityCredentialsEnt.SetDrawable(R.drawable.none_icon_click);
        } else {
            securityCredentialsEnt.SetisCheck(false);
            securityCredentialsEnt.SetDrawable(R.drawable.none_icon);
        }
        securityCredentialsEntList.add(securityCredentialsEnt);

        // A new object is needed for each row; reusing the previous one would make every list item
        // share and overwrite the same entry.
        securityCredentialsEnt = new SecurityCredentialsEnt();
        securityCredentialsEnt.SetLoginOption(R.string.lblsetting_SecurityCredentials_Password);

        if (SecurityCredentialsCommon.LoginOptions.Password.toString().equals(LoginOption)) {
            securityCredentialsEnt.SetisCheck(true);
            securityCredentialsEnt.SetDrawable(R.drawable.password_icon_click);
        } else {
            securityCredentialsEnt.SetisCheck(false);
            securityCredentialsEnt.SetDrawable(R.drawable.password_icon);
        }
        securityCredentialsEntList.add(securityCredentialsEnt);

        securityCredentialsEnt = new SecurityCredentialsEnt();
        securityCredentialsEnt.SetLoginOption(R.string.lblsetting_SecurityCredentials_Pin);

        if (SecurityCredentialsCommon.LoginOptions.Pin.toString().equals(LoginOption)) {
            securityCredentialsEnt.SetisCheck(true);
            securityCredentialsEnt.SetDrawable(R.drawable.pin_icon_click);
        } else {
            securityCredentialsEnt.SetisCheck(false);
            securityCredentialsEnt.SetDrawable(R.drawable.pin_icon);
        }
        securityCredentialsEntList.add(securityCredentialsEnt);

        securityCredentialsEnt = new SecurityCredentialsEnt();
        securityCredentialsEnt.SetLoginOption(R.string.lblsetting_SecurityCredentials_Pattern);

        if (SecurityCredentialsCommon.LoginOptions.Pattern.toString().equals(LoginOption)) {
            securityCredentialsEnt.SetisCheck(true);
            securityCredentialsEnt.SetDrawable(R.drawable.pattern_icon_click);
        } else {
            securityCredentialsEnt.SetisCheck(false);
            securityCredentialsEnt.SetDrawable(R.drawable.pattern_icon);
        }
        securityCredentialsEntList.add(securityCredentialsEnt);
        return securityCredentialsEntList;
    }
}
