/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A servlet whose state and self-test status an SNMP agent reports.
 */
package obvatia.util;

public interface IAbsSnmpEnabledServlet
{
	int getState();

	String getWebServerName();

	int getSelfTestStatus();

	ABSUtil.AbsSnmpAgentType getType();
}
