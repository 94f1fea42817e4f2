/*
 * Fills placeholders in files copied from base Angular templates, such as package.json,
 * angular.json, index.html, component TS files, the Dockerfile and .npmrc, under the angular and
 * angular-lib folders. The task id maps to a base resource. The helper splits its Angular project
 * name into an intermediate name and a module name. Those two names decide whether a BPMN
 * user-task part becomes a source and which project-name placeholders get values. Values come from
 * the project descriptor, from environment variables read on each call, and from environment
 * settings fixed once when the class loads.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnUserTask;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.StringUtils;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AngularSubstitutionFromBase extends SubstitutionTask {
	
	/**
	 * These settings are read once at class load, so later changes to the environment are not seen
	 * by this task.
	 */
	private static final Boolean XUML_SERVICES_BRIDGE_IS_AUTHENTICATOR = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_BRIDGE_IS_AUTHENTICATOR", true);
	private static final Boolean XUML_SERVICES_CONTAINER_IS_AUTHENTICATOR = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_CONTAINER_IS_AUTHENTICATOR", true);
	private static final String XUML_SERVICES_BRIDGE_PATH = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_BRIDGE_PATH", "cust/service");
	private static final String XUML_SERVICES_CONTAINER_PATH = EnvUtils.get("XUML_COMPILER_SERVICE_XUML_SERVICES_CONTAINER_PATH", "xuml");
	private static final String XUML_APP_KEYCLOAK_CLIENT_ID = EnvUtils.get("XUML_COMPILER_XUML_APP_KEYCLOAK_CLIENT_ID", "authenticator-service");
	/**
	 * Commas become newlines so one variable can carry several .npmrc lines; for example "a=1,b=2"
	 * yields two lines. The default empty string adds nothing.
	 */
	private static final String NPMRC_EXTRA_OPTIONS = EnvUtils.get("NPMRC_EXTRA_OPTIONS", "").replace(",", "\n");

	public static Boolean select(String id) {
		// Library ids accept a narrower set of file names than application ids. Index.html,
		// component TS, proxy config, the Dockerfile and environment.ts are excluded for
		// libraries, and tsconfig.json is added.
		return (
				id.startsWith(Folders.angular_)
				&& (
						id.endsWith(Files.ngPackage_json)
						||  id.endsWith(Files.package_json)
						||  id.endsWith(Files.angular_json)
						||  id.endsWith(Files.index_html)
						||  id.endsWith(Extensions._component_ts)
						||  id.endsWith(Files.publicApi_ts)
						||  id.endsWith(Files.proxy_conf_json)
						||  id.endsWith(Files.Dockerfile)
						||  id.endsWith(Files.readme_md)
						|| 	id.endsWith(Files._npmrc)
						||	id.endsWith(Files.environment_ts)
				)
		)
		||
		(
				id.startsWith(Folders.angularLib_)
				&& (
					id.endsWith(Files.angular_json)
					|| id.endsWith(Files.ngPackage_json)
					|| id.endsWith(Files.package_json)
					|| id.endsWith(Files.tsconfig_json)
					|| id.endsWith(Files.readme_md)
					|| id.endsWith(Files._npmrc)
				)
		)
				;
	}

	public AngularSubstitutionFromBase(SourceManager sourceManager,
			String id
			) {
		super(sourceManager, id);
	}


	@Override
	protected String getSourceId() {
		
		return Angular13Helper.getBaseResourceId(getId());
	}
	
	@Override
	protected Set<String> getSourceSet() {
		
		Set<String> set = new HashSet<>();
		set.add(getSourceId());
		set.add(Files.project_xml);
		String moduleName = getModuleName();
		String intermediateName = getIntermediateName();
		// The user-task part is declared only when both names are non-empty, matching
		// getSubstitutions, which calls getFormName (the reader of that part) only in that case.
		if (!moduleName.equals("") && !intermediateName.equals("")) {
			set.add(Files.bpmn_PROCESS__TASK_userTask_bpmnPart_xml(intermediateName, moduleName));
		}
		return set;
	}
	
	String getAngularProjectName() {
		
		return Angular13Helper.extractAngularProjectName(getId());
	}
	
	String getIntermediateName() {

		return Angular13Helper.extractIntermediateName(getAngularProjectName());
	}

	String getModuleName() {

		return Angular13Helper.extractModuleName(getAngularProjectName());
	}

	/**
	 * Reads the BPMN user task's form reference and keeps the text between the folder separator
	 * and the form-JSON extension followed by '#'. Returns an empty string when the task has no
	 * extension elements or no form.
	 */
	String getFormName() {

		// The source is cast to a JSON document source. It is looked up with the same intermediate
		// and module names that getSourceSet uses to declare it.
		JsonDocumentSource source = (JsonDocumentSource)getSource(Files.bpmn_PROCESS__TASK_userTask_bpmnPart_xml(getIntermediateName(), getModuleName()));
		BpmnUserTask userTask = source.getJsonDocument(BpmnUserTask.class);

		if (userTask.getExtensionElements() != null && userTask.getExtensionElements().getForm() != null) {

			String formName = userTask.getExtensionElements().getForm().getForm();
			return StringUtils.substringBetween(
					formName, 
					Folders.SEPARATOR, 
					Extensions._form_json + "#"
					);
		}
		return "";
	}

	@Override
	protected Map<String, String> getSubstitutions() {

		Map<String, String> substitutions = new HashMap<>();

		JsonDocumentSource source = (JsonDocumentSource)getSource(Files.project_xml);
		XumlProject projectDocument = source.getJsonDocument(XumlProject.class);
		String projectName = projectDocument.getName();
		String intermediateName = getIntermediateName();
		String moduleName = getModuleName();

		// Endpoint, prefix and access token are read from the environment on each call, unlike the
		// static settings above. The access token defaults to an empty value.
		substitutions.put("placeholder.system.endpoint", EnvUtils.get("SYSTEM_ENDPOINT",  "vagrantguest"));
		substitutions.put("placeholder.system.prefix", EnvUtils.get("SYSTEM_PREFIX",  "pas"));
		substitutions.put("placeholder.gitlab.access.token", EnvUtils.get("GITLAB_ACCESS_TOKEN",  ""));
		substitutions.put("placeholder.project.name", projectName);
		substitutions.put("placeholder.project.designer.project.id", projectDocument.getProjectId());
		substitutions.put("placeholder.project.designer.profile.id", projectDocument.getProfileId());
		// A base href is set only for bridge deployments with a non-zero proxy port. For example,
		// project "shop" on bridge with port 8080 gives "/shop", while port 0 or a null port gives
		// "". The deployment type is dereferenced directly here and below, so it must not be null.
		substitutions.put("placeholder.project.base.href", 
				(
						projectDocument.getDeploymentType().equals("bridge") 
						&& projectDocument.getProxyPort() != null
						&& projectDocument.getProxyPort() != 0
				) 
				? "/" + projectName
					: "" 
						);
		substitutions.put("placeholder.project.version", projectDocument.getVersion());
		// A null port and a zero port both map to an empty string, so templates never receive "0".
		substitutions.put("placeholder.project.proxyPort", 
				projectDocument.getProxyPort() == null 
				|| projectDocument.getProxyPort() == 0 
				? "" 
					: projectDocument.getProxyPort().toString()
						);
		// The service port follows the same null-or-zero rule as the proxy port.
		substitutions.put("placeholder.project.servicePort", 
				projectDocument.getServicePort() == null 
				|| projectDocument.getServicePort() == 0 
				? "" 
					: projectDocument.getServicePort().toString()
						);
		// Bridge deployments get the bridge prefix plus the project name, which is
		// "cust/service/shop" with the default prefix. Other deployments get the container prefix
		// plus the descriptor's hostname.
		substitutions.put("placeholder.project.xuml.service.path", 
				(
				projectDocument.getDeploymentType().equals("bridge") 
				? XUML_SERVICES_BRIDGE_PATH + "/" + projectName
						: XUML_SERVICES_CONTAINER_PATH + "/" + projectDocument.getHostname()
								)
				);
		// Bridge deployments go up three folder levels to reach xuml, and other deployments go up
		// two.
		substitutions.put("placeholder.project.xuml.service.dev.path", 
				(
						projectDocument.getDeploymentType().equals("bridge") 
						?  "../../../xuml"
								: "../../xuml"
										)
				);
		// Picks the bridge or container flag by deployment type and writes it as the text "true"
		// or "false".
		substitutions.put("placeholder.project.xuml.service.is.authenticator", 
				(
						projectDocument.getDeploymentType().equals("bridge") 
						?  XUML_SERVICES_BRIDGE_IS_AUTHENTICATOR
								: XUML_SERVICES_CONTAINER_IS_AUTHENTICATOR
										).booleanValue() == true 
				? "true"
						: "false"
								);
		substitutions.put("placeholder.project.app.keycloak.clientId", XUML_APP_KEYCLOAK_CLIENT_ID);
		substitutions.put("placeholder.angular.main.project.name", Angular13Helper.getMainProjectName(projectName));
		substitutions.put("placeholder.angular.library.project.name", Angular13Helper.getLibraryProjectName(projectName));
		
		// Module-related names are set only when the id carries a module name. With an
		// intermediate name as well, the process project is named after the intermediate name, the
		// task project after both names, and the form dependency after the form read from BPMN.
		// Without one, the process project is named after the module name.
		if (!moduleName.equals("")) {
			
			substitutions.put("placeholder.angular.module.name", moduleName);
			substitutions.put("placeholder.angular.form.project.name", Angular13Helper.getFormProjectName(projectName, moduleName));
			if (!intermediateName.equals("")) {
				substitutions.put("placeholder.angular.form-dependency.project.name", Angular13Helper.getFormProjectName(projectName, getFormName()));
				substitutions.put("placeholder.angular.process.project.name", Angular13Helper.getProcessProjectName(projectName, intermediateName));
				substitutions.put("placeholder.angular.task.project.name", Angular13Helper.getTaskProjectName(projectName, intermediateName, moduleName));
			} else {
				substitutions.put("placeholder.angular.process.project.name", Angular13Helper.getProcessProjectName(projectName, moduleName));
			}
		}
		
		// The library-name placeholder is set only for ids that start with the base path followed
		// by the angular-lib folder.
		if (getId().startsWith(AngularVersion.basePath_ + Folders.angularLib_)) {
			substitutions.put("placeholder.angular-lib.project.name", 
					Angular13Helper.getAngularLibName(projectDocument.getName()));
		}
		// Always set, even when empty, so the .npmrc placeholder is replaced in every case.
		substitutions.put("placeholder.npmrc.extra.options",  NPMRC_EXTRA_OPTIONS );

		return substitutions;
	}

}
