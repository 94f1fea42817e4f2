/*
 * Checks how the merge strategies turn repeated addSubstitute calls into variables, templates and
 * substitutes of one SubstitutionsTabfile. The tabfile is an anonymous subclass that records, in
 * order, each substitute it receives before passing it on. This lets a test count the substitutes
 * and render any one with buildDom under the root of document. Judging by the assertions, the
 * arguments after the element are category, S, target, template, variable name, friendlyId, label,
 * default, type and enumerators. JUnit creates a new instance for each test, so these fields start
 * empty every time.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The merge rules of the substitutions: forward declarations, one substitute per variable and
 * template, the attributes a substitute writes, and the folding of JVM settings into shared
 * variables.
 */
public class SubstitutionsTest {

    private final Document document = DomUtilities.newDocument("tabfile");
    private final List<Substitute> substitutes = new ArrayList<>();
    private final SubstitutionsTabfile tabfile = new SubstitutionsTabfile() {
        @Override
        public void addSubstitute(Substitute substitute) {
            substitutes.add(substitute);
            super.addSubstitute(substitute);
        }
    };

    /**
     * Takes name and value pairs; an odd count runs past the end of the array.
     */
    private Element element(String... attributes) {
        Element element = document.createElement("Substitute");
        for (int i = 0; i < attributes.length; i += 2) {
            element.setAttribute(attributes[i], attributes[i + 1]);
        }
        return element;
    }

    private Element built(Substitute substitute) {
        return substitute.buildDom(document.getDocumentElement(), false);
    }

    @Test
    public void defaultStrategyMergesDeclarationsByName() {
        MergeStrategy strategy = new DefaultMergeStrategy();
        ArrayList<Enumerator> enumerators = new ArrayList<>(Arrays.asList(
                new Enumerator(element("value", "a", "ignored", "x")), new Enumerator(element("value", "b"))));

        // TRUE marks a forward declaration, so V exists only as a placeholder that is not yet
        // defined.
        strategy.addSubstitute(tabfile, element("definedElsewhere", "TRUE"), "C", "S", "out1", "t1", "V", "F", "L", "d", "enum", null);
        Variable variable = tabfile.getVariables().get("V");
        assertFalse(variable.isDefined());

        // Only a true value counts here: "yes" makes this a full definition of V, with a null
        // default and a null type.
        strategy.addSubstitute(tabfile, element("definedElsewhere", "yes"), "C", "S", "", "t2", "V", "", "Label", null, null, enumerators);
        // A second declaration of V in t2 adds no substitute and does not change V.
        strategy.addSubstitute(tabfile, element(), "C", "S", "", "t2", "V", "F2", "Other", "x", "int", null);
        strategy.addSubstitute(tabfile, element(), "C", "S", "out3", "t3", "V", "F3", "Third", "y", "int", null);

        // The first full definition fills the placeholder; later ones leave it as it is.
        assertSame(variable, tabfile.getVariables().get("V"));
        assertTrue(variable.isDefined());
        assertEquals("Label", variable.getLabel());
        // The null default becomes an empty string, and the null type becomes string.
        assertEquals("", variable.getDefaultValue());
        assertEquals("string", variable.getType());
        assertSame(enumerators, variable.getEnumerators());
        // Templates keep the order of first use, and t2 appears once although it was declared
        // twice.
        assertEquals(Arrays.asList("t1", "t2", "t3"), new ArrayList<>(variable.getDependentFiles().keySet()));
        assertEquals(variable.getDependentFiles().keySet(), tabfile.getTemplates().keySet());
        assertEquals(3, substitutes.size());

        Element forward = built(substitutes.get(0));
        // The forward substitute writes definedElsewhere as lower-case true and keeps its own
        // target out1, but writes no label or category.
        assertEquals("true", forward.getAttribute("definedElsewhere"));
        assertEquals("out1", forward.getAttribute("target"));
        assertEquals("V", forward.getAttribute("variableName"));
        assertFalse(forward.hasAttribute("label"));
        assertFalse(forward.hasAttribute("category"));

        Element full = built(substitutes.get(1));
        assertFalse(full.hasAttribute("definedElsewhere"));
        assertFalse(full.hasAttribute("friendlyId"));
        // With an empty target the substitute targets its template; an empty friendlyId writes no
        // attribute.
        assertEquals("t2", full.getAttribute("target"));
        assertEquals("Default", full.getAttribute("mergeStrategy"));
        assertEquals("Label", full.getAttribute("label"));
        assertEquals("C", full.getAttribute("category"));
        assertEquals(2, full.getElementsByTagName("enumerator").getLength());
        Element first = (Element) full.getElementsByTagName("enumerator").item(0);
        assertEquals("a", first.getAttribute("value"));
        // Enumerators copy only value and drop the other attributes of their source element.
        assertFalse(first.hasAttribute("ignored"));
        // A later substitute keeps its own friendlyId, even though an earlier call defined V.
        assertEquals("F3", built(substitutes.get(2)).getAttribute("friendlyId"));
    }

