/*
 * Abstract base for dev tasks aimed at the xUML dev container: getBaseUrl resolves that
 * container's service path, leaving subclasses to supply the rest of the request.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;

import com.elrorio.pas.compiler.dev.common.tasks.DevTask;

import javax.ws.rs.client.Client;

public abstract class DevXumlTask extends DevTask {

	public DevXumlTask(SourceManager sourceManager, String id, Client client) {
		super(sourceManager, id, client);
	}

	@Override
	protected String getBaseUrl() {
		return getDevServicePath(getDevContainer(DevContainerType.XUML));
	}
}
