package ch.e2e.builder.compiler.build.tasks.model.model2xmi.api;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * This is a dataModel2xmi conversion task which converts the xmiTransformationModel to a xmi file which can be 
 * displayed graphically in a UML modeler.
 */
public class ApiXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask{

    /**
     * Canditates for this mode of operation are xmiTransformationModel files which are resolved.
     * 
     * @param workfileId the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        // Both tests must pass: an id ending in the api extension but outside the uml folder is
        // not taken by this task.
        return 
                workfileId.startsWith(Folders.uml_) &&
                workfileId.endsWith(Extensions._api_xml);
    }
    
    /**
     * @return the file extension of the destionation file
     */
    @Override
    protected String getDestinationFileExtension() {
        return Extensions._api_xml;
    }
    
    @Override
    protected String getSourceId() {
        // The source is the resolved-id transformation model of the same API. The API name is the
        // destination file name without its extension.
        return Files.api__APINAME_api_xmiTransformationModel_rId_xml(super.getDestinationFileNameWithoutExtension());
    }
    
    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager the responsible source manager.
     * @param destinationId the workfile id the task is assigned to.
     */
    public ApiXmiTransformationModel2XmiTask(SourceManager sourceManager, String destinationId) {
        // Callers must check the destination id with select first.
        super(sourceManager, destinationId);
    }

}
