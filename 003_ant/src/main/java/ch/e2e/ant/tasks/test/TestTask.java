/*
 * A contract for running a test class; JUnitViewTask calls it on a JUnitTest it creates by name.
 */
package ch.e2e.ant.tasks.test;

public interface TestTask
{

	public void doTest(Class clazz);

}
