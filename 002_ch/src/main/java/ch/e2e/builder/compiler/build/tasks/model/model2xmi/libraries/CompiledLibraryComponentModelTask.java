/*
 * Builds the XML component model for a compiled library with an XSLT transformer, for task ids
 * under the model library folder that end with the component transformation-model extension.
 * getBeforeSourceSet names the library IDL map task and the alias sources as prerequisites.
 * getSourceSet then reads that IDL map source, so the map must be available when the source set is
 * built. The source set gathers the project file, the resolved-ids data model and xUML alias
 * sources. It adds, for each jar, its transformation model, module and components files, and the
 * components file of each mapped library that is not a compiler library.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarsHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.AliasesXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class CompiledLibraryComponentModelTask extends XSLTTask {

    /**
     * Both tests must pass: the prefix joins the model and library folder names, and the suffix is
     * the same extension this task writes, so selected ids name this task's own output.
     */
    public static Boolean select(String id) {
        return id.startsWith(Folders.model_ + Folders.library_) &&
                id.endsWith(Extensions._library_component_xmiTransformationModel_xml);
    }

    public CompiledLibraryComponentModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_component_xmiTransformationModel_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.library.component";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        // This id is also the one getSourceSet passes to getSource to read the IDL map.
        result.add(ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask.LibraryIdlMapTask_ID);
		result.addAll(AliasesXmiTransformationModelTask.getAliasesSourceSet(getSourceManager()));
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add(Files.project_xml);
        result.add(Files.model__dataModel_xmiTransformationModel_rId_xml);

        // Each jar adds two files: its transformation model and its module model with resolved
        // ids.
        JarsHelper.getJarsNameSet(getSourceManager()).forEach(jarName -> {
            result.add(Files.jars__JARNAME__jar_xmiTransformationModel_xml(jarName));
            result.add(Files.jars__JARNAME_module_xmiTransformationModel_rId_xml(jarName));
        });

        result.addAll(AliasesXmiTransformationModelTask.getXumlAliasesSourceSet(getSourceManager()));

        Set<String> libraries = ((LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID))
                .getLibraryIdlMap().getMap().keySet();
        // The library names are the IDL map's keys; noneMatch with equals drops any name that
        // equals a compiler library name, so only the other libraries add a components file.
        libraries.stream()
                .filter(libName -> LibrariesHelper.getCompilerLibrariesNameSet().stream()
                        .noneMatch(libName::equals)).forEach(libName -> {
				result.add(Files.libs_LIBRARY__LIBRARY_library_components_xml(libName));
		});

        // The jar set is queried a second time here, so each jar also adds its components file.
        JarsHelper.getJarsNameSet(getSourceManager()).forEach(jarName -> {
            result.add(Files.jars__JARNAME_jar_components_xml(jarName));
        });
        return result;
    }

}
