/*
 * Runs the compiler's jobs end to end. Each test copies example/compiler/shop into its own
 * temporary folder and may edit or add files there to provoke a case. It then calls
 * CompilerStandIns.run with one or more ids and checks the result under the copy's .work folder.
 * run returns the exit code, a newline and everything printed, so a leading "0\n" or "1\n" tells
 * success from failure, and the whole text serves as the assertion message.
 */
package ch.e2e.builder.compiler;

import static ch.e2e.builder.compiler.CompilerStandIns.read;
import static ch.e2e.builder.compiler.CompilerStandIns.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model jobs of the compiler, run through its command-line start on a copy of the example
 * project example/compiler/shop; libraries and tokens come from the loopback stand-in serving
 * a copy of example/compiler/assets (CompilerStandIns).
 */
public class CompilerJobsTest {

    /**
     * Relative, so it resolves against the working directory; the tests must run with the module
     * root as current directory.
     */
    private static final File EXAMPLE = new File("example/compiler");

    /**
     * Gives each test a fresh folder that is deleted afterwards, so edits one test makes to its
     * project copy never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * start returns at once when the servers already run, so every compiler test class can call it
     * here.
     */
    @BeforeClass
    public static void startStandIn() throws IOException {
        // shared with the other compiler tests: the compiler reads the addresses once per JVM
        CompilerStandIns.start();
    }

    /**
     * Call this once per test: the folder name is fixed, and copy does not overwrite a file that
     * already exists in the target.
     */
    private File project() throws IOException {
        File project = folder.newFolder("shop");
        CompilerStandIns.copy(new File(EXAMPLE, "shop").toPath(), project.toPath());
        return project;
    }

    @Test
    public void compile() throws Exception {
        File project = project();
        String output = run(project, "compile");
        assertTrue(output, output.startsWith("0\n"));
        File work = new File(project, ".work");
        assertTrue(new File(work, "uml/Shop.xmi2tab.uml.compile").isFile());
        // the library operation the mapping calls is resolved and the library model mounted
        assertTrue(read(new File(work, "dataModel/Order.class/normalizeCustomer.mapping.wr.xml")).contains("libs/Tools.library.json#Tools.Text.upper"));
        // Resolution shows in two places: the mapping points into the library JSON, and the data
        // model points into the mounted import of the same library.
        assertTrue(read(new File(work, "uml/dataModel.xml")).contains("imports/Tools.import.xml#Tools_Tools.Text.upper"));
        assertTrue(new File(work, "uml/imports/Tools.import.xml").isFile());
    }

