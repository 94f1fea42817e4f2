package ch.e2e.test;

import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A test case is a wrapper for a <code>Test</code>.
 * 
 * <p>Inherited options are set in the <code>run</code> method of this class.</p>
 * @see E2ETest
 */
public class E2ETestcase implements Testable {
  
  /** The name of the testcase */
  private StringOption name;
  
  /** The properties. */
  private HashMap<String,String> properties = new HashMap<String,String>();
  
  /** The testsuite in which the testcase should be run */
  private E2ETestSuite parent;
  
  /** The Test */
  private E2ETest test;
  
  /** 
   * Flag set to true if a logfile is set.
   * @see #readLogfile
   */
  private boolean logfileSet;
  
  /**
   * Is the testcase included by a library?
   */
  boolean inLibrary = false;
  
  /**
   * Duration of test execution.
   */
  private float duration;
  
  /**
   * Constructs a new Testcase from the given <code>element</code> and the path which 
   * is needed to calculate the path to the result and/or reference files.
   */
  public E2ETestcase(Element testcase, File parent) 
        throws IllegalAccessException, ClassNotFoundException, InstantiationException, 
          InvocationTargetException {
    // Properties are collected first so that replaceProperties can substitute them into the
    // element before the name attribute is read and the test is created from it.
    addProperties(testcase);
    PropertiesHelper.replaceProperties(testcase, properties);
    // The name is stored as a value only when the attribute exists. Otherwise it stays unset and
    // getName falls back to the default value.
    name = new StringOption("Name", "key.option.test.name", -100);
    if(testcase.hasAttribute("name"))
      name.setValue(testcase.getAttribute("name"));
    createTest(testcase, parent);
  }
  
  /**
   * Constructor for an E2ETestcase created from user interface actions.
   * @param name The name of the test case or <tt>null</tt>.
   * @param test The test itself.
   * @param parent The parent testsuite.
   */
  public E2ETestcase(String name, E2ETest test, E2ETestSuite parent) {
    // The given name becomes the default, not the value. A later setName therefore takes
    // precedence, and getName still falls back to this name.
    this.name = new StringOption("Name", "key.option.test.name", -100);
    this.name.setDefaultValue(name);
    test.setOwner(this); 
    this.test = test;
    this.parent = parent;
    
    // Testet ob eine Namensoption vorhanden ist und ob diese gesetzt ist. Wenn nicht,
    // wird die Option des Test mit der im TestCase überschrieben.
    Option option = test.getOption("key.option.test.name");
    if ((option.getValue() == null) && (option.getDefaultValue() == null)) {
      test.setName(this.name);
    }
  }

  /**
   * @return The name of the testcase
   */
  public String getName() {
    // An explicitly set value wins over the default; null is returned when neither is set.
    return name.getValue() == null ? name.getDefaultValue() : name.getValue();
  }

  public void setName(String name) {
    this.name.setValue(name);
  }
  
  public String getId() {
	  return getName();
  }

  /**
   * @return The name option
   */
  public StringOption getNameOption() {
    return name;
  }
  
  /**
   * @return <tt>true</tt> if the result of the underlying test contains
   *        ignored differences. Otherwise false
   */
  public boolean hasIgnoredDifferences() {
    // Returns false when there is no test or the test has no result yet.
    return test == null || test.getResult() == null
                        ? false
                        : test.getResult().hasIgnoredDifferences();
  }
  
  public E2ETestResult getResult() {
    return test == null ? null : test.getResult();
  }
  
  public ArrayList<ErrorElement> getErrors() {
    // Without a test, a new empty list is returned each call, so adding to it has no effect.
    return test == null ? new ArrayList<ErrorElement>() : test.getErrors();
  }
  
  public HashMap<String,String> getProperties() {
    return properties;
  }
  
  /**
   * The parent's properties are put first, so a key defined here overrides the inherited one.
   * Requires a parent.
   */
  public HashMap<String,String> getPropertiesWithInherited() {
	  HashMap<String,String> result = new HashMap<String,String>();
	  result.putAll(parent.getPropertiesWithInherited());
	  result.putAll(properties);
	  return result;
  }
  
