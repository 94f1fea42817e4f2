/*
 * Builds a package's XMI part with the "model.xmi.xmiPart.package" transformer from the package
 * XML and the XMI parts of the package, class and interface JSON files in the package's folder. It
 * follows the interface task's pattern: select picks the task by id suffix, and XSLTTask takes the
 * destination extension, transformer id and source set from the overrides. The folder scan makes
 * the source set depend on which files are in the project at build time.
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

public class PackageXmiPartTask extends XSLTTask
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
        // Selection tests the general xmiPart XML suffix, while the output extension below is the
        // package-specific one.
        return id.endsWith(Extensions._xmiPart_xml);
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

    public PackageXmiPartTask(SourceManager sourceManager, String id)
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
        return Extensions._package_xmiPart_xml;
    }
    
    @Override
    protected String getTransformerId()
    {
        return "model.xmi.xmiPart.package";
    }
    
    @Override
    protected Set<String> getSourceSet()
    {
        Set<String> result;
        Path                projectPath;
        File                packageFolder;
        File[]              files;

        result = new HashSet<>();
        // The package's own XML at the destination base path is always in the set, even when the
        // folder below does not exist.
        result.add(getDestinationFilePathWithoutExtension() + Extensions._package_xml);
        
        projectPath = getSourceManager().getProjectFolder().toPath();
        // The package folder is the destination base path plus the package folder extension, under
        // the project folder.
        packageFolder = new File(getSourceManager().getProjectFolder(), getDestinationFilePathWithoutExtension() + Extensions._package);
        if (packageFolder.isDirectory())
        {
            files = packageFolder.listFiles();
            //noinspection ConstantConditions
            for (File file : files)
            {
                // Accepts plain files with the package, class or interface JSON extension; nested
                // folders are not searched.
                if (!file.isDirectory() && (file.getPath().endsWith(Extensions._package_json) || file.getPath().endsWith(Extensions._class_json) || file.getPath().endsWith(Extensions._interface_json)))
                {
                    // Same id conversion as for interfaces: a project-relative path, platform
                    // separators replaced by Folders.SEPARATOR, and every occurrence of the JSON
                    // extension replaced by the xmiPart XML extension.
                    result.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR).replace(Extensions._json, Extensions._xmiPart_xml));
                }
            }
        }
        
        return result;
    }
}
