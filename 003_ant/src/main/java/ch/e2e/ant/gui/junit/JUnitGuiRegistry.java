/*
 * Process-wide map from a class name to the last instance registered under it; registering another
 * instance of the same class replaces the earlier one.
 */
package ch.e2e.ant.gui.junit;

import java.util.HashMap;

public class JUnitGuiRegistry
{

	private static JUnitGuiRegistry registry = new JUnitGuiRegistry();

	private HashMap guiMap;

	private JUnitGuiRegistry()
	{
		this.guiMap = new HashMap();
	}

	public static JUnitGuiRegistry getInstance()
	{
		return registry;
	}

	public void registerGui(Object gui)
	{
		guiMap.put(gui.getClass().getName(), gui);
	}

	public Object getGui(String classname)
	{
		return guiMap.get(classname);
	}

}