    @Test
    public void javaOptionStrategyFoldsJvmSettings() {
        MergeStrategy strategy = new JavaOptionMergeStrategy();
        String options = "App_VirtualMachine_Options_Option";
        String[][] declarations = {
                {"t1", "App_VirtualMachine_ClassPath", "a.jar" + File.pathSeparator + "b.jar"},
                {"t2", "Srv_VirtualMachine_ClassPath", "b.jar" + File.pathSeparator + "c.jar"},
                {"t1", options, "-Xmx512m"},
                {"t1", options, "-agentlib:jdwp=transport=dt_socket"},
                {"t1", options, "-ea"},
                {"t2", options, "-Xmx1g"},
                {"t2", options, "-Xmx256m"},
                {"t2", options, "-Xrunjdwp:transport=dt_shmem"},
                {"t2", options, "-ea"},
                {"t2", options, "-Xss2m"},
                {"t2", options, ""},
                {"t2", "App_Port", "8080"}};
        for (String[] declaration : declarations) {
            strategy.addSubstitute(tabfile, element(), "C", "S", "", declaration[0], declaration[1], "F", "L", declaration[2], "string", null);
        }

        // The App and Srv classpaths fold into one shared variable and the options into numbered
        // slots: the nine option rows yield only three option variables, while the plain App_Port
        // keeps its name.
        assertEquals(Arrays.asList("ALIAS_VirtualMachine_ClassPath", "ALIAS_VirtualMachine_Options_Option1", "ALIAS_VirtualMachine_Options_Option2",
                "ALIAS_VirtualMachine_Options_Option3", "App_Port"), new ArrayList<>(tabfile.getVariables().keySet()));
        Variable classpath = tabfile.getVariables().get("ALIAS_VirtualMachine_ClassPath");
        // "a.jar, b.jar" and "b.jar, c.jar" merge in first-seen order, with the repeated b.jar
        // kept once.
        assertEquals(String.join(File.pathSeparator, "a.jar", "b.jar", "c.jar"), classpath.getDefaultValue());
        // The folded variables get their own friendlyIds in place of the F that was passed in.
        assertEquals("AL_JVM_CLASSPATH", classpath.getFriendlyId());
        Variable heap = tabfile.getVariables().get("ALIAS_VirtualMachine_Options_Option1");
        // Slot 1 takes the heap setting: of -Xmx512m, -Xmx1g and -Xmx256m it ends as -Xmx1g, the
        // largest.
        assertEquals("-Xmx1g", heap.getDefaultValue());
        assertEquals("AL_JVM_OPT1", heap.getFriendlyId());
        assertEquals("-agentlib:jdwp=transport=dt_socket", tabfile.getVariables().get("ALIAS_VirtualMachine_Options_Option2").getDefaultValue());

        // Repeated, ignored and empty options add no substitute; a variable gets one per template.
        assertEquals(8, substitutes.size());
        // Index 2 is the substitute for -Xmx512m in t1, after the two classpath substitutes; it
        // names slot 1 and keeps its own row's value as its default.
        Element memory = built(substitutes.get(2));
        assertEquals("ALIAS_VirtualMachine_Options_Option1", memory.getAttribute("variableName"));
        assertEquals("JavaMemory", memory.getAttribute("mergeStrategy"));
        assertEquals("-Xmx512m", memory.getAttribute("default"));
    }

    @Test
    public void javaOptionStrategyKeepsAPlainVariableDeclaredInTwoTemplates() {
        MergeStrategy strategy = new JavaOptionMergeStrategy();
        strategy.addSubstitute(tabfile, element(), "C", "S", "", "t1", "App_Port", "F", "L", "8080", "string", null);
        Variable port = tabfile.getVariables().get("App_Port");
        // The same name from t2 joins the existing variable, and the first default stays.
        strategy.addSubstitute(tabfile, element(), "C", "S", "", "t2", "App_Port", "F", "L", "9090", "string", null);

        assertSame(port, tabfile.getVariables().get("App_Port"));
        assertEquals(Arrays.asList("t1", "t2"), new ArrayList<>(port.getDependentFiles().keySet()));
        assertEquals("8080", port.getDefaultValue());
    }
}
