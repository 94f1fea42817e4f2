/*
 * Reads a JSON execution document, records the operations its call actions invoke, and writes the
 * document as XML to the with-references destination file. The source is the execution XML id at
 * the same path as the destination, and the marshalled DOM is also kept in the inherited result
 * field.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.executions;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.BehaviorWithReferenceTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlExecution;
import ch.e2e.dom.DomUtilities;

import javax.xml.transform.dom.DOMResult;

public class ExecutionWithReferencesTask extends BehaviorWithReferenceTask implements XSLTTransformSource {
    public static Boolean select(String id) {
        return (id.endsWith(Extensions._execution_wr_xml));
    }

    public ExecutionWithReferencesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._execution_wr_xml;
    }

    @Override
    public String getSourceId() {
        return getDestinationFilePathWithoutExtension() + Extensions._execution_xml;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            JsonDocumentSource source = (JsonDocumentSource) getSource(getSourceId());
            // A missing source ends the task quietly, without writing a file or reporting an
            // error.
            if (source == null) return;
            XumlExecution document = source.getJsonDocument(XumlExecution.class);
            setCalledOperation(document.getCallActions());
            // This check sees errors that setCalledOperation reported as well as earlier ones, so
            // an execution with any reported error produces no output file.
            if (!getErrorHandler().hasErrors()) {
                result = new DOMResult();
                JaxbUtils.marshalXml(document, result);
                DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
            }
        } catch (Exception e) {
            // Any failure, including a source of the wrong type, goes to the error handler instead
            // of propagating out of executeTask.
            getErrorHandler().error(e);
        }
    }
}
