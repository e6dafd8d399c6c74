/*
 * Plain holder for the web-order confirmation page: no field is derived from another, so each
 * enable flag has to be set by whoever handles the selection, and values persist until set again.
 * There is no reset override, so FormBasic's empty reset() leaves every field here as it was.
 */
package com.evronia.model.linen;

import obvatia.bl.product.WebOrder;

import com.evronia.model.FormBasic;

import java.util.ArrayList;

/**
 * The web orders to confirm (or, on the revoke side, the confirmed ones), the e-mail choice, and
 * which buttons the selection enables.
 */
public class ConfirmOrdersForm extends FormBasic {
	/**
	 * Null until set. The getter returns this very list, so a caller that changes it changes the
	 * form's rows.
	 */
	private ArrayList<WebOrder> webOrders;
	/**
	 * The e-mail choice itself, kept apart from sendEmailEnabled, which only governs whether the
	 * choice can be changed.
	 */
	private boolean sendEmail;
	/**
	 * Booleans start false, so on a new form every button flag here is off until a caller turns it
	 * on.
	 */
	private boolean markAllEnabled;
	private boolean unmarkAllEnabled;
	private boolean markAllInProgressEnabled;
	private boolean markConfirmedEnabled;
	private boolean sendEmailEnabled;
	private boolean showOrdersEnabled;
	private boolean btnSubmitEnabled;
	private boolean btnRevokeEnabled;

	public ArrayList<WebOrder> getWebOrders() {
		return webOrders;
	}

	public void setWebOrders(ArrayList<WebOrder> webOrders) {
		this.webOrders = webOrders;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	public boolean isMarkAllEnabled() {
		return markAllEnabled;
	}

	public void setMarkAllEnabled(boolean markAllEnabled) {
		this.markAllEnabled = markAllEnabled;
	}

	public boolean isUnmarkAllEnabled() {
		return unmarkAllEnabled;
	}

	public void setUnmarkAllEnabled(boolean unmarkAllEnabled) {
		this.unmarkAllEnabled = unmarkAllEnabled;
	}

	public boolean isMarkAllInProgressEnabled() {
		return markAllInProgressEnabled;
	}

	public void setMarkAllInProgressEnabled(boolean markAllInProgressEnabled) {
		this.markAllInProgressEnabled = markAllInProgressEnabled;
	}

	public boolean isMarkConfirmedEnabled() {
		return markConfirmedEnabled;
	}

	public void setMarkConfirmedEnabled(boolean markConfirmedEnabled) {
		this.markConfirmedEnabled = markConfirmedEnabled;
	}

	public boolean isSendEmailEnabled() {
		return sendEmailEnabled;
	}

	public void setSendEmailEnabled(boolean sendEmailEnabled) {
		this.sendEmailEnabled = sendEmailEnabled;
	}

	public boolean isShowOrdersEnabled() {
		return showOrdersEnabled;
	}

	public void setShowOrdersEnabled(boolean showOrdersEnabled) {
		this.showOrdersEnabled = showOrdersEnabled;
	}

	public boolean isBtnSubmitEnabled() {
		return btnSubmitEnabled;
	}

	public void setBtnSubmitEnabled(boolean btnSubmitEnabled) {
		this.btnSubmitEnabled = btnSubmitEnabled;
	}

	public boolean isBtnRevokeEnabled() {
		return btnRevokeEnabled;
	}

	public void setBtnRevokeEnabled(boolean btnRevokeEnabled) {
		this.btnRevokeEnabled = btnRevokeEnabled;
	}
}
