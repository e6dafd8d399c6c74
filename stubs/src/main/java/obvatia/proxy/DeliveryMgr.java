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

	/** The number of containers of the delivery note; ExhaustedResultSetException for an unknown note. */
	public int getNumberOfContainersPerDeliveryNote(long packingNoteId)
	{
		return store.load(packingNoteId, obvatia.bl.delivery.PackingNote.class).getNumberOfContainers();
	}

	/** The status of the status type ("UR": residential items) and code; ExhaustedResultSetException when there is none. */
	public obvatia.bl.delivery.Status getStatus(String statusType, String code)
	{
		return ProxyAppServer.getInstance().getPWBMgr().statusOf(statusType, code);
	}

	// ---------------------------------------------------------------- allocating deliveries (see CostInfo)

	/**
	 * The quantities delivered on the day (epoch milliseconds) to the customer's department with
	 * bulk deliveries, per product, size and finishing method, with what is still to allocate; the
	 * other options do not narrow the stand-in's data.
	 */
	public java.util.ArrayList<obvatia.bl.delivery.DeliveryHistory> getDeliveriesToAllocatePerDepartment(long customerId, long languageId,
			long date, long fromDepartmentId, long dipId, long option, boolean option2)
	{
		return new CostInfo(store).toAllocate(customerId, languageId, date, fromDepartmentId);
	}

	/**
	 * Allocates the rows' quantities (amountStandard) delivered on the day to the department with
	 * bulk deliveries to the distribution point of the department; ServerArchipelException when
	 * more than delivered would be allocated.
	 */
	public void updateRellocatedDeliveries(long customerId, long date, long departmentId, long dipId,
			java.util.ArrayList<obvatia.bl.delivery.DeliveryHistory> rows, long fromDepartmentId)
	{
		new CostInfo(store).allocate(customerId, date, departmentId, dipId, rows, fromDepartmentId);
	}

	// ---------------------------------------------------------------- linen: orders by date

	/** The deadline of a web order for the delivery date: 12:00 of the day before (the plant does not change it). */
	public java.sql.Timestamp getOrderDeadLine(long plantId, long deliveryDate)
	{
		return LinenData.deadline(deliveryDate);
	}

	/** Whether a packing note of the delivery date has been made for the distribution point. */
	public boolean existsNewPackingNoteforDistribPoint(long distributionPointId, long deliveryDate)
	{
		for (obvatia.bl.delivery.PackingNote note : store.find(obvatia.bl.delivery.PackingNote.class, "distributionPoint.ID", distributionPointId))
		{
			if (LinenData.sameDay(note.getDeliveryDate(), deliveryDate))
			{
				return true;
			}
		}
		return false;
	}
}
