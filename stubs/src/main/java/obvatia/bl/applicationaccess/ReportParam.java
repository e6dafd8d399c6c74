/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One set of values a report run reads besides its URL parameters (ReportDeliveredProductsByDeliveryDate,
 * ReportWearerPricesAction): stored by ApplicationAccessMgr.createReportParams under the run's ID,
 * which the report gets as PARAM_REPORT_RUN_ID. The leading number value is given when the set is
 * made (the callers pass a customer ID or a flag).
 */
package obvatia.bl.applicationaccess;

import java.util.Date;

import obvatia.bl.PersistentObject;

public class ReportParam extends PersistentObject
{
	private static final long serialVersionUID = 1L;

	private long reportRunID;
	private long numberValue;
	private long number1Value;
	private long number2Value;
	private double number3Value;
	private long number4Value;
	private double number5Value;
	private Date dateValue1;
	private Date dateValue2;
	private String stringValue;
	private String stringValue1;

	public ReportParam()
	{
	}

	public ReportParam(long numberValue)
	{
		this.numberValue = numberValue;
	}

	/** A number (e.g. a note number), a second number (e.g. a container number) and a text (e.g. a language code). */
	public ReportParam(long numberValue, long number1Value, String stringValue)
	{
		this.numberValue = numberValue;
		this.number1Value = number1Value;
		this.stringValue = stringValue;
	}

	public long getReportRunID()
	{
		return reportRunID;
	}

	public void setReportRunID(long reportRunID)
	{
		this.reportRunID = reportRunID;
	}

	public long getNumberValue()
	{
		return numberValue;
	}

	public void setNumberValue(long numberValue)
	{
		this.numberValue = numberValue;
	}

	public long getNumber1Value()
	{
		return number1Value;
	}

	public void setNumber1Value(long number1Value)
	{
		this.number1Value = number1Value;
	}

	public long getNumber2Value()
	{
		return number2Value;
	}

	public void setNumber2Value(long number2Value)
	{
		this.number2Value = number2Value;
	}

	public double getNumber3Value()
	{
		return number3Value;
	}

	public void setNumber3Value(double number3Value)
	{
		this.number3Value = number3Value;
	}

	public long getNumber4Value()
	{
		return number4Value;
	}

	public void setNumber4Value(long number4Value)
	{
		this.number4Value = number4Value;
	}

	public double getNumber5Value()
	{
		return number5Value;
	}

	public void setNumber5Value(double number5Value)
	{
		this.number5Value = number5Value;
	}

	public Date getDateValue1()
	{
		return dateValue1;
	}

	public void setDateValue1(Date dateValue1)
	{
		this.dateValue1 = dateValue1;
	}

	public Date getDateValue2()
	{
		return dateValue2;
	}

	public void setDateValue2(Date dateValue2)
	{
		this.dateValue2 = dateValue2;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public void setStringValue(String stringValue)
	{
		this.stringValue = stringValue;
	}

	public String getStringValue1()
	{
		return stringValue1;
	}

	public void setStringValue1(String stringValue1)
	{
		this.stringValue1 = stringValue1;
	}

	// ---------------------------------------------------------------- cost information reports

	private long number6Value;
	private double doubleValue;
	private double double1Value;
	private int copyNumber;

	/** A set of numbers, a text, two decimals and a date, in the order the cost reports pass them. */
	public ReportParam(long numberValue, long number1Value, String stringValue, long number2Value, long number3Value, double doubleValue,
			long number4Value, double double1Value, Date dateValue1)
	{
		this(numberValue, number1Value, stringValue, number2Value, number3Value, doubleValue, number4Value, double1Value, dateValue1, null);
	}

	/** As above, with a second date. */
	public ReportParam(long numberValue, long number1Value, String stringValue, long number2Value, long number3Value, double doubleValue,
			long number4Value, double double1Value, Date dateValue1, Date dateValue2)
	{
		this.numberValue = numberValue;
		this.number1Value = number1Value;
		this.stringValue = stringValue;
		this.number2Value = number2Value;
		this.number3Value = number3Value;
		this.doubleValue = doubleValue;
		this.number4Value = number4Value;
		this.double1Value = double1Value;
		this.dateValue1 = dateValue1;
		this.dateValue2 = dateValue2;
	}

	public long getNumber6Value()
	{
		return number6Value;
	}

	public void setNumber6Value(long number6Value)
	{
		this.number6Value = number6Value;
	}

	public double getDoubleValue()
	{
		return doubleValue;
	}

	public void setDoubleValue(double doubleValue)
	{
		this.doubleValue = doubleValue;
	}

	public double getDouble1Value()
	{
		return double1Value;
	}

	public void setDouble1Value(double double1Value)
	{
		this.double1Value = double1Value;
	}

	/** The number of copies to print. */
	public int getCopyNumber()
	{
		return copyNumber;
	}

	public void setCopyNumber(int copyNumber)
	{
		this.copyNumber = copyNumber;
	}
}
