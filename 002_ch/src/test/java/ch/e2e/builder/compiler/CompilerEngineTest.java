/*
 * Starts the full compiler on a small temporary project (an XML source, a plain file and a
 * node_modules file) through run, then builds a SourceManagerFactory by hand with three counting
 * task factories that append to a shared runs list. Each test gets a new temporary folder, so the
 * work folder and any state kept in it start empty. Tests that call manager() more than once get a
 * new SourceManager each time, so an up-to-date result or stored errors cannot come from the
 * manager object itself. The last test connects two modules through ModuleHost and checks what
 * ends up in their fields.
 */
package ch.e2e.builder.compiler;

import static ch.e2e.builder.compiler.CompilerStandIns.read;
import static ch.e2e.builder.compiler.CompilerStandIns.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.error.TaskError;
import ch.e2e.builder.compiler.build.tasks.error.TaskWarning;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.module.Export;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.Module;
import com.elrorio.pas.module.ModuleHost;
import com.elrorio.pas.module.RegisterContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine jobs of the compiler through its command-line start on a temporary project folder,
 * then the engine rules they rest on: factory order, the up-to-date check, persisted errors and
 * the module injection.
 */
public class CompilerEngineTest {

    /**
     * A new empty folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * notes.txt.xml feeds the xml2Txt job, and node_modules holds a file that project.zip must
     * leave out.
     */
    private File project() throws IOException {
        File project = folder.newFolder("project");
        write(project, "notes.txt.xml", "<doc><p>Hello</p><p> world</p></doc>");
        write(project, "sub/data.txt", "one");
        write(project, "node_modules/lib/index.js", "x");
        return project;
    }

