package ch.e2e.builder.trace.execute;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * Logger of the execute package.
 */
public interface Logging {

  /**
   * Shared by every class of the execute package through this interface constant.
   */
  Logger logger = LogManager.getLogger("ch.e2e.builder.trace.execute");

}
