/*
 * Tests that turn XML snippets into a ConfigurationPanel and check the properties and Swing
 * components it yields. Most tests go through form(), which wraps the snippet in a panel element,
 * parses it, configures the panel, builds its components and then calls prepare, the step that
 * writes element values into the given Properties. Assertions reach single Swing components
 * through component(), which maps a position in panel.elements to the component built for it. The
 * antcall and test cases then execute the panel's antcalls against build and suite files written
 * into the JUnit temporary folder.
 */
package ch.e2e.ant.gui.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.e2e.ant.gui.configuration.types.Antcall;
import ch.e2e.ant.gui.configuration.types.AntcallList;
import ch.e2e.ant.gui.configuration.types.TestUnit;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.swing.MultiLineLabel;
import ch.e2e.test.E2ETest;
import ch.e2e.test.options.FileOption;

/**
 * Forms parsed from XML into a configuration panel, shown, and read back into properties.
 */
public class FormTest
{
    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so files
     * written by one test do not reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Parses the panel element as the installer does (attributes first, then the content on
     * configure), builds its GUI and fills the properties from its elements.
     */
    static ConfigurationPanel form(String content, Properties properties) throws Exception
    {
        // The snippet is wrapped in one panel element so that several sibling elements form a
        // single document; that element name is the one passed to parse below.
        Parser parser = new Parser(DomUtilities.parse(new StringReader("<panel>" + content + "</panel>"), false, false),
            new Properties());
        ConfigurationPanel panel = new ConfigurationPanel();
        parser.parse(panel, properties, "panel");
        // The calls keep this order: configure follows parse, getComponent builds the components
        // that component() reads from panel.components, and only prepare copies element values
        // into properties. The check box case in visibleEnabledAndEditableRulesFollowTheProperties
        // shows that values reach properties only through prepare.
        panel.configure(parser);
        panel.getComponent();
        panel.prepare();
        return panel;
    }

    @Test
    public void formFromXmlProducesProperties() throws Exception
    {
        // A real directory is created so that startDir, resolved from ${start}, points to it; the
        // value of dir is expected to be that path.
        File dir = folder.newFolder("start");
        Properties properties = new Properties();
        properties.setProperty("start", dir.getAbsolutePath());
        // ${home} comes from the property element in the same form and $[finish] resolves to the
        // translation "Finish", so user becomes "/opt/Finish". The property element gets no entry
        // in panel.elements: counting from user at 0, the message is element 8 and the nested
        // panel is element 11.
        ConfigurationPanel panel = form("<property name='home' value='/opt'/>"
            + "<textinput name='user' text='${home}/$[finish]'/>"
            + "<passwordinput name='pw' text='secret'/>"
            + "<integerinput name='port' value='8080'/>"
            + "<checkbox name='agree' selected='true' value='yes'/>"
            + "<radiobutton name='small' group='size' label='S'/>"
            + "<radiobutton name='big' group='size' label='B' selected='true'/>"
            + "<list name='choice'><option value='a'/><option value='b' selected='true'/></list>"
            + "<directoryselection name='dir' startDir='${start}'><message text='Folder'/>"
            + "<textinput/><tree/><combobox upButton='true' newButton='true'/><list/></directoryselection>"
            + "<message text='At ${home}' vAlign='top'/><linebreak/>"
            + "<image filename='ch/e2e/installer/images/programsfolder.gif'/>"
            + "<panel><etchedborder/><titledborder title='Inner'><emptyborder top='2'/></titledborder>"
            + "<textinput name='inner' text='x'/></panel>"
            + "<textinput name='notes' rows='3' text='one'/>", properties);

        assertEquals("/opt/Finish", properties.get("user"));
        assertEquals("secret", properties.get("pw"));
        assertEquals("8080", properties.get("port"));
        assertEquals("yes", properties.get("agree"));
        // In the size group only the selected button gives a property, "true" for big, while small
        // stays unset.
        assertEquals("true", properties.get("big"));
        assertNull(properties.get("small"));
        assertEquals("b", properties.get("choice"));
        assertEquals(dir.getAbsolutePath(), properties.get("dir"));
        assertEquals("x", properties.get("inner"));
        MultiLineLabel message = (MultiLineLabel) panel.components.get(panel.elements.get(8));
        assertEquals("At /opt", message.getText());
        // The nested panel's etched and titled borders are combined into a CompoundBorder with the
        // titled border inside, and the emptyborder nested in titledborder becomes the titled
        // border's own border.
        Border inner = ((CompoundBorder) ((ConfigurationPanel) panel.elements.get(11)).getBorder()).getInsideBorder();
        assertTrue(((TitledBorder) inner).getBorder() instanceof EmptyBorder);
        // A text input with rows still gives its text as the property.
        assertEquals("one", properties.get("notes"));
    }
    @Test
    public void radioButtonWithoutGroupGivesItsValueOnlyWhenSelected() throws Exception
    {
        Properties properties = new Properties();
        // Without a group each radio button stands alone: the selected one gives "true" and the
        // unselected one no property at all.
        form("<radiobutton name='on' label='On' selected='true'/><radiobutton name='off' label='Off'/>", properties);

        assertEquals("true", properties.get("on"));
        assertNull(properties.get("off"));
    }

