/*
 * Converts a JSON model document into an XML file. The source path is the destination path with
 * its XML extension swapped for the JSON one. The JSON is unmarshalled into a JsonDocument class:
 * the one given at construction, or else one picked from the id. Subclasses may then adjust the
 * result through the transform hook. It is marshalled back to XML and written to the destination.
 * Each later step runs only while the error handler holds no errors. The nested Factory binds
 * tasks to one document class. getJsonDocument hands out the parsed document, running the task on
 * demand.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.handler.Selector;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Logging;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.DeploymentInfo;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnDefinitions;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.builder.compiler.document.json.library.LibraryForm;
import ch.e2e.builder.compiler.document.json.xuml.XumlActionScript;
import ch.e2e.builder.compiler.document.json.xuml.XumlActivity;
import ch.e2e.builder.compiler.document.json.xuml.XumlArtifact;
import ch.e2e.builder.compiler.document.json.xuml.XumlClass;
import ch.e2e.builder.compiler.document.json.xuml.XumlCompilerConfig;
import ch.e2e.builder.compiler.document.json.xuml.XumlExecution;
import ch.e2e.builder.compiler.document.json.xuml.XumlInterface;
import ch.e2e.builder.compiler.document.json.xuml.XumlJavaScript;
import ch.e2e.builder.compiler.document.json.xuml.XumlLibraryUsage;
import ch.e2e.builder.compiler.document.json.xuml.XumlMapping;
import ch.e2e.builder.compiler.document.json.xuml.XumlPackage;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponents;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.dom.DomUtilities;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

public class Json2XmlTask extends CacheAbleTask implements JsonDocumentSource, XSLTTransformSource {

	/**
	 * An id qualifies here only by its XML extension; Factory.matchId also requires the bound
	 * class's own select to accept it.
	 */
	public static Boolean select(String id) {
		return id.endsWith(Extensions._xml);
	}

	/**
	 * Explicit document class; when null, getType derives one from the id.
	 */
	private Class<? extends JsonDocument> type;
	/**
	 * Set by executeTask, so getJsonDocument can return it without reading the written file back.
	 */
	private JsonDocument jsonDocument;

	public Json2XmlTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	public Json2XmlTask(SourceManager sourceManager, String id, Class<? extends JsonDocument> type) {
		this(sourceManager, id);
		this.type = type;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<>();
		result.add(getSourceId());
		return result;
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._xml;
	}

	/**
	 * If the destination path without extension is P, the source id is P followed by the JSON
	 * extension.
	 */
	private String getSourceId() {
		return getDestinationFilePathWithoutExtension() + Extensions._json;
	}

	/**
	 * Checks run top to bottom and the first match wins, so a suffix must stay ahead of any
	 * shorter suffix that would also match it. Project, deployment and compiler config are
	 * exact-name matches; the rest are suffix matches. Returns null when nothing matches.
	 */
	private Class<? extends JsonDocument> getType() {
		if (type != null) {
			return type;
		}
		String id = getDestinationFilePathWithoutExtension();
		if (id.equals(Files.project)) {
			return XumlProject.class;
		} else if (id.equals(Files.deployment)) {
			return DeploymentInfo.class;
		} else if (id.endsWith(Extensions._activity)) {
			return XumlActivity.class;
		} else if (id.endsWith(Extensions._library)) {
			return XumlLibraryUsage.class;
		} else if (id.endsWith(Extensions._bpmn)) {
			return BpmnDefinitions.class;
		} else if (id.endsWith(Extensions._execution)) {
			return XumlExecution.class;
		} else if (id.endsWith(Extensions._mapping)) {
			return XumlMapping.class;
		} else if (id.endsWith(Extensions._actionScript)) {
			return XumlActionScript.class;
		} else if (id.endsWith(Extensions._javaScript)) {
			return XumlJavaScript.class;
		} else if (id.endsWith(Extensions._class)) {
			return XumlClass.class;
		} else if (id.endsWith(Extensions._interface)) {
			return XumlInterface.class;
		} else if (id.endsWith(Extensions._package)) {
			return XumlPackage.class;
		} else if (id.endsWith(Extensions._library_form)) {
			return LibraryForm.class;
		} else if (id.endsWith(Extensions._form)) {
			return XumlForm.class;
		} else if (id.endsWith(Extensions._descriptor)) {
			return LibraryDescriptor.class;
		} else if (id.endsWith(Extensions._artifact)) {
			return XumlArtifact.class;
		} else if (id.equals(Files.compiler + Extensions._config)) {
			return XumlCompilerConfig.class;
		} else if (id.endsWith(Extensions._components)) {
			return XumlComponents.class;
		}
		return null;
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		Class<? extends JsonDocument> type = getType();
		// A missing source ends the task quietly, without an error and without writing output.
		FileSource source = (FileSource) getSource(getSourceId());
		if (source == null) {
			return;
		}

		try {
			jsonDocument = JaxbUtils.unmarshallJson(source.getFile(), type);
			// The transform hook runs only if unmarshalling reported no errors.
			if (!getErrorHandler().hasErrors()) {
				transform(jsonDocument);
			}
			// Checked again because transform may itself report errors; the XML is written only
			// when none exist.
			if (!getErrorHandler().hasErrors()) {
				DOMResult result = new DOMResult();
				JaxbUtils.marshalXml(jsonDocument, result);
				DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
			}

		} catch (Exception e) {
			// Any failure is recorded through the error handler rather than thrown to the caller.
			getErrorHandler().error(e);
		}
	}

	/**
	 * Hook for subclasses to change the parsed document before it is written; the default does
	 * nothing.
	 */
	protected void transform(JsonDocument jsonDocument) {

	}

	/**
	 * Exposes the written destination file as XSLT input; returns null if building the stream
	 * source throws.
	 */
	@Override
	public Source getXSLTTransformSource() {
		try {
			return new StreamSource(getDestinationFile());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Creates tasks bound to one JsonDocument class, with the priority handed to TaskFactory.
	 */
	public static class Factory extends TaskFactory {

		private Class<? extends JsonDocument> type;

		public Factory( Class<? extends JsonDocument> type, Double priority) {
			super(priority);
			this.type = type;
		}

		/**
		 * Looks up a public select(String) on the class by reflection and calls it statically. The
		 * result is false when the method is not static or does not return Boolean. It is also
		 * false when reflection fails, after printing the stack trace.
		 */
		protected Selector getSelector(Class<? extends JsonDocument> type) {
			return id -> {
				try {
					Method select = type.getMethod("select", String.class);
					if (!Modifier.isStatic(select.getModifiers())) {
						Logging.logger.warning("'select' method is not static on class " + type.getCanonicalName());
						return false;
					}
					if (Boolean.class.isAssignableFrom(select.getReturnType())) {
						return (Boolean) select.invoke(null, id);
					}
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
				return false;
			};
		}

		@Override
		public Boolean matchId(String id) {
			// Both tests must pass: an id ending in the XML extension still matches only if the
			// bound class's select accepts it.
			return Json2XmlTask.select(id) && getSelector(type).select(id);
		}

		@Override
		public CacheAbleTask createTask(String id, SourceManager sourceManager) {
			return new Json2XmlTask(sourceManager, id, type);
		}
	}

	/**
	 * The cached document is returned if present. Otherwise the task is executed once if it has
	 * not run yet, which normally sets the field. If it is still null and the task is up to date,
	 * the written XML is unmarshalled with the requested class. The result stays null if that read
	 * fails.
	 */
	@Override
	public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
		if (jsonDocument == null) {
			if (!isExecuted()) {
				execute();
			}
			if (isUpToDate())
				try {
					jsonDocument = JaxbUtils.unmarshalXml(getDestinationFile(), type);
				} catch (Exception e) {
				}
		}
		return (T) jsonDocument;
	}

}
