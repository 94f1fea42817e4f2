package ch.e2e.test;

import java.util.List;

import junit.framework.AssertionFailedError;

/**
 * TestAssertion for testfailures. This error contains the list of error details.
 */
public class TestFailedError extends AssertionFailedError {

  /**
   * The list is kept as given, not copied. ErrorElement takes over this same list.
   */
  private final List<ErrorDetail> errorDetails;

  /**
   * Constructs a new <code>TestFailedError</code> with the specified detail message 
   * and some details.
   * @param message The detail message.
   * @param errorDetails The details
   */
  public TestFailedError(String message, List<ErrorDetail> errorDetails) {
    super(message);
    this.errorDetails = errorDetails;
  }
  
  public List<ErrorDetail> getErrorDetails() {
    return errorDetails;
  }
}
