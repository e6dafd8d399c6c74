/*
 * Holds an account's receivables aging amounts, unapplied amount, payment-terms text and an
 * optional most recent payment for display. The six amounts are filled together from an
 * ARAgingControlDTO by populateAgeAmountsFromDTO, or one by one through setters. getAmtTotalOpen
 * recomputes from them on each call, so it reflects whatever was set last. The nested LastPayment
 * keeps a payment's raw fields and turns its method code and debit/credit flag into a translated
 * label; the outer form holds it as a nullable reference that isLastPaymentPresent tests.
 */
package com.evronia.model.billing;

import obvatia.bl.billing.ARAgingControlDTO;

import com.evronia.util.Utils;

import java.sql.Date;

public class FinancialInfoForm {
	
	public static class LastPayment {
	
		private double lastPaymentAmount;
		private Date lastPaymentDate;
		/**
		 * Numeric payment-method code; getPaymentByStr maps it to a different label set depending
		 * on lastPaymentDebitCredit.
		 */
		private int lastPaymentBy;
		private String lastPaymentReference;
		/**
		 * Only the exact string "D" marks a debit; null or any other value is treated as a credit
		 * by getPaymentByStr.
		 */
		private String lastPaymentDebitCredit;
		
		
		public String getLastPaymentReference() {
			return lastPaymentReference;
		}
		public void setLastPaymentReference(String lastPaymentReference) {
			this.lastPaymentReference = lastPaymentReference;
		}
		public String getLastPaymentDebitCredit() {
			return lastPaymentDebitCredit;
		}
		public void setLastPaymentDebitCredit(String lastPaymentDebitCredit) {
			this.lastPaymentDebitCredit = lastPaymentDebitCredit;
		}
		public double getLastPaymentAmount() {
			return lastPaymentAmount;
		}
		public void setLastPaymentAmount(double lastPaymentAmount) {
			this.lastPaymentAmount = lastPaymentAmount;
		}
		public Date getLastPaymentDate() {
			return lastPaymentDate;
		}
		public void setLastPaymentDate(Date lastPaymentDate) {
			this.lastPaymentDate = lastPaymentDate;
		}
		public int getLastPaymentBy() {
			return lastPaymentBy;
		}
		public void setLastPaymentBy(int lastPaymentBy) {
			this.lastPaymentBy = lastPaymentBy;
		}
		
		/**
		 * Builds a translated label from the debit flag and the method code. For a debit, code 1
		 * gives the charge label and every other code gives the COD label. For a credit, codes 1
		 * to 4 pick check, credit card, EFT or EDI, and any other code, including the default 0,
		 * falls back to cash. Example: code 2 with flag "C" yields the credit-card label, while
		 * code 2 with "D" yields the COD label.
		 */
		public String getPaymentByStr() {
			boolean isDebit = false;
			int paymentBy = lastPaymentBy; 
			
			if (lastPaymentDebitCredit != null)
				isDebit = ((lastPaymentDebitCredit != null) && lastPaymentDebitCredit.equals("D"));
			paymentBy = lastPaymentBy;
			String paymentByStr = "";
			
			if (isDebit) {
				if (paymentBy == 1)
					paymentByStr = Utils.translate("billing.field.paymentByCharge");
				else
					paymentByStr = Utils.translate("billing.field.paymentByCod");
			} else {
				switch (paymentBy) {
					case 1 :
						paymentByStr = Utils.translate("billing.field.paymentByCheck");
						break;
					case 2 :
						paymentByStr = Utils.translate("billing.field.paymentByCreditCard");
						break;
					case 3 :
						paymentByStr = Utils.translate("billing.field.paymentByEft");
						break;
					case 4 :
						paymentByStr = Utils.translate("billing.field.paymentByEdi");
						break;
					default:
						paymentByStr = Utils.translate("billing.field.paymentByCash");
						break;
				}
			}
			return paymentByStr;	
		}
	}
	
	private double amtCurrent;
	private double amtDays30;
	private double amtDays60;
	private double amtDays90;
	private double amtDays120;
	private double amtUnapplied;
	private LastPayment lastPayment;
	private String paymentTermsDesc;
	
	public LastPayment getLastPayment() {
		return lastPayment;
	}
	public void setLastPayment(LastPayment lastPayment) {
		this.lastPayment = lastPayment;
	}
	/**
	 * Lets a view test for the payment before reading its fields, because lastPayment stays null
	 * until setLastPayment is called.
	 */
	public boolean isLastPaymentPresent() {
		return lastPayment != null;
	}
	
	public double getAmtCurrent() {
		return amtCurrent;
	}
	public void setAmtCurrent(double amtCurrent) {
		this.amtCurrent = amtCurrent;
	}
	public double getAmtDays30() {
		return amtDays30;
	}
	public void setAmtDays30(double amtDays30) {
		this.amtDays30 = amtDays30;
	}
	public double getAmtDays60() {
		return amtDays60;
	}
	public void setAmtDays60(double amtDays60) {
		this.amtDays60 = amtDays60;
	}
	public double getAmtDays90() {
		return amtDays90;
	}
	public void setAmtDays90(double amtDays90) {
		this.amtDays90 = amtDays90;
	}
	public double getAmtDays120() {
		return amtDays120;
	}
	public void setAmtDays120(double amtDays120) {
		this.amtDays120 = amtDays120;
	}
	public double getAmtUnapplied() {
		return amtUnapplied;
	}
	public void setAmtUnapplied(double amtUnapplied) {
		this.amtUnapplied = amtUnapplied;
	}
	
	public String getPaymentTermsDesc() {
		return paymentTermsDesc;
	}
	public void setPaymentTermsDesc(String paymentTermsDesc) {
		this.paymentTermsDesc = paymentTermsDesc;
	}
	
	/**
	 * Adds the current and 30/60/90/120-day amounts and subtracts the unapplied amount, e.g. 100 +
	 * 50 + 0 + 0 + 20 - 30 gives 140; plain double arithmetic with no rounding.
	 */
	public double getAmtTotalOpen() {
		return amtCurrent + amtDays30 + amtDays60 + amtDays90 + amtDays120 - amtUnapplied;
	}
	
	/**
	 * Overwrites all six amounts from the DTO but leaves lastPayment and paymentTermsDesc as they
	 * were; a null DTO throws NullPointerException.
	 */
	public void populateAgeAmountsFromDTO(ARAgingControlDTO arAgingControlDTO) {
		amtCurrent = arAgingControlDTO.getAmountCurrent();
		amtDays30 = arAgingControlDTO.getAmount30();
		amtDays60 = arAgingControlDTO.getAmount60();
		amtDays90 = arAgingControlDTO.getAmount90();
		amtDays120 = arAgingControlDTO.getAmount120();
		amtUnapplied = arAgingControlDTO.getAmountUnapplied();
	}
}
