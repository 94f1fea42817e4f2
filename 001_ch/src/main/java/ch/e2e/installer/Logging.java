/*
 * Gives implementing classes one shared logger named after this package.
 */
package ch.e2e.installer;

import java.util.logging.Logger;

public interface Logging {
  /** For logging. */
  Logger logger = Logger.getLogger(Logging.class.getPackage().getName());
}
