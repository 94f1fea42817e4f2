/*
 * Generates the Angular v13 form service TypeScript by running an XSLT transformer over the
 * project file, every form model and the forms that library descriptors declare. select claims the
 * ids that end with the form service file name plus the XML extension. getSourceSet scans the
 * source files for form JSON files and reads each library descriptor through getSource to add its
 * forms. getBeforeSourceSet adds those same descriptor ids to the inherited set.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.services;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormServiceTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.form_service_ts + Extensions._xml);
    }

    public FormServiceTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.service.form";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = super.getBeforeSourceSet();
        // Adds the descriptor ids that getSourceSet later loads through getSource on top of
        // whatever the superclass set already holds.
        result.addAll(LibrariesHelper.getDescriptorsSourceSet(getSourceManager()));
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        try {
            sourceManager.getSourceFilesStream()
                    .map(path -> path.getFileName().toString())
                    .filter(path -> path.endsWith(Extensions._form_json))
                    .forEach(path -> {
                        // The form name is the file name with the form JSON extension removed, so
                        // a file named Order plus that extension yields Order for
                        // form__FORM_form_xml.
                        result.add(Files.form__FORM_form_xml(path.replace(Extensions._form_json, "")));
                    });
            LibrariesHelper.getDescriptorsSourceSet(getSourceManager())
                    .stream()
                    .map(sourceId -> new Object() {
                        String id = sourceId;
                        Source source = getSource(sourceId);
                    })
                    .map(source -> new Object() {
                        String id = source.id;
                        LibraryDescriptor descriptor = ((JsonDocumentSource) source.source).getJsonDocument(LibraryDescriptor.class);
                    })
                    .forEach(descriptor -> {
                        final List<String> forms = descriptor.descriptor.getContent().getForms();
                        // A library whose form list is null adds nothing, not even its own id,
                        // while an empty list adds the descriptor id but no forms.
                        if (forms != null) {
                            result.add(descriptor.id);
                            forms.forEach(form -> {
                                // Each library form source is keyed by both the library name and
                                // the form name.
                                result.add(Files.libs_LIBRARY_forms__FORM_library_form_xml(descriptor.descriptor.getName(), form));
                            });
                        }
                    });
        } catch (IOException ignore) {
            // keep the sources collected so far
        }
        return result;
    }

}
