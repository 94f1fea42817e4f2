/*
 * Runs the XSLT transformer that wraps a jar's Java data model, producing the jar's module
 * transformation model in the jars folder. Its inputs are the base task's sources plus three files
 * of the same jar: its components, its transformation model and its annotations.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

public class JarModuleXmiTransformationModelTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.startsWith(Folders.jars_) && id.endsWith(Extensions._module_xmiTransformationModel_xml);
    }

    public JarModuleXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._module_xmiTransformationModel_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.dataModel.java.wrapper";
    }

    @Override
    protected Set<String> getSourceSet() {

        // The base set is extended in place, so its sources stay inputs too. All three added names
        // take the destination name without extension as the jar name, so a destination for jar
        // core adds the three core files.
        Set<String> result = super.getSourceSet();

        result.add(Files.jars__JARNAME_jar_components_xml(getDestinationFileNameWithoutExtension()));
        result.add(Files.jars__JARNAME__jar_xmiTransformationModel_xml(getDestinationFileNameWithoutExtension()));
        result.add(Files.jars__JARNAME__annotations_xml(getDestinationFileNameWithoutExtension()));

        return result;
    }
}
