/*
 * Holds one JDK logger, named after this package, shared as Logging.logger.
 */
package ch.e2e.builder.compiler.build.tasks;

import java.util.logging.Logger;

public interface Logging {

    Logger logger = Logger.getLogger(Logging.class.getPackage().getName());

}
