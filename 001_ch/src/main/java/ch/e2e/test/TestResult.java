package ch.e2e.test;

/**
 * The reference data and the test data of a comparison as text, for a side-by-side view.
 */
public class TestResult {
    private String referenceData;
    private String testData;

    public TestResult(String referenceData, String testData) {
        this.referenceData = referenceData;
        this.testData = testData;
    }

    public String getReferenceData() {
        return referenceData;
    }

    public void setReferenceData(String referenceData) {
        this.referenceData = referenceData;
    }

    public String getTestData() {
        return testData;
    }

    public void setTestData(String testData) {
        this.testData = testData;
    }
}
