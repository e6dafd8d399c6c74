/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A room as the rooms page shows it: free (status 0) or in use (1) by an active client.
 */
package obvatia.bl.pwb;

public class DepartmentRoomWeb extends DepartmentRoom
{
	private static final long serialVersionUID = 1L;

	private int status;
	private String clientId;
	private String clientName;

	public DepartmentRoomWeb()
	{
	}

	public DepartmentRoomWeb(long ID)
	{
		super(ID);
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public String getClientName()
	{
		return clientName;
	}

	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}
}
