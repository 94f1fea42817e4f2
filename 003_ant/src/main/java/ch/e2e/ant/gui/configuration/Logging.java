/*
 * Gives the configuration classes one shared logger from LogManager.
 */
package ch.e2e.ant.gui.configuration;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {

    Logger logger = LogManager.getLogger("ch.e2e.ant.configuration");

}
