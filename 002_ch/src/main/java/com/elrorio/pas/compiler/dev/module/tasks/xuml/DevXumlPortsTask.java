/*
 * Collects the port numbers a project uses and writes them as an XML document with one port
 * element per value, which other tasks can read back through JsonDocumentSource. getSourceSet must
 * run before executeTask: it lists the api folder and stores the component file names in
 * apiFileNames, which collectApiPorts walks. Ports come first from the project document (service
 * port, then control port), then from stereotype tag values in each API components file, in
 * directory-listing order. getJsonDocument returns the in-memory result after a build on this
 * instance, or reads the written file otherwise.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponent;
import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponents;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

public class DevXumlPortsTask extends CacheAbleTask implements JsonDocumentSource{
	public static final String TASK_ID = "dev.xuml.ports.xml";
	/**
	 * Maps a stereotype name to the tag names whose values are read as ports; any stereotype not
	 * in this map contributes no ports.
	 */
	private static final Map<String, String[]> STEREOTYPE_PORT_TAGS = new HashMap<>();
	
	static {
		STEREOTYPE_PORT_TAGS.put("E2ERESTService", new String[] {"port", "tracePort"});
	}

	/**
	 * Null until getSourceSet runs; collectApiPorts iterates it and so depends on that call order.
	 */
	private List<String> apiFileNames;
	
	private JsonDocument jsonDocument;

	public static Boolean select(String id) {
		return id.matches(TASK_ID);
	}

	public DevXumlPortsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		result.add(Files.project_xml);
		this.apiFileNames = collectApiFileNames();
		result.addAll(this.apiFileNames);
		return result;
	}
	
	private List<String> collectApiFileNames() {
		// File.list returns null when the folder is missing or unreadable, which the check below
		// turns into an empty list.
		final String[] apiJsonFileNames = new File(getSourceManager().getProjectFolder(), Folders.api).list(
				(dir, name) -> name.endsWith(Extensions._api_json));
		if (apiJsonFileNames != null) {
			// A file named "orders" plus the API JSON extension yields the API name "orders",
			// which Files maps to that API's components file name.
			return Arrays.stream(apiJsonFileNames).map(DevXumlPortsTask::getApiName).map(Files::api__APINAME__APINAME_components_xml).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}
	
	private static String getApiName(String fileName) {
		// String.replace removes every occurrence of the extension text, not only a trailing one.
		return fileName.replace(Extensions._api_json, "");
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		// Kept in the field so getJsonDocument can hand back this result without reading the file
		// again.
		this.jsonDocument = new Result(collectPorts());
		JaxbUtils.marshalXml(jsonDocument, getDestinationFile());
	}
	
	private List<Integer> collectPorts() {
		// Duplicates are kept, so a port used by both the project and an API appears twice in the
		// output.
		List<Integer> ports = new ArrayList<Integer>();
		ports.addAll(collectProjectPorts());
		ports.addAll(collectApiPorts());
		return ports;
	}

	private List<Integer> collectProjectPorts() {

		XumlProject project = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);

		List<Integer> ports = new ArrayList<Integer>();
		ports.add(project.getServicePort());
		ports.add(project.getControlPort());

		return ports;
	}

	private List<Integer> collectApiPorts() {
		List<Integer> apiPorts = new ArrayList<Integer>();
		for(String apiFileName : this.apiFileNames) {
			final XumlComponents xumlComponents = ((JsonDocumentSource) getSourceManager().getSource(apiFileName)).getJsonDocument(XumlComponents.class);
			for(XumlComponent component : xumlComponents.getComponent()) {
				for(XumlAppliedStereotype stereotype : component.getAppliedStereotypes()) {
					apiPorts.addAll(getApiPorts(stereotype));
				}
			}
		}
		return apiPorts;
	}

	private static List<Integer> getApiPorts(XumlAppliedStereotype stereotype) {
		// For a stereotype with tags port="8080" and no tracePort, the missing tag is skipped and
		// the result is [8080]. A value such as "80a" is dropped by the catch, so one bad tag
		// value does not fail the build.
		String[] tags = STEREOTYPE_PORT_TAGS.get(stereotype.getStereotype());
		if (tags != null) {
			List<Integer> ports = new ArrayList<>(tags.length);
			for (String tag : tags) {
				final Object port = stereotype.getSimpleTagValue(tag, null);
				if (port != null) {
					try {
						ports.add(Integer.valueOf(port.toString()));
					} catch (NumberFormatException e) {
						// ignore
					}
				}
			}
			return ports;
		}
		return Collections.emptyList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
		// If executeTask has not run on this instance, the result is read from the task's file. A
		// failed read leaves the field null and throws with the cause, so the next call tries again.
		if (this.jsonDocument == null) {
			try {
				this.jsonDocument = JaxbUtils.unmarshalXml(getFile(), type);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + getFile(), e);
			}
		}
		// The cast is not checked against type; asking for another document class fails with
		// ClassCastException where the caller assigns the result.
		return (T) this.jsonDocument;
	}

	/**
	 * JAXB root element; the wrapper takes the field name, giving a ports element with one port
	 * child per value, and the no-argument constructor is what JAXB uses when reading the file
	 * back.
	 */
	@XmlRootElement
	public static class Result implements JsonDocument {
		@XmlElementWrapper
		@XmlElement(name = "port")
		private java.util.List<Integer> ports;

		public Result(List<Integer> ports) {
			super();
			this.ports = ports;
		}

		public Result() {
			super();
		}

		/**
		 * Never returns null: a Result read with no ports reports an empty list, and callers get a
		 * view they cannot modify.
		 */
		public java.util.List<Integer> getPorts() {
			return ports == null ? Collections.emptyList() : Collections.unmodifiableList(ports);
		}

		/**
		 * Equality compares the port lists in order, so [80, 81] differs from [81, 80]; hashCode
		 * uses the same list to stay consistent with it.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			return getPorts().equals(((Result) o).getPorts());
		}

		@Override
		public int hashCode() {
			return getPorts().hashCode();
		}
	}
}
