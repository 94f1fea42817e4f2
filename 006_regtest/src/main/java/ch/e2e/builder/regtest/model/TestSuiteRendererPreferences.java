package ch.e2e.builder.regtest.model;

import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.swing.renderer.RendererPreferences;
import ch.e2e.test.OptionContainer;

import javax.swing.Icon;

/**
 * Renderer preferences for the test suite tree; option containers and test
 * cases are shown with the icon of their type.
 */
public class TestSuiteRendererPreferences extends RendererPreferences {

    /**
     * @param treeModel
     */
    public TestSuiteRendererPreferences(AbstractTreeModel treeModel) {
        super(treeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Icon getEditingIcon(Object value, boolean leaf, boolean expanded) {
        // The type's icon wins. The default icon is used when the value is neither kind or its
        // type has no icon.
        Icon icon = null;
        if (value instanceof OptionContainer) {
            icon = ((OptionContainer) value).getType().getIcon();
        } else if (value instanceof Testcase) {
            // Takes the icon from the wrapped test's type, so getTest() must not return null here.
            icon = ((Testcase) value).getTest().getType().getIcon();
        }
        if (icon == null)
            icon = super.getEditingIcon(value, leaf, expanded);

        return icon;
    }

}
