/*
 * A TestUnit whose name is the message text supplied when it is created.
 */
package ch.e2e.test.junit;

public class TestcaseLoadErrorTest extends TestUnit {

    private String message;

    public TestcaseLoadErrorTest(String message) {
        this.message = message;

    }

    public String getName() {
        return message;
    }

}
