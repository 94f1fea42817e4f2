/*
 * Connects one testcase parameter to Swing copy and paste. setParameter points the handler at a
 * parameter, copying exports its string value, and pasting writes clipboard text back through
 * setValue. Copy is the only source action offered, and canImport decides every import.
 */
package ch.e2e.builder.trace.testcase.parameter;

import ch.e2e.builder.trace.testcase.TestcaseParameter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Copies the value of the current parameter as text and pastes text into a simple one.
 */
public class ParameterTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setParameter is called; while null, copying yields nothing and every import is
     * refused.
     */
    private TestcaseParameter parameter;

    public void setParameter(TestcaseParameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // Returning null exports nothing, so a parameter without a text value cannot be copied.
        return parameter == null || parameter.getValueAsString() == null ? null
                : new StringSelection(parameter.getValueAsString());
    }

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] flavors) {
        // The instanceof test also rejects a null parameter; only non-blob simple types accept
        // text.
        if (parameter instanceof Parameter && parameter.isSimpleType() && !parameter.isBlob()) {
            for (DataFlavor flavor : flavors) {
                if (DataFlavor.stringFlavor.equals(flavor)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        if (canImport(comp, t.getTransferDataFlavors())) {
            try {
                // Any failure reading the clipboard or setting the value becomes false instead of
                // an exception.
                parameter.setValue(t.getTransferData(DataFlavor.stringFlavor));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
