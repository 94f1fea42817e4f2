/*
 * Copy task for ids under the angular or angular-lib folders. The content is copied from a base
 * resource, and the helper derives that resource's id from the task's own id, so each generated
 * file has one matching template.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

public class AngularCopyFromBase extends CopyTask {

	public static Boolean select(String id) {
		return  id.startsWith(Folders.angular_)
				|| 	id.startsWith(Folders.angularLib_)
				;
	}

	public AngularCopyFromBase(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	/**
	 * The base resource id is derived anew on each call from the task id.
	 */
	@Override
	protected String getSourceId() {

		return Angular13Helper.getBaseResourceId(getId());
	}
}
