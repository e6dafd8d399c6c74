/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The printer a residential customer's labels are printed on, in a plant.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.Plant;

public class LabelPrinter extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private Plant plant;

	public LabelPrinter()
	{
	}

	public LabelPrinter(long ID)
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
