/*
 * Produces a class's XMI part with the "model.xmi.xmiPart.class" XSLT transformer. Its inputs are
 * the class XML plus the XMI part of each matching JSON file lying directly in the class folder,
 * and the folder path is the destination's base path plus the class extension. Each listed part
 * becomes a dependency, so those parts are built before this one.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class ClassXmiPartTask extends XSLTTask
{
	public static Boolean select(String id)
	{
		return id.endsWith(Extensions._class_xmiPart_xml);
	}

	public ClassXmiPartTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._class_xmiPart_xml;
	}

	@Override
	protected String getTransformerId()
	{
		return "model.xmi.xmiPart.class";
	}

	@Override
	protected Set<String> getSourceSet()
	{
		Set<String> result = new HashSet<>();
		result.add(getDestinationFilePathWithoutExtension() + Extensions._class_xml);

		// Used to turn each found file back into a project-relative id.
		Path projectPath = getSourceManager().getProjectFolder().toPath();

		File classFolder = new File(getSourceManager().getProjectFolder(), getDestinationFilePathWithoutExtension() + Extensions._class);

		// Without a class folder, only the class XML is an input; subfolders are not searched.
		if (classFolder.isDirectory())
			for (File file : classFolder.listFiles())
			{
				if (!file.isDirectory() && (file.getPath().endsWith(Extensions._mapping_json) || file.getPath().endsWith(Extensions._execution_json)
						|| file.getPath().endsWith(Extensions._actionScript_json) || file.getPath().endsWith(Extensions._javaScript_json) || file.getPath().endsWith(Extensions._activity_json)
						|| file.getPath().endsWith(Extensions._class_json) || file.getPath().endsWith(Extensions._interface_json)))
				{
					// The path is made project-relative with the OS separator normalised, and its
					// JSON extension is replaced by the XMI-part XML one. The result is the id of
					// the part task that builds that file, such as an activity or mapping XMI
					// part.
					result.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR)
							.replace(Extensions._json, Extensions._xmiPart_xml));
				}
			}

		return result;
	}
}
