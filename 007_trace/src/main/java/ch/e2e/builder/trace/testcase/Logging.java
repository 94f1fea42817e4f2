package ch.e2e.builder.trace.testcase;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * Logger of the testcase model.
 */
public interface Logging {

    Logger logger = LogManager.getLogger("ch.e2e.builder.trace.testcase");

}
