/*
 * One logger, named after this package, shared by the source classes as Logging.logger.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import java.util.logging.Logger;

public interface Logging {

    Logger logger = Logger.getLogger(Logging.class.getPackage().getName());

}
