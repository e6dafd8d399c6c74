/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A bank, and the check of a bank account number its callers make.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

public class BankInstitution extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public BankInstitution()
	{
	}

	public BankInstitution(long ID)
	{
		super(ID);
	}

	/**
	 * Whether the account number passes the eleven test: its 9 or 10 digits (spaces and dots left
	 * out), each multiplied by its position counted from the right (1 for the last digit), add up
	 * to a multiple of 11. Anything else, null or empty included, fails.
	 */
	public static boolean isElevenProof(String accountNumber)
	{
		if (accountNumber == null)
		{
			return false;
		}
		String digits = accountNumber.replace(" ", "").replace(".", "");
		if (digits.length() < 9 || digits.length() > 10)
		{
			return false;
		}
		int sum = 0;
		for (int i = 0; i < digits.length(); i++)
		{
			char c = digits.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
			sum += (c - '0') * (digits.length() - i);
		}
		return sum % 11 == 0;
	}
}
