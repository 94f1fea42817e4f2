/*
 * Wraps one testcase for Swing data transfer under a single flavor that passes the object
 * reference itself within the same JVM. TestcaseTransferHandler both creates these and reads the
 * testcase back through that flavor.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Implementation of {@link Transferable} for transferring a testcase.<br><br>
 */
public class TestcaseTransferable implements Transferable {

    public static DataFlavor testcaseFlavor;

    static {
        try {
            // The local-object-reference MIME type carries the live object rather than a
            // serialized copy; the explicit class loader lets the representation class resolve.
            testcaseFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + AbstractSynchronousTestcase.class.getName(), null,
                    AbstractSynchronousTestcase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Must stay below the static block: static initializers run in textual order, so an earlier
     * position would capture a null flavor.
     */
    private static final DataFlavor[] FLAVORS = new DataFlavor[] { testcaseFlavor };

    private final AbstractSynchronousTestcase testcase;

    public TestcaseTransferable(AbstractSynchronousTestcase testcase) {
        this.testcase = testcase;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return testcaseFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

        if (isDataFlavorSupported(flavor))
            return testcase;
        throw new UnsupportedFlavorException(flavor);
    }
}
