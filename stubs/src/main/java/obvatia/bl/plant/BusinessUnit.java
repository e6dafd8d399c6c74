/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * A business unit of a plant.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

public class BusinessUnit extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Plant plant;

	public BusinessUnit()
	{
	}

	public BusinessUnit(long ID)
	{
		super(ID);
	}

	public Plant getPlant()
	{
		return plant;
	}

	public void setPlant(Plant plant)
	{
		this.plant = plant;
	}
}
