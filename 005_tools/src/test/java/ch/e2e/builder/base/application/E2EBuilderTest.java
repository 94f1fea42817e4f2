/*
 * Starts the real host once for the whole class, with TestModule as its only module and a
 * temporary project folder named "first", then checks its jobs in name order: project events on
 * start and switch, transactions on and off the event dispatch thread, messages, settings,
 * printing and closing. The static host and module carry state from test to test. job1 leaves
 * "second" open, so the job4 settings go to that folder's file, and job5 must run last because it
 * disposes the frame.
 */
package ch.e2e.builder.base.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.event.ApplicationClosingEvent;
import ch.e2e.builder.base.event.ApplicationWantsCloseEvent;
import ch.e2e.builder.base.gui.E2EBuilderFrame;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.resource.Properties;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the host, through the real E2EBuilder with one test module. Needs a display (Xvfb).
 * The closing test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class E2EBuilderTest {

    /**
     * The folder and every subfolder made in it are deleted after the class has run.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Assigned on the event dispatch thread in startHost and read by every test.
     */
    private static E2EBuilder host;
    private static TestModule module;

    /**
     * Records each project callback as "method projectName", so the tests can compare the exact
     * order of calls; the lists are CopyOnWriteArrayList because the host thread adds while the
     * test thread reads.
     */
    public static class TestModule extends E2EBuilderModule implements ProjectListener {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public TestModule(ModuleInfo info, Properties properties) {
            super(info, properties, "ch.e2e.builder.base");
            // Registered in the constructor so that the module already hears the events of the
            // first project, which start opens.
            addProjectListener(this);
            // The host creates the module from its class name, so the constructor is where the
            // test gets hold of the instance.
            module = this;
        }

        @Override
        protected JComponent createMainPanel() {
            return new View();
        }

        public void doBeforeChanging(ProjectEvent event) {
            calls.add("doBeforeChanging " + event.getProject().getName());
        }

        public void doBeforeProjectOpen(ProjectEvent event) {
            calls.add("doBeforeProjectOpen " + event.getProject().getName());
        }

        public void doAfterProjectOpen(ProjectEvent event) {
            calls.add("doAfterProjectOpen " + event.getProject().getName());
        }

        public void projectOpened(ProjectEvent event) {
            calls.add("projectOpened " + event.getProject().getName());
        }

        public void projectSettingsChange(ProjectEvent event) {
            // Records the setting's value instead of the project name, showing that the new value
            // is already readable when listeners are called.
            calls.add("projectSettingsChange " + event.getProject().getGenericValue("ignore.caught.errors", false));
        }
    }

    /**
     * A module view naming its label as the object to print.
     */
    public static class View extends JPanel {
        /**
         * Filled by the label's printComponent, so the print test can tell what was printed.
         */
        final List<String> printed = new CopyOnWriteArrayList<>();
        private final JLabel label = new JLabel("test module") {
            @Override
            protected void printComponent(Graphics g) {
                printed.add(getText());
                super.printComponent(g);
            }
        };

        View() {
            add(label);
        }

        /**
         * Names the label and not the whole panel, so the print test expects only the label's text
         * in printed.
         */
        public Object getPrintableObject() {
            return label;
        }
    }

    @BeforeClass
    public static void startHost() throws Exception {
        File project = FOLDER.newFolder("first");
        // Started inside invokeAndWait, so construction and opening of the first project happen on
        // the event dispatch thread and are complete before the first test.
        SwingUtilities.invokeAndWait(() -> host = E2EBuilder.start(project, Arrays.asList(TestModule.class.getName())));
    }

    private static void flush() throws Exception {
        // Waits for an empty task, which runs only after every task queued earlier on the event
        // dispatch thread, so later assertions see GUI updates those tasks made.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void job1StartOpensTheProjectAndTheModuleSeesTheProjectEvents() throws Exception {
        assertTrue(host.getApplicationFrame().isShowing());
        assertSame(module, host.getModule("TestModule"));
        // The first project opens without doBeforeChanging, as nothing was open before; a switch
        // adds it, as the next assertion shows.
        assertEquals(Arrays.asList("doBeforeProjectOpen first", "doAfterProjectOpen first", "projectOpened first"), module.calls);

        File second = FOLDER.newFolder("second");
        module.calls.clear();
        SwingUtilities.invokeAndWait(() -> host.openProject(second));
        // doBeforeChanging already carries the new project, "second", not the one being left.
        assertEquals(Arrays.asList("doBeforeChanging second", "doBeforeProjectOpen second", "doAfterProjectOpen second",
                "projectOpened second"), module.calls);
        assertEquals(second.getAbsolutePath(), System.getProperty("ch.e2e.builder.base.home"));
    }

    @Test
    public void job2TransactionsRunAndReturnTheirResultOrError() throws Exception {
        // The latch sits in an array so the local class sees the fresh latch made for the second
        // transaction.
        CountDownLatch[] finished = {new CountDownLatch(1)};
        List<Object> seen = new CopyOnWriteArrayList<>();
        class Transaction extends E2EBuilderTransaction {
            public String getDescription() {
                return "Adding";
            }

            public void prepareTransaction() {
                seen.add("prepare on EDT " + SwingUtilities.isEventDispatchThread());
            }

            public Object doTransaction(Object data) throws Throwable {
                seen.add("run on EDT " + SwingUtilities.isEventDispatchThread());
                // Null data takes the error path: doErrorHandling gets "no data" and
                // setTransactionResult is not called.
                if (data == null) {
                    throw new IllegalStateException("no data");
                }
                // With the data 41 fired below, the result is 42.
                return (Integer) data + 1;
            }

            public void setTransactionResult(Object result) {
                seen.add(result);
                finished[0].countDown();
            }

            @Override
            public boolean doErrorHandling(Throwable error) {
                seen.add(error.getMessage());
                finished[0].countDown();
                return true;
            }
        }
        EventController.fire(new DoTransactionEvent(this, new Transaction(), 41));
        assertTrue(finished[0].await(10, TimeUnit.SECONDS));
        // The latch opens inside the callback, so work queued on the event dispatch thread by then
        // is flushed before the status message is read.
        flush();
        assertTrue(((E2EBuilderFrame) host.getApplicationFrame()).getStatusMessage().startsWith("Adding: done in "));
        finished[0] = new CountDownLatch(1);
        EventController.fire(new DoTransactionEvent(this, new Transaction(), null));
        assertTrue(finished[0].await(10, TimeUnit.SECONDS));
        flush();
        assertTrue(((E2EBuilderFrame) host.getApplicationFrame()).getStatusMessage().startsWith("Adding: failed after "));
        // Per transaction: prepare on the event dispatch thread, doTransaction off it, then the
        // result or the error message.
        assertEquals(Arrays.asList("prepare on EDT true", "run on EDT false", 42, "prepare on EDT true", "run on EDT false", "no data"), seen);
    }

    @Test
    public void job3MessagesReachTheMessageViewOfTheModule() throws Exception {
        // The error is sent to the module by its name, and the message view shows it with the
        // prefix "Error: ".
        EventController.fire(new SendErrorEvent(this, "broken", null, module.getName(), null));
        module.showWarning("careful");
        flush();
        assertArrayEquals(new String[] {"Error: broken", "Warning: careful"}, module.getMessageView().getMessages());
        module.clearMessageView();
        flush();
        assertEquals(0, module.getMessageView().getMessages().length);
    }

    @Test
    public void job4SettingsAreKeptWithTheProjectAndReportedToTheModules() throws Exception {
        module.calls.clear();
        // One change through the host and one through the module; each reports
        // projectSettingsChange, and both report true because the first already stored it.
        host.setProjectProperty("ignore.caught.errors", true);
        module.setProjectProperty("customHost", "localhost");
        assertEquals(Arrays.asList("projectSettingsChange true", "projectSettingsChange true"), module.calls);
        assertTrue(module.isIgnoreCaughtErrors());
        assertEquals("localhost", module.getProjectProperty("customHost", (String) null));
        // Reads the settings file anew from the open project's folder, showing the value was
        // written to disk.
        Properties stored = new Properties(new File(System.getProperty("ch.e2e.builder.base.home"), "e2ebuilder.properties"));
        assertEquals("true", stored.getProperty("ignore.caught.errors"));
    }

    @Test
    public void job4ThePrintActionPrintsThePrintableObjectOfTheModuleViewOnOnePage() throws Exception {
        Printable[] printable = new Printable[1];
        SwingUtilities.invokeAndWait(() -> printable[0] = host.getPrintable());
        Graphics page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).createGraphics();
        // Page 0 exists and page 1 does not, so the view prints on a single page.
        assertEquals(Printable.PAGE_EXISTS, printable[0].print(page, new PageFormat(), 0));
        assertEquals(Printable.NO_SUCH_PAGE, printable[0].print(page, new PageFormat(), 1));
        assertEquals(Arrays.asList("test module"), ((View) module.getMainPanel()).printed);
    }

    @Test
    public void job5ClosingFiresWantsCloseThenClosing() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        boolean[] veto = {true};
        // Vetoes closing while veto[0] is true; events records each call either way.
        EventController.register(event -> {
            events.add("wantsClose");
            if (veto[0]) {
                throw new EventExecutionVetoException("not now");
            }
        }, ApplicationWantsCloseEvent.class);
        EventController.register(event -> events.add("closing"), ApplicationClosingEvent.class);

        // A veto makes close return false, fires no ApplicationClosingEvent and leaves the frame
        // displayable.
        SwingUtilities.invokeAndWait(() -> assertFalse(host.close()));
        assertEquals(Arrays.asList("wantsClose"), events);
        assertTrue(host.getApplicationFrame().isDisplayable());

        veto[0] = false;
        events.clear();
        // Without a veto both events fire in order and the frame is disposed, which is why this
        // test must come last.
        SwingUtilities.invokeAndWait(() -> assertTrue(host.close()));
        assertEquals(Arrays.asList("wantsClose", "closing"), events);
        assertFalse(host.getApplicationFrame().isDisplayable());
    }

}
