/*
 * Produces an activity XMI part by running the "model.xmi.xmiPart.activity" XSLT transformer over
 * the activity-with-references file that shares the destination's base path.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ActivityXmiPartTask extends XSLTTask
{
	public static Boolean select(String id)
	{
		return id.endsWith(Extensions._activity_xmiPart_xml);
	}

	public ActivityXmiPartTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._activity_xmiPart_xml;
	}

	@Override
	protected String getTransformerId()
	{
		return "model.xmi.xmiPart.activity";
	}

	@Override
	protected Set<String> getSourceSet()
	{
		Set<String> result = new HashSet<>();
		// Reads the reference-resolved activity, not the raw activity XML, so the call references
		// set during resolution end up in the XMI part.
		result.add(getDestinationFilePathWithoutExtension() + Extensions._activity_wr_xml);
		return result;
	}
}
