/*
 * Analyzer module that shows a tree of transaction logs and traces beside a detail pane in a
 * horizontal split. The inner AnalyzerTreeModel puts the two roots under the module name and hands
 * deeper levels to the model objects, and its reload makes the tree reread everything. Choosing a
 * node calls showSelection, which swaps the right side between the HTML statistics of a loaded
 * transaction log and a TestcaseView for a trace or UML object. Opening a project passes it to
 * both roots, and addTransactionLog adds a file and selects it, which loads it. The Swing fields
 * are set only by createMainPanel, so adding and selecting need it to have run.
 */
package ch.e2e.builder.analyzer;

import ch.e2e.builder.analyzer.model.Trace;
import ch.e2e.builder.analyzer.model.TracesRoot;
import ch.e2e.builder.analyzer.model.TransactionLog;
import ch.e2e.builder.analyzer.model.TransactionLogObject;
import ch.e2e.builder.analyzer.model.TransactionLogsRoot;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.resource.Properties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The analyzer module: a tree of the project's transaction logs (testcase/TransactionLogs) and
 * traces (testcase/Traces); a transaction log chosen in the tree is loaded and its statistics are
 * shown as HTML; a trace or an object of its UML tree is shown in the trace views (diagrams).
 */
public class AnalyzerModule extends E2ETraceModule implements ProjectListener {

    /**
     * Both roots stay the same objects for the module's life; the tree model returns these
     * instances, and getText and getIndexOfChild compare against them by identity.
     */
    private final TransactionLogsRoot transactionLogs = new TransactionLogsRoot();
    private final TracesRoot traces = new TracesRoot();
    private final AnalyzerTreeModel model = new AnalyzerTreeModel();
    /**
     * Set by createMainPanel and null before it.
     */
    private JTree tree;
    private JEditorPane statistics;
    private JScrollPane statisticsPane;
    private TestcaseView traceView;
    private JSplitPane panel;

    public AnalyzerModule(ModuleInfo info, Properties properties) {
        super(info, properties, "ch.e2e.builder.analyzer");
        // The module listens to its own project events so that projectOpened can refill both
        // roots.
        addProjectListener(this);
    }

