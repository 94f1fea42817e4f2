/*
 * Static helpers build typed values from XML elements, read and merge the option maps of an
 * OptionContainer, and convert option strings between concrete paths and ${key} property
 * references. Properties are gathered from a Testable and then from each of its ancestors, and the
 * nearest definition of a key wins. insertProperties turns concrete values into ${key} references,
 * trying longer property values first and making path options relative to project.folder when no
 * property matches. replaceProperties expands the references again. Both walk the test's options
 * and advanced options and those of every ResultCompare. deleteEmptyParents removes empty
 * directories, working upward from a file.
 */
package ch.e2e.test;

import ch.e2e.io.FileUtilities;
import ch.e2e.test.options.CompareFileOption;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.PreprocessorOption;
import ch.e2e.util.StringTools;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Utilities {

    private Utilities() {
    }

    /**
     * The class name comes from the "type" attribute. The text comes from the "value" attribute if
     * it is present, otherwise from the node value of the first child. Any exception during lookup
     * or construction leaves the result null.
     */
    public static Object createValue(Element element) {
        Object result = null;

        String type = element.getAttribute("type");

        String value;

        if (element.hasAttribute("value"))
            value = element.getAttribute("value");
        else
            value = element.getFirstChild().getNodeValue();

        try {
            // Class.forName needs a fully qualified name, such as "java.lang.Integer", which turns
            // the text "5" into an Integer.
            Class sourceType = Class.forName(type);
            result = createValue(value, sourceType);
        } catch (Exception e) {
            // ignore
        }
        
        return result;
    }

    /**
     * A File is built directly after backslashes are turned into slashes, so "C:\in\a.txt" becomes
     * "C:/in/a.txt". Any other type needs a public constructor taking one String. If that
     * constructor is missing or throws, the method returns null.
     */
    public static Object createValue(String value,Class sourceType) {
        Object result = null;

        if (sourceType.equals(File.class))
            result = new File(value.replace('\\', '/'));
        else {
            try {
                Constructor typeConstructor = sourceType.getConstructor(new Class[]{String.class});
                result = typeConstructor.newInstance(new Object[]{value});
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    
    /**
     * Returns null unless testType.isTest(). Every created test gets the fixed name "executeTest"
     * and is linked back to its TestType.
     */
    public static E2ETest createTest(TestType testType)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, InvocationTargetException {
        E2ETest result = null;

        if (testType.isTest()) {
            result = (E2ETest) testType.newInstance();
            result.setName("executeTest");
            result.setType(testType);
        }
        return result;
    }

    /**
     * A null list does nothing. Every item must be an Element, because each one is cast without a
     * check.
     */
    public static void readOptions(NodeList options, boolean inherited,
                                   OptionContainer optionContainer) {
        if (options != null) {
            int length = options.getLength();
            for (int i = 0; i < length; i++)
                readOption((Element) options.item(i), inherited, optionContainer);
        }

    }

    /**
     * The "name" attribute is looked up only among the regular options, not the advanced ones. An
     * unknown name is skipped.
     */
    public static void readOption(Element optionElement, boolean inherited,
                                  OptionContainer optionContainer) {
        String key = optionElement.getAttribute("name");

        Option option = optionContainer.getOptions().get(key);

        if (option != null) {
            option.initialize(optionElement);
            option.setInherited(inherited);
        }
    }

    /**
     * Each option of from is copied with createCopy and marked inherited. If to already has the
     * key, its own option merges the copy. Otherwise the copy is stored, so to never holds from's
     * own Option object. The regular and advanced maps are handled separately, with the same
     * steps.
     */
    public static void mergeOptions(OptionContainer from, OptionContainer to) {
        if (from != null) {
            for (String key : from.getOptions().keySet()) {
                Option copy = from.getOptions().get(key).createCopy();
                copy.setInherited(true);
                if (to.getOptions().containsKey(key))
                    to.getOptions().get(key).merge(copy);
                else
                    to.getOptions().put(key, copy);
            }
            for (String key : from.getAdvancedOptions().keySet()) {
                Option copy = from.getAdvancedOptions().get(key).createCopy();
                copy.setInherited(true);
                if (to.getAdvancedOptions().containsKey(key))
                    to.getAdvancedOptions().get(key).merge(copy);
                else
                    to.getAdvancedOptions().put(key, copy);
            }
        }
    }

    /**
     * The regular options take precedence over the advanced options for the same key. If neither
     * map has the key, the result is null.
     */
    public static Object getOptionValue(String key,
                                        OptionContainer optionContainer, Map<String, String> runProperties) {
        Object result = null;

        if (optionContainer.getOptions().containsKey(key)) {
            result = getReplacedValue(optionContainer.getOptions().get(key), runProperties);
        } else if (optionContainer.getAdvancedOptions().containsKey(key)) {
            result = getReplacedValue(optionContainer.getAdvancedOptions().get(key), runProperties);
        }

        return result;
    }

    /**
     * The set value is used if there is one, else the default. When StringTools.replaceProperties
     * leaves the string unchanged, the original object is returned with its type intact. Only a
     * changed string is parsed again by option.createValue.
     */
    private static Object getReplacedValue(Option option, Map<String, String> runProperties) {
        Object result = null;
        String value;

        if (option.getValue() == null)
            value = option.getDefaultValue() == null ? null : option.getDefaultValue().toString();
        else
            value = option.getValue().toString();

        if (value != null) {
            String newValue = StringTools.replaceProperties(value, runProperties);
            if (value.equals(newValue))
                result = (option.getValue() == null ? option.getDefaultValue() : option.getValue());
            else
                result = option.createValue(newValue);
        }
        return result;
    }

    /**
     * The climb starts at the file itself if it is a directory, otherwise at its parent. It stops
     * at the first directory for which containsFiles is true, or above the root. A failed delete
     * does not stop the climb.
     */
    public static void deleteEmptyParents(File file) {
        File parent = file.isDirectory() ? file : file.getParentFile();

        while (parent != null && !FileUtilities.containsFiles(parent)) {
            if (!parent.delete()) {
                int i = 42;
            }

            parent = parent.getParentFile();
        }
    }

    public static Map<String, String> collectProperties(Testable test) {
        // The test's own properties go in first, so they override those of every ancestor.
        Map<String, String> result = new HashMap<String, String>(test.getProperties());

        Testable parent = test.getParent();

        // A key from an ancestor is added only if no nearer level defined it. For example, if the
        // test has dir=a and its parent has dir=b and x=c, the result is {dir=a, x=c}.
        while (parent != null) {
            for (String key : parent.getProperties().keySet())
                if (!result.containsKey(key))
                    result.put(key, parent.getProperties().get(key));
            parent = parent.getParent();
        }
        return result;
    }


    public static void insertProperties(E2ETestcase test) {
        Map<String, String> properties = collectProperties(test);

        insertProperties(test, properties);
    }


    /**
     * The test's own options are handled first, then the options of each ResultCompare of its
     * result.
     */
    public static void insertProperties(E2ETestcase test, Map<String, String> properties) {
        insertProperties(test.getTest(), properties);
        if (test.getResult() != null) {
            for (ResultCompare compare : test.getTest().getResult().getResultCompares())
                insertProperties(compare, properties);
        }

    }

    public static void insertProperties(OptionContainer test, Map<String, String> properties) {
        insertProperties(test.getOptions(), properties);
        insertProperties(test.getAdvancedOptions(), properties);
    }

    public static void replaceProperties(E2ETestcase test) {
        Map<String, String> properties = collectProperties(test);

        replaceProperties(test, properties);
    }

    /**
     * Longer values are tried first, so the most specific property wins. With root=/p and
     * src=/p/src, the default "/p/src/x" becomes "${src}/x" and not "${root}/src/x".
     */
    private static void insertProperties(Map<String, Option> options, Map<String, String> properties) {
        properties = sortByValueLength(properties);

        for (String key : options.keySet()) {
            Option option = options.get(key);

            // For an unset value, each occurrence of each property value in the default becomes
            // ${key}. Several properties can apply in turn, and the default is stored again after
            // each replacement.
            if (option.getValue() == null) {
                if (option.getDefaultValue() != null) {
                    String value = option.getDefaultValue().toString();
                    for (String propertyKey : properties.keySet()) {
                        String propertyValue = properties.get(propertyKey);
                        if (value.contains(propertyValue)) {
                            value = value.replace(propertyValue, "${" + propertyKey + "}");

                            option.setDefaultValue(option.createValue(value));
                        }
                    }
                }
            } else {
                // Set values are rewritten only for options that hold paths; others keep their
                // value unchanged.
                if (containsPath(option)) {
                    String value = option.getValue().toString();
                    boolean done = false;
                    for (String propertyKey : properties.keySet()) {
                        String propertyValue = properties.get(propertyKey);
                        // A property value may itself contain references, so it is expanded with
                        // the full map first. Its separators are then normalised to
                        // File.separatorChar so it can be compared with the option value.
                        propertyValue = StringTools.replaceProperties(propertyValue, properties);

                        propertyValue = propertyValue.replace('/', File.separatorChar);
                        propertyValue = propertyValue.replace('\\', File.separatorChar);

                        // The separator after the property value stops "/p/src" from matching
                        // "/p/srcx". The first property in sorted order that matches is used.
                        if (value.startsWith(propertyValue + File.separatorChar)) {
                            value = value.replace(propertyValue, "${" + propertyKey + "}");
                            done = true;
                            break;
                        }

                    }

                    // When no property is a prefix, the path is made relative to project.folder,
                    // so "project.folder" must be present in properties.
                    if (!done) {
                        value = replaceRelativePath(value, properties);
                    }

                    option.setValueWithoutNotification(option.createValue(value));
                }
            }
        }
    }

    /**
     * Only these three option types count as holding file paths.
     */
    private static boolean containsPath(Option option) {
        return option instanceof FileOption || option instanceof PreprocessorOption || option instanceof CompareFileOption;
    }

    // Rewrites a path as relative to ${project.folder}, using ".." for each level above it
    static String replaceRelativePath(String value, Map<String, String> properties) {
        // Prefixes of the project folder are tried from longest to shortest. For example, with
        // project.folder "/h/p/proj" and value "/h/p/other/f.txt", "/h/p/proj/" fails and "/h/p/"
        // matches. That leaves "other/f.txt", one ".." is added for the dropped "proj", and the
        // result is "${project.folder}/../other/f.txt".
        String property = "project.folder";
        String propertyValue = properties.get(property).replace("\\", "/");
        value = value.replace("\\", "/");
        
        String[] split = propertyValue.split("/");

        for (int i = split.length - 1; i >= 0; i--) {
            StringBuilder pathBuilder = new StringBuilder();
            for (int j = 0; j <= i; j++) {
                pathBuilder.append(split[j]);
                pathBuilder.append("/");
            }

            String path = pathBuilder.toString();

            if (value.startsWith(path)) {
                value = value.replace(path,"");
                StringBuilder valueBuilder = new StringBuilder();
                valueBuilder.append("${" + property + "}/");
                // One ".." is added for each folder level of the project folder below the matched
                // prefix. A value inside the project folder gets none.
                for (int k = i; k < split.length-1; k++) {
                    valueBuilder.append("..");
                    valueBuilder.append("/");
                }
                value = valueBuilder.toString()+value;
                break;
            }
        }
        // If no prefix matches, the value is returned with its backslashes turned into forward
        // slashes.
        return value;
    }
    
    // Orders the keys so that properties with longer values come first
    static Map<String, String> sortByValueLength(Map<String, String> map) {
        // A key whose value is longer sorts earlier. Keys whose values have the same length are
        // ordered by comparing the values. A key with a null value sorts last. Keys with equal
        // values compare as equal, so the TreeMap keeps only one key for each distinct value.
        Comparator<String> comparator = new Comparator<String>() {
            public int compare(String o1, String o2) {
                String value1 = map.get(o1);
                if (value1 == null)
                    return 1;
                else {
                    if (value1.equals(map.get(o2)))
                        return 0;
                    else if (value1.length() > map.get(o2).length())
                        return -1;
                    else if (value1.length() < map.get(o2).length())
                        return 1;
                    else
                        return value1.compareTo(map.get(o2));
                }
            }
        };
        Map<String, String> sortedMap = new TreeMap<String, String>(comparator);
        sortedMap.putAll(map);
        return sortedMap;
    }

    /**
     * References are expanded in both option maps of the test and of every ResultCompare.
     */
    private static void replaceProperties(E2ETestcase test, Map<String, String> properties) {
        replaceProperties(test.getTest().getOptions(), properties);
        replaceProperties(test.getTest().getAdvancedOptions(), properties);
        if (test.getTest().getResult() != null) {
            for (ResultCompare compare : test.getTest().getResult().getResultCompares()) {
                replaceProperties(compare.getOptions(), properties);
                replaceProperties(compare.getAdvancedOptions(), properties);
            }
        }
    }

    /**
     * This reverses insertProperties: the value, or the default when no value is set, is expanded.
     * It is written back through createValue only if the string changed.
     */
    private static void replaceProperties(Map<String, Option> options, Map<String, String> properties) {

        for (String key : options.keySet()) {
            Option option = options.get(key);
            if (option.getValue() == null) {
                if (option.getDefaultValue() != null) {
                    String value = option.getDefaultValue().toString();
                    String newValue = StringTools.replaceProperties(value, properties);
                    if (!value.equals(newValue))
                        option.setDefaultValue(option.createValue(newValue));
                }
            } else {
                String value = option.getValue().toString();
                String newValue = StringTools.replaceProperties(value, properties);
                if (!value.equals(newValue))
                    option.setValueWithoutNotification(option.createValue(newValue));
            }
        }
    }

}
