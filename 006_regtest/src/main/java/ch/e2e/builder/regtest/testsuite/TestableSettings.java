/*
 * Per-test settings tied to a parent suite and an index, with a flag for overriding reference data
 * that starts as true.
 */
package ch.e2e.builder.regtest.testsuite;

public class TestableSettings {
    private TreeTestSuite parent;
    private int index;
    private boolean overrideReferenceData;
    
    public TestableSettings(TreeTestSuite parent, int index) {
        this.parent = parent;
        this.index = index;
        // Reference data override is on unless setOverrideReferenceData turns it off.
        overrideReferenceData = true;
    }
    
    public TreeTestSuite getParent() {
        return parent;
    }
    
    public int getIndex() {
        return index;
    }
    
    public boolean isOverrideReferenceData() {
        return overrideReferenceData;
    }
    
    public void setOverrideReferenceData(boolean overrideReferenceData) {
        this.overrideReferenceData = overrideReferenceData;
    }
}
