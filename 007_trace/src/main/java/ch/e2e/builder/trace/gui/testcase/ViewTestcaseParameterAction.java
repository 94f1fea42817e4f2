/*
 * A Swing action that shows the value of the parameter set last through setParameter, choosing the
 * viewer by the parameter's kind: blobs as bytes, date-times and simple types as strings, and
 * anything else in a modal dialog holding a watch pane. With no parameter set, the action does
 * nothing.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.BlobViewerDialog;
import ch.e2e.builder.trace.gui.DateViewerDialog;
import ch.e2e.builder.trace.gui.TextViewerDialog;
import ch.e2e.builder.trace.gui.watch.WatchPane;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.swing.ModalDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewTestcaseParameterAction extends AbstractAction {

    private static final String ACTION_NAME = "testcase.parameter.value.show";
    private final E2EBuilderModule module;
    private TestcaseParameter parameter;

    public ViewTestcaseParameterAction(E2EBuilderModule module) {
        super(module.getTranslation(ACTION_NAME));
        this.module = module;
    }

    public void setParameter(TestcaseParameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (parameter != null) {
            if (parameter.isBlob()) {
                // A blob parameter's value must be a byte array for this cast to hold.
                BlobViewerDialog.getDialog(module).show((byte[])parameter.getValue());
            } else if (parameter.isDateTime()) {
                DateViewerDialog.getDialog(module).show(parameter.getValueAsString());
            } else if (parameter.isSimpleType()) {
                // The truncated flag is passed along so the text viewer knows the value may be
                // shortened.
                TextViewerDialog.getDialog(module).showText(parameter.getValueAsString(), parameter.isTruncated());
            } else {
                // Complex values get a new modal dialog each time, owned by the application's
                // parent frame and handed to the watch pane.
                ModalDialog dialog = new ModalDialog(E2EBuilder.getInstance().getParentFrame(), 0);
                dialog.add(new WatchPane(module, dialog, parameter));
                dialog.showDialog();
            }
        }
    }
}
