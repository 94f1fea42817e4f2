/*
 * Turns a mapping-with-references XML into its XMI part with the "model.xmi.xmiPart.mapping"
 * transformer, and replaces the generic reporting of transformer failures when the input is a DOM.
 * For a DOMSource it reads the mapping's name and id from the DOM by XPath and raises a fatal
 * error carrying them; other sources fall back to XSLTTask's handling. NAMESPACES binds the xuml
 * prefix used by both XPath expressions.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.base.error.XSLTFatalError;
import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.dom.DomUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

public class MappingXmiPartTask extends XSLTTask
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
    private static final Map<String, String>  NAMESPACES = new HashMap<>();
    /**
     * Fills the prefix map once at class load; both lookups below need the xuml entry to resolve
     * their prefix.
     */
    static
    {
        NAMESPACES.put("xuml", "http://elrorio-group.com/xuml"); 
    }    

    public static Boolean select(String id)
    {
        // Suffix match on the mapping xmiPart extension.
        return id.endsWith(Extensions._mapping_xmiPart_xml);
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

    public MappingXmiPartTask(SourceManager sourceManager, String id)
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
        return Extensions._mapping_xmiPart_xml;
    }
    
    @Override
    protected String getTransformerId()
    {
        return "model.xmi.xmiPart.mapping";
    }
    
    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result;
        
        result = new HashSet<>();
        // The single input is the output of the mapping-with-references task for the same base
        // path.
        result.add(getDestinationFilePathWithoutExtension() + Extensions._mapping_wr_xml);
        
        return result;
    }

    @Override
    protected void handleError(TransformerException e, Source source)
    {
        // Only a DOMSource gives a node to query; any other kind of source goes to the parent
        // handler.
        if (source instanceof DOMSource)
        {
            // Reports fatal error FDM0001 with the transformer's parameters plus the mapping
            // operation, and passes the mapping id as the last argument; the exception is logged
            // after the report.
            getErrorHandler().fatalError(new XSLTFatalError("FDM0001", createErrorParameters(e, (DOMSource)source), null, findMappingId((DOMSource)source)));
            log(e);
        }
        else
        {
            super.handleError(e, source);
        }
    }

    private Map<String, String> createErrorParameters(TransformerException e, DOMSource source)
    {
        Map<String, String>  result;

        // Starts from the inherited parameters for the exception and adds an operation entry
        // holding the mapping's name.
        result = createErrorParameters(e);
        result.put("operation", findMappingOperation(source));
        return result;
    }

    private static String findMappingOperation(DOMSource source)
    {
        try
        {
            // The "//" path searches the whole document; as a string result it gives the name
            // attribute of the first matching mapping in document order, or an empty string when
            // there is none.
            return (String) DomUtilities.evaluate(source.getNode(), "//xuml:mapping/@name", NAMESPACES, XPathConstants.STRING);
        }
        catch(XPathExpressionException e)
        {
            // A failed evaluation gives an empty string, so the error report is still raised, just
            // without an operation name.
            return "";
        }
    }

    private static String findMappingId(DOMSource source)
    {
        try
        {
            // Same lookup for the namespaced xuml:id attribute of the first mapping element; on
            // failure the report goes out with an empty id.
            return (String) DomUtilities.evaluate(source.getNode(), "//xuml:mapping/@xuml:id", NAMESPACES, XPathConstants.STRING);
        }
        catch(XPathExpressionException e)
        {
            return "";
        }
    }
}
