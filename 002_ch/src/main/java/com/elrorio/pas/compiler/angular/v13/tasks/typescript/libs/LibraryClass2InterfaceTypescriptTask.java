/*
 * Exists only to declare dependencies: executeTask does nothing, so all the work is in the source
 * sets. For one library, the project XML and the library's class-usages XML are required first.
 * getSourceSet then reads the project name and derives the library project name. For each class
 * named in the usages XML, it lists an interface TypeScript file under that library project's
 * model libs folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.libs;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.dom.DomUtilities;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LibraryClass2InterfaceTypescriptTask extends CacheAbleTask {

    public static Boolean select(String id) {
        return id.endsWith(Extensions._library_interface_ts);
    }

    public LibraryClass2InterfaceTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_interface_ts;
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // Both are read directly in getSourceSet, so they must be available before it runs.
        final Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        result.add(getLibraryClassesUsagesPath());
        return result;
    }


    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        // Any failure is rethrown, so the build stops. This covers a missing source, a wrong
        // source type, or a failed XPath.
        try {
            XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
            String projectName = projectDocument.getName();
            // The library project name comes from the project name, so the target folders follow
            // the project.
            String libraryProjectName =  Angular13Helper.getLibraryProjectName(projectName);


            XSLTTransformSource source = ((XSLTTransformSource) getSourceManager().getSource(getLibraryClassesUsagesPath()));
            final Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());
            // The transform output may be a whole Document or a single Element, and the XPath is
            // run from the root element either way.
            final Element model = (node instanceof Document) ? ((Document) node).getDocumentElement() : (Element) node;
            // Each class attribute under classesUsages/classUsages holds a path containing
            // Folders.libs. That part is replaced by the library project's model libs folder, and
            // Extensions._interface_ts is appended. Duplicate classes collapse into one entry, and
            // no matches give an empty set.
            result = DomUtilities.selectNodes(model, "//xuml:classesUsages/xuml:classUsages/@class", getNamespaces()).stream()
                    .map(classNode -> classNode.getNodeValue().replace(Folders.libs, Folders.angular_projects_PROJECT_src_lib_model_libs(libraryProjectName)) + Extensions._interface_ts)
                    .collect(Collectors.toSet());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read library class usages from " + getLibraryClassesUsagesPath(), e);
        }

        return result;
    }

    /**
     * Binds the xuml prefix used in the XPath to its namespace URI. A new map is built on each
     * call.
     */
    private Map<String, String> getNamespaces() {
        final Map<String, String> namespaces = new HashMap<>();
        namespaces.put("xuml", "http://elrorio-group.com/xuml");
        return namespaces;
    }

    /**
     * Nothing is written here; the task's effect lies in the sources it requests.
     */
    @Override
    protected void executeTask(final int dependencyLevel) throws BuildException {
        //NOP
    }

    /**
     * Built from the destination file name without extension, so each library interface task reads
     * its own usages file under Folders.libs_.
     */
    private String getLibraryClassesUsagesPath() {
        return Folders.libs_ + getDestinationFileNameWithoutExtension() + Extensions._library_classes_usages_xml;
    }
}