    @Test
    public void directorySelectionTakesAComboBoxWithoutButtons() throws Exception
    {
        File dir = folder.newFolder("start");
        Properties properties = new Properties();
        properties.setProperty("start", dir.getAbsolutePath());
        // A combobox with neither upButton nor newButton is accepted inside a directory selection,
        // and the start directory still comes back as the value.
        form("<directoryselection name='dir' startDir='${start}'><combobox/></directoryselection>", properties);

        assertEquals(dir.getAbsolutePath(), properties.get("dir"));
    }

    @Test
    public void conditionsAndTasksRunWhenParsedAndPrepared() throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty("mode", "server");
        // Traced: sum is 2 + 3 = 5; the modulo's dividend "${sum}1" becomes 51, which 3 divides
        // evenly, so even is "true"; substring cuts "a.b.c" before its last dot, giving "a.b";
        // is.server holds because "server" equals "SERVER" when case is ignored, while is.client
        // stays unset because mode is set and the not fails.
        form("<addition property='sum' summand1='2' summand2='3'/>"
            + "<modulo property='even' dividend='${sum}1' divisor='3'/>"
            + "<substring property='head' str='a.b.c' before='.' last='true'/>"
            + "<condition property='is.server'><or><equals arg1='${mode}' arg2='SERVER' ignorecase='true'/>"
            + "<property name='never'/></or></condition>"
            + "<condition property='is.client'><not><property name='mode'/></not></condition>"
            + "<textinput name='user' text='x'/>"
            + "<condition property='has.user'><and><property name='user'/><greater arg1='b' arg2='a'/></and></condition>",
            properties);

