/*
 * Produces a BPMN execution XMI part with the "model.xmi.xmiPart.execution" XSLT transformer. Its
 * inputs are the execution-with-references file on the same base path and the class XML of the
 * process that owns it.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.FileUtilities;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ExecutionXmiPartTask extends XSLTTask
{
	public static Boolean select(String id)
	{
		return id.endsWith(Extensions._execution_xmiPart_xml);
	}

	public ExecutionXmiPartTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._execution_xmiPart_xml;
	}

	@Override
	protected String getTransformerId()
	{
		return "model.xmi.xmiPart.execution";
	}

	@Override
	protected Set<String> getSourceSet()
	{
		// Takes the parent name found after the bpmn folder in this task's id, which is expected
		// to be the process's class folder name.
		String processName = FileUtilities.getParentFileNameAfter(getId(), Folders.bpmn);

		// Strips the trailing class extension by length; for example, a folder named P followed by
		// the class extension gives P.
		processName = processName.substring(0, processName.length() - Extensions._class.length());

		Set<String> result = new HashSet<>();
		result.add(getDestinationFilePathWithoutExtension() + Extensions._execution_wr_xml);
		// Adds the owning process's class XML so the transformer can read the process definition
		// alongside the execution.
		result.add(Files.bpmn__PROCESS_class_xml(processName));
		return result;
	}
}
