/*
 * Source of testcases for an import: its name, its children, name conflicts and whether any
 * testcase has been executed.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.Collection;

public interface ImportTestcaseContainer {
  
  public Collection<TraceTestcase> findNameConflicts();
  public Collection<TestcaseObject> getChildCollection();
  public boolean hasExecutedTestcases();
  public String getName();

}