    @Override
    protected JComponent createMainPanel() {
        tree = new JTree(model);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                // The node is replaced by its display text before the default rendering, so names
                // show instead of toString results.
                return super.getTreeCellRendererComponent(tree, AnalyzerModule.this.getText(value), selected, expanded, leaf, row, hasFocus);
            }
        });
        // Each selection change passes the last node of the event's path to showSelection.
        tree.addTreeSelectionListener(e -> showSelection(e.getPath().getLastPathComponent()));
        traceView = new TestcaseView(this) {
        };
        statistics = new JEditorPane();
        statistics.setEditable(false);
        // The HTML content type lets setPage render the statistics file as HTML.
        statistics.setContentType("text/html");

        JButton add = new JButton(getTranslation("analyzer.add.transaction.log"));
        add.addActionListener(e -> chooseTransactionLog());
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(add, BorderLayout.NORTH);
        treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);
        statisticsPane = new JScrollPane(statistics);
        panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, statisticsPane);
        // The tree side starts 250 pixels wide.
        panel.setDividerLocation(250);
        return panel;
    }

    private String getText(Object value) {
        // The roots are matched by identity before the type checks, so they show their folder
        // names; any other value, such as the model's root string, falls back to String.valueOf.
        if (value == transactionLogs) {
            return transactionLogs.getFoldername();
        } else if (value == traces) {
            return traces.getFoldername();
        } else if (value instanceof TransactionLogObject) {
            return ((TransactionLogObject) value).getName();
        } else if (value instanceof TestcaseObject) {
            return ((TestcaseObject) value).getName();
        } else if (value instanceof UmlObject) {
            return ((UmlObject) value).getName();
        }
        return String.valueOf(value);
    }

    private void chooseTransactionLog() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(getTranslation("analyzer.add.transaction.log.title"));
        // Only an approved choice adds a file; cancelling leaves everything as it is.
        if (chooser.showOpenDialog(getMainPanel()) == JFileChooser.APPROVE_OPTION) {
            addTransactionLog(chooser.getSelectedFile());
        }
    }

    /**
     * Adds the log file (plain or zipped) under its name without extensions, replacing a log of
     * that name, and selects it.
     */
    public void addTransactionLog(File file) {
        String name = file.getName();
        // Everything from the first dot on is cut, so "day1.log.zip" becomes "day1"; a name
        // starting with a dot, such as ".log", keeps its full name because the dot is at index 0.
        if (name.indexOf('.') > 0) {
            name = name.substring(0, name.indexOf('.'));
        }
        transactionLogs.addTransactionLog(name, file);
        // The tree is rebuilt first so the new log is in the model before the path to it is
        // selected; the selection then triggers showSelection, which loads the log.
        model.reload();
        tree.setSelectionPath(new TreePath(new Object[] {model.getRoot(), transactionLogs, transactionLogs.get(name)}));
    }

    private void showSelection(Object selected) {
        if (selected instanceof TransactionLog) {
            TransactionLog log = (TransactionLog) selected;
            // The statistics pane is put back first, so it is on the right whether or not loading
            // succeeds.
            panel.setRightComponent(statisticsPane);
            try {
                log.load();
                statistics.setPage(log.getStatisticsFileUrl());
            } catch (IOException | RuntimeException e) {
                showError(log.getName() + ": " + e.getMessage());
            }
        } else if (selected instanceof Trace || selected instanceof UmlObject) {
            // A trace is passed to the view as it is, a UML object as a TreePath of its path;
            // other nodes, such as the roots, leave the right side unchanged.
            traceView.setRoot(selected instanceof Trace ? selected : new TreePath(((UmlObject) selected).getPath()));
            panel.setRightComponent(traceView);
        }
    }

    public void doBeforeChanging(ProjectEvent event) {
    }

    public void doBeforeProjectOpen(ProjectEvent event) {
    }

    public void doAfterProjectOpen(ProjectEvent event) {
    }

    /**
     * Both roots take the new project before a single reload refreshes the whole tree.
     */
    public void projectOpened(ProjectEvent event) {
        transactionLogs.projectOpened(event.getProject());
        traces.projectOpened(event.getProject());
        model.reload();
    }

    public void projectSettingsChange(ProjectEvent event) {
    }

    /**
     * The module's name above the two roots; below them the children of the models, below a trace
     * its UML tree.
     */
    private class AnalyzerTreeModel implements TreeModel {

        /**
         * The root is the translated module name, computed once when the module is created.
         */
        private final Object root = getTranslation("module.name", getName());
        private final List<TreeModelListener> listeners = new ArrayList<>();

        public Object getRoot() {
            return root;
        }

        public Object getChild(Object parent, int index) {
            if (parent == root) {
                // Index 0 is the transaction logs root and any other index the traces root.
                return index == 0 ? transactionLogs : traces;
            } else if (parent instanceof TransactionLogObject) {
                return ((TransactionLogObject) parent).getChild(index);
            } else if (parent instanceof UmlObject) {
                return ((UmlObject) parent).getChild(index);
            }
            // A node that is not the root, a TransactionLogObject or a UmlObject is cast to
            // TestcaseObject, and the cast fails for any other type.
            return ((TestcaseObject) parent).getChild(index);
        }

        public int getChildCount(Object parent) {
            if (parent == root) {
                return 2;
            } else if (parent instanceof TransactionLogObject) {
                return ((TransactionLogObject) parent).getChildCount();
            } else if (parent instanceof UmlObject) {
                return ((UmlObject) parent).getChildCount();
            }
            return ((TestcaseObject) parent).getChildCount();
        }

        public boolean isLeaf(Object node) {
            // A node is a leaf exactly when it has no children.
            return getChildCount(node) == 0;
        }

        public int getIndexOfChild(Object parent, Object child) {
            if (parent == root) {
                // -1 tells the tree that the child does not belong to the root.
                return child == transactionLogs ? 0 : child == traces ? 1 : -1;
            } else if (parent instanceof TransactionLogObject) {
                return ((TransactionLogObject) parent).getIndexOfChild(child);
            } else if (parent instanceof UmlObject) {
                return ((UmlObject) parent).getIndexOfChild(child);
            }
            return ((TestcaseObject) parent).getIndexOfChild(child);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public void addTreeModelListener(TreeModelListener listener) {
            listeners.add(listener);
        }

        public void removeTreeModelListener(TreeModelListener listener) {
            listeners.remove(listener);
        }

        void reload() {
            // An event naming only the root tells the tree that the whole structure below it
            // changed, so it rereads everything from the model.
            TreeModelEvent event = new TreeModelEvent(this, new Object[] {root});
            // Iterating over a copy lets a listener add or remove listeners while being notified.
            for (TreeModelListener listener : new ArrayList<>(listeners)) {
                listener.treeStructureChanged(event);
            }
        }
    }
}
