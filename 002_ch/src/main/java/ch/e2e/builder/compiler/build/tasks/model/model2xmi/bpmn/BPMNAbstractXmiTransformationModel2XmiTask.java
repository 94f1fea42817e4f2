package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * This is a xmiTransfromation2xmi conversion task which converts the xmiTransfromationModal to a xmi file which can be 
 * displayed graphically in a UML modeler.
 */
public class BPMNAbstractXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask{

   /**
    * Canditates for this mode of operation are xmiTransformationModel files which are resolved.
    * 
    * @param workfileId the id to check.
    * @return true, if the conversion is possible.
    */
   public static Boolean select(final String workfileId) {
       // Only uml-prefixed ids with the bpmn import extension are taken.
       return 
               workfileId.startsWith(Folders.uml_) &&
               workfileId.endsWith(Extensions._bpmn_import_xml);
   }
   
   /**
    * @return the file extension of the destionation file
    */
   @Override
   protected String getDestinationFileExtension() {
       return Extensions._bpmn_import_xml;
   }
   
   @Override
    protected String getSourceId() {
        // The source is the abstract resolved-id model of the process named by the destination
        // file.
        return Files.bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_rId_xml(super.getDestinationFileNameWithoutExtension());
    }

   /**
    * Create a new canditate-specific instance.
    * 
    * The calling candidate has to accept the request via {@link #select(String)} before.
    * 
    * @param sourceManager the responsible source manager.
    * @param destinationId the workfile id the task is assigned to.
    */
   public BPMNAbstractXmiTransformationModel2XmiTask(SourceManager sourceManager, String destinationId) {
       // Callers must check the destination id with select first.
       super(sourceManager, destinationId);
   }

}
