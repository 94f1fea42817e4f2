/*
 * Provides one shared logger to the testcase GUI classes implementing it.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {
  public static Logger logger = LogManager.getLogger("ch.e2e.builder.gui.testcase");
}
