/*
 * Session form bean for the web settings page. It holds the entered email, password and retry
 * password, the chosen language and ordering option, the state flags, and message strings set when
 * a check fails. Portal access and the language list are not stored; each call recomputes them
 * from the customer that WearersAction.getCustomerForWebWearer returns, and their setters discard
 * any input.
 */
package com.evronia.model.garment;

import obvatia.bl.customer.Customer;

import com.evronia.action.garment.WearersAction;
import com.evronia.util.IAbsSessionManagedBean;

import java.util.ArrayList;

import javax.faces.model.SelectItem;

/**
 * This class handles the Web Settings page Form
 */

public class WebSettingsForm implements IAbsSessionManagedBean {

    private String allWebSettingsOk;

    private boolean defaultPassword;

    private boolean passwordEnabled;

    private boolean webWearer;

    /**
     * Stored as a raw list but returned typed as SelectItem, so only SelectItem entries should be
     * put in it through the setter.
     */
    private ArrayList allowOrderingViaWeb;

    private boolean emailSent;

    private String email;

    private String password;

    private String retryPassword;

    private Long allowOrderingViaWebID;

    private Long languageId;

    private String passNoMatch;

    private String wrongEmail;

    //set the info message if the password doesn't satisfy the requirements
    private String wrongComplexity;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRetryPassword() {
        return retryPassword;
    }

    public void setRetryPassword(String retryPassword) {
        this.retryPassword = retryPassword;
    }

    /**
     * Evaluated on every call, so it needs a customer with non-null internet options each time.
     */
    public boolean isHasAccesToWearerPortal() {
        Customer customer = WearersAction.getCustomerForWebWearer();
        return customer.getCustomerInternetOptions().isWearerWebPortal();
    }

    /**
     * Discards the value; the getter's computed result always wins.
     */
    public void setHasAccesToWearerPortal(boolean hasAccesToWearerPortal) {
    }

    public String getAllWebSettingsOk() {
        return allWebSettingsOk;
    }

    public void setAllWebSettingsOk(String allWebSettingsOk) {
        this.allWebSettingsOk = allWebSettingsOk;
    }

    public boolean isEmailSent() {
        return emailSent;
    }

    public void setEmailSent(boolean emailSent) {
        this.emailSent = emailSent;
    }

    /**
     * Always returns a single option, the customer's own language. Its value is the language ID as
     * a Long and its label is code, space, description; for example, code "EN" with description
     * "English" gives the label "EN English".
     */
    public ArrayList getLanguages() {

        Customer customer = WearersAction.getCustomerForWebWearer();
		ArrayList<SelectItem> languages = new ArrayList<SelectItem>();
		languages.add(new SelectItem(Long.valueOf(customer.getLanguage().getID()), customer.getLanguage().getCode() + " "
				+ customer.getLanguage().getDescription()));

        return languages;

    }

    /**
     * Discards the list; getLanguages always rebuilds it.
     */
    public void setLanguages(ArrayList languages) {
    }

    public ArrayList<SelectItem> getAllowOrderingViaWeb() {
        return allowOrderingViaWeb;
    }

    /**
     * Stores the given list reference without checking element types.
     */
    public void setAllowOrderingViaWeb(ArrayList allowOrderingViaWeb) {
        this.allowOrderingViaWeb = allowOrderingViaWeb;
    }

    public Long getAllowOrderingViaWebID() {
        return allowOrderingViaWebID;
    }

    public void setAllowOrderingViaWebID(Long allowOrderingViaWebID) {
        this.allowOrderingViaWebID = allowOrderingViaWebID;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getPassNoMatch() {
        return passNoMatch;
    }

    public void setPassNoMatch(String passNoMatch) {
        this.passNoMatch = passNoMatch;
    }

    public String getWrongEmail() {
        return wrongEmail;
    }

    public void setWrongEmail(String wrongEmail) {
        this.wrongEmail = wrongEmail;
    }

    public String getWrongComplexity() {
        return wrongComplexity;
    }

    public void setWrongComplexity(String wrongComplexity) {
        this.wrongComplexity = wrongComplexity;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    public void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    public boolean isWebWearer() {
        return webWearer;
    }

    public void setWebWearer(boolean webWearer) {
        this.webWearer = webWearer;
    }
}
