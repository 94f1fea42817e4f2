package ch.e2e.builder.base.application;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.event.ApplicationClosingEvent;
import ch.e2e.builder.base.event.ApplicationWantsCloseEvent;
import ch.e2e.builder.base.gui.E2EBuilderFrame;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.ProjectSettingsDialog;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.plugin.gui.SetFrameWaitStateEvent;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * The host application. It shows one tab per module (the module's main panel above its message
 * view), opens project folders, runs the transactions of the modules and shows their messages.
 * <p>
 * Start: {@code java ch.e2e.builder.base.application.E2EBuilder [project folder]}; without a folder
 * a folder chooser asks for one. The modules are the classes named in the class-path resource
 * MODULE_LIST, one class name a line ('#' starts a comment).
 */
public class E2EBuilder {

    public static final String MODULE_LIST = "ch/e2e/builder/base/properties/modules.list";

    /** Extra diagnostics, set with the system property ch.e2e.builder.development=true. */
    public static boolean development = Boolean.getBoolean("ch.e2e.builder.development");

    private static final Properties TRANSLATIONS = new Properties("ch.e2e.builder.base.properties.translations");

    private static E2EBuilder instance;

    private final E2EBuilderFrame frame;
    private final List<E2EBuilderModule> modules = new ArrayList<>();
    private E2EBuilderProject openProject;

    private E2EBuilder() {
        frame = new E2EBuilderFrame(translate("frame.title"));
        frame.setIconImage(ImageLoader.loadImage("ch/e2e/builder/base/images/builder.png", true));
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        frame.setJMenuBar(createMenuBar());
        EventController.register(event -> runTransaction((DoTransactionEvent) event), DoTransactionEvent.class);
        EventController.register(event -> showError((SendErrorEvent) event), SendErrorEvent.class);
        EventController.register(event -> SwingUtilities.invokeLater(() -> E2EBuilderInfoDialog.warning(null, null,
                ((SendWarningEvent) event).getMessage())), SendWarningEvent.class);
        EventController.register(event -> SwingUtilities.invokeLater(() -> E2EBuilderInfoDialog.error(translate("dialog.fatal.title"),
                translate("dialog.fatal.internaltitle"), null, ((SendFatalErrorEvent) event).getMessage())), SendFatalErrorEvent.class);
        EventController.register(event -> setWait(((SetFrameWaitStateEvent) event).isWait()), SetFrameWaitStateEvent.class);
    }

