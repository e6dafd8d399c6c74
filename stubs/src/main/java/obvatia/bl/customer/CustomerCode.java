/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Company codes the portal compares the licensed company short name with.
 */
package obvatia.bl.customer;

public enum CustomerCode
{
	CLO("CLO"),
	NAF("NAF"),
	ANG("ANG");

	private final String code;

	private CustomerCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
