/*
 * Runs the Angular 13, library, remote-build and development-stack jobs end to end with
 * CompilerStandIns.run, then checks the archives and workspace files they write under .work and
 * the requests the local services logged. Every test works on its own copy from project(), so no
 * two tests share a project folder. The services are started once for the whole class. The last
 * two tests skip the job runner: one starts five modules through ModuleHost and asks the resulting
 * SourceManager which task class serves each id, the other checks the naming helpers directly.
 */
package ch.e2e.builder.compiler;

import static ch.e2e.builder.compiler.CompilerStandIns.read;
import static ch.e2e.builder.compiler.CompilerStandIns.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.compiler.build.tasks.model.xml2Txt.Xml2TxtTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.base.AngularCompilerBaseModule;
import com.elrorio.pas.compiler.angular.base.tasks.AngularCopyVersionTask;
import com.elrorio.pas.compiler.angular.base.tasks.AngularDistZipTask;
import com.elrorio.pas.compiler.angular.base.tasks.GitignoreFileTask;
import com.elrorio.pas.compiler.angular.core.AngularHelper;
import com.elrorio.pas.compiler.angular.core.tasks.AngularBindingReplacementTask;
import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularCompiler13Module;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularCopyFromBase;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularSubstitutionFromBase;
import com.elrorio.pas.compiler.base.CompilerBaseModule;
import com.elrorio.pas.compiler.core.tasks.external.ExternalTask;
import com.elrorio.pas.compiler.dev.module.DevStackModule;
import com.elrorio.pas.compiler.xuml.module.XumlCompilerModule;
import com.elrorio.pas.module.Module;
import com.elrorio.pas.module.ModuleHost;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Angular 13 workspace, the remote builds and the development stack, run through the
 * command-line start on copies of example/compiler/shop (one form, one process with a user task)
 * against the loopback stand-ins of CompilerStandIns; then the rules they rest on.
 */
public class AngularAndRemoteJobsTest {

    /**
     * Relative to the project folder: a job id passed to run has no ".work/" prefix, and its
     * result lands under .work, e.g. "angular/v13/app-sources.zip" is read back from
     * ".work/angular/v13/app-sources.zip".
     */
    private static final String WORKSPACE = ".work/angular/v13/angular/";
    /**
     * Source folder of the main Angular project, which the tests expect to be named "shop-main"
     * for the example project "Shop".
     */
    private static final String MAIN = WORKSPACE + "projects/shop-main/src/";

    /**
     * Static because JUnit creates a new instance for each test; the counter must keep rising
     * across all tests of the class so every copy gets a folder name not used before.
     */
    private static int projects;

    /**
     * Once per class, before any test, so every test can send requests to the same running
     * services and read their request logs.
     */
    @BeforeClass
    public static void startStandIns() throws IOException {
        CompilerStandIns.start();
    }

    /**
     * A copy of the example project under a new name (the services know projects by folder name);
     * generateApplication replaced by the given value.
     */
    private static File project(String generateApplication) throws IOException {
        // Pre-increment, so the first copy is "shop1", the second "shop2", and so on.
        File project = CompilerStandIns.projects.newFolder("shop" + (++projects));
        CompilerStandIns.copy(new File("example/compiler/shop").toPath(), project.toPath());
        // Replaces every quoted "never" in project.json; project("never") therefore leaves the
        // text as it was, while "always" or "ifforms" change the generateApplication setting.
        write(new File(project, "project.json"), read(new File(project, "project.json")).replace("\"never\"", "\"" + generateApplication + "\""));
        return project;
    }

