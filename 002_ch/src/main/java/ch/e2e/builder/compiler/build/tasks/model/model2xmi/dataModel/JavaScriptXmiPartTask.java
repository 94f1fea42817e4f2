/*
 * Produces the XMI part for a JavaScript element by applying the "model.xmi.xmiPart.javaScript"
 * transformer to a single source, the JavaScript XML at the same base path as the destination.
 * select matches ids by suffix, and the three overrides give XSLTTask the output extension, the
 * stylesheet id and the one-element source set.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class JavaScriptXmiPartTask extends XSLTTask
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
        // Any id ending with the JavaScript xmiPart extension selects this task.
        return id.endsWith(Extensions._javaScript_xmiPart_xml);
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

    public JavaScriptXmiPartTask(SourceManager sourceManager, String id)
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
        return Extensions._javaScript_xmiPart_xml;
    }
    
    @Override
    protected String getTransformerId()
    {
        return "model.xmi.xmiPart.javaScript";
    }
    
    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result;
        

        result = new HashSet<>();
        // The only source is the destination base path plus the JavaScript XML extension; for a
        // destination base path P the set is just P plus that extension.
        result.add(getDestinationFilePathWithoutExtension() + Extensions._javaScript_xml);
        
        return result;
    }
}
