/*
 * Plain holder for the count-and-order confirmation page: no field is worked out from another, so
 * whoever handles the selection must set each enable flag itself, and every value stays as it is
 * until set again. There is no reset override, so the empty reset() inherited from FormBasic
 * leaves all of these fields untouched.
 */
package com.evronia.model.linen;

import obvatia.bl.delivery.InternetOrder;

import com.evronia.model.FormBasic;

import java.util.ArrayList;

/**
 * The counts and orders not yet processed (or, on the revoke side, the confirmed ones), the
 * confirmation's reference and e-mail choice, and which buttons the selection enables.
 */
public class ConfirmCountsOrdersForm extends FormBasic {
	/**
	 * Null until a caller sets it. The getter hands out this same list, so changes made through it
	 * show up here.
	 */
	private ArrayList<InternetOrder> notProcessedOrders;
	/**
	 * Null until the page or an action sets it.
	 */
	private String reference;
	/**
	 * The user's choice to send an e-mail. It is kept apart from sendEmailEnabled, which only says
	 * whether that choice can be made.
	 */
	private boolean sendEmail;
	/**
	 * Like every flag below it, this starts false, so on a new form all these buttons are disabled
	 * until a caller enables them.
	 */
	private boolean markAllEnabled;
	private boolean unmarkAllEnabled;
	private boolean markCountedEnabled;
	private boolean markConfirmedEnabled;
	private boolean sendEmailEnabled;
	private boolean showCountsOrdersEnabled;
	private boolean btnSubmitEnabled;
	private boolean btnRevokeEnabled;

	public ArrayList<InternetOrder> getNotProcessedOrders() {
		return notProcessedOrders;
	}

	public void setNotProcessedOrders(ArrayList<InternetOrder> notProcessedOrders) {
		this.notProcessedOrders = notProcessedOrders;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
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

	public boolean isMarkCountedEnabled() {
		return markCountedEnabled;
	}

	public void setMarkCountedEnabled(boolean markCountedEnabled) {
		this.markCountedEnabled = markCountedEnabled;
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

	public boolean isShowCountsOrdersEnabled() {
		return showCountsOrdersEnabled;
	}

	public void setShowCountsOrdersEnabled(boolean showCountsOrdersEnabled) {
		this.showCountsOrdersEnabled = showCountsOrdersEnabled;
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
