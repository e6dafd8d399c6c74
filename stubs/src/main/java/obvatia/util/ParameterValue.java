/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * One value of a report parameter, as listed by ReportEngineNew.getParamsValues.
 */
package obvatia.util;

import java.io.Serializable;

public class ParameterValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String paramName;
	public String paramValue;

	public ParameterValue(String paramName, String paramValue)
	{
		this.paramName = paramName;
		this.paramValue = paramValue;
	}
}
