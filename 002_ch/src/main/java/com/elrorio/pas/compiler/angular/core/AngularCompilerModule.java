/*
 * Base class for compiler modules that register Angular task factories bound to one version string
 * fixed at construction.
 */
package com.elrorio.pas.compiler.angular.core;

import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.core.CompilerModule;

public abstract class AngularCompilerModule extends CompilerModule {
	
	protected final String version;
	
	protected AngularCompilerModule(String version) {
		this.version = version;
	}
	
	/**
	 * Wraps the factory so that it only claims ids under this module's versioned Angular folder.
	 */
	protected void addAngularTaskFactory(TaskFactory f) {
		sourceManagerFactory.addTaskFactory(new AngularTaskFactory(version,f));
	}

}
