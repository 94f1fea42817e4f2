/*
 * Lets an XMLUnit comparison ask a Diff whether a difference should stop it; call setDiff first,
 * because without a Diff every difference lets the comparison continue.
 */
package ch.e2e.test;

import org.custommonkey.xmlunit.ComparisonController;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;

public class E2EComparisonController implements ComparisonController {
    private Diff diff;

    public void setDiff(Diff diff) {
        this.diff = diff;
    }

    @Override
    public boolean haltComparison(Difference difference) {
        boolean result;

        if (diff == null) {
            result = false;
        } else {
            result = diff.haltComparison(difference);
        }
        return result;
    }
}
