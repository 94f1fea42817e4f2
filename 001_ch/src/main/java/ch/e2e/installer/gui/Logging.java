/*
 * Shares one java.util.logging Logger named after this package with implementers.
 */
package ch.e2e.installer.gui;

import java.util.logging.Logger;

public interface Logging {
    static Logger logger = Logger.getLogger(Logging.class.getPackage().getName());
}
