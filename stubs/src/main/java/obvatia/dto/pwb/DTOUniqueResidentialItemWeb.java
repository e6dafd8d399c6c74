/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A resident's item as the residential garments page shows it, with its client.
 */
package obvatia.dto.pwb;

public class DTOUniqueResidentialItemWeb extends DTOUniqueResidentialItem
{
	private static final long serialVersionUID = 1L;

	private long customerID;
	private long clientID;
	private String clientName;
	private String roomNumber;
	private long stayID;

	public DTOUniqueResidentialItemWeb()
	{
	}

	public DTOUniqueResidentialItemWeb(long ID)
	{
		super(ID);
	}

	public long getCustomerID()
	{
		return customerID;
	}

	public void setCustomerID(long customerID)
	{
		this.customerID = customerID;
	}

	public long getClientID()
	{
		return clientID;
	}

	public void setClientID(long clientID)
	{
		this.clientID = clientID;
	}

	public String getClientName()
	{
		return clientName;
	}

	public void setClientName(String clientName)
	{
		this.clientName = clientName;
	}

	public String getRoomNumber()
	{
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber)
	{
		this.roomNumber = roomNumber;
	}

	public long getStayID()
	{
		return stayID;
	}

	public void setStayID(long stayID)
	{
		this.stayID = stayID;
	}
}
