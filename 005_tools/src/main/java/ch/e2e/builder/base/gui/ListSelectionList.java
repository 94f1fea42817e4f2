package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * One side of a ListSelectionLayout: a double click on an entry presses the action button, which
 * moves the entry to the other list. The module's translation of list.selection.tooltip, if any, is
 * the tool tip.
 */
public class ListSelectionList<E> extends JList<E> {

    public ListSelectionList(ListModel<E> model, final JButton action, E2EBuilderModule module) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setToolTipText(module.getTranslation("list.selection.tooltip", null));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && locationToIndex(e.getPoint()) >= 0 && action.isEnabled()) {
                    action.doClick();
                }
            }
        });
    }

}
