/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The delivery manager: delivery dates for new work orders.
 */
package obvatia.proxy;

import java.util.Calendar;

public class DeliveryMgr extends GenericMgr
{
	public DeliveryMgr(DataStore store)
	{
		super(store);
	}

	/**
	 * The date (epoch milliseconds) a new work order of the customer can be delivered: the first
	 * working day (Monday to Friday) on or after the later of the wished date (-1 for none) and
	 * today plus leadDays. The other options do not change the stand-in's answer.
	 */
	public long getNeededDateForWOrkOrderGeneration(long wishedDate, long customerId, long option1, int leadDays, boolean option2, int option3,
			int option4, int option5)
	{
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, Math.max(0, leadDays));
		if (wishedDate != -1 && wishedDate > day.getTimeInMillis())
		{
			day.setTimeInMillis(wishedDate);
		}
		while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
		{
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return day.getTimeInMillis();
	}
}
