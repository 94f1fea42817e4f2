package ch.e2e.ant.tasks.test;

/**
 * Test task interface
 */
public interface TestTask
{
  /**
   * Implementations need a public no-argument constructor because they are created reflectively.
   */
  public void doTest(Class<?> testClass);
}
