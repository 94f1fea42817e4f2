/*
 * Lazily created singleton that, once init has run, gathers Properties from the
 * "Test-Info-Properties" main manifest attribute of the test jars and manifest files supplied by
 * the parent application. It registers each with TypeFactory and sorts the resulting test types
 * into three maps: actions, result comparisons and option-editable types. The map getters return
 * null until init has been called.
 */
package ch.e2e.builder.regtest.tools;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.resource.Properties;
import ch.e2e.test.TestType;
import ch.e2e.test.TypeFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class TestClassFactory {

  private static TestClassFactory factory;

  /**
   * One entry per manifest naming a properties resource, in jar order then manifest-file order;
   * duplicates are kept, and a second init call appends again.
   */
  private ArrayList<Properties> properties;

  /**
   * Keyed by the keys TypeFactory returns; the three maps are rebuilt from scratch on each
   * readTestClasses call.
   */
  private HashMap<String, TestType> testActions;
  private HashMap<String, TestType> optionContainer;
  private HashMap<String, TestType> resultTests;

  private TestClassFactory() {
    this.properties = new ArrayList<>();
  }

  public static TestClassFactory getInstance() {
    if (TestClassFactory.factory == null) {
      TestClassFactory.factory = new TestClassFactory();
    }
    return TestClassFactory.factory;
  }

  public void init() {
    File jarfiles[] = E2EBuilder.getInstance().getParentApplication().getTestJarfiles();
    File manifestfiles[] = E2EBuilder.getInstance().getParentApplication().getTestManifestFiles();
    // Properties must be read first, because readTestClasses iterates the list they fill.
    readPropertiesFiles(jarfiles, manifestfiles);
    readTestClasses();
  }

  public ArrayList<Properties> getProperties() {
    return this.properties;
  }

  public HashMap<String, TestType> getTestActions() {
    return this.testActions;
  }

  /**
   * Filters testActions by a non-null create action, so init must run first or this throws on the
   * null map.
   */
  public List<TestType> getTestsWithCreateAction() {
    ArrayList<TestType> actions = new ArrayList<TestType>();
    for (TestType type : this.testActions.values()) {
      if (type.getCreateAction() != null) {
        actions.add(type);
      }
    }
    return actions;
  }

  public HashMap<String, TestType> getOptionContainer() {
    return this.optionContainer;
  }

  public HashMap<String, TestType> getResultTests() {
    return this.resultTests;
  }

  private void readPropertiesFiles(final File[] jarfiles, final File[] manifestfiles) {
    for (File file : jarfiles) {
      try (final JarFile jarfile = new JarFile(file)) {
        final Manifest manifest = jarfile.getManifest();
        // A jar without a manifest is reported and skipped.
        if (manifest == null) {
          System.out.println("Could not find a manifest in " + jarfile.getName());
        } else {
          final Attributes testProperties = manifest.getMainAttributes();
          final String propertiesName = testProperties.getValue("Test-Info-Properties");
          // Without the attribute the jar adds nothing.
          if (propertiesName != null) {
            this.properties.add(new Properties(propertiesName));
          }
        }
      } catch (IOException e) {
        // An unreadable jar is printed and the loop carries on with the next file.
        e.printStackTrace();
      }
    }
    // Unlike jarfiles, the manifest file array may be null.
    if (manifestfiles != null) {
      for (File file : manifestfiles) {
        try (final FileInputStream in = new FileInputStream(file)) {
          final Manifest manifest = new Manifest(in);
          final Attributes testProperties = manifest.getMainAttributes();
          final String propertiesName = testProperties.getValue("Test-Info-Properties");
          if (propertiesName != null) {
            this.properties.add(new Properties(propertiesName));
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void readTestClasses() {
    for (Properties properties : TestClassFactory.getInstance().getProperties()) {
      // Boolean.getBoolean yields true only when the named system property is set to "true", so
      // both flags default to false.
      TypeFactory.getInstance().addTypes(properties, Boolean.getBoolean("ch.e2e.builder.regtest.ignoreCreateFlag"), Boolean.getBoolean("ch.e2e.builder.regtest.ignoreOptionsFlag"));
    }
    this.testActions = new HashMap<>();
    this.resultTests = new HashMap<>();
    this.optionContainer = new HashMap<>();

    // Global result tests go in first, so a per-properties type with the same key later replaces
    // them via put.
    checkAddToLists(TypeFactory.getInstance().getGlobalResultTests());

    for (Properties properties : this.properties) {
      HashMap<String, TestType> allClasses = TypeFactory.getInstance().getTypes(properties);
      checkAddToLists(allClasses);
    }
  }

  private void checkAddToLists(final HashMap<String, TestType> classes) {
    for (String key : classes.keySet()) {
      final TestType testType = classes.get(key);
      // Only create-flagged types reach testActions or resultTests; the checks run in order, so a
      // type that is both task and result compare is filed as an action only.
      if (testType.isCreate()) {
        if (testType.isTask()) {
          this.testActions.put(key, testType);
        } else if (testType.isTest()) {
          this.testActions.put(key, testType);
        } else if (testType.isResultCompare()) {
          this.resultTests.put(key, testType);
        }
      }
      // Checked independently of the create flag, so one type can sit in two maps.
      if (testType.isOptionsEditable()) {
        this.optionContainer.put(key, testType);
      }
    }
  }
}
