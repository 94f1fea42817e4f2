/*
 * Loads a test class by file name, or reloads an already loaded class.
 */
package ch.e2e.ant.gui.junit;

public interface TestSuiteLoader
{
    Class load(String filename)
        throws ClassNotFoundException;

    Class reload(Class classname)
        throws ClassNotFoundException;
}
