package ch.e2e.builder.compiler.uml;

/**
 * The factories one import or id resolution shares.
 */
public class Helpers {
	private final ModuleFactory moduleFactory = new ModuleFactory();
	private final XmiIDFactory xmiIDFactory = new XmiIDFactory();

	public ModuleFactory getModuleFactory() {
		return moduleFactory;
	}

	public XmiIDFactory getXmiIDFactory() {
		return xmiIDFactory;
	}
}
