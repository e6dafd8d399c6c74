/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * How a resident is billed: invoice category, where the invoice goes, payment and bank.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;

public class ClientBillingInfo extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private ClientInvoiceCategory invoiceCategory;
	private byte sendInvoiceTo;
	private int paymentType;
	private BankInstitution bankInstitution;
	private String bankAccount;
	private String ibanNumber;
	private int labelsFreeOfCharge;

	public ClientBillingInfo()
	{
	}

	public ClientBillingInfo(long ID)
	{
		super(ID);
	}

	public ClientInvoiceCategory getInvoiceCategory()
	{
		return invoiceCategory;
	}

	public void setInvoiceCategory(ClientInvoiceCategory invoiceCategory)
	{
		this.invoiceCategory = invoiceCategory;
	}

	public byte getSendInvoiceTo()
	{
		return sendInvoiceTo;
	}

	public void setSendInvoiceTo(byte sendInvoiceTo)
	{
		this.sendInvoiceTo = sendInvoiceTo;
	}

	public int getPaymentType()
	{
		return paymentType;
	}

	public void setPaymentType(int paymentType)
	{
		this.paymentType = paymentType;
	}

	public BankInstitution getBankInstitution()
	{
		return bankInstitution;
	}

	public void setBankInstitution(BankInstitution bankInstitution)
	{
		this.bankInstitution = bankInstitution;
	}

	public String getBankAccount()
	{
		return bankAccount;
	}

	public void setBankAccount(String bankAccount)
	{
		this.bankAccount = bankAccount;
	}

	public String getIbanNumber()
	{
		return ibanNumber;
	}

	public void setIbanNumber(String ibanNumber)
	{
		this.ibanNumber = ibanNumber;
	}

	public int getLabelsFreeOfCharge()
	{
		return labelsFreeOfCharge;
	}

	public void setLabelsFreeOfCharge(int labelsFreeOfCharge)
	{
		this.labelsFreeOfCharge = labelsFreeOfCharge;
	}
}
