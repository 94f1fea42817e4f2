/*
 * An empty class that holds no fields and no methods.
 */
package ch.e2e.ant.gui.configuration.types;

public class Taskdef {
}
