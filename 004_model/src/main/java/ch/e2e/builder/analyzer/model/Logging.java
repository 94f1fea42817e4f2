/*
 * Interface fields are implicitly static and final, so all implementers share this one logger,
 * which is named after the package.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {

    Logger logger = LogManager.getLogger(Logging.class.getPackage().getName());
    
}
