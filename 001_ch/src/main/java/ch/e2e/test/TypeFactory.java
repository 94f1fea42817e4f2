package ch.e2e.test;

import ch.e2e.resource.Properties;

import java.util.HashMap;

/**
 * Registry of the test types, looked up by name ignoring case.
 *
 * <p>A type bundle holds for each type N the entries <code>N.class</code> (class name) and
 * optionally <code>N.create</code>, <code>N.options</code> (true/false, default true),
 * <code>N.icon</code> (class path of the icon) and <code>N.createAction</code> (class name of a
 * {@link TestType.CreateAction}).</p>
 */
public class TypeFactory {
    private static final String CLASS_SUFFIX = ".class";

    private static TypeFactory instance;

    private HashMap<String, TestType> types = new HashMap<String, TestType>();
    private HashMap<String, TestType> globalResultTests = new HashMap<String, TestType>();

    private TypeFactory() {
        TestType xmlCompare = new TestType("XMLCompare", XMLCompare.class, true, true, null, null);
        globalResultTests.put(xmlCompare.getName(), xmlCompare);
        types.put(xmlCompare.getName().toLowerCase(), xmlCompare);
    }

    public static synchronized TypeFactory getInstance() {
        if (instance == null) {
            instance = new TypeFactory();
        }
        return instance;
    }

    /**
     * An unknown name is taken as a class name and registered under it.
     */
    public TestType getType(String name) throws ClassNotFoundException {
        if (name == null) {
            throw new ClassNotFoundException("No test type given");
        }
        TestType result = types.get(name.toLowerCase());
        if (result == null) {
            result = new TestType(name, Class.forName(name), true, true, null, null);
            types.put(name.toLowerCase(), result);
        }
        return result;
    }

    /**
     * Types whose class cannot be loaded are reported and skipped.
     */
    public void addTypes(Properties properties, boolean ignoreCreate, boolean ignoreOptions) {
        for (String key : properties.stringPropertyNames()) {
            if (key.endsWith(CLASS_SUFFIX)) {
                String name = key.substring(0, key.length() - CLASS_SUFFIX.length());
                try {
                    Class<?> typeClass = Class.forName(properties.getProperty(key).trim());
                    boolean create = ignoreCreate || Boolean.valueOf(properties.getProperty(name + ".create", "true").trim());
                    boolean options = ignoreOptions || Boolean.valueOf(properties.getProperty(name + ".options", "true").trim());
                    types.put(name.toLowerCase(), new TestType(name, typeClass, create, options,
                            properties.getProperty(name + ".icon"), properties.getProperty(name + ".createAction")));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addType(String name, String className, boolean create, boolean optionsEditable, String icon)
            throws ClassNotFoundException {
        types.put(name.toLowerCase(), new TestType(name, Class.forName(className), create, optionsEditable, icon, null));
    }

    public HashMap<String, TestType> getGlobalResultTests() {
        return globalResultTests;
    }

    /**
     * The registered types named in the bundle, keyed by their names.
     */
    public HashMap<String, TestType> getTypes(Properties properties) {
        HashMap<String, TestType> result = new HashMap<String, TestType>();
        for (String key : properties.stringPropertyNames()) {
            if (key.endsWith(CLASS_SUFFIX)) {
                String name = key.substring(0, key.length() - CLASS_SUFFIX.length());
                TestType type = types.get(name.toLowerCase());
                if (type != null) {
                    result.put(name, type);
                }
            }
        }
        return result;
    }
}
