/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A unit the customer's budgets and occupation levels are counted in (patient days, beds ...).
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class BudgetUnit extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	public BudgetUnit()
	{
	}

	public BudgetUnit(long ID)
	{
		super(ID);
	}
}
