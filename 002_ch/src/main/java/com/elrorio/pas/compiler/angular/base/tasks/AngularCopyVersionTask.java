/*
 * Copies a file requested under the angular folder from the matching file in a version subfolder
 * named after the app document's Angular version. getBeforeSourceSet adds the app document so that
 * it is loaded before getSourceId reads the version from it.
 */
package com.elrorio.pas.compiler.angular.base.tasks;

import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.base.document.json.XumlApp;
import com.elrorio.pas.compiler.angular.core.constants.Files;
import com.elrorio.pas.compiler.angular.core.constants.Folders;

import java.util.Set;

public class AngularCopyVersionTask extends CopyTask {

	public static Boolean select(String filename) {
		// Ids that already start with the angular folder plus "v" are excluded, because those are
		// the versioned sources this task reads from.
		return filename.startsWith(Folders.angular_) &&
			!filename.startsWith(Folders.angular_ + "v");
	}

	public AngularCopyVersionTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		Set<String> result = super.getBeforeSourceSet();
		result.add(Files.app_xml);
		return result;
	}

	@Override
	protected String getSourceId() {
		XumlApp app = this.getSource(Files.app_xml, JsonDocumentSource.class).getJsonDocument(XumlApp.class);
		// Inserts the version folder after the angular prefix. For example, with version 15 an id
		// of the angular folder plus "x/y" reads from the angular folder plus "v15/x/y".
		return Folders.angular_ + "v" + app.getAngularVersion() + "/" +
				getId().substring(Folders.angular_.length());
	}
}
