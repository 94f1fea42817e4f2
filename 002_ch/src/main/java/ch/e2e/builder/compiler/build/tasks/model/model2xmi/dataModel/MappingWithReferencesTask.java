/*
 * Reads a mapping's JSON document, records the operations its call actions invoke, and writes the
 * mapping back out as XML through JAXB as the mapping-with-references file. getSourceId ties the
 * input to the destination's base path, and executeTask runs the read, the call collection and the
 * write in that order. The class also implements XSLTTransformSource, and the mapping xmiPart task
 * takes this task's output as its input.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlMapping;
import ch.e2e.dom.DomUtilities;

import javax.xml.transform.dom.DOMResult;

public class MappingWithReferencesTask extends BehaviorWithReferenceTask implements XSLTTransformSource
{    
    /****************************************************************************
     * 
     * Inner Class
     * 
     ****************************************************************************/
    
    /****************************************************************************
     * 
     * Static Data
     * 
     ****************************************************************************/
    public static Boolean select(String id)
    {
        // Suffix match on the mapping-with-references XML extension.
        return id.endsWith(Extensions._mapping_wr_xml);
    }

    /****************************************************************************
     * 
     * Instance Data
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Constructor
     * 
     ****************************************************************************/

    public MappingWithReferencesTask(SourceManager sourceManager, String id)
    {
        super(sourceManager, id);
    }
    
    /****************************************************************************
     * 
     * Getter
     * 
     ****************************************************************************/

    /****************************************************************************
     * 
     * Implementation
     * 
     ****************************************************************************/
    
    @Override
    protected String getDestinationFileExtension()
    {
        return Extensions._mapping_wr_xml;
    }
    
    @Override
    public String getSourceId()
    {
        // The input id is the destination base path plus the plain mapping XML extension, so a
        // destination at base P reads from P plus the mapping XML extension.
        return  getDestinationFilePathWithoutExtension() + Extensions._mapping_xml;
    }

    @Override
    protected void executeTask(@SuppressWarnings("unused") int dependencyLevel) throws BuildException
    {
        JsonDocumentSource  source;
        XumlMapping         document;
        
        try
        {
            // The cast expects the source for this id to be a JSON document source; when getSource
            // returns null the task neither writes a file nor reports anything.
            source = (JsonDocumentSource)getSource(getSourceId());
            if (source != null)
            {
                // Parses the JSON into an XumlMapping; the called operations are taken from it
                // before the error check, so they are recorded even when no file is written.
                document = source.getJsonDocument(XumlMapping.class);
                
                // Collect the called operations.
                //
                setCalledOperation(document.getCallActions());
                
                // Write only if no errors occurred
                if (!getErrorHandler().hasErrors())
                {
                    // Marshals the mapping into an in-memory DOM first, then serializes that node
                    // to the destination file; the DOM result is kept in result.
                    result = new DOMResult();
                    JaxbUtils.marshalXml(document, result);
                    DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
                }
            }                
        }
        catch(Exception e)
        {
            // Any failure here, such as a wrong source type or a parse error, goes to the error
            // handler instead of being thrown, so the build goes on and the destination may be
            // left unwritten.
            getErrorHandler().error(e);
        }
    }
}
