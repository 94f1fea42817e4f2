/*
 * Marker interface for test run view models; it declares no methods.
 */
package ch.e2e.ant.gui.junit;

public interface TestRunViewModel
{
}
