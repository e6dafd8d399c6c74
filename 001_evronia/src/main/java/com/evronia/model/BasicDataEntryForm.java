package com.evronia.model;

/**
 * Form behind a data-entry panel: the object being shown, added or changed, and the mode the
 * panel is in (the callers use 1 to change, 2 to add, 3 to show).
 */
public class BasicDataEntryForm
{
	private Object currentObject;
	private int mode;

	public BasicDataEntryForm()
	{
		// mode starts at 0, which is none of the modes 1 to 3, until setMode is called.
		super();
	}

	public Object getCurrentObject()
	{
		return currentObject;
	}

	public void setCurrentObject(Object currentObject)
	{
		this.currentObject = currentObject;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