    public static synchronized E2EBuilder getInstance() {
        if (instance == null) {
            instance = new E2EBuilder();
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        List<String> moduleClasses = readModuleList();
        SwingUtilities.invokeAndWait(() -> {
            File project = args.length > 0 ? new File(args[0]) : chooseProjectFolder(null);
            if (project != null) {
                start(project, moduleClasses);
            }
        });
    }

    /**
     * Creates the modules, builds their views, opens the project and shows the main window.
     */
    static E2EBuilder start(File project, List<String> moduleClasses) {
        E2EBuilder host = getInstance();
        if (System.getProperty("ch.e2e.builder.base.repository") == null) {
            System.setProperty("ch.e2e.builder.base.repository", project.getAbsolutePath());
        }
        // The modules read the project folder while they build their views.
        E2EBuilderProject.setCurrent(new E2EBuilderProject(project));
        for (String className : moduleClasses) {
            host.addModule(className);
        }
        host.openProject(project);
        host.frame.setSize(1024, 768);
        host.frame.setLocationRelativeTo(null);
        host.frame.setVisible(true);
        return host;
    }

    /**
     * The host's translation of the key; the key itself when there is none.
     */
    public static String translate(String key) {
        return TRANSLATIONS.getProperty(key, key);
    }

    public Frame getApplicationFrame() {
        return frame;
    }

    public Frame getParentFrame() {
        return frame;
    }

    public Window getDialogParent() {
        return frame;
    }

    /**
     * The builder runs on its own, so it is its own parent application.
     */
    public E2EBuilder getParentApplication() {
        return this;
    }

    /**
     * The jar files of the class path; their manifests may name test plug-ins.
     */
    public File[] getTestJarfiles() {
        List<File> jars = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.endsWith(".jar") && new File(entry).isFile()) {
                jars.add(new File(entry));
            }
        }
        return jars.toArray(new File[0]);
    }

    /**
     * The META-INF/MANIFEST.MF files of the class-path folders.
     */
    public File[] getTestManifestFiles() {
        List<File> manifests = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File manifest = new File(entry, "META-INF/MANIFEST.MF");
            if (manifest.isFile()) {
                manifests.add(manifest);
            }
        }
        return manifests.toArray(new File[0]);
    }

    public List<E2EBuilderModule> getModules() {
        return modules;
    }

    public E2EBuilderModule getModule(String name) {
        for (E2EBuilderModule module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    public void showStatusMessage(String message) {
        SwingUtilities.invokeLater(() -> frame.setStatusMessage(message));
    }

    /**
     * Opens the project folder: doBeforeChanging (only when another project is open; a veto keeps
     * it), doBeforeProjectOpen, then the project becomes the open one, doAfterProjectOpen and
     * projectOpened.
     *
     * @return false if a listener vetoed the change
     */
    public boolean openProject(File folder) {
        E2EBuilderProject project = new E2EBuilderProject(folder);
        ProjectEvent event = new ProjectEvent(this, project);
        List<ProjectListener> listeners = getProjectListeners();
        if (openProject != null) {
            try {
                for (ProjectListener listener : listeners) {
                    listener.doBeforeChanging(event);
                }
            } catch (EventExecutionVetoException e) {
                showStatusMessage(e.getMessage());
                return false;
            }
        }
        for (ProjectListener listener : listeners) {
            listener.doBeforeProjectOpen(event);
        }
        E2EBuilderProject.setCurrent(project);
        openProject = project;
        for (ProjectListener listener : listeners) {
            listener.doAfterProjectOpen(event);
        }
        for (ProjectListener listener : listeners) {
            listener.projectOpened(event);
        }
        frame.setTitle(translate("frame.title") + " - " + project.getName());
        return true;
    }

    /**
     * Stores a setting of the open project (null removes it) and calls projectSettingsChange of
     * every project listener.
     */
    public void setProjectProperty(String key, Object value) throws PropertyVetoException {
        E2EBuilderProject project = E2EBuilderProject.getCurrent();
        project.setProperty(key, value);
        ProjectEvent event = new ProjectEvent(this, project);
        for (ProjectListener listener : getProjectListeners()) {
            listener.projectSettingsChange(event);
        }
    }

    /**
     * Fires ApplicationWantsCloseEvent; unless an executer vetoes, fires ApplicationClosingEvent
     * and closes the main window.
     *
     * @return false if the closing was vetoed
     */
    public boolean close() {
        try {
            EventController.fireVetoable(new ApplicationWantsCloseEvent(this));
        } catch (EventExecutionVetoException e) {
            showStatusMessage(e.getMessage());
            return false;
        }
        EventController.fire(new ApplicationClosingEvent(this));
        frame.dispose();
        return true;
    }

    private void addModule(String className) {
        String name;
        E2EBuilderModule module;
        try {
            Class<?> moduleClass = Class.forName(className);
            name = moduleClass.getSimpleName();
            module = (E2EBuilderModule) moduleClass.getConstructor(ModuleInfo.class, Properties.class)
                    .newInstance(new ModuleInfo(name, className), new Properties());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Module " + className + " cannot be created", e);
        }
        modules.add(module);
        JSplitPane view = new JSplitPane(JSplitPane.VERTICAL_SPLIT, module.getMainPanel(), module.getMessageView());
        view.setResizeWeight(0.85);
        frame.getModuleTabs().addTab(module.getTranslation("module.name", name), view);
    }

    private List<ProjectListener> getProjectListeners() {
        List<ProjectListener> listeners = new ArrayList<>();
        for (E2EBuilderModule module : modules) {
            listeners.addAll(module.getProjectListeners());
        }
        return listeners;
    }

    /**
     * prepareTransaction on the event thread, doTransaction on a worker thread, then
     * setTransactionResult or doErrorHandling on the event thread. Unless the transaction shows no
     * progress, the frame has the wait cursor meanwhile and the status line tells the state and the
     * elapsed time.
     */
    private void runTransaction(DoTransactionEvent event) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> runTransaction(event));
            return;
        }
        E2EBuilderTransaction transaction = event.getTransaction();
        boolean progress = transaction.isShowProgress();
        long start = System.currentTimeMillis();
        transaction.prepareTransaction();
        if (progress) {
            setWait(true);
            frame.setStatusMessage(StringTools.replaceProperty(translate("transaction.running"), "description",
                    transaction.getDescription()));
        }
        new SwingWorker<Object, Void>() {
            private Throwable error;

            @Override
            protected Object doInBackground() {
                try {
                    return transaction.doTransaction(event.getData());
                } catch (Throwable t) {
                    error = t;
                    return null;
                }
            }

            @Override
            protected void done() {
                String time = String.valueOf(System.currentTimeMillis() - start);
                if (progress) {
                    setWait(false);
                    String status = StringTools.replaceProperty(translate(error == null ? "transaction.done" : "transaction.failed"),
                            "description", transaction.getDescription());
                    frame.setStatusMessage(StringTools.replaceProperty(status, "time", time));
                }
                if (error == null) {
                    Object result;
                    try {
                        result = get();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    transaction.setTransactionResult(result);
                } else if (!transaction.doErrorHandling(error)) {
                    error.printStackTrace();
                    E2EBuilderInfoDialog.error(transaction.getDescription(), null, String.valueOf(error.getLocalizedMessage()));
                }
            }
        }.execute();
    }

    /**
     * To the message view of the module named in the event, or in a dialog.
     */
    private void showError(SendErrorEvent event) {
        String message = event.getDetail() == null ? event.getMessage() : event.getMessage() + " " + event.getDetail();
        if (event.getCause() instanceof Throwable) {
            ((Throwable) event.getCause()).printStackTrace();
        }
        E2EBuilderModule module = event.getModuleName() == null ? null : getModule(event.getModuleName());
        if (module != null) {
            module.showError(message);
        } else {
            SwingUtilities.invokeLater(() -> E2EBuilderInfoDialog.error(message));
        }
    }

    private void setWait(boolean wait) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setWait(wait));
        } else if (wait) {
            frame.setWaitCursor();
        } else {
            frame.setDefaultCursor();
        }
    }

    private JMenuBar createMenuBar() {
        JMenu menu = new JMenu(translate("menu.project"));
        JMenuItem open = new JMenuItem(translate("menu.project.open"));
        open.addActionListener(e -> {
            File folder = chooseProjectFolder(E2EBuilderProject.getCurrent().getProjectHome());
            if (folder != null) {
                openProject(folder);
            }
        });
        JMenuItem settings = new JMenuItem(translate("menu.project.settings"));
        settings.addActionListener(e -> new ProjectSettingsDialog().showDialog());
        JMenuItem print = new JMenuItem(translate("menu.project.print"));
        print.addActionListener(e -> print());
        JMenuItem exit = new JMenuItem(translate("menu.project.exit"));
        exit.addActionListener(e -> close());
        menu.add(open);
        menu.add(settings);
        menu.add(print);
        menu.addSeparator();
        menu.add(exit);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        return bar;
    }

    /**
     * Prints the printable object of the selected module's view on the printer chosen in the print
     * dialog.
     */
    private void print() {
        Printable printable = getPrintable();
        if (printable != null) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(printable);
            if (job.printDialog()) {
                try {
                    job.print();
                } catch (PrinterException e) {
                    E2EBuilderInfoDialog.error(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * The printable object of the selected module tab (e.g. the diagram shown), drawn on one page
     * and scaled down to fit it; null when the tab offers no component to print.
     */
    Printable getPrintable() {
        Object printable = getPrintableObject(frame.getModuleTabs().getSelectedComponent());
        if (!(printable instanceof Component)) {
            return null;
        }
        Component component = (Component) printable;
        return (graphics, format, page) -> {
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            double scale = Math.min(1, Math.min(format.getImageableWidth() / component.getWidth(),
                    format.getImageableHeight() / component.getHeight()));
            g.scale(scale, scale);
            component.printAll(g);
            return Printable.PAGE_EXISTS;
        };
    }

    /**
     * The module views (whose classes the host does not know) name what to print with a method
     * getPrintableObject(): the answer of the first showing component having it.
     */
    private static Object getPrintableObject(Component component) {
        if (component == null || !component.isShowing()) {
            return null;
        }
        try {
            return component.getClass().getMethod("getPrintableObject").invoke(component);
        } catch (NoSuchMethodException e) {
            // the view is further down
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Object printable = getPrintableObject(child);
                if (printable != null) {
                    return printable;
                }
            }
        }
        return null;
    }

    private static File chooseProjectFolder(File start) {
        JFileChooser chooser = new JFileChooser(start);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(translate("project.choose.title"));
        if (chooser.showOpenDialog(instance == null ? null : instance.frame) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    private static List<String> readModuleList() throws IOException {
        List<String> classes = new ArrayList<>();
        InputStream in = E2EBuilder.class.getClassLoader().getResourceAsStream(MODULE_LIST);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        classes.add(line);
                    }
                }
            }
        }
        return classes;
    }

}