        assertEquals("5", properties.get("sum"));
        assertEquals("true", properties.get("even"));
        assertEquals("a.b", properties.get("head"));
        assertEquals("true", properties.get("is.server"));
        assertNull(properties.get("is.client"));
        // conditions run after all elements gave their values
        assertEquals("true", properties.get("has.user"));
    }

    @Test
    public void visibleEnabledAndEditableRulesFollowTheProperties() throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty("expert", "true");
        // Element indices used below: lock 0, a 1, b 2, c 3, d 4, the panel 5 and f 6. With expert
        // set and lock not yet checked, a shows, b and the panel hide, c is enabled and d is
        // read-only.
        ConfigurationPanel panel = form("<checkbox name='lock'/>"
            + "<textinput name='a' text='1' visibleIf='expert'/>"
            + "<textinput name='b' text='2' visibleUnless='expert'/>"
            + "<textinput name='c' text='3' enabledUnless='lock'/>"
            + "<textinput name='d' text='4' editableIf='lock'/>"
            + "<panel visibleUnless='expert'><textinput name='e' text='5'/></panel>"
            // set while the form is parsed, before the field is built
            + "<textinput name='f' text='6' enabled='false' editable='false'/>", properties);

        assertTrue(component(panel, 1).isVisible());
        assertFalse(component(panel, 2).isVisible());
        assertFalse(((ConfigurationPanel) panel.elements.get(5)).isVisible());
        assertTrue(component(panel, 3).isEnabled());
        assertFalse(((JTextField) component(panel, 4)).isEditable());

        // a change of the check box switches the rules at once, without touching the properties
        ((AbstractButton) component(panel, 0)).doClick();
        assertFalse(component(panel, 3).isEnabled());
        assertTrue(((JTextField) component(panel, 4)).isEditable());
        assertNull(properties.get("lock"));

        // a disabled element gives no property
        panel.prepare();
        // This second prepare is the first to see the click, so lock becomes "true" and d, now
        // editable, gives "4".
        assertEquals("true", properties.get("lock"));
        assertNull(properties.get("c"));
        assertEquals("4", properties.get("d"));
    }

    @Test
    public void translationsComeBeforePropertiesAndUpdatesFollowTheProperties() throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty("absolute path", "/tmp/f");
        properties.setProperty("who", "first");
        // The steps of form() are repeated by hand, without prepare, so that the same parser and
        // panel can be configured a second time.
        Parser parser = new Parser(DomUtilities.parse(new StringReader("<panel>"
            + "<message text='$[overwrite.dialog.question]'/><textinput name='who' text='${who}'/></panel>"), false, false),
            new Properties());
        ConfigurationPanel panel = new ConfigurationPanel();
        parser.parse(panel, properties, "panel");
        panel.configure(parser);
        panel.getComponent();
        // The translation key is resolved first, and the "absolute path" property referred to in
        // its text is then filled in from properties, giving "Overwrite /tmp/f?".
        assertEquals("Overwrite /tmp/f?", ((MultiLineLabel) component(panel, 0)).getText());

        // configured again, the panel updates its elements instead of adding new ones
        properties.setProperty("absolute path", "/tmp/g");
        properties.setProperty("who", "second");
        panel.configure(parser);
        // Still two elements, the message and the text input, and the text field now shows the new
        // value of ${who}.
        assertEquals(2, panel.elements.size());
        assertEquals("Overwrite /tmp/g?", ((MultiLineLabel) component(panel, 0)).getText());
        assertEquals("second", ((JTextField) component(panel, 1)).getText());
    }

    @Test
    public void loopsRepeatTheirElementsPerValue() throws Exception
    {
        File lines = folder.newFile("lines.txt");
        Files.write(lines.toPath(), Arrays.asList("x", "y"));
        Properties properties = new Properties();
        properties.setProperty("lines", lines.getAbsolutePath());
        properties.setProperty("item", "kept");
        // The first loop splits "a;b;c" at ';' and sets item to each part, with ${index} counting
        // from 0, so it makes f0, f1 and f2. The second repeats a panel twice, and inside it a
        // loop reads lines.txt line by line into line, giving the names checked below.
        form("<loop str='a;b;c' delimiter=';' property='item'><textinput name='f${index}' text='${item}'/></loop>"
            + "<loop count='2'><panel><loop file='${lines}' property='line'>"
            + "<textinput name='g${next}${line}' text='${line}'/></loop></panel></loop>",
            properties);

        assertEquals("a", properties.get("f0"));
        assertEquals("b", properties.get("f1"));
        assertEquals("c", properties.get("f2"));
        assertEquals("x", properties.get("g0x"));
        assertEquals("y", properties.get("g1y"));
        assertEquals("x", properties.get("g1x"));
        // the loop property is restored, or removed if it was not set
        assertEquals("kept", properties.get("item"));
        assertNull(properties.get("line"));
    }

    @Test
    public void antcallsRunTheirTargetsWithParamsAndReturnResults() throws Exception
    {
        File build = folder.newFile("build.xml");
        Files.write(build.toPath(), Arrays.asList("<project default='first'>",
            "<target name='first'><property name='out' value='${greeting}/${user}'/><property name='hidden' value='h'/></target>",
            "<target name='never'><property name='out' value='never'/></target>",
            "<target name='second'><property name='extra.out' value='${extra}'/></target>",
            "</project>"));
        Properties properties = new Properties();
        properties.setProperty("build", build.getAbsolutePath());
        properties.setProperty("out", "old");
        // Traced: first runs because skip is unset, never is skipped for the same reason, and
        // second runs with extra = "bob!". The two greeting params give "hi bob", so out, the only
        // result asked for, becomes "hi bob/bob"; hidden and extra.out are set in the build but
        // not returned. The nested panel's antcall carries unless='user', and user is set by
        // prepare.
        ConfigurationPanel panel = form("<textinput name='user' text='bob'/>"
            + "<antcall antfile='${build}'><target name='first' unless='skip'/><target name='never' if='skip'/>"
            + "<target name='second'><param name='extra' value='${user}!'/></target>"
            + "<param name='greeting' value='hi'/><param name='greeting' value='${user}'/><result property='out'/></antcall>"
            + "<panel><antcall antfile='${build}' returnAllProperties='true' unless='user'/></panel>", properties);

        // The antcall inside the nested panel is counted too, hence two.
        assertEquals(2, panel.getAntcalls().size());
        for (Antcall antcall : panel.getAntcalls())
        {
            // form() has already prepared the panel, so user = "bob" is in properties for the
            // params and conditions the antcalls read.
            antcall.execute(null, properties);
        }
        assertEquals("hi bob/bob", properties.get("out"));
        assertNull(properties.get("hidden"));
        assertNull(properties.get("extra.out"));

        // a list runs its antcalls under its own condition; all properties come back, Ant's own excepted
        AntcallList list = new AntcallList();
        // The list is parsed on its own from a prepare element, and its unless condition is
        // checked on each execute, so the second run, with off set, does nothing.
        new Parser(DomUtilities.parse(new StringReader("<prepare unless='off'><antcall antfile='${build}' "
            + "returnAllProperties='true' target='second'><param name='extra' value='e'/></antcall></prepare>"), false,
            false), new Properties()).parse(list, properties, "prepare");
        list.execute(null, properties);
        assertEquals("e", properties.get("extra.out"));
        assertNull(properties.get("ant.version"));
        properties.setProperty("off", "true");
        properties.remove("extra.out");
        list.execute(null, properties);
        assertNull(properties.get("extra.out"));
    }

    /**
     * A test plug-in that creates the file of its option.
     */
    public static class Touch extends E2ETest
    {
        /**
         * Registers the single option that doTest creates; the test case XML sets its value by the
         * name touch.file.
         */
        protected void createOptions()
        {
            addOption("touch.file", new FileOption("File", "touch.file", 1));
        }

        /**
         * createNewFile makes the file only if it is absent; its existence afterwards is what
         * testsOfAFormRunTheirSuitesInABuild checks.
         */
        public void doTest() throws Exception
        {
            ((File) getOptionValue("touch.file")).createNewFile();
        }

        public String getRecommendedCompareType()
        {
            return "XMLCompare";
        }
    }

    @Test
    public void testsOfAFormRunTheirSuitesInABuild() throws Exception
    {
        File dir = folder.getRoot();
        for (String name : new String[] {"one", "two"})
        {
            // Each file holds one test case of type Touch whose touch.file option points to
            // one.out or two.out in the same folder, so running the case leaves that file behind.
            Files.write(new File(dir, name + ".xml").toPath(), Arrays.asList("<testcases><test name='Touch' class='"
                + Touch.class.getName() + "'/><testcase name='" + name + "' type='Touch'><options><option name='touch.file' "
                + "value='" + new File(dir, name + ".out").getAbsolutePath() + "'/></options></testcase></testcases>"));
        }
        Properties properties = new Properties();
        properties.setProperty("dir", dir.getAbsolutePath());
        // The include of none.xml carries if='never', and never is unset, so that nonexistent file
        // is skipped. The antcall with the TestUnit class wraps a second test element.
        ConfigurationPanel panel = form("<test name='single' dir='${dir}'><include file='one.xml'/>"
            + "<include file='none.xml' if='never'/></test>"
            + "<antcall class='" + TestUnit.class.getName() + "'><test name='unit' dir='${dir}'><include file='two.xml'/></test>"
            + "</antcall>", properties);

        // Executing the panel's antcalls runs both suites, so both output files exist afterwards.
        for (Antcall antcall : panel.getAntcalls())
        {
            antcall.execute(null, properties);
        }
        assertTrue(new File(dir, "one.out").isFile());
        assertTrue(new File(dir, "two.out").isFile());
    }

    /**
     * The index counts only entries of panel.elements, so property elements, which get none, are
     * not counted.
     */
    private static JComponent component(ConfigurationPanel panel, int index)
    {
        return panel.components.get(panel.elements.get(index));
    }
}
