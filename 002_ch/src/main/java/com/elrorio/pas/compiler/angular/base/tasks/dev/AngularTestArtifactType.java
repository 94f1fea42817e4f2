/*
 * Adjusts how test artifacts are refreshed for Angular projects. The refresh waits on the project
 * and app documents. When the project asks for an application, the refresh also depends on the dev
 * Angular source upload task. Asking for an application means a setting of "always", or "ifforms"
 * with a form JSON file under the project folder. This check uses the same rule as the dist zip
 * task.
 */
package com.elrorio.pas.compiler.angular.base.tasks.dev;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.core.constants.Files;
import com.elrorio.pas.compiler.dev.api.artifacts.TestArtifactType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public class AngularTestArtifactType extends TestArtifactType {
	@Override
    public Set<String> getRefreshTestArtifactsTaskBeforeSourceSet(SourceManager sourceManager) {
        // Both documents must be ready before the refresh task's source set is computed, because
        // that computation reads the project document.
        return new HashSet<>(Arrays.asList(Files.project_xml, Files.app_xml));
    }

    @Override
    public Set<String> getRefreshTestArtifactsTaskSourceSet(SourceManager sourceManager) {
    	Set<String> result = super.getRefreshTestArtifactsTaskSourceSet(sourceManager);
		if(isExplicitAngularApp(sourceManager)) {
			// Makes the refresh depend on uploading the Angular dev dist zip, referenced by that
			// task's id.
			result.add(DevAngularSourceTask.TASK_ID);
		}
        return result;
    }
    
    private boolean isExplicitAngularApp(SourceManager sourceManager) {
		Path projectPath = sourceManager.getProjectFolder().toPath();
		XumlProject projectDocument = ((JsonDocumentSource) sourceManager.getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
		try {
			// The setting is compared without regard to case; any value other than these two
			// yields false.
			if(projectDocument.getApplication().getGenerateApplication().equalsIgnoreCase("always") ||
					(projectDocument.getApplication().getGenerateApplication().equalsIgnoreCase("ifforms") && containsForms(projectPath))
			) {
				return true;
			}
		} catch (IOException e) {
		}
		return false;
    }
    
	private static boolean containsForms(Path projectPath) throws IOException {
		try (Stream<Path> walk = java.nio.file.Files.walk(projectPath)) {
			// Recursive walk that stops at the first form JSON file; the stream is closed
			// afterwards.
			return walk.anyMatch(path -> path.toString().endsWith(Extensions._form_json));
		}
	}
}
