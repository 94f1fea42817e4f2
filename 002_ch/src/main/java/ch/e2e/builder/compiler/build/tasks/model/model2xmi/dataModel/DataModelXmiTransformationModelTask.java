/*
 * Handles only the exact data model transformation model id, supplying the abstract base with the
 * data model folder and an XML destination extension, while the base class does the generation.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.AbstractDataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class DataModelXmiTransformationModelTask extends AbstractDataModelXmiTransformationModelTask
{
	public static Boolean select(String id)
	{
		return id.equals(Files.model__dataModel_xmiTransformationModel_xml);
	}

	public DataModelXmiTransformationModelTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension()
	{
		return Extensions._xml;
	}

	@Override
	protected String getDataModelPath()
	{
		// Tells the base class which model folder to build from.
		return Folders.dataModel;
	}
}
