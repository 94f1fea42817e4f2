/*
 * Each test works in a fresh temporary folder, drives the tasks through Ant build text given to
 * AntBuild.run, and checks the files, properties and registry values left behind. The first test
 * also starts a local HTTP server to capture what the registration task posts; the third calls
 * RegistryTools directly without Ant.
 */
package ch.e2e.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.e2e.ant.AntBuild;
import ch.e2e.installer.ant.RemoveUninstaller;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.installer.types.RegistryTools;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.Registry;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer's Ant tasks, loaded from the taskdefs bundle, in a real Ant project: an install that
 * records what it writes, then the uninstall of what was recorded; the registry rules through the
 * kept keys and values.
 */
public class InstallerTasksTest
  {
    /**
     * A fresh folder per test keeps the unpacked files and report of one test out of another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installedFilesAndFoldersAreUninstalled() throws Exception
      {
        File dir = folder.getRoot();
        InstallerTest.packExample(dir);
        File target = new File(dir, "target");
        // The ${replacehost} reference is what the check on the posted body later expects to be
        // gone.
        Files.write(new File(dir, "sld.xml").toPath(), "<sld><host>${replacehost}</host></sld>".getBytes());
        // Only the constructor's effect is used; the object is not kept.
        new Installer(new File(dir, "data.jar").getPath());
        ByteArrayOutputStream posted = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, read back below for sldPort.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/sld/ds", exchange ->
          {
            exchange.getRequestBody().transferTo(posted);
            // A length of -1 answers 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
          });
        server.start();
        String tasks = "<taskdef resource='ch/e2e/installer/properties/taskdefs.properties'/>"
            + "<property name='install.dir' location='target'/>"
            + "<target name='install'><output level='info'/>"
            + "<reporter reportfile='${install.dir}/install.report'/>"
            + "<fileunzip zipfile='example.zip' dest='${install.dir}' report='true'><patternset includes='bin/**'/></fileunzip>"
            + "<textfile dir='${install.dir}' filename='a.txt'><line>x=${install.dir}</line></textfile>"
            + "<report><file path='${install.dir}/a.txt'/></report>"
            + "<registry><entry hkey='HKEY_CURRENT_USER' subkey='x' name='x' property='read.dir'/></registry>"
            + "<shortcut target='${install.dir}/bin/hello.sh' link='${install.dir}/menu/hello'/>"
            + "<registertosld sldHost='localhost' sldPort='" + server.getAddress().getPort() + "' user='u' password='p'"
            + " registrationFile='sld.xml' property='sld.registered'/>"
            + "<uninstaller displayName='Test' name='test' path='${install.dir}' uninstaller='uninstaller.sh'/>"
            + "<writereport/></target>"
            + "<target name='uninstall'><reporter reportfile='${install.dir}/install.report'/><removeuninstaller/><uninstall/></target>";
        // The finally stops the server even when an assertion fails, so its port and thread are
        // released.
        try
          {
            Project project = AntBuild.run(dir, tasks, "install");
            assertNull("the registry task runs on Windows only", project.getProperty("read.dir"));
            assertEquals("true", project.getProperty("sld.registered"));
            // The body must hold the file's markup with no ${ left, so the reference was replaced
            // before the post.
            assertTrue(posted.toString().contains("<sld><host>") && !posted.toString().contains("${"));
            assertTrue(new File(target, "bin/hello.sh").isFile() && new File(target, "menu").isDirectory());
            String report = new String(Files.readAllBytes(new File(target, "install.report").toPath()));
            assertTrue(report.contains("bin/hello.sh") && report.contains("a.txt"));
            assertTrue(new File(target, "uninstaller.config").isFile() && new File(target, "uninstaller.exe").isFile());
          }
        finally
          {
            server.stop(0);
          }

        RemoveUninstaller.setOrgpath(target);
        new File(target, "menu").delete();
        // The uninstall is a second run of the same build text, started at its uninstall target.
        AntBuild.run(dir, tasks, "uninstall");
        // The target folder itself must be gone, not just the files listed in the report.
        assertFalse(target.exists());
      }

    @Test
    public void aReinstallReplacesAnInstalledFileChangedSince() throws Exception
      {
        File dir = folder.getRoot();
        InstallerTest.packExample(dir);
        new Installer(new File(dir, "data.jar").getPath());
        String tasks = "<taskdef resource='ch/e2e/installer/properties/taskdefs.properties'/>"
            + "<target name='install'><reporter name='reinstall' reportfile='target/install.report'/>"
            + "<fileunzip zipfile='example.zip' dest='target' reporter='reinstall'><patternset includes='bin/**'/></fileunzip></target>";
        AntBuild.run(dir, tasks, "install");
        File script = new File(dir, "target/bin/hello.sh");
        byte[] installed = Files.readAllBytes(script.toPath());
        Files.write(script.toPath(), "changed".getBytes());
        // Dating the changed file one minute (60000 ms) past now makes it newer than the archive
        // entry; the check below still expects the first install's bytes, so a newer date does not
        // keep a changed file.
        script.setLastModified(System.currentTimeMillis() + 60000);
        AntBuild.run(dir, tasks, "install");
        assertArrayEquals(installed, Files.readAllBytes(script.toPath()));
      }

    @Test
    public void registryEntriesAreWrittenReadAndDeleted() throws Exception
      {
        RegistryEntry entry = new RegistryEntry();
        entry.setHkey("HKEY_CURRENT_USER");
        // The nanoTime suffix gives each run its own subkey, so a key left by an earlier run
        // cannot be read instead.
        entry.setSubkey("Software\\E2E\\Test" + System.nanoTime());
        entry.setName("count");
        entry.setType("dword");
        entry.setValue("42");
        RegistryTools.createRegistryEntry(entry, false, null);
        RegistryEntry reader = new RegistryEntry();
        reader.setHkey("HKEY_CURRENT_USER");
        reader.setSubkey(entry.getSubkey());
        reader.setName("count");
        reader.setProperty("count");
        // Once the value is deleted, the read falls back to this default, which the second check
        // expects as "7".
        reader.setDefault("7");
        Project project = new Project();
        RegistryTools.readRegistryProperty(reader, project, false, null);
        assertEquals("42", project.getProperty("count"));
        RegistryTools.deleteEntry(entry);
        // A fresh project keeps the "42" read before from answering the second check.
        project = new Project();
        RegistryTools.readRegistryProperty(reader, project, false, null);
        assertEquals("7", project.getProperty("count"));
        RegistryTools.deleteSubkey(entry);
        try
          {
            // Opening the deleted subkey must throw NoSuchKeyException; reaching fail means
            // deleteSubkey left it in place.
            Registry.HKEY_CURRENT_USER.openSubKey(entry.getSubkey());
            fail("the key is left");
          }
        catch (NoSuchKeyException expected)
          {
          }
      }
  }
