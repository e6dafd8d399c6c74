/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The server itself.
 */
package obvatia.proxy;

public class AppServerMgr extends GenericMgr
{
	public AppServerMgr(DataStore store)
	{
		super(store);
	}

	/** There is no SNMP agent beside this stand-in. */
	public boolean isSnmpAgentEnabled()
	{
		return false;
	}

	public long getResultSqlCount(String sql)
	{
		throw new UnsupportedOperationException("getResultSqlCount: not served by the stand-in yet");
	}
}
