/*
 * Produces an ActionScript XMI part by running the "model.xmi.xmiPart.actionScript" XSLT
 * transformer over the ActionScript XML file that shares the destination's base path.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ActionScriptXmiPartTask extends XSLTTask
{
	public static Boolean select(String id)
	{
		// Uses the same suffix as the destination extension, so every id routed here names a file
		// this task writes.
		return id.endsWith(Extensions._actionScript_xmiPart_xml);
	}

	public ActionScriptXmiPartTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._actionScript_xmiPart_xml;
	}

	@Override
	protected String getTransformerId()
	{
		return "model.xmi.xmiPart.actionScript";
	}

	@Override
	protected Set<String> getSourceSet()
	{
		Set<String> result = new HashSet<>();
		// Swaps the XMI-part extension for the plain ActionScript XML one on the same base path.
		result.add(getDestinationFilePathWithoutExtension() + Extensions._actionScript_xml);
		return result;
	}
}
