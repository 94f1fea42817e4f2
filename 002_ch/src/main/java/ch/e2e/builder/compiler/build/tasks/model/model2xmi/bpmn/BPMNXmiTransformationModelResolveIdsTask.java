package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;

/**
 * Resolves the ids of one of the transformation models of a BPMN process (bpmn/P.bpmn.*.xmiTransformationModel.rId.xml).
 * The process models refer to each other: the abstract model uml/imports/P.bpmn.import.xml and the
 * implementation model uml/P.bpmn.implementation.xml.
 */
public abstract class BPMNXmiTransformationModelResolveIdsTask extends XmiTransformationModelResolveIdsTask {

    public BPMNXmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    /**
     * The whole extension of the destination, e.g. ".bpmn.service.xmiTransformationModel.rId.xml".
     */
    protected abstract String getDestinationFileFullExtension();

    /**
     * The process name: the destination file name without its full extension.
     */
    public String getBPMNName() {
        String name = getId().substring(getId().lastIndexOf(Folders.SEPARATOR) + 1);
        return name.substring(0, name.length() - getDestinationFileFullExtension().length());
    }

    protected String getAbstractSourceId() {
        return Folders.uml_imports_ + getBPMNName() + Extensions._bpmn_import_xml;
    }

    protected File getAbstractDestination() {
        return new File(getSourceManager().getWorkFolder(), getAbstractSourceId());
    }

    protected String createAbstractModuleId() {
        return BPMNTaskHelper.createAbstractModuleId(getBPMNName());
    }

    protected String getImplementationSourceId() {
        return Folders.uml_ + getBPMNName() + Extensions._bpmn_implementation_xml;
    }

    protected File getImplementationDestination() {
        return new File(getSourceManager().getWorkFolder(), getImplementationSourceId());
    }

    protected String createImplementationModuleId() {
        return BPMNTaskHelper.createImplementationModuleId(getBPMNName());
    }
}
