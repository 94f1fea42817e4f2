package ch.e2e.builder.trace;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.resource.Properties;

/**
 * Base class for the trace modules.
 *
 * @see ch.e2e.builder.base.module.E2EBuilderModule
 */
public abstract class E2ETraceModule extends E2EBuilderModule {

  /**
   * The only constructor.
   *
   * @param moduleInfo module configuration information object
   * @param properties module configuration properties object
   * @param modulePackagePrefix the module specific package prefix
   */
  protected E2ETraceModule(ModuleInfo moduleInfo, Properties properties, String modulePackagePrefix) {
    super(moduleInfo, properties, modulePackagePrefix);
  }

  /**
   * Returns the translation bundles of the concrete module, of this package and of the XSLT resources.
   *
   * @see E2EBuilderModule
   */
  public String[] getTranslationProperties() {
    // The concrete module's bundle comes first, then this package's, then the three XSLT bundles.
    // A module in this package itself lists the same bundle name twice.
    return new String[] {
      getClass().getPackage().getName() + ".properties.translations",
      E2ETraceModule.class.getPackage().getName() + ".properties.translations",
      "ch.e2e.builder.trace.properties.xslt.messages",
      "ch.e2e.builder.trace.properties.xslt.details",
      "ch.e2e.builder.trace.properties.xslt.help",
    };
  }

}