    /**
     * Creates missing parent folders first, since the ids may contain folders such as "sub/" or
     * ".work/".
     */
    private static File write(File folder, String id, String content) throws IOException {
        File file = new File(folder, id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * A set, so order and duplicate entries are ignored.
     */
    private static Set<String> entries(File zip) throws IOException {
        Set<String> names = new HashSet<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * All nine modules load, and ids claimed by several factories go to the one the order picks:
     * the library repository before the repository task (same priority, registration order), the
     * Angular base module's .gitignore before the v13 copy (same priority, module order), a v13
     * task before the v13 copy (higher priority). With the trace switch on, the trace names the
     * task of each id and the duration tables are written.
     */
    @Test
    public void modulesRegisterTheirFactoriesInOrder() throws Exception {
        File project = project();
        // System properties apply to the whole JVM; finally clears the switch even if run throws,
        // so later tests do not trace.
        System.setProperty("compile-control_trace_enabled", "true");
        String output;
        try {
            // Each of the three ids is claimed by more than one factory, as the comment above
            // describes.
            output = run(project, "uml/P.lrep.uml.compile", "angular/v13/angular/.gitignore", "angular/v13/angular/package.json.xml");
        } finally {
            System.clearProperty("compile-control_trace_enabled");
        }
        assertFalse(output, output.contains("is not available"));
        // The trace log names the task class chosen for each id.
        String trace = read(new File(project, ".work/compile.1.log.txt"));
        assertTrue(trace, trace.contains("start UmlLibraryRepositoryTask uml/P.lrep.uml.compile"));
        assertTrue(trace, trace.contains("start GitignoreFileTask angular/v13/angular/.gitignore"));
        assertTrue(trace, trace.contains("start RootPackageJson angular/v13/angular/package.json.xml"));
        // The file of duration tables that is written when tracing is on.
        assertTrue(new File(project, ".work/allTasks.1.dat").isFile());
    }

    /**
     * project.zip packs the project without node_modules and without its own archive, hash and
     * errors; it declares no inputs, so every run packs the project as it is now.
     */
    @Test
    public void projectZip() throws Exception {
        File project = project();
        // The second run after changing sub/data.txt must pack again, and the archive must hold
        // the new content "two".
        assertTrue(run(project, "project.zip").startsWith("0\n"));
        File zip = new File(project, ".work/project.zip");
        write(project, "sub/data.txt", "two");
        assertTrue(run(project, "project.zip").startsWith("0\n"));
        Set<String> names = entries(zip);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("notes.txt.xml", "sub/data.txt")));
        assertFalse(names.toString(), names.stream().anyMatch(name -> name.startsWith("node_modules/") || name.contains("project.zip")));
        try (ZipFile file = new ZipFile(zip)) {
            assertEquals("two", new String(file.getInputStream(file.getEntry("sub/data.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void xml2Txt() throws Exception {
        File project = project();
        // The text of the p elements joined together: "Hello" and " world" give "Hello world".
        String output = run(project, "notes.txt");
        assertTrue(output, output.startsWith("0\n"));
        assertEquals("Hello world", read(new File(project, ".work/notes.txt")));
    }

    @Test
    public void unknownIdAndMissingInputFail() throws Exception {
        File project = project();
        // An id no factory serves is expected to give status 2; a task whose input file is missing
        // gives status 1 and the message ETASK0001.
        String output = run(project, "no/such.id");
        assertTrue(output, output.startsWith("2\n") && output.contains("no task for id 'no/such.id'"));
        output = run(project, "missing.txt");
        assertTrue(output, output.startsWith("1\n") && output.contains("ETASK0001: Task missing.txt.xml: the input 'missing.txt.json' does not exist"));
    }

    /**
     * A task that counts its runs and reports the errors it is given; its one input is the project
     * file "in.txt".
     */
    private static class CountingTask extends CacheAbleTask {

        /**
         * Shared with the test, which counts or compares the factory names in the order the tasks
         * ran.
         */
        private final List<String> runs;
        private final String factory;

        CountingTask(SourceManager sourceManager, String id, List<String> runs, String factory) {
            super(sourceManager, id);
            this.runs = runs;
            this.factory = factory;
        }

        /**
         * Adds in.txt to the inputs inherited from CacheAbleTask, so changing that file makes the
         * task out of date.
         */
        @Override
        protected Set<String> getSourceSet() {
            Set<String> sources = super.getSourceSet();
            sources.add("in.txt");
            return sources;
        }

        @Override
        protected void executeTask(int dependencyLevel) throws BuildException {
            // Records the run before writing, so even a run that fails to write is counted.
            runs.add(factory);
            try {
                Files.write(getDestinationFile().toPath(), factory.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // Only the message of the IOException is kept.
                throw new BuildException(e.getMessage());
            }
            // Any id beginning with "failing" reports one error carrying the task id as a
            // parameter, and one warning, for the read-back test.
            if (getId().startsWith("failing")) {
                getErrorHandler().error(new TaskError("ETEST0001", Collections.singletonMap("task.id", getId())));
                getErrorHandler().warning(new TaskWarning("WTEST0001"));
            }
        }
    }

    /**
     * A factory that claims exactly the given ids, with the given priority; every task it creates
     * records this name when it runs.
     */
    private static TaskFactory factory(String name, Double priority, List<String> runs, String... ids) {
        return new TaskFactory(priority) {
            @Override
            public Boolean matchId(String id) {
                return Arrays.asList(ids).contains(id);
            }

            @Override
            public CacheAbleTask createTask(String id, SourceManager sourceManager) {
                return new CountingTask(sourceManager, id, runs, name);
            }
        };
    }

    private SourceManager manager(File project, List<String> runs) {
        SourceManagerFactory factory = new SourceManagerFactory();
        // Every id is also a project file source, so "in.txt" resolves to the file in the project
        // folder.
        factory.addSourceFactory(new SimpleSourceFactory(id -> true, ProjectFileSource.class));
        // "a" is claimed by "low" and "high", so the higher priority wins; "b" by "low" and
        // "second", both at 1.0, so the first one registered wins.
        factory.addTaskFactory(factory("low", 1.0, runs, "a", "b", "t", "failing"));
        factory.addTaskFactory(factory("high", 2.0, runs, "a"));
        factory.addTaskFactory(factory("second", 1.0, runs, "b"));
        return factory.createSourceManager(project);
    }

    @Test
    public void higherPriorityFirstAndTiesInRegistrationOrder() throws Exception {
        List<String> runs = new ArrayList<>();
        SourceManager sourceManager = manager(folder.getRoot(), runs);
        write(folder.getRoot(), "in.txt", "1");
        sourceManager.getSource("a", CacheAbleTask.class).execute();
        sourceManager.getSource("b", CacheAbleTask.class).execute();
        // "a" ran with "high" (priority 2.0 over 1.0) and "b" with "low" (registered before
        // "second").
        assertEquals(Arrays.asList("high", "low"), runs);
    }

    @Test
    public void taskRunsAgainOnlyWhenAnInputChanged() throws Exception {
        List<String> runs = new ArrayList<>();
        write(folder.getRoot(), "in.txt", "1");
        manager(folder.getRoot(), runs).getSource("t", CacheAbleTask.class).execute();
        // A new manager with in.txt unchanged: the task must find its earlier result up to date
        // and not run.
        CacheAbleTask task = manager(folder.getRoot(), runs).getSource("t", CacheAbleTask.class);
        task.execute();
        assertTrue(task.getTaskInfo().getCacheInfo().getUpToDate());
        write(folder.getRoot(), "in.txt", "2");
        manager(folder.getRoot(), runs).getSource("t", CacheAbleTask.class).execute();
        // Two runs: the first one, and the one after in.txt changed to "2".
        assertEquals(2, runs.size());
    }

    /**
     * Only the work folder itself is left out of the sources, not a file or folder whose name
     * begins with its name.
     */
    @Test
    public void sourcesBesideTheWorkFolderAreListed() throws Exception {
        File project = project();
        // ".workflows" starts with the same letters as ".work" but is an ordinary folder and must
        // be listed.
        write(project, ".workflows/a.txt", "a");
        write(project, ".work/b.txt", "b");
        Set<String> ids;
        try (Stream<String> stream = manager(project, new ArrayList<>()).getSourceIdsStream()) {
            ids = stream.collect(Collectors.toSet());
        }
        assertTrue(ids.toString(), ids.contains(".workflows/a.txt"));
        assertFalse(ids.toString(), ids.contains(".work/b.txt"));
    }

    @Test
    public void errorsOfAnUpToDateTaskAreReadBack() throws Exception {
        List<String> runs = new ArrayList<>();
        write(folder.getRoot(), "in.txt", "1");
        manager(folder.getRoot(), runs).getSource("failing", CacheAbleTask.class).execute();
        // The second execute finds the task up to date, so runs stays at 1, yet the returned
        // handler holds the error and warning saved by the first run, with the same code,
        // parameter and class.
        AbstractErrorHandler errors = manager(folder.getRoot(), runs).getSource("failing", CacheAbleTask.class).execute();
        assertEquals(1, runs.size());
        assertEquals("ETEST0001", errors.getErrors().get(0).getCode());
        assertEquals("failing", errors.getErrors().get(0).getParameters().get("task.id"));
        assertSame(TaskError.class, errors.getErrors().get(0).getClass());
        assertEquals("WTEST0001", errors.getWarnings().get(0).getCode());
    }

    /**
     * Exports two objects: its ArrayList, which also records the order in which modules register,
     * and a SourceManagerFactory.
     */
    private static class Exporter extends Module {

        @Export
        private final ArrayList<String> registered = new ArrayList<>();

        @Export
        private final SourceManagerFactory sourceManagerFactory = new SourceManagerFactory();

        @Override
        public void register(RegisterContext registerContext) {
            registered.add("exporter");
        }
    }

    private static class Importer extends CompilerModule {

        /**
         * Declared as List but filled with the exported ArrayList, because the lookup falls back
         * to an export whose type is assignable.
         */
        @Import
        private List<String> registered;

        /**
         * Starts as a non-null lambda so the test can see the injection overwrite it with null.
         */
        @Import
        private Runnable nobodyExportsThis = () -> { };

        @Override
        public void register(RegisterContext registerContext) {
            // Records whether the inherited sourceManagerFactory of CompilerModule was set and
            // whether the unmatched import became null.
            registered.add("importer " + (sourceManagerFactory != null) + " " + (nobodyExportsThis == null));
        }
    }

    /**
     * Imports are set by assignable type, also private and inherited ones, to null when nothing
     * exports the type, before any module registers; modules register in the given order.
     */
    @Test
    public void importsAreInjectedByTypeBeforeRegistering() throws Exception {
        Exporter exporter = new Exporter();
        // The importer comes first in the list, so it can use the exporter's list only because
        // every import is set before any module registers.
        ModuleHost host = new ModuleHost(Arrays.asList(new Importer(), exporter));
        host.start();
        // Expects "importer true true" before "exporter": registration follows the list order, the
        // inherited field got the export, and the unmatched import is null.
        assertEquals(Arrays.asList("importer true true", "exporter"), exporter.registered);
        // The host hands out the very instance the exporter holds, not a copy.
        assertSame(exporter.sourceManagerFactory, host.getExport(SourceManagerFactory.class));
        assertNull(host.getExport(Runnable.class));
    }
}
