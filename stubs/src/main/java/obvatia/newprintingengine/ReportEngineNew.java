/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A request for one report of the report server: the report file name, the language and the
 * parameters. Parameters keep the order they were first set in; setting a parameter again adds a
 * value (list parameters get one call per selected value).
 */
package obvatia.newprintingengine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import obvatia.util.ParameterValue;

public class ReportEngineNew implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String reportFileName;
	private Locale locale;
	private final LinkedHashMap<String, ArrayList<String>> parameters = new LinkedHashMap<String, ArrayList<String>>();

	public ReportEngineNew(String reportFileName)
	{
		this.reportFileName = reportFileName;
	}

	public String getReportFileName()
	{
		return reportFileName;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	/** Adds a value to the parameter of that name, for example "{?PARAM_CUSTOMER_ID}". */
	public void setParameter(String name, String value)
	{
		ArrayList<String> values = parameters.get(name);
		if (values == null)
		{
			values = new ArrayList<String>();
			parameters.put(name, values);
		}
		values.add(value);
	}

	/** The parameters by name, each with its values in the order they were set. */
	public Map<String, ArrayList<String>> getParameters()
	{
		return parameters;
	}

	/** Every parameter value, one entry per value, in order. */
	public ArrayList<ParameterValue> getParamsValues()
	{
		ArrayList<ParameterValue> list = new ArrayList<ParameterValue>();
		for (Map.Entry<String, ArrayList<String>> e : parameters.entrySet())
		{
			for (String value : e.getValue())
			{
				list.add(new ParameterValue(e.getKey(), value));
			}
		}
		return list;
	}
}
