/*
 * Builds the XMI part for one interface by running the XSLT transformer
 * "model.xmi.xmiPart.interface" over the interface's own XML and the XMI parts of the JSON members
 * kept in a folder beside it. select picks this task from the id's suffix, and XSLTTask drives the
 * run through the three overrides: destination extension, transformer id and source set. The
 * source set depends on which files are in the project at build time, so adding or removing a
 * member file changes what the stylesheet is given.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class InterfaceXmiPartTask extends XSLTTask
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
        // Selection is by suffix alone; any id ending with the interface xmiPart extension maps to
        // this class.
        return id.endsWith(Extensions._interface_xmiPart_xml);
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

    public InterfaceXmiPartTask(SourceManager sourceManager, String id)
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
        return Extensions._interface_xmiPart_xml;
    }
    
    @Override
    protected String getTransformerId()
    {
        return "model.xmi.xmiPart.interface";
    }
    
    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result;
        Path                projectPath;
        File                interfaceFolder;
        File[]              files;
        

        result = new HashSet<>();
        // The interface's own XML shares the destination's base path, so its id is that base plus
        // the interface XML extension, and it is in the set even when no member folder exists.
        result.add(getDestinationFilePathWithoutExtension() + Extensions._interface_xml);
        
        projectPath     = getSourceManager().getProjectFolder().toPath();
        // Member documents live in a folder named after the destination base path plus the
        // interface folder extension, resolved against the project folder.
        interfaceFolder = new File(getSourceManager().getProjectFolder(), getDestinationFilePathWithoutExtension() + Extensions._interface);
        if (interfaceFolder.isDirectory())
        {
            files = interfaceFolder.listFiles();
            //noinspection ConstantConditions
            for (File file : files)
            {
                // Only plain files ending in the interface or class JSON extension count;
                // subfolders and other files are skipped, and the scan does not go below this one
                // folder.
                if (!file.isDirectory() && (file.getPath().endsWith(Extensions._interface_json) || file.getPath().endsWith(Extensions._class_json)))
                {
                    // Turns the file into a project-relative id: the platform separator is swapped
                    // for Folders.SEPARATOR so ids look the same on any OS, and the JSON extension
                    // is replaced by the xmiPart XML extension, so the id names the member's XMI
                    // part, not its JSON file. String.replace acts on every occurrence of the JSON
                    // extension in the path.
                    result.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR).replace(Extensions._json, Extensions._xmiPart_xml));
                }
            }
        }
        
        return result;
    }
}
