/*
 * Shows a testcase's response either as a tree (RPC-encoded testcases) or as editor text (all
 * others), and redraws it when a testcase run finishes or when the tab is selected after the
 * response changed. setTestcase records the response timestamp in lastModified, and setSelected
 * compares that value against the testcase's current one. refresh only acts while the view is
 * selected and holds a testcase.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.model.TestcaseResponseModel;
import ch.e2e.builder.trace.gui.watch.WatchRenderer;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.swing.Tree;
import ch.e2e.swing.renderer.RendererPreferences;

import java.util.EventObject;

/**
 * Display the response of the testcase.
 */
public class ResponseTabbedView extends DataTabbedView {

    /**
     * Response timestamp captured in setTestcase; 0 when no testcase is set.
     */
    private long lastModified = 0;

    public ResponseTabbedView(final E2EBuilderModule module) {
        super(module, false);

        // Every finished testcase run triggers refresh, which returns early unless this tab is
        // selected.
        EventController.register(new EventExecuter() {

            @Override
            public void execute(EventObject event) {
                refresh();
            }
        }, TestcaseRunFinishedEvent.class);
    }

    @Override
    public void setTestcase(Testcase testcase) {
        super.setTestcase(testcase);
        this.lastModified = testcase == null ? 0 : testcase.responseLastModified();
    }

    @Override
    protected String getData() {

        String data = getTestcase() == null ? null : getTestcase().getResponseData();

        // A missing testcase and a null response both show the translated no-response message
        // instead of null.
        return data == null ? this.module.getTranslation("testcase.no.response.exists") : data;
    }

    @Override
    protected long lastModified(Testcase testcase) {
        // Returns the timestamp taken in setTestcase, not the argument's current value.
        return lastModified;
    }

    @Override
    protected Tree createTree() {

        TestcaseResponseModel treeModel = new TestcaseResponseModel(this.module);
        Tree tree = new Tree(treeModel, new WatchRenderer(new RendererPreferences(treeModel)));
        // The model's root is hidden, so its children appear as top-level rows with expand
        // handles.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setTransferHandler(new ParameterTransferHandler());

        return tree;
    }

    @Override
    public void refresh() {

        if (isSelected() && getTestcase() != null) {
            if (getTestcase().isRPCEncoding()) {
                refreshTree(getTestcase());
            } else {
                setEditorText();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {

        // Rebuilds the tree before the tab is shown when the testcase's response timestamp differs
        // from the one stored by setTestcase; the stored value is not updated here.
        if (selected && getTestcase() != null && getTestcase().responseLastModified() != lastModified) {
            refreshTree(getTestcase());
        }

        super.setSelected(selected);
    }

    private void refreshTree(Testcase testcase) {
        ((TestcaseResponseModel)getTree().getModel()).setRoot(testcase);
        getTree().refresh();
    }

    @Override
    protected void setEditorText() {
        if (!getTestcase().isRPCEncoding()) {
            super.setEditorText();
        }
    }
}
