/*
 * Builds the xuml components XML for one JAR: it takes the JAR source named after the destination
 * file, gets the Java import data attached to it, and wraps the imported module's XMI in a
 * components element with one module child. executeTask writes the document to the destination
 * file, and getXSLTTransformSource later hands that file to XSLT tasks, so it only gives usable
 * data after a successful run. Failures go to the error handler instead of being thrown.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.dom.DomUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JarComponentsTask extends CacheAbleTask  implements XSLTTransformSource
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
        // Any id ending with the JAR components XML extension selects this task.
        return id.endsWith(Extensions._jar_components_xml);
    }
    
    /****************************************************************************
     * 
     * Instance Data
     * 
     ****************************************************************************/
    private Document    result;

    /****************************************************************************
     * 
     * Constructor
     * 
     ****************************************************************************/

    public JarComponentsTask(SourceManager sourceManager, String id)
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
        return Extensions._jar_components_xml;
    }
    
    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> sourceSet;
        
        sourceSet = new HashSet<>();
        // The only dependency is the JAR the component file is built from.
        sourceSet.add(getSourceId());
        
        return sourceSet;
    }
    
    protected String getSourceId()
    {
        // The destination's file name, not its full path, picks the JAR: a destination named N
        // plus the components extension reads Folders.jars_ plus N plus the JAR extension.
        return Folders.jars_ + getDestinationFileNameWithoutExtension() + Extensions._jar;
    }

    @Override
    protected void executeTask(@SuppressWarnings("unused") int dependencyLevel) throws BuildException
    {
        JarSourceFile           jarSource;
        JavaImportSource        javaImportSource;
        Document                document;
        Element                 components;
        Element                 module;
        
        try
        {
            jarSource = (JarSourceFile)getSource(getSourceId());
            // The JAR's importer data must hold a JavaImportSource under "java.import.source"; if
            // it is null or of another type, the failure ends in the catch below.
            javaImportSource = (JavaImportSource) jarSource.getImporterData().getSource("java.import.source");
            
            // The root is xuml:components; the module element below uses the same namespace, so
            // both belong to one vocabulary.
            document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:components");
            components = document.getDocumentElement();
            module = document.createElementNS("http://elrorio-group.com/xuml", "xuml:module");
            components.appendChild(module);
            // The module's XMI is built with the model id and the path of the work UML folder, and
            // is appended inside xuml:module.
            module.appendChild(javaImportSource.getDataModel().getModule().toXmi(document, javaImportSource.getDataModel().getModelId(), UmlHelper.getWorkUmlFolder(getSourceManager().getWorkFolder()).getPath()));
            
            // The file is written before result is set, so result is not updated when
            // serialization fails.
            DomUtilities.serialize(getDestinationFile(), document, true);
            result = document;
        }
        catch(Exception e)
        {
            // Errors are reported, not rethrown, so the destination file may be missing
            // afterwards.
            getErrorHandler().error(e);
        }
    }
    
    @Override
    public Source getXSLTTransformSource()
    {
        try
        {
            // Reads the written file back instead of the DOM; creating a StreamSource from a File
            // does not open it, so a missing file shows up only when the transformer reads it.
            return new StreamSource(getDestinationFile());
        }
        catch(Exception e)
        {
            // Any exception while building the source gives the caller null.
            return null;
        }
    }
}
