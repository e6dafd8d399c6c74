/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A delivery scheme: the days of the week it delivers on.
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import obvatia.bl.PersistentObjectDesc;

public class DeliveryScheme extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private ArrayList<Day> allDays = new ArrayList<Day>();

	public DeliveryScheme()
	{
	}

	public DeliveryScheme(long ID)
	{
		super(ID);
	}

	public ArrayList<Day> getAllDays()
	{
		return allDays;
	}

	public void setAllDays(ArrayList<Day> allDays)
	{
		this.allDays = allDays;
	}
}
