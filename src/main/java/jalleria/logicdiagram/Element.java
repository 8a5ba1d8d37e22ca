/*
 * Base for diagram parts: holds an id and an enabled flag that starts true.
 */
package jalleria.logicdiagram;

abstract class Element
{
	private int id;
	private boolean enabled = true;

	Element(int id)
	{
		this.id = id;
	}

	int getId()
	{
		return id;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Changes the flag only when id equals this element's id, and does nothing otherwise.
	 */
	void enable(boolean b, int id)
	{
		if (this.id == id)
			enabled = b;
	}

	void enable(boolean b)
	{
		enabled = b;
	}
}
