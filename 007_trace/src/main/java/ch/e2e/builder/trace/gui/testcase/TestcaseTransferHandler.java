/*
 * Copies a local testcase into a testcase folder by drag-and-drop or paste within a tree, handing
 * the actual copy to a TestcaseTreeListener. createTransferable exports the single selected
 * testcase wrapped in a TestcaseTransferable. canImport accepts that flavor and, for drops, only a
 * testcase or folder target. importData resolves the target folder and fires copyTestcase. Only
 * the copy action is offered.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.swing.Tree;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * TransferHandler for local test cases.<br><br>
 */
public class TestcaseTransferHandler extends TransferHandler {

    /**
     * Receives every copy request; importData never copies anything itself.
     */
    private TestcaseTreeListener testcaseListener;

    public TestcaseTransferHandler(TestcaseTreeListener testcaseListener) {
        this.testcaseListener = testcaseListener;
    }

    @Override
    public boolean importData(TransferSupport support) {
        // Stays false when the flavor or target is rejected or reading the transfer data fails.
        boolean result = false;

        if (canImport(support)) {
            try {
                AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) support.getTransferable().getTransferData(
                        TestcaseTransferable.testcaseFlavor);

                if (support.isDrop()) {
                    Object comp = ((JTree.DropLocation) support.getDropLocation()).getPath().getLastPathComponent();
                    // canImport has already limited the drop target to a testcase or folder, so
                    // this cast holds; dropping on a testcase copies into that testcase's parent
                    // folder.
                    AbstractTestcaseFolder folder = (AbstractTestcaseFolder) (comp instanceof AbstractSynchronousTestcase ? ((AbstractSynchronousTestcase) comp).getParent()
                            : comp);
                    testcaseListener.copyTestcase(new TestcaseTreeEvent(this, testcase, folder));
                    result = true;
                } else {
                    // A paste has no drop location, so the target is taken from the component's
                    // current selection, which requires the component to be a Tree.
                    Tree tree = (Tree) support.getComponent();
                    TreePath path = tree.getSelectionPath();

                    if (path != null) {
                        Object comp = path.getLastPathComponent();

                        if (comp instanceof AbstractSynchronousTestcase) {
                            AbstractTestcaseFolder folder = (AbstractTestcaseFolder) ((AbstractSynchronousTestcase) comp)
                                .getParent();

                            testcaseListener.copyTestcase(new TestcaseTreeEvent(this, testcase, folder));
                        } else if (comp instanceof AbstractTestcaseFolder) {
                            AbstractTestcaseFolder folder = (AbstractTestcaseFolder) comp;
                            testcaseListener.copyTestcase(new TestcaseTreeEvent(this, testcase, folder));
                        }

                        // Reported as imported whenever a selection exists, even if its last node
                        // is neither a testcase nor a folder and nothing was copied.
                        result = true;
                    }
                }
            } catch (UnsupportedFlavorException | IOException e) {
                // ignore
            }
        }

        return result;
    }

    @Override
    public boolean canImport(TransferSupport support) {
        // Pastes are accepted whenever the flavor matches; only drops check the target node.
        return support.isDataFlavorSupported(TestcaseTransferable.testcaseFlavor) && (support.isDrop() ?
                shouldAcceptDropLocation(support.getDropLocation()) : true);
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {

        Tree tree = (Tree) c;
        TreePath path = tree.getSelectionPath();
        // A multi-selection or a non-testcase node yields null, which gives Swing nothing to
        // export.
        Object object = path != null && tree.getSelectionCount() == 1 ? path.getLastPathComponent() : null;
        return object instanceof AbstractSynchronousTestcase ? new TestcaseTransferable((AbstractSynchronousTestcase) object) : null;
    }

    /**
     * The shouldAcceptDropLocation method specifies whether the drop occurred
     * over a particular testcase component.
     *
     * @param dropLocation the drop location.
     * @return <code>true</code> if the specified drop location accepts a local
     *         testcase, <code>false</code> otherwise.
     */
    private boolean shouldAcceptDropLocation(DropLocation dropLocation) {
        Object comp = ((JTree.DropLocation) dropLocation).getPath().getLastPathComponent();

        return comp instanceof AbstractSynchronousTestcase || comp instanceof AbstractTestcaseFolder;
    }
}
