package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.regtest.model.TestSuiteRendererPreferences;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows a node of the suite trees with the icon and the colours of its type. A test case or an
 * option container takes the icon of its test type when that has one.
 */
public class TestSuiteTreeCellRenderer extends JLabel implements TreeCellRenderer {

    private TestSuiteRendererPreferences preferences;
    private Color unselectedBackground;
    private Color unselectedForeground;
    private Color selectedBorder;

    public TestSuiteTreeCellRenderer(AbstractTreeModel model) {
        preferences = new TestSuiteRendererPreferences(model);
        unselectedBackground = UIManager.getColor("Tree.textBackground");
        unselectedForeground = UIManager.getColor("Tree.textForeground");
        selectedBorder = UIManager.getColor("Tree.selectionBorderColor");
        setOpaque(true);
    }

    /**
     * The same label is returned for every row, so every property it uses is set anew.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        int type = preferences.getType(value);
        setText(preferences.toString(value));
        // JLabel derives the disabled icon itself.
        setIcon(preferences.getEditingIcon(value, leaf, expanded));
        if (selected) {
            Color[] colors = preferences.getSelectedColors(type);
            setBackground(colors[0]);
            setForeground(colors[1]);
        } else {
            Color color = preferences.getColor(type, leaf, expanded);
            setBackground(unselectedBackground);
            setForeground(color == null ? unselectedForeground : color);
        }
        setBorder(selected && hasFocus && selectedBorder != null ? new LineBorder(selectedBorder, 1) : new EmptyBorder(1, 1, 1, 1));
        setEnabled(tree.isEnabled());
        setToolTipText(preferences.getTooltip(value));
        return this;
    }
}
