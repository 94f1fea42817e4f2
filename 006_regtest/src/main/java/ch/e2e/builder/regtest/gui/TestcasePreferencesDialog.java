package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.CompareTestActionEvent;
import ch.e2e.builder.regtest.event.CompareTestActionListener;
import ch.e2e.builder.regtest.gui.swing.OptionComponent;
import ch.e2e.builder.regtest.gui.swing.OptionPanel;
import ch.e2e.builder.regtest.gui.swing.StringListOptionPane;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.swing.ModalDialog;
import ch.e2e.test.E2ETestResult;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.ResultCompare;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The preferences of a test case: for a new or renamed test case the options of its test (name
 * first), for editing also the general panel (name, test action, result compares) and one tab per
 * result compare; for a suite's option container its options. The option panes are wired so that
 * dependent defaults follow the options they depend on.
 */
public class TestcasePreferencesDialog extends ModalDialog implements CompareTestActionListener {

    private static TestcasePreferencesDialog instance;

    private E2EBuilderModule module;
    private JTabbedPane tabs;
    private GeneralTestcasePreferencesPanel generalPanel;
    private List<OptionPanel> optionPanels = new ArrayList<OptionPanel>();
    private HashMap<ResultCompare, OptionPanel> comparePanels = new HashMap<ResultCompare, OptionPanel>();

    static {
        // the option panels' "Advanced..." button, made before any advanced options dialog registers the texts
        translator.addMap("ch.e2e.test.translations");
    }

    private TestcasePreferencesDialog(E2EBuilderModule module) {
        super(E2EBuilder.getInstance().getApplicationFrame(), module.getTranslation("testcase.preferences.dialog.title"),
                module.getTranslation("testcase.preferences.dialog.internaltitle"),
                module.getTranslation("testcase.preferences.dialog.subtitle"), null, OK_BUTTON | CANCEL_BUTTON);
        this.module = module;
        tabs = new JTabbedPane();
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * The dialog is built with the module of the first call.
     */
    public static TestcasePreferencesDialog getInstance(E2EBuilderModule module) {
        if (instance == null) {
            instance = new TestcasePreferencesDialog(module);
        }
        return instance;
    }

    /**
     * Shows the options of the test case's test with the name field focused. An existing test case
     * is written to its suite on OK.
     *
     * @return true if left with OK
     */
    public boolean rename(Testcase testcase, boolean isNew) {
        String oldName = testcase.getName();
        clear("testcase.preferences.dialog");
        OptionPanel panel = addOptionPanel(testcase.getTest(), module.getTranslation("testcase.preferences.dialog.tab.test"), null);
        panel.setNameFieldSelected();
        boolean result = showDialog() == OK;
        if (result) {
            panel.persist(true);
            // a test with a default name of its own keeps the typed name in its own name option
            testcase.setName(testcase.getTest().getNameOption().getValue());
            if (!isNew) {
                testcase.persist(oldName);
            }
        }
        return result;
    }

    /**
     * Shows all preferences of the test case and writes them to its suite on OK.
     *
     * @return true if left with OK
     */
    public boolean edit(Testcase testcase) {
        String oldName = testcase.getName();
        boolean readOnly = !testcase.getParent().canWrite();
        clear("testcase.preferences.dialog");
        generalPanel = new GeneralTestcasePreferencesPanel(module);
        generalPanel.setTestcase(testcase, readOnly);
        generalPanel.setCompareTestActionListener(this);
        tabs.addTab(module.getTranslation("testcase.preferences.dialog.tab.general"), generalPanel);
        HashMap<String, OptionComponent> components = new HashMap<String, OptionComponent>();
        OptionPanel testPanel = addOptionPanel(testcase.getTest(), module.getTranslation("testcase.preferences.dialog.tab.test"), components);
        if (components.get("key.option.test.name") != null) {
            components.get("key.option.test.name").addOptionChangedListener(generalPanel);
        }
        if (testcase.getResult() != null) {
            for (ResultCompare compare : testcase.getResult().getResultCompares()) {
                comparePanels.put(compare, addOptionPanel(compare, title(compare), null));
            }
        }
        boolean result = showDialog() == OK;
        if (result) {
            testPanel.persist(true);
            for (OptionPanel panel : comparePanels.values()) {
                panel.persist(true);
            }
            // a test case read without results gets them here, the general panel writes its compares
            if (testcase.getResult() == null) {
                testcase.getTest().setResult(new E2ETestResult());
            }
            generalPanel.persist();
            testcase.persist(oldName);
        }
        return result;
    }

    /**
     * Shows the options of a suite's option container; the caller writes them to the suite.
     *
     * @return true if left with OK
     */
    public boolean edit(OptionContainer container) {
        clear("options.dialog");
        OptionPanel panel = addOptionPanel(container, container.getType().getName(), null);
        boolean result = showDialog() == OK;
        if (result) {
            panel.persist(true);
        }
        return result;
    }

    public void compareTestAdded(CompareTestActionEvent event) {
        comparePanels.put(event.getCompare(), addOptionPanel(event.getCompare(), title(event.getCompare()), null));
    }

    public void compareTestRemoved(CompareTestActionEvent event) {
        OptionPanel panel = comparePanels.remove(event.getCompare());
        if (panel != null) {
            tabs.remove(tabs.indexOfComponent(panel.getParent().getParent()));
            optionPanels.remove(panel);
        }
    }

    /**
     * The compare's name, or its type's for a compare without name (a new XMLCompare).
     */
    static String title(ResultCompare compare) {
        return compare.getName() == null ? compare.getType().getName() : compare.getName();
    }

    /**
     * Empties the tabs and shows the titles of the translation keys starting with dialog.
     */
    private void clear(String dialog) {
        setTitle(module.getTranslation(dialog + ".title"));
        setInternalTitle(module.getTranslation(dialog + ".internaltitle"));
        setSubtitle(module.getTranslation(dialog + ".subtitle"));
        tabs.removeAll();
        optionPanels.clear();
        comparePanels.clear();
    }

    /**
     * Adds a tab with the options of the container. Each option pane listens to the panes of the
     * options it depends on; a string list pane has no option and is left out.
     */
    private OptionPanel addOptionPanel(OptionContainer container, String title, HashMap<String, OptionComponent> components) {
        OptionPanel panel = new OptionPanel(this, null, translator);
        HashMap<String, OptionComponent> result = panel.setOptions(container.getOptions().values(),
                container.getAdvancedOptions().values(), !container.getType().isOptionsEditable(), true);
        for (OptionComponent component : result.values()) {
            if (!(component instanceof StringListOptionPane) && component.getOption() != null) {
                for (Object dependency : component.getOption().getDependencies()) {
                    if (result.get(dependency) != null) {
                        result.get(dependency).addOptionChangedListener(component);
                    }
                }
            }
        }
        if (components != null) {
            components.putAll(result);
        }
        optionPanels.add(panel);
        tabs.addTab(title, new JScrollPane(panel));
        return panel;
    }
}
