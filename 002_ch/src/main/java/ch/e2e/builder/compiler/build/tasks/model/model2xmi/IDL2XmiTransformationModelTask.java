/*
 * Turns one IDL model into an XMI transformation model document and exposes the written file as an
 * XSLT source. The IDL source named after the destination file must be built first, because its
 * import list names the imported IDL sources. Execution merges the classes of this IDL and of each
 * imported IDL into one map, which is used to replace duplicated classes. On success, the data
 * model is rendered as a DOM document and written to the destination file.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class IDL2XmiTransformationModelTask extends CacheAbleTask implements XSLTTransformSource {

    public static Boolean select(String id) {
        return id.endsWith(Extensions._idl_xmiTransformationModel_xml);
    }

    /**
     * Set in executeTask and serialized to the destination file; it stays null if replacement
     * reports errors.
     */
    private Document model;

    public IDL2XmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // The own IDL source is needed first because getSourceSet reads its import list.
        Set<String> result = new HashSet<>();
        result.add(getIDLSourceId());
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getIDLSourceId());
        result.addAll(getImportedIdlSourcesIds());
        return result;
    }


    @Override
    protected String getDestinationFileExtension() {
        return Extensions._idl_xmiTransformationModel_xml;
    }

    /**
     * Maps the destination name without extension to its IDL XML source id; a destination named M
     * reads the IDL id built from M.
     */
    protected String getIDLSourceId() {
        return Files.idl__IDL_idl_xml(getDestinationFileNameWithoutExtension());
    }

    protected IDLImportSource getIDLImportSource() {
        return ((IDLSource) getSourceManager().getSource(getIDLSourceId())).getIDLImportSource();
    }

    protected List<String> getImportedIdlSourcesIds() {
        List<String> ids = new ArrayList<>();
        // Each imported model name becomes an IDL XML id, in the order getImportedModels gives.
        for (String imported : getIDLImportSource().getImportedModels()) {
            ids.add(Files.idl__IDL_idl_xml(imported));
        }
        return ids;
    }

    private List<IDLSource> getImportedIdlSources() {
        List<IDLSource> list = new ArrayList<>();
        for (String id : getImportedIdlSourcesIds()) {
            list.add((IDLSource) getSource(id));
        }
        return list;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            DataModel dataModel = getIDLImportSource().getDataModel();
            IDLImportSource.ElementMaps elementMaps = getIDLImportSource().getElementMaps();
            // Own classes are copied first, then each import's classes are added with putAll. For
            // the same key an imported class replaces the local one, and a later import replaces
            // an earlier one.
            HashMap<String, UmlElement> allClasses = new HashMap<>(elementMaps.allClasses);
            for (IDLSource idlSource : getImportedIdlSources()) {
                allClasses.putAll(idlSource.getIDLImportSource().getElementMaps().allClasses);
            }

            /* resolving external doubled classes */
            XSLTErrorHandler.getInstance().addErrorHandler(getErrorHandler());
            try {
                getIDLImportSource().replaceUsingImportedClasses(allClasses);
            } finally {
                XSLTErrorHandler.getInstance().removeErrorHandler(getErrorHandler());
            }

            // Stops without writing any output when the replacement reported errors.
            if (getErrorHandler().hasErrors()) {
                return;
            }

            // The data model name plus '_' is set as the global id prefix before the document is
            // created.
            getIDLImportSource().getHelpers().getXmiIDFactory().setGlobalPrefix(dataModel.getName() + '_');
            model = dataModel.createDocument();
            DomUtilities.serialize(getDestinationFile(), model, true);
        } catch (Exception e) {
            // Any exception, including one from serialization, goes to the error handler instead
            // of escaping.
            getErrorHandler().error(e);
        }
    }

    @Override
    public Source getXSLTTransformSource() {
        // Streams the file written by executeTask; any exception here gives null instead of being
        // thrown.
        try {
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }
}
