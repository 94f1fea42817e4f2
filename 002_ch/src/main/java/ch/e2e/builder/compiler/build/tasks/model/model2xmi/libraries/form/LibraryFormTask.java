/*
 * Builds a library form JSON document for one form and writes it to the destination file. The form
 * is read lazily from its form XML source through getXumlForm. executeTask copies the form's name
 * into the document and collects the form's event names. Events of each embedded child form are
 * read back from that child's own library form document and added under the child element's name.
 * getJsonDocument makes sure the task has run before it hands out the document, so the task that
 * builds a parent form can use this task as a source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries.form;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.library.LibraryForm;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlFormElementChild;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LibraryFormTask extends CacheAbleTask implements JsonDocumentSource {

	public static Boolean select(String id) {
		// Picks only library form JSON ids that do not start with the libs_ folder prefix.
		return !id.startsWith(Folders.libs_) && id.endsWith(Extensions._library_form_json);
	}

	/**
	 * Set by executeTask or read back from the destination file by getJsonDocument, and null until
	 * one of them runs.
	 */
	private LibraryForm jsonDocument;

	public LibraryFormTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		Set<String> result = new HashSet<>();
		// The only prerequisite is the form XML source that sits beside the destination, which is
		// the same id that getXumlForm reads.
		result.add(getSourceId());
		return result;
	}

	/**
	 * Maps a child element's form reference to the id of that child's library form JSON. A
	 * reference into a library must also carry "#form:"; the 6 skips those six characters. For
	 * example, prefix + _library_json + "#form:Main" becomes prefix + SEPARATOR + forms_ + "Main"
	 * + _library_form_json. A plain reference just gets _library_form_json appended.
	 */
	private String getLibraryFormJsonSource(XumlFormElementChild xumlFormElementChild) {
		String form = xumlFormElementChild.getForm();
		if (form.contains(Extensions._library_json + "#")) {
			return form.substring(0, form.indexOf(Extensions._library_json + "#")) + Folders.SEPARATOR + Folders.forms_
					+ form.substring(form.indexOf("#form:") + 6) + Extensions._library_form_json;
		}
		return form + Extensions._library_form_json;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<>();
		// Reads the form through getXumlForm, so the form XML source must already resolve when the
		// source set is asked for. A form with no elements has no child sources.
		if (getXumlForm().getFormElements() != null) {
			getXumlForm().getFormElements().stream().filter(xumlFormElement -> xumlFormElement instanceof XumlFormElementChild)
					.forEach(xumlFormElement -> {
						result.add(getLibraryFormJsonSource((XumlFormElementChild) xumlFormElement));
					});
		}
		return result;
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._library_form_json;
	}

	private String getSourceId() {
		// Strips the destination extension and appends _form_xml, so "X" + _library_form_json is
		// read from "X" + _form_xml.
		return getDestinationFilePathWithoutExtension() + Extensions._form_xml;
	}

	private XumlForm xumlForm;

	private XumlForm getXumlForm() {
		// Loaded once and cached. Later calls reuse the same XumlForm without asking the source
		// manager again.
		if (xumlForm == null) {
			JsonDocumentSource source = (JsonDocumentSource) getSourceManager().getSource(getSourceId());
			xumlForm = source.getJsonDocument(XumlForm.class);
		}
		return xumlForm;
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {
			this.jsonDocument = new LibraryForm();

			this.jsonDocument.setName(getXumlForm().getName());
			// The component and class names are both built from the form name. A form "Order"
			// gives "OrderFormComponent" and "urn:Data_Model.Forms.Order".
			this.jsonDocument.setComponent(getXumlForm().getName() + "FormComponent");
			this.jsonDocument.setClass_("urn:Data_Model.Forms." + getXumlForm().getName());


			// A Set drops duplicate event names. When it is copied into the list, the order
			// follows HashSet iteration, not the order of the elements.
			Set<String> formEvents = new HashSet<>();
			if (getXumlForm().getFormElements() != null) {
				getXumlForm().getFormElements().forEach(xumlFormElement -> {
					if (xumlFormElement.getEvents() != null) {
						xumlFormElement.getEvents().forEach(xumlFormEvent -> {
							// Each event of an element is recorded as "element.event".
							formEvents.add(xumlFormElement.getName() + "." + xumlFormEvent.getName());
						});
					}
					if (xumlFormElement instanceof XumlFormElementChild) {
						JsonDocumentSource source = (JsonDocumentSource) getSourceManager()
								.getSource(getLibraryFormJsonSource((XumlFormElementChild) xumlFormElement));
						// The child's events are already qualified inside its own document, so
						// they nest further. A child "c" that lists "b.click" adds "c.b.click".
						// The child's document comes from the task for the id built by
						// getLibraryFormJsonSource, which is the same id that getSourceSet
						// declares.
						source.getJsonDocument(LibraryForm.class).getFormEvents().forEach(formEvent -> {
							formEvents.add(xumlFormElement.getName() + "." + formEvent);
						});
					}
				});
			}
			this.jsonDocument.setFormEvents(new ArrayList<String>(formEvents));

			JaxbUtils.marshallJson(this.jsonDocument, getDestinationFile());
		} catch (Exception e) {
			// Every failure, including a failed read of a child source, goes to the error handler
			// and is not thrown to the caller.
			getErrorHandler().error(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
		// Runs the task only when no document is held yet. If the destination is up to date, the
		// document is then read back from that file.
		if (this.jsonDocument == null) {
			if (!isExecuted()) {
				execute();
			}
			if (isUpToDate()) {
				try {
					jsonDocument = JaxbUtils.unmarshallJson(getDestinationFile(), LibraryForm.class);
				} catch (Exception e) {
				}
			}
		}
		// The unchecked cast hands back a LibraryForm whatever T is, so callers must ask for
		// LibraryForm. The result is null if nothing was built or read.
		return (T) this.jsonDocument;
	}

}
