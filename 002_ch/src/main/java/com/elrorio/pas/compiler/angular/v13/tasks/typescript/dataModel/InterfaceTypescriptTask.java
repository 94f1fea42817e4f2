/*
 * Declares the inputs for turning one data-model class into a TypeScript interface XML, for ids
 * ending in Extensions._interface_ts_xml. The class XML id is computed once per task from the
 * destination path. getBeforeSourceSet asks for that id first, so that getSourceSet can load it as
 * a XumlClass. getSourceSet then adds the TypeScript imports XML of each library that the class's
 * types point into.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.dataModel;

import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlClass;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularXsltTask;

import java.util.HashSet;
import java.util.Set;

public class InterfaceTypescriptTask extends AngularXsltTask {


    public static Boolean select(String id) {
        return id.endsWith(Extensions._interface_ts_xml);
    }

    /**
     * This initializer runs after the superclass constructor, so the destination path is already
     * set. It cuts off a prefix the length of AngularVersion.basePath_, removes every occurrence
     * of the source lib path, and appends Extensions._class_xml.
     */
    private final String classSourceId = getDestinationFilePathWithoutExtension().substring(AngularVersion.basePath_.length()).replace(getSourceLibPath(), "") + Extensions._class_xml;


    public InterfaceTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._interface_ts_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.interface";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(classSourceId);
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(classSourceId);
        JsonDocumentSource classSource = (JsonDocumentSource) getSourceManager().getSource(classSourceId);
        XumlClass xumlClass = classSource.getJsonDocument(XumlClass.class);

        // A type of the form P + Extensions._library_json + "#Name" yields P +
        // Extensions._library_ts_imports_xml. Null types are skipped, and several attributes using
        // one library give a single set entry.
        xumlClass.getAttributes().stream().filter(xumlProperty -> xumlProperty.getType() != null && xumlProperty.getType().contains(Extensions._library_json + "#")).forEach(xumlProperty -> {
            result.add(xumlProperty.getType().substring(0, xumlProperty.getType().indexOf(Extensions._library_json + "#")) + Extensions._library_ts_imports_xml);
        });

        // The general type is checked the same way, with a guard against a missing general or a
        // null type.
        if (xumlClass.getGeneral() != null && xumlClass.getGeneral().getType() != null && xumlClass.getGeneral().getType().contains(Extensions._library_json + "#")) {
            result.add(xumlClass.getGeneral().getType().substring(0, xumlClass.getGeneral().getType().indexOf(Extensions._library_json + "#")) + Extensions._library_ts_imports_xml);
        }

        return result;

    }
}
