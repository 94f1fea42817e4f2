/*
 * Writes an XML document that maps each class of one library to the TypeScript name and module it
 * is imported from. The library is named by the task's own destination file name, and its
 * descriptor is registered as a before-source so that getSourceSet can read it and add only the
 * IDL source that matches the descriptor's implementation kind (json or lrep). executeTask walks
 * the classes of that IDL, marshals the result with JAXB and serializes it to the destination
 * file. The same file is then offered to XSLT callers as a transform source.
 */
package com.elrorio.pas.compiler.angular.base.tasks.typescript;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.JsonIdlImportSource;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import com.elrorio.pas.compiler.angular.base.tasks.typescript.documents.TypescriptImport;
import com.elrorio.pas.compiler.angular.base.tasks.typescript.documents.TypescriptImports;
import com.elrorio.pas.compiler.angular.core.constants.Extensions;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

public class LibraryTypescriptImportsTask extends CacheAbleTask implements XSLTTransformSource {

	public static Boolean select(String id) {
		return id.endsWith(Extensions._library_ts_imports_xml);
	}

	public LibraryTypescriptImportsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._library_ts_imports_xml;
	}

	/**
	 * The library name is the destination file name minus the imports suffix, and every library
	 * path below is built from it.
	 */
	private final String libraryName = getDestinationFileNameWithoutExtension();

	@Override
	protected Set<String> getBeforeSourceSet() {
		// The descriptor goes into the before-source set because getSourceSet has to read it to
		// choose which IDL file to depend on.
		Set<String> sourceSet = super.getBeforeSourceSet();
		sourceSet.add(Files.libs_LIBRARY__library_descriptor_xml(libraryName));
		return sourceSet;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = super.getSourceSet();
		LibraryDescriptor descriptor = getDescriptor();

		// With no Angular content in the descriptor, no IDL source is added and only the inherited
		// sources remain. Any implementation kind other than json or lrep also adds nothing.
		if (descriptor.getContent().getAngular() != null) {
			switch (descriptor.getContent().getImplementation()) {
			case json:
				sourceSet.add(Files.libs_LIBRARY__LIBRARY_library_idl_json(libraryName));
				break;
			case lrep:
				sourceSet.add(Files.libs_LIBRARY__LIBRARY_library_lrep_idl_xml(libraryName));
				break;
			default:
				break;
			}
		}
		return sourceSet;
	}

	private LibraryDescriptor libraryDescriptor;

	/**
	 * The descriptor is parsed once and cached in libraryDescriptor. Both getSourceSet and
	 * executeTask read it, so every later call returns the same instance.
	 */
	private LibraryDescriptor getDescriptor() {
		if (libraryDescriptor == null) {
			JsonDocumentSource descriptorSource = (JsonDocumentSource) getSourceManager()
					.getSource(Files.libs_LIBRARY__library_descriptor_xml(libraryName));
			libraryDescriptor = descriptorSource.getJsonDocument(LibraryDescriptor.class);
		}
		return libraryDescriptor;
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {

			TypescriptImports typescriptImports = new TypescriptImports();

			LibraryDescriptor descriptor = getDescriptor();
			typescriptImports.setName(descriptor.getName());

			// Both the Angular content and its package must be present. Otherwise the written
			// document has the library name but an empty map, even though getSourceSet may already
			// have added an IDL source.
			if (descriptor.getContent().getAngular() != null
					&& descriptor.getContent().getAngular().getPackage() != null) {
				switch (descriptor.getContent().getImplementation()) {
				case json:
					IDLSource idlSource = (IDLSource) getSourceManager()
							.getSource(Files.libs_LIBRARY__LIBRARY_library_idl_json(libraryName));
					JsonIdlImportSource idlImportSource = (JsonIdlImportSource) idlSource.getIDLImportSource();
					Idl idl = idlImportSource.getOriginalIdl();
					// Each class starts with its own name, imported from the Angular package name.
					// A TypescriptClass stereotype can then override either field through the tag
					// values importName and importFrom, and the current value is kept when a tag
					// is absent. For example, class Order with importFrom "@x/y" and no importName
					// yields name Order, from "@x/y".
					idl.getPackages().forEach(p -> {
						p.getClasses().forEach(c -> {
							TypescriptImport typescriptImport = new TypescriptImport();
							typescriptImport.setName(c.getName());
							typescriptImport.setFrom(descriptor.getContent().getAngular().getPackage().getName());

							if (c.getAppliedStereotypes() != null) {
								c.getAppliedStereotypes().stream()
										.filter(s -> s.getStereotype().equals("TypescriptClass")).forEach(s -> {
											typescriptImport.setName(s.getSimpleTagValue("importName", typescriptImport.getName()));
											typescriptImport.setFrom(s.getSimpleTagValue("importFrom", typescriptImport.getFrom()));
										});
							}
							// The map is keyed by class id, so a second class with the same id
							// replaces the first entry.
							typescriptImports.getMap().put(c.getId(), typescriptImport);
						});

					});

					break;
				case lrep:
					IDLSource lrepIdlSource = (IDLSource) getSourceManager()
							.getSource(Files.libs_LIBRARY__LIBRARY_library_lrep_idl_xml(libraryName));
					
					// The lrep branch follows the same defaults, but it reads importName and
					// importFrom as properties of the class itself rather than of the stereotype.
					// Objects.toString turns a missing property into the current value.
					for (Map.Entry<String, UmlElement> classEntry : lrepIdlSource.getIDLImportSource().getElementMaps().allClasses.entrySet()) {
						UmlElement idlClass = classEntry.getValue();
						TypescriptImport typescriptImport = new TypescriptImport();
						typescriptImport.setName(idlClass.getName());
						typescriptImport.setFrom(descriptor.getContent().getAngular().getPackage().getName());
						if(idlClass.getStereotypes()!=null) {
							idlClass.getStereotypes().stream()
							.filter(s -> s.getName().equals("TypescriptClass"))
							.forEach(s->{
								typescriptImport.setName(Objects.toString(idlClass.getPropertyValueQuietly("importName"), typescriptImport.getName()));
								typescriptImport.setFrom(Objects.toString(idlClass.getPropertyValueQuietly("importFrom"), typescriptImport.getFrom()));
							});
						}
						typescriptImports.getMap().put(classEntry.getKey(), typescriptImport);
					}
					break;
				default:
					break;

				}
			}

			// The imports object is marshalled into a DOM node first and then serialized to the
			// destination file.
			DOMResult result = new DOMResult();
			JaxbUtils.marshalXml(typescriptImports, result);
			DomUtilities.serialize(getDestinationFile(), result.getNode(), true);

		} catch (Exception e) {
			// Any failure, including a failed cast or a missing source, is reported to the error
			// handler and not rethrown, so the destination file may not be written.
			getErrorHandler().error(e);
		}

	}

	@Override
	public Source getXSLTTransformSource() {
		try {
			// If resolving the destination file throws, callers get null instead of an exception.
			return new StreamSource(getDestinationFile());
		} catch (Exception e) {
			return null;
		}
	}

}
