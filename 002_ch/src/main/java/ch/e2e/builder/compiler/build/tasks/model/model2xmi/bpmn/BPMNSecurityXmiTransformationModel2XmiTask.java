package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

/**
 * This is a xmiTransfromation2xmi conversion task which converts the xmiTransfromationModal to a xmi file which can be 
 * displayed graphically in a UML modeler.
 */
public class BPMNSecurityXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask{

   /**
    * Canditates for this mode of operation are xmiTransformationModel files which are resolved.
    * 
    * @param workfileId the id to check.
    * @return true, if the conversion is possible.
    */
   public static Boolean select(final String workfileId) {
       // The suffix tested is the full security file name from Files, not an Extensions constant.
       return 
               workfileId.startsWith(Folders.uml_) &&
               workfileId.endsWith(Files.security_xml);
   }
   
   /**
    * @return the file extension of the destionation file
    */
   @Override
   protected String getDestinationFileExtension() {
       // The destination extension is the security one from Extensions.
       return Extensions._security_xml;
   }
   
   @Override
    protected String getSourceId() {
        // The source is named after the project, not the destination file. The project source must
        // be a JsonDocumentSource, or the cast throws ClassCastException.
        final String projectName=
                ((JsonDocumentSource) this.getSourceManager().getSource(Files.project_xml)).
                getJsonDocument(XumlProject.class).
                getName();
        return Files.model__PROJECTNAME_security_xmiTransformationModel_rId_xml(projectName);
    }

   /**
    * Create a new candidate-specific instance.
    * 
    * The calling candidate has to accept the request via {@link #select(String)} before.
    * 
    * @param sourceManager the responsible source manager.
    * @param destinationId the workfile id the task is assigned to.
    */
   public BPMNSecurityXmiTransformationModel2XmiTask(SourceManager sourceManager, String destinationId) {
       super(sourceManager, destinationId);
   }

}
