package ch.e2e.builder.compiler.build.tasks.model.model2xmi.api;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.AbstractDataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * This is a preprocessing task for xmi files. It connects all model files,
 * i.e. busines, datamodel, process model into one file.
 */
public class ApiXmiTransformationModelTask extends AbstractDataModelXmiTransformationModelTask {

	/**
	 * Candidates for this mode of operation are xmiTransformationModel files.
	 * 
	 * @param workfileId the id to check.
	 * @return true, if the conversion is possible.
	 */
	public static Boolean select(final String workfileId) {
		// Any id with this suffix is taken, in whichever folder.
		return workfileId.endsWith(Extensions._api_xmiTransformationModel_xml);
	}

	/**
	 * @return the file extension of the destination file
	 */
	@Override
	protected String getDestinationFileExtension() {
		return Extensions._api_xmiTransformationModel_xml;
	}

    @Override
    protected String getDataModelPath() {
        // The data model path is derived from the API name, which is the destination name without
        // its extension.
        return Files.api__APINAME__dataModel(getDestinationFileNameWithoutExtension());
    }
	
	/**
	 * Create a new candidate-specific instance.
	 * 
	 * The calling candidate has to accept the request via {@link #select(String)}
	 * before.
	 * 
	 * @param sourceManager the responsible source manager.
	 * @param destinationId the workfile id the task is assigned to.
	 */
	public ApiXmiTransformationModelTask(SourceManager sourceManager, String destinationId) {
		super(sourceManager, destinationId);
	}

}
