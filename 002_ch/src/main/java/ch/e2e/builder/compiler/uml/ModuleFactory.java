package ch.e2e.builder.compiler.uml;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives one module object per module id.
 */
public class ModuleFactory {
	private final Map<String, Module> modules = new HashMap<>();

	public Module getModule(File file, String id) {
		return modules.computeIfAbsent(id, key -> new Module(file, key));
	}
}