    /**
     * Overwrites the whole file as UTF-8; Files.write does not create missing parent folders, so
     * the folder must already exist.
     */
    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Entry names in the order the archive stores them; duplicates are kept. The ZipFile is closed
     * before returning.
     */
    private static List<String> entries(File zip) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            return file.stream().map(entry -> entry.getName()).collect(Collectors.toList());
        }
    }

    /**
     * The names in a tar stream, read header by header (ustar prefix and name).
     */
    private static List<String> tarEntries(InputStream in) throws IOException {
        // One ustar header block is 512 bytes; file data follows it, padded to whole blocks.
        List<String> names = new ArrayList<>();
        DataInputStream tar = new DataInputStream(in);
        byte[] header = new byte[512];
        // The archive ends with zero blocks, so a header whose first name byte is 0 stops the
        // loop; if the stream ends before that, readFully throws EOFException.
        for (tar.readFully(header); header[0] != 0; tar.readFully(header)) {
            // The ustar prefix field (offset 345, 155 bytes) holds the leading folders of a long
            // path; when present it is joined to the name (offset 0, 100 bytes) with "/".
            String prefix = field(header, 345, 155);
            names.add((prefix.isEmpty() ? "" : prefix + "/") + field(header, 0, 100));
            // The size field (offset 124, 12 bytes) is octal text, often padded with spaces or
            // NUL, hence the trim and radix 8.
            long size = Long.parseLong(field(header, 124, 12).trim(), 8);
            // Skips the data rounded up to whole blocks: a size of 1000 gives (1000 + 511) / 512 *
            // 512 = 1024 bytes, a size of 0 skips nothing. The int cast limits this to entries
            // below 2 GiB.
            tar.readFully(new byte[(int) ((size + 511) / 512 * 512)]);
        }
        return names;
    }

    /**
     * Reads a NUL-terminated text field: it stops at the first 0 byte, or after length bytes when
     * the field is full with no terminator.
     */
    private static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }

    /**
     * The main workspace job: the archive must list the root files, the form, the process routing
     * and the task component of the example.
     */
    @Test
    public void angularWorkspaceNamesTheFormsProcessesAndTasks() throws Exception {
        File project = project("never");
        String output = run(project, "angular/v13/app-sources.zip");
        // The tests read the first line of the output as the job status: "0" is success, "1" a job
        // that reported errors, "2" an id no factory serves.
        assertTrue(output, output.startsWith("0\n"));

        List<String> entries = entries(new File(project, ".work/angular/v13/app-sources.zip"));
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList("package.json", "angular.json",
                "projects/shop-main/src/app/forms/Order/form.component.ts",
                "projects/shop-main/src/app/process/Ordering/process.routing.module.ts",
                "projects/shop-main/src/app/process/Ordering/tasks/EnterOrder/task.component.ts")));
        // Only generated results go into the archive, none of the .xml inputs or .hash files that
        // sit beside them in the workspace.
        assertFalse(entries.toString(), entries.stream().anyMatch(entry -> entry.endsWith(".xml") || entry.endsWith(".hash")));

        // Reads the generated workspace files directly to check that the form, process and task
        // names from the project reach the code and templates.
        assertTrue(read(new File(project, MAIN + "app/forms/forms.module.ts")).contains("import { OrderFormComponent } from \"./Order/form.component\";"));
        String formHtml = read(new File(project, MAIN + "app/forms/Order/form.component.html"));
        assertTrue(formHtml, formHtml.contains("[formGroup]=\"form\" *ngIf=\"form\"") && formHtml.contains("(changed)=\"onEvent('customer', 'changed')\""));
        assertTrue(read(new File(project, MAIN + "app/process/Ordering/process.routing.module.ts")).contains("import(\"./tasks/EnterOrder/task.module\")"));
        String task = read(new File(project, MAIN + "app/process/Ordering/tasks/EnterOrder/task.component.ts"));
        assertTrue(task, task.contains("readonly task = \"EnterOrder\";") && task.contains("readonly form = OrderFormComponent;"));
        assertTrue(read(new File(project, MAIN + "index.html")).contains("<title>Shop</title>"));
        assertTrue(read(new File(project, WORKSPACE + "angular.json")).contains("\"defaultProject\": \"shop-main\""));
    }

    /**
     * Marks the Order form as exposed to a library and makes one Order attribute point to a new
     * Customer class, then builds the library workspace and the library package.
     */
    @Test
    public void libraryWorkspaceNamesTheExposedFormAndTheClassesItUses() throws Exception {
        File project = project("never");
        File form = new File(project, "form/Order.form.json");
        // Inserts the flag in front of the "classId" key, so the form JSON must contain that key
        // for this to take effect.
        write(form, read(form).replace("\"classId\"", "\"libraryExposed\": true, \"classId\""));
        File order = new File(project, "dataModel/Order.class.json");
        // Changes the attribute type from the base string type to the Customer class file, so
        // Customer is reached only through Order.
        write(order, read(order).replace("\"urn:Base Types.String\"", "\"dataModel/Customer.class.json\""));
        write(new File(project, "dataModel/Customer.class.json"), "{ \"name\": \"Customer\", \"attributes\": [ { \"name\": \"name\", \"type\": \"urn:Base Types.String\" } ] }");
        // The library sources job writes the library project "shop-lib", named from "Shop".
        String output = run(project, "angular/v13/lib-sources.zip");
        assertTrue(output, output.startsWith("0\n"));
        String lib = "projects/shop-lib/src/lib/";
        List<String> entries = entries(new File(project, ".work/angular/v13/lib-sources.zip"));
        // Customer only through the usages of Order; the process class is used by no exposed form
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList("projects/shop-lib/src/public-api.ts",
                lib + "form/Order/Order.form.component.ts", lib + "dataModel/Order.interface.ts", lib + "dataModel/Customer.interface.ts")));
        // Nothing of the main project or of the Ordering process may leak into the library
        // archive.
        assertFalse(entries.toString(), entries.stream().anyMatch(entry -> entry.contains("Ordering") || entry.contains("shop-main")));

        // the remote library build first removes the interfaces no exposed form uses any more
        File stale = new File(project, ".work/angular/v13/angular-lib/" + lib + "dataModel/Old.interface.ts");
        // Written into the remote library workspace before the build, so that its removal by the
        // build can be checked.
        write(stale, "export interface Old {}\n");
        // the library package takes the remotely built library archive
        output = run(project, "library.build.xlib");
        assertTrue(output, output.startsWith("0\n"));
        assertFalse(stale.exists());
        assertTrue(new File(project, ".work/angular/v13/angular-lib/" + lib + "dataModel/Customer.interface.ts").isFile());
        try (ZipFile xlib = new ZipFile(new File(project, ".work/library/Shop.xlib"))) {
            // Name from getAngularLibArchiveName: project "Shop" version "1.0.0" gives
            // "shop-lib-1.0.0.tgz", as the namingHelpers test also shows.
            ZipEntry tgz = xlib.getEntry("shop-lib-1.0.0.tgz");
            assertTrue(entries(new File(project, ".work/library/Shop.xlib")).toString(), tgz != null);
            // The .tgz is gzip over tar, so the entry stream is unzipped before tarEntries reads
            // the ustar headers.
            List<String> packed = tarEntries(new GZIPInputStream(xlib.getInputStream(tgz)));
            assertTrue(packed.toString(), packed.contains(lib + "form/Order/Order.form.component.ts"));
            // The packed library may not contain an archive of itself or of another build.
            assertFalse(packed.toString(), packed.stream().anyMatch(entry -> entry.endsWith(".tgz")));
        }
    }

    /**
     * Builds a library project renamed to "Garden", publishes its xlib in the assets of the local
     * repository service, then compiles a second project that references it.
     */
    @Test
    public void aProjectUsingALibraryImportsItsAngularModuleAndPackage() throws Exception {
        File library = project("never");
        // Renames the project by replacing the quoted "Shop" in project.json, so the library
        // becomes "garden-lib".
        write(new File(library, "project.json"), read(new File(library, "project.json")).replace("\"Shop\"", "\"Garden\""));
        File form = new File(library, "form/Order.form.json");
        write(form, read(form).replace("\"classId\"", "\"libraryExposed\": true, \"classId\""));
        String output = run(library, "library.build.xlib");
        assertTrue(output, output.startsWith("0\n"));
        // The path follows repository/name/version.xlib, matching the "local", "Garden" and
        // "1.0.0" of the descriptor written below.
        File xlib = new File(CompilerStandIns.assets, "local/Garden/1.0.0.xlib");
        // Files.copy creates no folders, so the repository and name folders are made first.
        xlib.getParentFile().mkdirs();
        Files.copy(new File(library, ".work/library/Garden.xlib").toPath(), xlib.toPath());

        File project = project("never");
        write(new File(project, "libs/Garden.library.json"), "{ \"repository\": \"local\", \"name\": \"Garden\", \"version\": \"1.0.0\" }");
        output = run(project, "angular/v13/app-sources.zip");
        assertTrue(output, output.startsWith("0\n"));
        // The referencing project carries the library package inside its own workspace archive.
        assertTrue(entries(new File(project, ".work/angular/v13/app-sources.zip")).contains("libraries/garden-lib-1.0.0.tgz"));
        String module = read(new File(project, MAIN + "app/libraries.module.ts"));
        assertTrue(module, module.contains("import { GardenLibModule } from \"garden-lib\";") && module.contains("imports: [GardenLibModule]"));
        // The dependency points to the local .tgz inside the workspace, not to a package registry.
        assertTrue(read(new File(project, WORKSPACE + "package.json")).contains("\"garden-lib\": \"file:libraries/garden-lib-1.0.0.tgz\""));
        // the library's own module is the one its descriptor names
        assertTrue(read(new File(library, ".work/angular/v13/angular-lib/projects/garden-lib/src/lib/garden-lib.library.module.ts"))
                .contains("export class GardenLibModule {}"));
    }

    /**
     * Renames the Ordering process to "main", the same word as the suffix of the "shop-main"
     * project folder, and checks that the process and task files still come out under that name.
     */
    @Test
    public void aProcessNamedLikeAPathSegmentGetsItsProcessAndTaskFiles() throws Exception {
        File project = project("never");
        // The process model, its class and the overview form all carry the process name in both
        // file name and content.
        for (String name : Arrays.asList("bpmn/Ordering.bpmn.json", "bpmn/Ordering.class.json", "form/Ordering_Overview.form.json")) {
            File file = new File(project, name);
            // Writes the renamed copy first and deletes the original after, replacing every
            // "Ordering" in the content.
            write(new File(project, name.replace("Ordering", "main")), read(file).replace("Ordering", "main"));
            file.delete();
        }
        String output = run(project, "angular/v13/app-sources.zip");
        assertTrue(output, output.startsWith("0\n"));
        String process = "projects/shop-main/src/app/process/main/";
        List<String> entries = entries(new File(project, ".work/angular/v13/app-sources.zip"));
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList(process + "process.module.ts", process + "tasks/EnterOrder/task.module.ts")));
    }

    /**
     * With "always", app-dist.zip is built by the compiler service; its request log must show the
     * POST for this project and task.
     */
    @Test
    public void remoteBuildAndItsErrors() throws Exception {
        File project = project("always");
        String output = run(project, "angular/app-dist.zip");
        assertTrue(output, output.startsWith("0\n"));
        assertTrue(entries(new File(project, ".work/angular/app-dist.zip")).contains("projects/shop-main/src/app/forms/Order/form.component.ts"));
        // The task id is URL-encoded in the path, so "angular/v13/app-dist.zip" appears as
        // "angular%2Fv13%2Fapp-dist.zip".
        assertTrue(CompilerStandIns.compilerService.getRequests().contains(
                "POST /compiler/project/" + project.getName() + "/task/angular%2Fv13%2Fapp-dist.zip"));

        // a workspace file the service cannot build: its error becomes an error of the task
        write(new File(project, MAIN + "app/broken.ts"), "export const url = '${placeholder.unknown}';\n");
        output = run(project, "angular/app-dist.zip");
        // Status 1 is expected, with the service's error code EXT0100 and the path of the failing
        // file in the output.
        assertTrue(output, output.startsWith("1\n"));
        assertTrue(output, output.contains("EXT0100") && output.contains("projects/shop-main/src/app/broken.ts"));
    }

    /**
     * Needs deployment.json and compiler.config.json beside project.json before the refresh job
     * can start a development stack for the project.
     */
    @Test
    public void devStackRefreshReachesTheContainers() throws Exception {
        File project = project("always");
        write(new File(project, "deployment.json"), "{ \"deploymentId\": \"dev-1\" }");
        write(new File(project, "compiler.config.json"), "{}");
        String output = run(project, "dev.refresh.test.artifacts");
        assertTrue(output, output.startsWith("0\n"));
        // The service repository log is shared by all tests, so only the create requests naming
        // this project folder as project id are counted.
        List<String> created = CompilerStandIns.serviceRepository.getRequests().stream()
                .filter(request -> request.startsWith("POST /dev-stack") && request.contains("\"project.id\":\"" + project.getName() + "\""))
                .collect(Collectors.toList());
        assertEquals(created.toString(), 1, created.size());
        // The two container ports the stack is created with; the second refresh below changes
        // 10080 in project.json.
        assertTrue(created.get(0), created.get(0).contains("\"ports\":[10080,10081]"));
        // Each expected request shows one step of the refresh: a health check, the repository
        // upload, and the Angular sources for deployment dev-1.
        List<String> received = CompilerStandIns.devContainers.getRequests();
        assertTrue(received.toString(), received.stream().anyMatch(request -> request.startsWith("GET /health")));
        assertTrue(received.toString(), received.stream().anyMatch(request -> request.startsWith("PUT /repository ")));
        assertTrue(received.toString(), received.stream().anyMatch(request -> request.startsWith("PUT /angular/sources?deploymentId=dev-1 ")));

        // a second refresh replaces the stack of the project
        write(new File(project, "project.json"), read(new File(project, "project.json")).replace("10080", "10090"));
        output = run(project, "dev.refresh.test.artifacts");
        assertTrue(output, output.startsWith("0\n"));
        // Checks for the DELETE in the whole shared log, not only for this project.
        assertTrue(CompilerStandIns.serviceRepository.getRequests().stream().anyMatch(request -> request.startsWith("DELETE /dev-stack/")));
    }

    /**
     * With "ifforms" and no forms or process left, app-dist.zip must be the template holding only
     * index.html, and the compiler service must get no request for this project.
     */
    @Test
    public void appDistIsTheEmptyTemplateUnlessTheProjectAsksForAnApplication() throws Exception {
        File project = project("ifforms");
        new File(project, "form/Order.form.json").delete();
        new File(project, "form/Ordering_Overview.form.json").delete();
        new File(project, "bpmn/Ordering.bpmn.json").delete();
        String output = run(project, "angular/app-dist.zip");
        assertTrue(output, output.startsWith("0\n"));
        assertEquals(Arrays.asList("index.html"), entries(new File(project, ".work/angular/app-dist.zip")));
        assertFalse(CompilerStandIns.compilerService.getRequests().stream().anyMatch(request -> request.contains("/" + project.getName() + "/")));
    }

    @Test
    public void translationsAreMergedIntoTheLanguageFiles() throws Exception {
        File project = project("never");
        // The job id is the path of the language file inside the workspace, without the .work
        // prefix.
        String output = run(project, "angular/v13/angular/projects/shop-main/src/assets/i18n/de.json");
        assertTrue(output, output.startsWith("0\n"));
        // All whitespace is removed, also inside strings, so the checks do not depend on
        // indentation or line breaks.
        String de = read(new File(project, MAIN + "assets/i18n/de.json")).replaceAll("\\s", "");
        // nested objects are merged member by member: the base's forms.save stays beside the forms
        assertTrue(de, de.contains("\"save\":\"Speichern\"") && de.contains("\"Order\":{\"title\":\"Order\",\"customer\":\"customer\""));
        // The app title comes from the base translations and stays beside the merged form entries.
        assertTrue(de, de.contains("\"app\":{\"title\":\"Anwendung\""));
    }

    /**
     * Five modules in the order the program uses; the expected classes show which factory wins for
     * ids that several factories claim.
     */
    @Test
    public void v13TasksGoBeforeTheBaseOnes() throws Exception {
        List<Module> modules = Arrays.asList(new CompilerBaseModule(), new DevStackModule(), new XumlCompilerModule(),
                new AngularCompilerBaseModule(), new AngularCompiler13Module());
        ModuleHost host = new ModuleHost(modules);
        host.start();
        // The SourceManagerFactory is taken from the module exports, so it holds the factories all
        // five modules registered.
        SourceManager sourceManager = host.getExport(SourceManagerFactory.class).createSourceManager(project("never"));
        String main = "angular/v13/angular/projects/shop-main/src/";
        // Generated workspace files come from the XML-to-text task; ids with no own task fall back
        // to the copy or substitution from the base templates.
        assertEquals(Xml2TxtTask.class, sourceManager.getSource(main + "app/process/Ordering/tasks/EnterOrder/task.component.ts").getClass());
        assertEquals(AngularSubstitutionFromBase.class, sourceManager.getSource(main + "app/app.component.ts").getClass());
        assertEquals(Xml2TxtTask.class, sourceManager.getSource("angular/v13/angular/angular.json").getClass());
        assertEquals(AngularCopyFromBase.class, sourceManager.getSource("angular/v13/angular/tslint.json").getClass());
        assertEquals(GitignoreFileTask.class, sourceManager.getSource("angular/v13/angular/.gitignore").getClass());
        assertEquals(AngularBindingReplacementTask.class, sourceManager.getSource(main + "app/forms/Order/form.component.html").getClass());
        assertEquals(AngularDistZipTask.class, sourceManager.getSource("angular/app-dist.zip").getClass());
        assertEquals(AngularCopyVersionTask.class, sourceManager.getSource("angular/app-dev-dist.zip").getClass());
        // The v13 app-dist.zip is built remotely, while angular/app-dist.zip and app-dev-dist.zip
        // are local tasks on top of it.
        assertEquals(ExternalTask.class, sourceManager.getSource("angular/v13/app-dist.zip").getClass());
    }

    @Test
    public void namingHelpers() {
        // Lower case with the space and hyphen dropped: "My Shop-2" gives "myshop2".
        assertEquals("myshop2", AngularHelper.getAngularProjecName("My Shop-2"));
        // Appends "-main" to whatever it is given, even a regex group, so the result can be used
        // as a pattern.
        assertEquals("(.*)-main", Angular13Helper.getMainProjectName("(.*)"));
        assertEquals("ShopLib", AngularHelper.convert2CamelCase(AngularHelper.getAngularLibName("Shop")));
        XumlProject shop = new XumlProject();
        shop.setName("Shop");
        shop.setVersion("1.0.0");
        assertEquals("shop-lib-1.0.0.tgz", AngularHelper.getAngularLibArchiveName(shop));
        // Task project names join project, process and task in lower case with hyphens and end in
        // "-task"; the extract helpers below take it apart again.
        assertEquals("shop-ordering-enterorder-task", Angular13Helper.getTaskProjectName("Shop", "Ordering", "EnterOrder"));
        assertEquals("shop", Angular13Helper.extractProjectName("shop-ordering-enterorder-task"));
        assertEquals("ordering", Angular13Helper.extractIntermediateName("shop-ordering-enterorder-task"));
        assertEquals("enterorder", Angular13Helper.extractModuleName("shop-ordering-enterorder-task"));

        // getBaseResourceId maps a workspace id to its template resource: the project, process and
        // task segments become the __PROJECT_NAME__, __PROCESS_NAME__ and __TASK_NAME__
        // placeholders, and files outside the projects, such as the Dockerfile, keep their path.
        String templates = "resource:ch/e2e/builder/compiler/templates/angular/v13/angular/";
        assertEquals(templates + "projects/__PROJECT_NAME__-main/src/app/process/__PROCESS_NAME__/tasks/__TASK_NAME__/task.module.ts",
                Angular13Helper.getBaseResourceId("angular/v13/angular/projects/shop-main/src/app/process/Ordering/tasks/EnterOrder/task.module.ts"));
        assertEquals(templates + "projects/__PROJECT_NAME__-main/src/index.html",
                Angular13Helper.getBaseResourceId("angular/v13/angular/projects/shop-main/src/index.html"));
        assertEquals(templates + "Dockerfile", Angular13Helper.getBaseResourceId("angular/v13/angular/Dockerfile"));
        assertEquals("shop-library", AngularHelper.getLibraryProjectName("Shop"));
    }
}
