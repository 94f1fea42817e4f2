/*
 * Builds the regression-test panel from two edit tree models, a libraries root and a view, then
 * loads the suites of the current project into them; it loads again each time a project is opened.
 * Library changes arrive through the observer singleton. For each one, the module walks the
 * libraries and the suite tree, reloads every other copy of the changed library file, then
 * refreshes the view on the event thread. The fields are assigned only in createMainPanel, so
 * openProject, refresh and the library handlers assume it has run.
 */
package ch.e2e.builder.regtest;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.regtest.event.LibraryChangedEvent;
import ch.e2e.builder.regtest.event.LibraryObserver;
import ch.e2e.builder.regtest.gui.RegressionTestView;
import ch.e2e.builder.regtest.model.TestSuiteEditTreeModel;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.builder.regtest.tools.RegressionTestConstants;
import ch.e2e.builder.regtest.tools.TestClassFactory;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.test.Testable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The regression-test module: the suites of the project under regressiontest/testsuite, its
 * libraries, and the runs of both. The root suite file and the global settings are created from
 * their templates when a project lacks them.
 */
public class RegressionTestModule extends E2EBuilderModule implements ProjectListener, LibraryObserver.Listener,
        RegressionTestConstants {

    /**
     * Rooted at the project's root suite file by openProject.
     */
    private TestSuiteEditTreeModel suiteModel;
    /**
     * Shows the libraries root rather than a suite file.
     */
    private TestSuiteEditTreeModel librariesModel;
    /**
     * Iterated as TreeTestSuite items when included copies of a changed library are searched.
     */
    private LibrariesRoot libraries;
    private RegressionTestView view;

    public RegressionTestModule(ModuleInfo info, Properties properties) {
        super(info, properties, "ch.e2e.builder.regtest");
        // Both registrations happen at construction, before any panel or model exists.
        addProjectListener(this);
        LibraryObserver.getInstance().addListener(this);
    }

    @Override
    protected JComponent createMainPanel() {
        TestClassFactory.getInstance().init();
        suiteModel = new TestSuiteEditTreeModel(this);
        librariesModel = new TestSuiteEditTreeModel(this);
        libraries = new LibrariesRoot();
        view = new RegressionTestView(this, suiteModel, librariesModel);
        // Registered after the view exists, because it takes the whole module.
        new RegressionTestExecuters(this).register();
        // Runs last, because openProject uses libraries, suiteModel and librariesModel, which are
        // all assigned above.
        openProject(new File(E2EBuilderProject.getProjectFolderName()));
        return view;
    }

    public RegressionTestView getView() {
        return view;
    }

    public TestSuiteEditTreeModel getSuiteModel() {
        return suiteModel;
    }

    public LibrariesRoot getLibraries() {
        return libraries;
    }

    /**
     * Creates the missing suite files of the project, then loads the libraries (first, a new
     * library needs the libraries folder) and the suite tree.
     */
    public void openProject(File project) {
        // A relative project folder is resolved against the working directory, so the suite files
        // and the libraries root get absolute paths.
        File testSuiteFolder = new File(project, TESTSUITE_FOLDER).getAbsoluteFile();
        // Both templates share one try, so if the first write fails the second is not attempted;
        // the error is shown and loading still goes on.
        try {
            createFromTemplate(new File(testSuiteFolder, TESTSUITE_FILE_NAME), TESTSUITE_ROOT_RESOURCE_PATH);
            createFromTemplate(new File(testSuiteFolder, GLOBAL_SETTINGS_FILE_NAME), GLOBAL_SETTINGS_RESOURCE_PATH);
        } catch (IOException e) {
            showError(e.getMessage());
        }
        libraries.setRootFolder(project.getAbsoluteFile());
        libraries.reload();
        suiteModel.setRoot(new File(testSuiteFolder, TESTSUITE_FILE_NAME));
        librariesModel.setLibrariesRoot(libraries);
    }

    /**
     * Reloads both trees; on the event thread.
     */
    public void refresh() {
        // Called off the event thread, refresh posts itself to run later on it, so view.refresh
        // only ever runs there.
        if (SwingUtilities.isEventDispatchThread()) {
            view.refresh();
        } else {
            SwingUtilities.invokeLater(this::refresh);
        }
    }

    public void doBeforeChanging(ProjectEvent event) {
    }

    public void projectSettingsChange(ProjectEvent event) {
    }

    public void doBeforeProjectOpen(ProjectEvent event) {
    }

    public void doAfterProjectOpen(ProjectEvent event) {
    }

    /**
     * Of the project hooks, only this one acts; the others are left empty.
     */
    public void projectOpened(ProjectEvent event) {
        openProject(event.getProject().getProjectHome());
    }

    /**
     * The three library notifications are handled alike, by a full reload of every included copy.
     */
    public void libraryChanged(LibraryChangedEvent event) {
        reloadIncludes(event);
    }

    public void nameChanged(LibraryChangedEvent event) {
        reloadIncludes(event);
    }

    public void testRemoved(LibraryChangedEvent event) {
        reloadIncludes(event);
    }

    /**
     * Reloads every other copy of the changed library: the ones included in suites and the one of
     * the libraries tree.
     */
    private void reloadIncludes(LibraryChangedEvent event) {
        // Copies are matched by their suite file path, not by object identity, so a library
        // included in several places is found each time.
        File libraryFile = event.getLibrary().getTestSuiteFile();
        for (TreeTestSuite library : libraries) {
            reloadIncludes(library, libraryFile, event.getLibrary());
        }
        // instanceof also rejects a null root, so no tree walk happens before a root is set.
        if (suiteModel.getRoot() instanceof TreeTestSuite) {
            reloadIncludes((TreeTestSuite) suiteModel.getRoot(), libraryFile, event.getLibrary());
        }
        // The view is refreshed once, after every matching copy has been reloaded.
        refresh();
    }

    private void reloadIncludes(TreeTestSuite suite, File libraryFile, TreeTestSuite changed) {
        // The instance that fired the event is skipped. A matching library is reloaded and not
        // descended into, and any other suite is searched through its children. Example: if the
        // root includes library L in two nested suites, both copies are reloaded.
        if (suite != changed && suite.isLibrary() && suite.getTestSuiteFile().equals(libraryFile)) {
            try {
                suite.reload();
            } catch (Exception e) {
                // A failed reload is reported, and the walk goes on with the remaining suites.
                showError(e.getMessage());
            }
        } else {
            for (Testable test : suite.getTestcases()) {
                if (test instanceof TreeTestSuite) {
                    reloadIncludes((TreeTestSuite) test, libraryFile, changed);
                }
            }
        }
    }

    private static void createFromTemplate(File file, String resource) throws IOException {
        // An existing file is never overwritten. If mkdirs fails, that surfaces as an IOException
        // when the stream is opened.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                FileUtilities.copyFromClasspath(resource, out);
            }
        }
    }
}
