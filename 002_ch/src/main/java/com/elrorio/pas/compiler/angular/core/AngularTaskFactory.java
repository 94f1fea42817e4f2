/*
 * Decorates another task factory so that it only matches ids that start with a versioned Angular
 * folder prefix. matchId strips the matched prefix before asking the wrapped factory. Creating
 * tasks and reporting priority are delegated to the wrapped factory unchanged.
 */
package com.elrorio.pas.compiler.angular.core;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.angular.core.constants.Folders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AngularTaskFactory extends TaskFactory {

	private final String versionMatcher;
	private final TaskFactory factory;

	public AngularTaskFactory(String versionMatcher, TaskFactory factory) {
		this.versionMatcher = versionMatcher;
		this.factory = factory;
	}

	@Override
	public Boolean matchId(String id) {
		// The version string is concatenated into a regular expression unescaped, so any regex
		// metacharacters in it, or in the separator, are treated as pattern syntax.
		Pattern pattern = Pattern.compile("^" + Folders.angular_vVERSION_(versionMatcher));
		Matcher matcher = pattern.matcher(id);
		// The wrapped factory sees only the part after the prefix. For example, with version 5,
		// the id "angular" + SEPARATOR + "v5" + SEPARATOR + "x.ts" is tested as "x.ts". createTask
		// still receives the full id.
		return matcher.find() && factory.matchId(id.substring(matcher.group(0).length()));
	}

	@Override
	public CacheAbleTask createTask(String id, SourceManager sourceManager) {
		return factory.createTask(id, sourceManager);
	}

	@Override
	public Double getPriority() {
		return factory.getPriority();
	}

}
