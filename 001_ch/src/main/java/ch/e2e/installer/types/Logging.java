/*
 * Gives every implementing class one shared logger named after this package.
 */
package ch.e2e.installer.types;

import java.util.logging.Logger;

public interface Logging {

  public static final Logger logger = Logger.getLogger(Logging.class.getPackage().getName());

}
