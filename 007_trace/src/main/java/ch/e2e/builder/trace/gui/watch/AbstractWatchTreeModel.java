/*
 * Base tree model for watch views, loading its texts from the watches property bundle. It reads
 * node types from parameters and requests themselves, maps known type codes to translation keys,
 * and picks what runs when a node is executed: simple-valued parameters open a shared value
 * viewer, all other nodes fall back to the base model's action. Edits made through the tree are
 * ignored.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.model.TreeModel;
import ch.e2e.builder.trace.gui.testcase.ViewTestcaseParameterAction;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.request.Request;

import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

public abstract class AbstractWatchTreeModel extends TreeModel {
    private final E2EBuilderModule module;
    /**
     * One viewer action reused for every execution; its parameter is swapped before it is handed
     * out.
     */
    private final ViewTestcaseParameterAction showValueAction;

    public AbstractWatchTreeModel(final E2EBuilderModule module) {
        super("ch.e2e.builder.trace.properties.watches");
        this.module = module;
        showValueAction = new ViewTestcaseParameterAction(module);
    }

    public E2EBuilderModule getModule() {
        return module;
    }

    @Override
    public int getType(Object value) {
        final int result;

        // Parameters and requests carry their own type code; every other node uses the base
        // model's typing.
        if (value instanceof TestcaseParameter)
            result = ((TestcaseParameter) value).getType();
        else if (value instanceof Request)
            result = ((Request) value).getType();
        else
            result = super.getType(value);

        return result;
    }

    public String getTypeString(final int type) {
        String result = null;

        // Only the listed codes have a key; any other code returns null, so callers must handle a
        // missing key.
        switch (type) {
            case 10004:
                result = "watches.array";
                break;
            case 10005:
                result = "watches.blob";
                break;
            case 10006:
                result = "watches.boolean";
                break;
            case 10009:
                result = "watches.complex";
                break;
            case 10010:
                result = "watches.datetime";
                break;
            case 10011:
                result = "watches.float";
                break;
            case 10014:
                result = "watches.integer";
                break;
            case 10019:
                result = "watches.string";
                break;
            case 10045:
                result = "watches.ellipsis";
                break;
            case 10048:
                result = "watches.exception";
                break;
        }
        return result;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return super.getIndexOfChild(parent, child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Editing is not supported; the call is ignored.
    }

    @Override
    public ActionListener getExecuteAction(TreePath[] paths) {
        // Only the first selected path decides the action; paths must hold at least one element,
        // or an ArrayIndexOutOfBoundsException is thrown.
        final Object component = paths[0].getLastPathComponent();
        final ActionListener actionListener;

        if (component instanceof TestcaseParameter) {
            // Simple values can be shown directly, so the shared viewer is given this parameter
            // and returned as the action.
            if (((TestcaseParameter)component).isSimpleType()) {
                showValueAction.setParameter((TestcaseParameter) component);
                actionListener = showValueAction;
            } else {
                actionListener = super.getExecuteAction(paths);
            }
        } else {
            // For nodes that are not parameters, the shared viewer's parameter is cleared so it no
            // longer refers to an earlier selection.
            showValueAction.setParameter(null);
            actionListener = super.getExecuteAction(paths);
        }

        return actionListener;
    }
}
