/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * One system setting of the seed data: its code, its type (int, boolean or string), its value and,
 * when it holds for one plant only, that plant.
 */
package obvatia.proxy;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.plant.Plant;

public class SystemSetting extends PersistentObjectDesc
{
	private static final long serialVersionUID = 1L;

	private String type = "string";
	private String value;
	private Plant plant;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public Plant getPlant()
	{
		return plant;
	}

	public void setPlant(Plant plant)
	{
		this.plant = plant;
	}

	/** The value as the type says: Integer, Boolean or String. */
	public Object getTypedValue()
	{
		if (value == null)
		{
			return null;
		}
		if ("int".equals(type))
		{
			return Integer.valueOf(value.trim());
		}
		if ("boolean".equals(type))
		{
			return Boolean.valueOf(value.trim());
		}
		return value;
	}
}
