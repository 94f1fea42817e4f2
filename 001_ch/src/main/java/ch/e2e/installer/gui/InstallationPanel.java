/*
 * Runs one Ant target as an install step and shows its progress in a description label, a message
 * label and a progress bar, optionally above configured messages and images. The set/update/add
 * methods fill the fields first. configureGui builds the layout once, prepare checks start/end and
 * hides navigation, and componentShown starts an InstallTransaction with this panel as both build
 * listener and transaction listener. The Ant callbacks then share indent, taskCounter and
 * targetTaskCounter to print nested console output and advance the bar. When the last counted task
 * finishes, chosen Ant properties are copied back, and transactionEnd or transactionFailed picks
 * the next panel.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.AntStarter;
import ch.e2e.ant.gui.AntInputDialog;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.ant.gui.configuration.types.AntParam;
import ch.e2e.installer.InstallTransaction;
import ch.e2e.installer.Installer;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.installer.InstallerProject;
import ch.e2e.installer.types.NextPanel;
import ch.e2e.installer.types.display.Image;
import ch.e2e.installer.types.display.Message;
import ch.e2e.resource.Properties;
import ch.e2e.swing.FixedHeightLabel;
import ch.e2e.swing.border.SelectSideEtchedBorder;
import ch.e2e.transaction.TransactionEvent;
import ch.e2e.transaction.TransactionException;
import ch.e2e.transaction.TransactionListener;
import ch.e2e.transaction.TransactionService;
import ch.e2e.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

public class InstallationPanel extends AbstractInstallerPanel implements BuildListener, TransactionListener {

    /**
     * Static, so the value applies to every instance; messageLogged shows a message in the label
     * only when its priority number is at or below this level.
     */
    public static void setOutputLevel(int outputLevel) {
        InstallationPanel.outputLevel = outputLevel;
    }

    /**
     * Defaults to MSG_INFO, so error, warning and info messages reach the message label while
     * verbose and debug ones do not.
     */
    private static int outputLevel = Project.MSG_INFO;
    /**
     * Holds the Message and Image elements from addMessage/addImage; when empty, configureGui
     * gives the whole centre to the progress panel.
     */
    private ArrayList elements = new ArrayList();
    private JProgressBar progressBar;
    private FixedHeightLabel descriptionLabel;
    private FixedHeightLabel messageLabel;
    private JPanel userPanel;
    /**
     * Guards configureGui so the layout is built only on the first call.
     */
    private boolean notconfigured = true;
    /**
     * taskCount comes from the transaction before the run; taskCounter counts finished tasks that
     * belong to a named target and drives both the bar and the final fillProperties call.
     */
    private int taskCount, taskCounter;
    private String antfile;
    private String target;
    private boolean autoproceed = true;
    /**
     * Each Result names an Ant property that is removed before the run and copied back from the
     * Ant project afterwards.
     */
    private ArrayList resultList = new ArrayList();
    private NextPanel fail;
    private NextPanel next;
    /**
     * Nesting depth of targets and tasks, printed as two spaces per level by printAntMessage.
     */
    private int indent;
    /**
     * start and end bound the part of the bar this panel moves through; prepare rejects end below
     * start.
     */
    private int start = 0;
    private int end = 100;
    /**
     * Maps a target name to the index of its next task, so taskStarted can borrow the description
     * of the task at that position.
     */
    private java.util.HashMap targetTaskCounter = new java.util.HashMap();
    private File basedir;
    private boolean returnAllProperties = false;
    /**
     * A null string means componentShown falls back to InstallerProject.DEBUG_LEVEL when it
     * resolves debugLevel.
     */
    private String debugLevelStr = null;
    private int debugLevel;
    /**
     * When any param is given, these values replace the panel's properties as the input of the
     * run.
     */
    private Properties params = new Properties();

    /**
     * The debugLevel value governs how much output comes to stdout. The following
     * levels are defined in the Project class:
     * Project.MSG_ERR 0
     * Project.MSG_WARN 1
     * Project.MSG_INFO 2
     * Project.MSG_VERBOSE 3
     * Project.MSG_DEBUG 4
     *
     * @param debugLevelStr
     */
    public void setDebugLevel(String debugLevelStr) {
        this.debugLevelStr = debugLevelStr;
    }

    public void updateDebugLevel(String debugLevelStr) {
        this.debugLevelStr = debugLevelStr;
    }

    public void setReturnAllProperties(boolean returnAllProperties) {
        this.returnAllProperties = returnAllProperties;
    }

    public void updateReturnAllProperties(boolean returnAllProperties) {
        this.returnAllProperties = returnAllProperties;
    }

    public void setBasedir(File basedir) {
        this.basedir = basedir;
    }

    public void updateBasedir(File basedir) {
        this.basedir = basedir;
    }

    /**
     * Accepts a single nested fail element; a second one throws a configuration exception.
     */
    public void addFail(NextPanel fail) {
        if (this.fail != null) {
            throw new InstallerConfigurationException("Only one nested 'fail' element allowed in a 'install' element.");
        }
        this.fail = fail;
    }

    public void addNext(NextPanel next) {
        if (this.next != null) {
            throw new InstallerConfigurationException("Only one nested 'next' element allowed in a 'install' element.");
        }
        this.next = next;
    }

    public void addMessage(Message message) {
        add(message);
    }

    public void addImage(Image image) {
        add(image);
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void updateEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void updateStart(int start) {
        this.start = start;
    }

    /**
     * Builds the panel only once; a later call with a different size changes nothing.
     */
    public void configureGui(Dimension size) {
        if (notconfigured) {
            notconfigured = false;
            setLayout(new BorderLayout());

            setBorder(new EmptyBorder(5, 5, 5, 5));

            JPanel progressPanel = createProgressPanel();

            // Without user elements the progress panel sits in the centre; with them the user
            // panel takes the centre and progress moves to the bottom.
            if (elements.size() == 0) {
                add(progressPanel, (Object) BorderLayout.CENTER);
            } else {
                createAndAddUserPanel();
                add(progressPanel, (Object) BorderLayout.SOUTH);
            }
            // The project background is copied onto each child component that was created,
            // including the user panel only when it exists.
            if (getProject().getBackground() != null) {
                Color background = getProject().getBackground();
                descriptionLabel.setBackground(background);
                messageLabel.setBackground(background);
                progressBar.setBackground(background);
                if (userPanel != null) {
                    userPanel.setBackground(background);
                }
            }
        }
    }

    /**
     * Each new transaction puts the bar back to start.
     */
    public void transactionStart(TransactionEvent event) {
        progressBar.setValue(start);
    }

    /**
     * checkPanels runs first so the next panel is chosen before the frame advances or the user
     * presses next.
     */
    public void transactionEnd(TransactionEvent event) {
        checkPanels();
        if (autoproceed) {
            Installer.getInstance().getInstallFrame().nextStep();
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * The fail element is asked with the current properties; no answer ends the installer with the
     * error, while an answer becomes the next panel and the next button is clicked
     * programmatically.
     */
    public void transactionFailed(TransactionException exception) {
        String next = null;
        if (fail != null) {
            next = fail.getNextPanel(getProperties());
        }
        if (next == null) {
            Installer.getInstance().showErrorAndExit(exception.getTargetException());
        } else {
            setNextPanel(next);
            nextButton.doClick();
        }
    }

    public void addResult(Result result) {
        resultList.add(result);
    }

    /**
     * REMAINDER puts each component on its own row, so the two labels and the bar stack
     * vertically, all anchored west.
     */
    private JPanel createProgressPanel() {
        JPanel progressPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.insets = new Insets(5, 5, 0, 5);

        descriptionLabel = new FixedHeightLabel();
        descriptionLabel.setHeight(14);
        progressPanel.add(descriptionLabel, c);

        messageLabel = new FixedHeightLabel();
        messageLabel.setHeight(14);
        progressPanel.add(messageLabel, c);

        // Only the bar fills horizontally, since fill is set after both labels were added.
        progressBar = new JProgressBar();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 5, 5);
        progressPanel.add(progressBar, c);
        progressBar.setValue(start);
        return progressPanel;
    }

    /**
     * Lays the configured elements out in a bordered panel and places it in the centre.
     */
    private void createAndAddUserPanel() {
        userPanel = new JPanel(new GridBagLayout());
        SelectSideEtchedBorder border = new SelectSideEtchedBorder(4);
        userPanel.setBorder(BorderFactory.createCompoundBorder(border, new EmptyBorder(0, 0, 5, 0)));

        addElements(userPanel, elements);
        add(userPanel, (Object) BorderLayout.CENTER);
    }

    public void setAntfile(String antfile) {
        this.antfile = antfile;
    }

    public void updateAntfile(String antfile) {
        this.antfile = antfile;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void updateTarget(String target) {
        this.target = target;
    }

    public void addParam(AntParam param) {
        params.put(param.getName(), param.getValue());
    }

    public void updateParam(AntParam param) {
        params.put(param.getName(), param.getValue());
    }

    public void setAutoproceed(boolean autoproceed) {
        this.autoproceed = autoproceed;
    }

    public void updateAutoproceed(boolean autoproceed) {
        this.autoproceed = autoproceed;
    }

    /**
     * end equal to start passes the check and leaves the bar at start for the whole run.
     */
    public void prepare() {
        if ((end - start) < 0) {
            throw new InstallerConfigurationException("The value of 'end' must be greater than the value of 'start");
        }

        // The next button stays disabled until transactionEnd enables it, and is shown only when
        // the user must press it; back and cancel stay hidden until finish shows them again.
        nextButton.setVisible(!autoproceed);
        nextButton.setEnabled(false);

        backButton.setVisible(false);
        cancelButton.setVisible(false);
        cancelButton.setEnabled(false);

        try {
            // Any exception from execute ends the installer through showErrorAndExit.
            execute();
        } catch (Exception e) {
            Installer.getInstance().showErrorAndExit(e);
        }
    }

    public boolean finish() {
        nextButton.setVisible(true);
        backButton.setVisible(true);
        cancelButton.setVisible(true);
        return true;
    }

    /**
     * Resolves the debug level, prepares the input properties and starts the Ant run.
     */
    public void componentShown() {
        if (debugLevelStr == null) {
            debugLevel = InstallerProject.DEBUG_LEVEL;
        } else {
            debugLevel = InstallerProject.getDebugLevel(debugLevelStr);
        }

        Properties properties;
        // With no params the object returned by getProperties() is used directly, so the removals
        // below act on it.
        if (params.size() == 0) {
            properties = super.getProperties();
        } else {
            properties = params;
        }

        // Removing each result property keeps an earlier value out of the build's input;
        // fillProperties writes the new value back after the run.
        int length = resultList.size();
        for (int i = 0; i < length; i++) {
            Result result = (Result) resultList.get(i);
            properties.remove(result.property);
        }

        traceProperties(properties);

        try {
            InstallTransaction transaction = new InstallTransaction(antfile, target, properties, basedir);
            transaction.addBuildListener(this);
            if (Installer.gui()) {
                transaction.setInputHandler(AntInputDialog.getInstance(Installer.getInstance().getInstallFrame()));
            }
            transaction.setAutoproceed(autoproceed);
            // target is replaced by the name the transaction reports.
            target = transaction.getTargetName();

            // The task count is read before the run so taskFinished can compute the bar fraction.
            taskCount = transaction.getTaskCount();
            taskCounter = 0;

            // In GUI mode the run goes through TransactionService with this panel as listener;
            // otherwise doTransaction is called directly.
            if (Installer.gui()) {
                TransactionService.execute(null, transaction, this);
            } else {
                transaction.doTransaction(null);
            }
        } catch (Throwable e) {
            Installer.getInstance().showErrorAndExit(e);
        }
    }

    /**
     * Prints every input property at MSG_DEBUG, so the list appears only when debugLevel is 4 or
     * higher.
     */
    private void traceProperties(Properties properties) {
        java.util.Enumeration keys = properties.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            printAntMessage("Property " + key + "=" + properties.getString(key), Project.MSG_DEBUG);
        }
    }

    public void buildStarted(BuildEvent event) {
        printAntMessage("Starting build \"" + event.getProject().getName() + "\"", event.getPriority());
    }

    public void buildFinished(BuildEvent event) {
        printAntMessage("build finished", event.getPriority());
    }

    /**
     * A target with a description shows its translation in the label, or prints it at info level
     * on the console; without one the target itself is printed. Either way indent grows and the
     * target's task index restarts at 0.
     */
    public void targetStarted(BuildEvent event) {
        Target target = event.getTarget();

        String description = target.getDescription();
        if (description != null) {
            String translation = ConfigurationTools.getInstance().getTranslatedString(description);
            if (Installer.gui()) {
                descriptionLabel.setText(translation);
            } else {
                printAntMessage(translation, Project.MSG_INFO);
            }
        } else {
            printAntMessage(event.getTarget() + ":", event.getPriority());
        }
        indent++;
        targetTaskCounter.put(target.getName(), new Integer(0));
    }

    public void targetFinished(BuildEvent event) {
        indent--;
    }

    /**
     * Tasks whose owning target has an empty name get index -1, which skips the description lookup
     * below.
     */
    public void taskStarted(BuildEvent event) {
        String target = event.getTask().getOwningTarget().getName();
        int targetTasks = target.length() == 0 ? -1 : ((Integer) targetTaskCounter.get(target)).intValue();
        // <antcall> tasks do not change the indentation
        if (!event.getTask().getTaskName().equals("antcall")) {
            // Other tasks add one nesting level, undone in taskFinished.
            indent++;
        }
        String description = event.getTask().getDescription();

        // Example: when the third task of a target starts, targetTasks is 2 and the description
        // comes from getTasks()[2]; an index past the array end leaves it null.
        if (description == null) {
            // fall back to the description of the matching task in the owning target
            if (targetTasks > -1) {
                Task task = event.getTask();
                // The task is configured before the owning target's tasks are read.
                task.maybeConfigure();
                if (targetTasks < task.getOwningTarget().getTasks().length) {
                    description = task.getOwningTarget().getTasks()[targetTasks].getDescription();
                }
            }
        }

        if (description != null) {
            // The description is translated and property references are filled in from the panel's
            // properties before it is shown or printed.
            description = ConfigurationTools.getInstance().getTranslatedString(description);
            // replace properties in the description
            description = StringTools.replaceProperties(description, getProperties());
            if (Installer.gui()) {
                descriptionLabel.setText(description);
            } else {
                printAntMessage(description, event.getPriority());
            }
        }
        // Stores the next index; for an empty-named target this stores 0 under the empty name.
        targetTaskCounter.put(target, new Integer(targetTasks + 1));
    }

    public void taskFinished(BuildEvent event) {
        // <antcall> tasks do not change the indentation
        if (!event.getTask().getTaskName().equals("antcall")) {
            // Mirrors the indent change made in taskStarted.
            indent--;
        }
        String target = event.getTask().getOwningTarget().getName();
        if (target.length() > 0) {
            taskCounter++;
            if (Installer.gui()) {
                // Example: start 0, end 100, taskCount 4: after the first finished task the
                // fraction is 0/4 and the bar shows 0; after the fourth it is 3/4 and shows 75. A
                // count of 0 gives fraction 1.0, which puts the bar at end.
                double actualValue = taskCount == 0 ? 1.0 : (double) (taskCounter - 1) / taskCount;
                progressBar.setValue(start + (int) (actualValue * (end - start)));
            }
        }
        if (Installer.gui()) {
            messageLabel.setText("");
        }

        // The task that brings the counter up to taskCount triggers the property copy.
        if (taskCount == taskCounter) {
            fillProperties(event.getProject());
        }
    }

    /**
     * Every message is printed subject to debugLevel; only those at or above the outputLevel
     * severity also appear in the GUI label.
     */
    public void messageLogged(BuildEvent event) {
        String taskName = event.getTask() == null ? "unknown task" : event.getTask().getTaskName();
        printAntMessage("[" + taskName + "] " + event.getMessage(), event.getPriority());
        if ((event.getPriority() <= outputLevel) && Installer.gui()) {
            messageLabel.setText(event.getMessage());
        }
    }

    private void add(AbstractGuiElement element) {
        elements.add(element);
    }

    /**
     * Nested element that names one Ant property to pass back after the run.
     */
    public static class Result {
        private String property;

        public void setProperty(String property) {
            this.property = property;
        }

    }

    /**
     * With returnAllProperties every project property not listed in AntStarter.antProperties is
     * copied into the panel's properties; otherwise only result properties with a non-null value
     * are copied.
     */
    private void fillProperties(Project project) {
        Properties properties = getProperties();
        if (returnAllProperties) {
            java.util.Iterator keys = project.getProperties().keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                if (!AntStarter.antProperties.contains(key)) {
                    properties.put(key, project.getProperty((String) key));
                }
            }
        } else {
            int length = resultList.size();
            for (int i = 0; i < length; i++) {
                Result result = (Result) resultList.get(i);
                String value = project.getProperty(result.property);
                if (value != null) {
                    properties.setProperty(result.property, value);
                }
            }
        }
    }

    /**
     * The next panel is reset to null first; a null answer from the next element leaves it reset.
     */
    public void checkPanels() {
        setNextPanel(null);
        String nextPanel;
        if (next != null) {
            nextPanel = next.getNextPanel(getProperties());
            if (nextPanel != null) {
                setNextPanel(nextPanel);
            }
        }
    }

    /**
     * Example: debugLevel 2 prints error, warning and info messages; at indent 3 each line starts
     * with six spaces.
     */
    private void printAntMessage(String message, int priority) {
        if (debugLevel >= priority) {
            StringBuffer messageBuf = new StringBuffer();
            for (int i = 0; i < indent; i++) {
                messageBuf.append("  ");
            }
            System.out.println(messageBuf.toString() + message);
        }
    }
}
