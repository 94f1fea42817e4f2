/*
 * Abstract panel that shows a bold title above a message, filling both from defaults supplied by
 * subclasses when nothing was configured. configureGui translates the default title and message
 * and replaces property references, then hands over to StandardPanel, whose layout calls
 * prependElements to add the title row ahead of the elements. Preconditions are rejected.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.installer.types.display.Message;
import ch.e2e.swing.MultiLineLabel;
import ch.e2e.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.SwingConstants;

public abstract class InstallerInformationPanel extends StandardPanel {

    public InstallerInformationPanel() {
        setLayout(new BorderLayout());
    }

    public boolean check() {
        return true;
    }

    /**
     * The default title is used only when no title was set.
     */
    public void configureGui(Dimension size) {
        String title = getTitle();
        if (title == null) {
            title = ConfigurationTools.getInstance().getTranslatedString(getDefaultTitle());
            title = StringTools.replaceProperties(title, getProperties());

            setTitle(title);
        }

        // A default message is added only when no element was configured.
        if (elements.size() == 0) {
            Message message = new Message();
            String text = ConfigurationTools.getInstance().getTranslatedString(getDefaultMessage());
            text = StringTools.replaceProperties(text, getProperties());

            message.setText(text);
            elements.add(message);
        }

        super.configureGui(size);
    }

    public void addPreCondition(Condition condition) {
        throw new InstallerConfigurationException("No precondition allowed in this panel.");
    }

    /**
     * The title spans the whole row; insets of (0,10,8,0) are left in c for the components added
     * after it.
     */
    protected void prependElements(GridBagConstraints c, Dimension size) {
        // title
        String titleStr = getTitle();
        MultiLineLabel title = new MultiLineLabel(titleStr);

        title.setHorizontalAlignment(SwingConstants.LEFT);
        title.setFont(new Font("Dialog", Font.BOLD, 16));
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 15, 0);
        c.anchor = GridBagConstraints.WEST;
        add(title, c);

        c.insets = new Insets(0, 10, 8, 0);
    }

    protected void appendElements(GridBagConstraints c, Dimension size) {
    }

    protected abstract String getDefaultTitle();

    protected abstract String getDefaultMessage();

    public boolean finish() {
        return true;
    }
}
