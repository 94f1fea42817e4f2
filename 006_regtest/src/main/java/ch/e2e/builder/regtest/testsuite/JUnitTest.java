/*
 * Runs JUnit tests and fires a start event before and a finished event after each run, both
 * carrying the same TestResult. The testcase variant runs one test through TestUnit.runTest and
 * returns nothing; the TestUnit variant runs the whole unit and returns its result.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.event.TestUnitFinishedEvent;
import ch.e2e.builder.regtest.event.TestUnitStartEvent;
import ch.e2e.event.EventController;
import ch.e2e.test.E2ETestcase;
import ch.e2e.test.junit.TestUnit;

import junit.framework.TestResult;

public class JUnitTest {

  public JUnitTest(){
    super();
  }
  
  public void doTest(E2ETestcase testcase) throws Exception{
    TestUnit test = new TestUnit();
    test.addTest(testcase.getTest());
    TestResult result = new TestResult();
    EventController.fire(new TestUnitStartEvent(this, test, result));
    test.runTest(testcase, result);
    EventController.fire(new TestUnitFinishedEvent(this, test, result));
  }
  
  public TestResult doTest(TestUnit test){
    TestResult result = new TestResult();
    EventController.fire(new TestUnitStartEvent(this, test, result));
    test.run(result);
    EventController.fire(new TestUnitFinishedEvent(this, test, result));
    
    return result;

  }
}
