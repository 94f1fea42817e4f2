/*
 * Produces the application dist zip in one of two ways. When the project document asks for an
 * application, it runs the normal versioned copy together with its dependent tasks. Asking for an
 * application means a setting of "always", or "ifforms" with at least one form JSON file anywhere
 * under the project folder. Otherwise it skips the dependent tasks and writes an empty dist zip
 * taken from the template resources. The project document is added to the source set because both
 * methods decide between these branches by reading it.
 */
package com.elrorio.pas.compiler.angular.base.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import com.elrorio.pas.compiler.angular.core.constants.Files;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

public class AngularDistZipTask extends AngularCopyVersionTask {
	public static Boolean select(String filename) {
		return filename.equals(Files.angular__appDist_zip);
	}

	public AngularDistZipTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	protected InputStream getDummyMainZipInputStream() throws IOException {
		// Looks the empty zip up among the template resources; only an input-stream source yields
		// a stream, and any other source type returns null.
		Source src = getSourceManager().getSource(CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + Files.angular__emptyDist_zip);
        if (src instanceof InputStreamSource) {
        	return ((InputStreamSource) src).getInputStream();
        }
        return null;
	}
	
	protected boolean isExplicitAngularApp() {
		Path projectPath = getSourceManager().getProjectFolder().toPath();
		XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
		try {
			// The comparison ignores case, so "Always" or "IFFORMS" also match. Any other setting
			// gives false.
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
			// Walks the folder recursively, stops at the first form JSON file, and closes the
			// directory stream through try-with-resources.
			return walk.anyMatch(path -> path.toString().endsWith(Extensions._form_json));
		}
	}
	
	@Override
	protected AbstractErrorHandler executeDependsOnTasks(int taskLevel) {
		if(isExplicitAngularApp()) {
			return super.executeDependsOnTasks(taskLevel); 
		}else {
			// Runs only this task, without its dependent tasks, and returns the handler that holds
			// any error it recorded.
			this.executeTask(taskLevel);
			return getErrorHandler();
		}
	}
	
	@Override
    protected void executeTask(int taskLevel) throws BuildException {
		if(isExplicitAngularApp()) {
			super.executeTask(taskLevel);
		}else {
	        // Any failure while opening or writing the template zip is passed to the error handler
	        // instead of being thrown.
	        try (InputStream is = getDummyMainZipInputStream()) {
        		writeToDestinationFile(is);
	        } catch (Exception e) {
	            getErrorHandler().error(e);
	        }
		}
    }
	
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		result.add(Files.project_xml);
		return result;
	}
}
