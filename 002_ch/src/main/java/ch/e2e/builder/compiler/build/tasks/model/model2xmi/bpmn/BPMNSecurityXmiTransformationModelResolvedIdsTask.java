package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * This is a preprocessing task for xmi files. It takes the xmlTransformationModel and turns all ids, which reference other elements, to uids. This is
 * necessary for the transformation within oXygen.
 * 
 */
public class BPMNSecurityXmiTransformationModelResolvedIdsTask extends BPMNXmiTransformationModelResolveIdsTask {

    /**
     * Canditates for this mode of operation are all xmiTransformationModel files.
     * 
     * @param workfileId
     *            the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        return workfileId.endsWith(Extensions._security_xmiTransformationModel_rId_xml);
    }

    /**
     * @return the file extension of the destionation file
     */
    @Override
    protected String getDestinationFileFullExtension() {
        return Extensions._security_xmiTransformationModel_rId_xml;
    }

    /**
     * @return the security module id of the project
     */
    @Override
    protected String getModuleId() {
        // The module id comes from the project name read from the project JSON. The cast fails if
        // the project source is of another type.
        String projectName = ((JsonDocumentSource) this.getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class).getName();
        return BPMNTaskHelper.createSecurityModuleId(projectName);
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        final Map<String, Module> modelModuleList = super.getDependingModules();
        final Helpers helpers = new Helpers();
        // Only the xuml base module is added on top of the parent's modules.
        modelModuleList.put(Files.uml__xuml_base_xml, helpers.getModuleFactory()
                .getModule(new File(getSourceManager().getWorkFolder(), Files.uml__xuml_base_xml), Model2XmiTaskHelper.xumlBaseModuleId));
        return modelModuleList;
    }

    @Override
    protected Set<String> getSourceSet() {
        // The project file is added because getModuleId reads it. The parent's set is changed in
        // place, so it must be mutable.
        final Set<String> sources = super.getSourceSet();
        sources.add(Files.project_xml);
        return sources;
    }

    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager
     *            the responsible source manager.
     * @param destinationId
     *            the workfile id the task is assigned to.
     */
    public BPMNSecurityXmiTransformationModelResolvedIdsTask(final SourceManager sourceManager, final String destinationId) {
        super(sourceManager, destinationId);
    }

}