    @Test
    public void compileTakesTheAnnotatedClassesOfAJar() throws Exception {
        File project = project();
        // Builds a jar at test time: javac runs in-process into the temporary root, where package
        // garden places the class at garden/Plant.class.
        File source = new File(folder.newFolder("garden"), "Plant.java");
        Files.write(source.toPath(), "package garden; @Deprecated public class Plant { public static int count(String text) { return text.length(); } }"
                .getBytes(StandardCharsets.UTF_8));
        // getSystemJavaCompiler gives null on a runtime without a compiler, so this test needs a
        // JDK; 0 is javac's success code.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", folder.getRoot().getPath(), source.getPath()));
        new File(project, "jars").mkdir();
        // The jar holds only the class entry and no manifest; its name gardenext reappears in the
        // import file checked below.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(project, "jars/gardenext.jar")))) {
            jar.putNextEntry(new JarEntry("garden/Plant.class"));
            jar.write(Files.readAllBytes(new File(folder.getRoot(), "garden/Plant.class").toPath()));
        }
        String output = run(project, "compile");
        assertTrue(output, output.startsWith("0\n"));
        String imported = read(new File(project, ".work/uml/imports/gardenext.import.xml"));
        // Plant carries an annotation and a public static method; the import must name both the
        // class and count.
        assertTrue(imported, imported.contains("name=\"Plant\"") && imported.contains("name=\"count\""));
    }

    @Test
    public void aLibraryTheAssetRepositoryLacksIsReported() throws Exception {
        File project = project();
        File library = new File(project, "libs/Tools.library.json");
        // Renames the library only in this project's copy, so the asset repository, serving
        // unchanged assets, has no library of that name.
        Files.write(library.toPath(), read(library).replace("\"Tools\"", "\"Toolz\"").getBytes(StandardCharsets.UTF_8));
        String output = run(project, "compile");
        assertTrue(output, output.startsWith("1\n"));
        assertTrue(output, output.contains("FLIB0001: Library Toolz version 1.0 was not found in repository local."));
        // The failure must read as a coded message, not as a printed stack trace.
        assertFalse(output, output.contains("Exception"));
    }

    @Test
    public void aStylesheetErrorWithoutLocationReadsAsASentence() throws Exception {
        File project = project();
        // notes.txt is built from notes.txt.xml, which is malformed because <note> is never
        // closed.
        Files.write(new File(project, "notes.txt.xml").toPath(), "<notes><note></notes>".getBytes(StandardCharsets.UTF_8));
        String output = run(project, "notes.txt");
        assertTrue(output, output.startsWith("1\n"));
        assertTrue(output, output.contains("FXSLT0001: Stylesheet of task Xml2TxtTask failed: "));
        assertFalse(output, output.contains("${"));
    }

    @Test
    public void compileIsUpToDateOnSecondRun() throws Exception {
        File project = project();
        assertTrue(run(project, "compile").startsWith("0\n"));
        File dataModel = new File(project, ".work/uml/dataModel.xml");
        // If this timestamp is unchanged after the second run, the data model was not rewritten.
        long built = dataModel.lastModified();
        // Waits over a second so that a rewrite would change the timestamp even where the file
        // system keeps only whole seconds.
        Thread.sleep(1100);
        assertTrue(run(project, "compile").startsWith("0\n"));
        assertEquals(built, dataModel.lastModified());
    }

    @Test
    public void unknownLibraryOperationIsAModelError() throws Exception {
        File project = project();
        File mapping = new File(project, "dataModel/Order.class/normalizeCustomer.mapping.json");
        // Turns the call of upper into lower, which the Tools library does not offer, so compiling
        // must fail with ELIB0003.
        Files.write(mapping.toPath(), read(mapping).replace("\"name\": \"upper\"", "\"name\": \"lower\"").getBytes(StandardCharsets.UTF_8));
        String output = run(project, "compile");
        assertTrue(output, output.startsWith("1\n"));
        assertTrue(output, output.contains("ELIB0003"));
    }

    @Test
    public void serviceBuild() throws Exception {
        File project = project();
        String output = run(project, "service.build");
        assertTrue(output, output.startsWith("0\n"));
        assertTrue(new File(project, ".work/repository/Shop/Shop.rep").isFile());
        assertTrue(new File(project, ".work/resources/resources.zip").isFile());
    }

    @Test
    public void libraryBuildXlib() throws Exception {
        File project = project();
        String output = run(project, "library.build.xlib");
        assertTrue(output, output.startsWith("0\n"));
        File xlib = new File(project, ".work/library/Shop.xlib");
        // The .xlib is a zip holding the library repository Shop.lrep and a JSON descriptor.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(xlib)) {
            assertTrue(zip.getEntry("Shop.lrep") != null);
            String descriptor = new String(readAll(zip, "library.descriptor.json"), StandardCharsets.UTF_8);
            // without an exposed form the library brings no Angular package
            assertTrue(descriptor, descriptor.contains("\"implementation\":\"lrep\"") && !descriptor.contains("angular"));
        }
    }

    @Test
    public void libraryFormOfAFormWithoutElements() throws Exception {
        File project = project();
        // A form with a name and nothing else must still build, and its component is named after
        // the form: Empty plus FormComponent.
        Files.write(new File(project, "form/Empty.form.json").toPath(), "{ \"name\": \"Empty\" }".getBytes(StandardCharsets.UTF_8));
        String output = run(project, "form/Empty.library.form.json");
        assertTrue(output, output.startsWith("0\n"));
        assertTrue(read(new File(project, ".work/form/Empty.library.form.json")).contains("EmptyFormComponent"));
    }

    @Test
    public void classesOfARepositoryLibrary() throws Exception {
        File project = project();
        // A minimal XMI library: package Stock holds class Item, which has one static operation
        // count.
        Files.write(new File(project, "libs/Parts.lrep").toPath(), ("<xmi:XMI xmlns:xmi=\"http://schema.omg.org/spec/XMI/2.1\">"
                + "<packagedElement xmi:type=\"uml:Package\" xmi:id=\"Stock\" name=\"Stock\"><packagedElement xmi:type=\"uml:Class\" xmi:id=\"Stock.Item\" name=\"Item\">"
                + "<ownedOperation xmi:id=\"Stock.Item.count\" name=\"count\" isStatic=\"true\"/></packagedElement></packagedElement></xmi:XMI>").getBytes(StandardCharsets.UTF_8));
        String output = run(project, "libs/Parts.library.classes.usages.xml", "libs/Parts/Stock/Item.class.xml");
        assertTrue(output, output.startsWith("0\n"));
        File libs = new File(project, ".work/libs");
        assertTrue(read(new File(libs, "Parts.library.classes.usages.xml")).contains("<xuml:classUsages class=\"libs/Parts/Stock/Item\"/>"));
        String item = read(new File(libs, "Parts/Stock/Item.class.xml"));
        assertTrue(item, item.contains("<name>Item</name>") && item.contains("<name>count</name>"));
    }

    /**
     * Reads one zip entry fully into memory; the entry must exist.
     */
    private static byte[] readAll(java.util.zip.ZipFile zip, String entry) throws IOException {
        try (java.io.InputStream in = zip.getInputStream(zip.getEntry(entry))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end and otherwise at least one byte into this 4096-byte
            // buffer, so > 0 stops only at the end.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