  /**
   * Simply returns the name of the <code>Test</code>.
   * @return The name of the <code>Test</code>
   */
  public String toString() {
    return name == null ? "" : getName();
  }
  
  /**
   * @return Returns the parent.
   */
  public E2ETestSuite getParent() {
    return parent;
  }

  public void setParent(E2ETestSuite parent) {
    this.parent = parent;
  }

  public E2ETest getTest() {
    return test;
  }

  /**
   * Requires a test; both the test's output and this testcase's own properties are discarded.
   */
  public void clean() {
    test.cleanOut();
    properties.clear();
  }

  /**
   * @see junit.framework.Test#countTestCases()
   */
  public int countTestCases() {
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  public void run(junit.framework.TestResult result) {
	// Order matters: inherited options are merged and properties replaced before the test runs,
	// and previous errors are cleared so only this run's errors remain.
	long start = System.currentTimeMillis();
	// Jetzt werden zuerst die evtl. übernommen Optionen übernommen
	mergeInheritedOptions();
	Utilities.replaceProperties(this);
	// Inherited and own properties become system properties for the duration of the test.
	System.getProperties().putAll(getPropertiesWithInherited());
	test.getErrors().clear();
	test.run(result);
	// Only this testcase's own keys are removed afterwards; keys inherited from the parent stay in
	// the system properties.
	for (Iterator<String> i = getProperties().keySet().iterator(); i.hasNext();) {
	  String key = i.next();
	  System.getProperties().remove(key);
	}
	// Dauer in Sekunden ermitteln
	this.duration = (System.currentTimeMillis()-start)/1000.0F;
  }
  
  /**
   * @return Returns the duration.
   */
  public float getDuration() {
    return duration;
  }

  public void cancel() {
    test.cancel();
  }
  
  /**
   * Diese Methode mergt die vom Testsuite übernommenen Optionen dieser Testcase.
   *
   * <p>Damit jedes Testsuite testet, ob Optionen übernommen werden sollen oder nicht, 
   * werden diese Optionen vor dem Ausführen des Testes gemerged.</p>
   */
  private void mergeInheritedOptions() {
    // The test and each result compare get the options inherited for their own type.
    OptionContainer options = getParent().getInheritedOptions(test.getType(), true);
    Utilities.mergeOptions(options, getTest());
    // Optionen für die Vergleiche merge
    if(test.getResult() != null) {
      for(Iterator<ResultCompare> iter = test.getResult().getResultCompares().iterator(); iter.hasNext(); ) {
        ResultCompare compare = iter.next();
        OptionContainer compareOptions = getParent().getInheritedOptions(compare.getType(), true);
        Utilities.mergeOptions(compareOptions, compare);
      }
    }
  }

  /**
   * Entfernt die Logfile aus dem Filesystem und setzt alle dem Logfile zugeordneten
   * Variablen zurück.
   * 
   * <p>Falls das Logfile nicht existiert, geschiet nichts.</p>
   */
  public void deleteLogfile() {
    test.deleteLogfile();
  }
  /**
   * Liefert das Logfile zurück.
   * @return TestLogfile 
   */
  public TestLogfile getLogfile() {
    return test.getLogfile();
  }
  /**
   * Setzt das Logfile
   * @param logfile The log file
   */
  public void setLogfile(TestLogfile logfile) {
    test.setLogfile(logfile);
  }
  
  public boolean isLogfileSet() {
    return logfileSet;
  }
  
  public void setLogfileSet(boolean logfileSet) {
    this.logfileSet = logfileSet;
  }
  
  public Element toXml(Document ownerDocument) {
    Element testcaseElement = ownerDocument.createElement("testcase");
    // Writes the attribute names the XML constructor reads back: "name" and "type".
    testcaseElement.setAttribute("name", getName());
    testcaseElement.setAttribute("type", test.getType().getName());
    // The logfile element is written only when one was read or flagged, matching readLogfile,
    // which expects at most one.
    if(isLogfileSet()) {
      Element logfileElement = ownerDocument.createElement("logfile");
      logfileElement.setAttribute("name", test.getLogfile().getLogfile().getAbsolutePath());
      testcaseElement.appendChild(logfileElement);
    }
    if (test != null) {
      Element options = test.optionsToXml(false, ownerDocument);
      testcaseElement.appendChild(options);
      // Ergebnis setzen
      if(test.getResult() != null)
        test.getResult().toXml(testcaseElement);
    }
    return testcaseElement;
  }
  
  /**
   * @see ch.e2e.test.E2ETest#setTestFolder(java.io.File)
   */
  public void setTestFolder(File testFolder) {
    if(test != null)
      test.setTestFolder(testFolder);
  }

  /**
   * @see ch.e2e.test.E2ETest#setReferenceFolder(java.io.File)
   */
  public void setReferenceFolder(File referenceFolder) {
    if (test != null)
      test.setReferenceFolder(referenceFolder);
  }
  
  /**
   * @see ch.e2e.test.E2ETest#setSourceFolder(java.io.File)
   */
  public void setSourceFolder(File referenceFolder) {
    if (test != null)
      test.setSourceFolder(referenceFolder);
  }
  
  /**
   * Shallow copy: the clone shares test, properties and parent with this instance.
   */
  public Testable clone() throws CloneNotSupportedException {
    return (E2ETestcase)super.clone();
  }
  
  public boolean isInLibrary() {
    return this.inLibrary;
  }
  
  public void setInLibrary(boolean value) {
    this.inLibrary = value;
  }

  /**
   * Erzeugt den Test, dessen Typ im Attribut "test" oder "type" des Elements angegeben ist.
   * 
   * @param testcase Das testcase Element.
   * @param parent Die Basis für relative Dateinamen.
   * @throws InvocationTargetException
   * @throws ClassNotFoundException
   * @throws InstantiationException
   * @throws IllegalAccessException
   */
  private void createTest(Element testcase, File parent)
        throws IllegalAccessException, InstantiationException, ClassNotFoundException,
          InvocationTargetException {
    // The "test" attribute takes precedence over "type". With neither, null is passed to the type
    // factory.
    String type = null;
    if (testcase.hasAttribute("test") )
      type = testcase.getAttribute("test");
    else if (testcase.hasAttribute("type"))
      type = testcase.getAttribute("type");
    
    test = Utilities.createTest(TypeFactory.getInstance().getType(type));
    // The owner is set before initialize, so the test can reach its testcase while reading the
    // element.
    test.setOwner(this);
    test.initialize(testcase);
    test.setLogfile(readLogfile(testcase, parent));
  }
  
  /**
   * Adds the properties defined by a <code>testcase</code> element to the <code>properties</code>
   * variable.
   */
  private void addProperties(Element testcase) {
    // getElementsByTagName also finds nested property elements, not only direct children.
    NodeList properties = testcase.getElementsByTagName("property");
    for (int i=0, length=properties.getLength(); i<length; i++) {
      Element property = (Element)properties.item(i);
      // Name and value are resolved against the properties collected so far, so a property can
      // refer to earlier ones. A repeated name overwrites the earlier value.
      String name = PropertiesHelper.getAttribute(property, "name", this.properties);
      String value = PropertiesHelper.getAttribute(property, "value", this.properties);
      this.properties.put(name, value);
    }
  }
  
  /**
   * Liest für das angegebene Element das Logfile ein.
   * @param parentElement Das Elternelement welches das Logfile enthält.
   * @param parent Die Basis für relative Dateinamen.
   * @return Das Logfile.
   */
  private TestLogfile readLogfile(Element parentElement, File parent) {
    TestLogfile result = null;
    NodeList logfiles = parentElement.getElementsByTagName("logfile");
    // Only exactly one logfile element yields a logfile. Zero or several leave it null and clear
    // the flag.
    if ((logfiles != null) && (logfiles.getLength() == 1)) {
      result = new TestLogfile((Element)logfiles.item(0), parent);
      logfileSet = true;
    } else
      logfileSet = false;
    
    return result;
  }

  /**
   * Returns true if the corresponding testsuite can be written to a 
   * file from which it can be read again
   */
  public boolean canWrite() {
	  // Requires a parent suite.
	  return parent.canWrite();
  }
}
