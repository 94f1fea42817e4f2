package ch.e2e.builder.base.module;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.MessageView;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.resource.Properties;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Base of the modules the host loads. A concrete module has a public constructor
 * (ModuleInfo, Properties) and builds its view in createMainPanel. The host shows the main panel
 * above the module's message view.
 */
public abstract class E2EBuilderModule {

    private final ModuleInfo moduleInfo;
    private final Properties properties;
    private final String modulePackagePrefix;
    private final MessageView messageView = new MessageView();
    private final List<ProjectListener> projectListeners = new ArrayList<>();
    private List<Properties> translations;
    private JComponent mainPanel;

    /**
     * @param moduleInfo module configuration information object
     * @param properties module configuration properties object
     * @param modulePackagePrefix the module specific package prefix
     */
    protected E2EBuilderModule(ModuleInfo moduleInfo, Properties properties, String modulePackagePrefix) {
        this.moduleInfo = moduleInfo;
        this.properties = properties;
        this.modulePackagePrefix = modulePackagePrefix;
    }

    /**
     * Builds the module's view; called once by the host.
     */
    protected abstract JComponent createMainPanel();

    public JComponent getMainPanel() {
        if (mainPanel == null) {
            mainPanel = createMainPanel();
        }
        return mainPanel;
    }

    public MessageView getMessageView() {
        return messageView;
    }

    public String getName() {
        return moduleInfo.getName();
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * The translation bundles, searched in this order. The default is the bundle
     * "prefix.properties.translations".
     */
    public String[] getTranslationProperties() {
        return new String[] {modulePackagePrefix + ".properties.translations"};
    }

    /**
     * The translation of the first bundle holding the key; the key itself when none does.
     */
    public String getTranslation(String key) {
        return getTranslation(key, key);
    }

    public String getTranslation(String key, String dflt) {
        if (translations == null) {
            translations = new ArrayList<>();
            for (String name : getTranslationProperties()) {
                translations.add(new Properties(name));
            }
        }
        for (Properties bundle : translations) {
            String value = bundle.getProperty(key);
            if (value != null) {
                return value;
            }
        }
        return dflt;
    }

    public void showError(String message) {
        messageView.addError(message);
    }

    public void showWarning(String message) {
        messageView.addWarning(message);
    }

    public void showStatusMessage(String message) {
        E2EBuilder.getInstance().showStatusMessage(message);
    }

    public void clearMessageView() {
        messageView.clear();
    }

    /**
     * Lays out and repaints the main panel after its content changed.
     */
    public void refresh() {
        if (mainPanel != null) {
            mainPanel.revalidate();
            mainPanel.repaint();
        }
    }

    public JMenuItem createMenuItem(String key) {
        return new JMenuItem(getTranslation(key));
    }

    public JRadioButton createRadioButton(String key) {
        return new JRadioButton(getTranslation(key));
    }

    public JCheckBox createCheckBox(String key) {
        return new JCheckBox(getTranslation(key));
    }

    public JLabel createLabel(String key) {
        return new JLabel(getTranslation(key));
    }

    public TitledBorder createTitledBorder(String key) {
        return new TitledBorder(getTranslation(key));
    }

    public TitledBorder createTitledBorder(String key, Border border) {
        return new TitledBorder(border, getTranslation(key));
    }

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    public List<ProjectListener> getProjectListeners() {
        return new ArrayList<>(projectListeners);
    }

    /**
     * A setting shared by all modules of the open project.
     */
    public <T> T getGenericProjectProperty(String key, T dflt) {
        return E2EBuilderProject.getCurrent().getGenericProperty(key, dflt);
    }

    public boolean isIgnoreCaughtErrors() {
        return getGenericProjectProperty("ignore.caught.errors", false);
    }

    /**
     * A setting of this module in the open project.
     */
    public String getProjectProperty(String key, String dflt) {
        return E2EBuilderProject.getCurrent().getGenericProperty(getName() + "." + key, dflt);
    }

    public boolean getProjectProperty(String key, boolean dflt) {
        return E2EBuilderProject.getCurrent().getGenericProperty(getName() + "." + key, dflt);
    }

    public File getProjectProperty(String key, File dflt) {
        return E2EBuilderProject.getCurrent().getGenericProperty(getName() + "." + key, dflt);
    }

    /**
     * Stores a setting of this module in the open project and tells every module about the change.
     */
    public void setProjectProperty(String key, Object value) throws PropertyVetoException {
        E2EBuilder.getInstance().setProjectProperty(getName() + "." + key, value);
    }

}
