/*
 * Builds a tree of end-to-end tests from XML suite files or from suite templates, and runs them as
 * a JUnit suite with the suite's properties pushed into the System properties for the duration.
 * Loading from a document reads properties and targets first, then walks the root's children in
 * document order: includes become templates obtained from E2ETestSuiteTemplateFactory, testcases
 * and tasks become E2ETestcase objects with their target calls inlined, and type, option and
 * logfile elements configure the suite. Loading from a template copies its name, flags,
 * properties, cloned options and targets, then rebuilds child suites and testcases through
 * createTestSuite and createTestcase. Options, properties and targets are looked up along the
 * parent chain, so a suite's parent must be set before inherited lookups are used.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class E2ETestSuite extends TestSuite implements Testable, TestCreator {
	/**
	 * Keeps execution order, while testcaseMap indexes the same children by getId; addTest,
	 * removeInternal, replaceTestcase and clearInternal update both together.
	 */
	private List<Testable> testcases;
	private Map<String,Testable> testcaseMap;
	/**
	 * Maps a target name to its target element; the element's children are copied into a testcase
	 * wherever that testcase has a matching call element.
	 */
	private Map<String,Element> targets;
	private TestProperties properties;
	/**
	 * One option container per TestType, each with this suite set as its owner.
	 */
	private Map<TestType,OptionContainer> options;
	private E2ETestSuite parent;
	private E2ETestSuiteTemplate template;
	private TestLogfile logfile = null;
	/**
	 * True when the root element is named library or the template says so; children receive
	 * library || inLibrary as their own inLibrary flag.
	 */
	private boolean library = false;
	private boolean inLibrary = false;
	/**
	 * Volatile so that cancel, called from another thread, sees the test and result that run is
	 * currently using.
	 */
	private volatile Testable runningTest;
	private volatile junit.framework.TestResult testResult;
	
	public E2ETestSuite() {
		initialize();
	}
	
	public E2ETestSuite(String name, boolean library) {
		this.library = library;
		setName(name);
		initialize();
	}
	
	/**
	 * Each file is loaded into this same suite in turn, and a file that does not exist is skipped.
	 * Because every file resets the library flag from its root name, the last loaded file decides
	 * it.
	 */
	public E2ETestSuite(File[] TestSuiteFiles, TestLogfile logfile) throws Exception {
		super("E2ETestSuite");
		this.logfile = logfile;
		initialize();
		for(File TestSuiteFile : TestSuiteFiles) {
			addTestSuiteFile(TestSuiteFile);
		}
	}
	
	/**
	 * The first initialize keeps the collections non-null when the file does not exist; when it
	 * does exist, loadTestSuiteDocument initializes them again.
	 */
	public E2ETestSuite(File testSuiteFile, E2ETestSuite parent, boolean inLibrary) throws Exception {
		this.parent = parent;
		this.inLibrary = inLibrary;
		initialize();
		loadTestSuiteFile(testSuiteFile);
	}
	
	/**
	 * No initialize call is needed here because loadTestSuiteDocument starts with one.
	 */
	public E2ETestSuite(Document document, File testSuiteFile, E2ETestSuite parent, boolean inLibrary) throws Exception {
		this.parent = parent;
		this.inLibrary = inLibrary;
		loadTestSuiteDocument(document, testSuiteFile);
	}
	
	public E2ETestSuite(E2ETestSuiteTemplate template, E2ETestSuite parent, boolean inLibrary) throws Exception {
		this.template = template;
		this.parent = parent;
		this.inLibrary = inLibrary;
		loadFromTemplate();
	}
	
	/**
	 * The id is the name of the directory holding the suite file, so .../login/suite.xml gives
	 * login. This requires a template, which exists only after template loading or
	 * setTestSuiteFile.
	 */
	public String getId() {
		return getTestSuiteFile().getParentFile().getName();
	}

	public void idChanged(String oldId) {
		if(parent != null) {
			parent.changeId(getId(), oldId);
		}
	}

	/**
	 * Rekeys the child under its new id. If oldId is not in the map, remove returns null and null
	 * is stored under newId.
	 */
	protected void changeId(String newId, String oldId) {
		if(!newId.equals(oldId)) {
			Testable testable = testcaseMap.remove(oldId);
			testcaseMap.put(newId, testable);
		}
	}

	public E2ETestSuiteTemplate getTemplate() {
		return template;
	}
	
	public File getTestSuiteFile() {
		return template.getTestSuiteFile();
	}
	
	/**
	 * Without a template, one is fetched from the factory. Otherwise the old id is read before the
	 * file changes, so the parent can rekey this suite, and the old file's template is removed
	 * from the factory before the template is pointed at the new file.
	 */
	public void setTestSuiteFile(File testSuiteFile) {
		if(template == null) {
			try {
				template = E2ETestSuiteTemplateFactory.getInstance().getTemplate(testSuiteFile, inLibrary);
				template.setLibrary(library);
			} catch(Exception e) {
				throw new IllegalStateException("Cannot load the suite template for " + testSuiteFile, e);
			}
		} else {
			if(parent != null) {
				String oldId = template.getTestSuiteFile().getParentFile().getName();
				String newId = testSuiteFile.getParentFile().getName();
				parent.changeId(newId, oldId);
			}
			E2ETestSuiteTemplateFactory.getInstance().removeTemplate(template.getTestSuiteFile());
			template.setTestSuiteFile(testSuiteFile);
		}
	}
	
	public boolean isLibrary() {
		return library;
	}
	
	public void setLibrary(boolean library) {
		this.library = library;
	}
	
	public TestLogfile getLogfile() {
		return logfile;
	}
	
	public void setLogfile(TestLogfile logfile) {
		this.logfile = logfile;
	}
	
	public TestProperties getProperties() {
		return properties;
	}
	
	/**
	 * Recursion merges from the root down and adds this suite's own properties last. For example,
	 * if the parent has a=1 and this suite has a=2, the result holds a=2.
	 */
	public TestProperties getPropertiesWithInherited() {
		TestProperties result = new TestProperties();
		if(parent != null) {
			result.putAll(parent.getPropertiesWithInherited());
		}
		result.putAll(properties);
		return result;
	}
	
	public List<Testable> getTestcases() {
		// Read-only view; changes go through the addTest and *Internal methods so the list and the
		// map stay in step.
		return Collections.unmodifiableList(testcases);
	}
	
	protected void clearInternal() {
		testcases.clear();
		testcaseMap.clear();
	}

	/**
	 * The index applies after removal. Moving A to index 2 in [A,B,C] first gives [B,C] and then
	 * [B,C,A].
	 */
	protected void moveInternal(Testable testable, int index) {
		testcases.remove(testable);
		testcases.add(index, testable);
	}
	
	/**
	 * Case-insensitive ordering of the list only; the id map is unaffected.
	 */
	protected void sortByName() {
		Collections.sort(testcases, new Comparator<Testable>() {
			public int compare(Testable o1, Testable o2) {
				return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			}
		});
	}
	
	protected void removeInternal(Testable testable) {
		testcaseMap.remove(testable.getId());
		testcases.remove(testable);
	}
	
	/**
	 * A new testcase whose predecessor is not in the list is appended at the end. Removing the old
	 * id before the put means equal ids simply replace the entry.
	 */
	public void replaceTestcase(E2ETestcase oldTestcase, E2ETestcase newTestcase) {
		testcaseMap.remove(oldTestcase.getId());
		testcaseMap.put(newTestcase.getId(), newTestcase);
		int index = testcases.indexOf(oldTestcase);
		if(index == -1) {
			testcases.add(newTestcase);
		}
		else {
			testcases.remove(index);
			testcases.add(index, newTestcase);
		}
	}
	
	/* (non-Javadoc)
	 * @see ch.e2e.test.Testable#deleteLogfile()
	 */
	public void deleteLogfile() {
		for(Testable testcase : testcases) {
			testcase.deleteLogfile();
		}
	}
	
	/**
	 * An index at or beyond the size appends instead of throwing; non-Testable tests are ignored.
	 * Unlike addTest(Test), this reads the flags through their getters.
	 */
	public void addTest(Test test, int index) {
		if(test instanceof Testable) {
			Testable testable = (Testable)test;
			testable.setParent(this);
			testable.setInLibrary(isLibrary() || isInLibrary());
			if(index < testcases.size()) {
				testcases.add(index, testable);
			}
			else {
				testcases.add(testable);
			}
			testcaseMap.put(testable.getId(), testable);
		}
	}
	
	/**
	 * A duplicate id overwrites the map entry, but the list keeps both tests.
	 */
	public void addTest(Test test) {
		if(test instanceof Testable) {
			Testable testable = (Testable)test;
			testable.setParent(this);
			testable.setInLibrary(library || inLibrary);
			testcaseMap.put(testable.getId(), testable);
			testcases.add(testable);
		}
	}
	
	/**
	 * Suites, and testcases not wrapping an E2ETask, add their own counts. A testcase wrapping a
	 * task adds zero, and any other Testable adds one. For example, a suite of 3 plus a task
	 * testcase plus one other Testable gives 3+0+1=4.
	 */
	@Override
	public int countTestCases() {
		int count = 0;
		for(Testable test : testcases) {
			if(	(test instanceof E2ETestSuite) || 
				((test instanceof E2ETestcase) && !(((E2ETestcase)test).getTest() instanceof E2ETask))) {
				count += test.countTestCases();
			}
			else {
				if(!(test instanceof E2ETestcase)) {
					count++;	
				}
			}
		}

		return count;
	}
	
	public Testable getParent() {
		return parent;
	}
	
	public Testable getTest(String key) {
		return testcaseMap.get(key);
	}
	
	public void setParent(E2ETestSuite parent) {
		this.parent = parent;
	}

	public Test testAt(int index) {
		return testcases.get(index);
	}

	public int testCount() {
		return testcases.size();
	}

	/**
	 * Enumerates a copy, so changes to the suite during enumeration do not affect it.
	 */
	public Enumeration<Test> tests() {
		return Collections.enumeration(new ArrayList<Test>(testcases));
	}
	
	public boolean isInLibrary() {
		return inLibrary;
	}

	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	}
	
	/**
	 * super.clone copies field references, so fresh collections are created and each child is
	 * cloned and re-added, making the clone its parent. Properties, options and targets still
	 * refer to the original's objects.
	 */
	@Override
	public Testable clone() throws CloneNotSupportedException {
		E2ETestSuite testSuite = (E2ETestSuite)super.clone();
		
		testSuite.testcases = new ArrayList<Testable>();
		testSuite.testcaseMap = new HashMap<String, Testable>();
		for(Testable testcase : testcases) {
			testSuite.addTest(testcase.clone());
		}
		
		return testSuite;
	}
	
	protected void reload() throws Exception {
		clean();
		loadFromTemplate();
	}
	
	/**
	 * The template is reloaded first so its current content is used. initialize then replaces the
	 * collections, and options are cloned per type and owned by this suite. Targets take the
	 * template's own map without a copy.
	 */
	private void loadFromTemplate() throws Exception {
		template.reload();

		setName(template.getName());
		library = template.isLibrary();
		inLibrary = template.isInLibrary();
		
		initialize();
		
		for(String key : template.getProperties().keySet()) {
			String value = template.getProperties().get(key);
			properties.put(key, value);
		}
		
		for(TestType testType : template.getOptions().keySet()) {
			OptionContainer container = template.getOptions().get(testType);
			OptionContainer clone = container.clone();
			clone.setOwner(this);
			options.put(testType, clone);
		}
		
		targets = template.getTargets();
		
		for(Testable testable : template.getTestcases()) {
			if(testable instanceof E2ETestSuiteTemplate) {
				// Child templates become full suites nested under this one, inheriting library
				// status if either flag is set.
				addTest(createTestSuite((E2ETestSuiteTemplate)testable, inLibrary || library));
			}
			else if(testable instanceof E2ETestcaseTemplate) {
				E2ETestcaseTemplate testcaseTemplate = (E2ETestcaseTemplate)testable;
				addTest(createTestcase(testcaseTemplate.getElement(), testcaseTemplate.getParentFile()));
			}
		}
	}
	
	/**
	 * Children are cleaned recursively before the collections are emptied.
	 */
	public void clean() {
		for(Testable testcase : testcases) {
			testcase.clean();
		}
		testcases.clear();
		testcaseMap.clear();
		targets.clear();
		options.clear();
		properties.clear();
	}
	
	private void addTestSuiteFile(File testcaseFile) throws Exception {
		Document testDocument = getTestSuiteDocument(testcaseFile);
		if(testDocument != null) {
			addTestcaseDocument(testDocument, testcaseFile);
		}
	}
	
	/**
	 * Returns null when the file is missing, which callers treat as nothing to load.
	 */
	protected Document getTestSuiteDocument(File testcaseFile) throws Exception {
		Document result = null;
		if(testcaseFile.exists()) {
			result = DomUtilities.parse(testcaseFile, false, false);
		}
		
		return result;
	}
	
	/**
	 * Properties are read before anything else so includes, types and options can substitute them.
	 * Targets are read before testcases so calls resolve. Children run in document order, so
	 * targets merged from an include are visible only to testcases after it.
	 */
	private void addTestcaseDocument(Document testDocument, File testcaseFile) throws Exception {
		Element document = testDocument.getDocumentElement();
		library = document.getNodeName().equalsIgnoreCase("library");
		addProperties(document);
		addTargets(document);

		NodeList children = document.getChildNodes();
		int length = children.getLength();
		for(int i=0; i<length; i++) {
			Node child = children.item(i);

			if(child.getNodeName().equals("include")) {
				// add IncludesFiles to the E2ETestSuite
				addIncludesFile((Element)child, testcaseFile);
			}
			else if(child.getNodeName().equals("testcase") || child.getNodeName().equals("task")) {
				loadTestcase((Element)child, testcaseFile.getParentFile());
			}
			else if(child.getNodeName().equalsIgnoreCase("test") || child.getNodeName().equalsIgnoreCase("resultTest") || child.getNodeName().equalsIgnoreCase("source")) {
				// read element with TestType
				addType((Element)child, testcaseFile);
			}
			else if(child.getNodeName().equalsIgnoreCase("globaltestoptions") || child.getNodeName().equalsIgnoreCase("options") || child.getNodeName().equalsIgnoreCase("globaloptions")) {
				// read element with testOptions
				addOptions((Element)child);
			}
			else if(child.getNodeName().equals("logfile")) {
				// A later logfile element replaces an earlier one.
				logfile = new TestLogfile((Element)child, testcaseFile.getParentFile());
			}
		}	
	}

	private void addTargets(Element document) {
		try {
			// The absolute path only matches when the root element is testcases, so other roots
			// such as library contribute no targets here. A repeated name keeps the last target.
			NodeList targets = (NodeList)DomUtilities.evaluate(document, "/testcases/target", XPathConstants.NODESET);
			int length = targets.getLength();
			for(int i=0; i<length; i++) {
				if(targets.item(i) instanceof Element) {
					Element target = (Element)targets.item(i);
					this.targets.put(target.getAttribute("name"), target);
				}
			}
		} catch(XPathExpressionException e) {
			// An XPath failure is printed and the targets found so far are kept.
			e.printStackTrace();
		}
	}

	private void addProperties(Element element) {
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for(int i=0; i<length; i++) {
			Node child = children.item(i);

			if(child.getNodeName().equalsIgnoreCase("property")) {
				// Each property is built with the properties collected so far passed to the
				// helper.
				TestSuiteProperty property = PropertiesHelper.createProperty((Element)child, properties);
				properties.put(property.getKey(), property.getValue());
			}
		}	
	}

	/**
	 * Properties are substituted into the include before its if/unless attributes are checked. The
	 * path is resolved against the including file's directory, and the include's targets are added
	 * only where no target of that name exists, so local ones win.
	 */
	protected void addIncludesFile(Element include, File testcaseFile) throws Exception {
		PropertiesHelper.replaceProperties(include, properties);

		String ifString = include.hasAttribute("if") ? include.getAttribute("if") : null;
		String unless = include.hasAttribute("unless") ? include.getAttribute("unless") : null;
		if(StringTools.checkIfUnless(ifString, unless, properties)) {
			String filename = include.getAttribute("file").replace('\\', '/');
			File includeFile = createTestsuiteFile(filename, testcaseFile.getParentFile());
			E2ETestSuiteTemplate template = E2ETestSuiteTemplateFactory.getInstance().getTemplate(includeFile, library || inLibrary);
			if(template != null) {
				// The template itself is added as a child; it is turned into a suite only when
				// loading from a template.
				addTest(template);

				for(String target : template.getTargets().keySet()) {
					if(!targets.containsKey(target)) {
						targets.put(target, template.getTargets().get(target));
					}
				}
			}
		}
	}
	
	@Override
	public E2ETestSuite createTestSuite(E2ETestSuiteTemplate template, boolean inLibrary) throws Exception {
		return new E2ETestSuite(template, this, inLibrary);
	}
	
	public void loadTestSuiteFile(File testcaseFile) throws Exception {
		Document testDocument = getTestSuiteDocument(testcaseFile);
		if(testDocument != null) {
			loadTestSuiteDocument(testDocument, testcaseFile);
		}
	}
	
	/**
	 * System properties overridden by the suite are saved and restored afterwards, and keys the
	 * suite added are removed. For example, with System foo=x and suite foo=y, tests see y, then
	 * foo is removed and x is put back.
	 */
	public void run(junit.framework.TestResult result) {
		testResult = result;
		if(logfile != null) {
			result.addListener(logfile);
		}
		
		/*
		 * Setze und übernhme die SystemProperties
		 */
		HashMap<String, String> oldProperties = new HashMap<String, String>();
		for(String key : properties.keySet()) {
			if(System.getProperties().containsKey(key)) {
				oldProperties.put(key, System.getProperty(key));
			}
			System.setProperty(key, properties.get(key));
		}
		
		int length = testcases.size();
		// shouldStop is checked before each test, so a stop request takes effect after the current
		// test returns.
		for(int i=0; (i < length) && !result.shouldStop(); i++) {
			runningTest = testcases.get(i);
			runTest(runningTest, result);
		}
		
		/*
		 * Setze und lösche die SystemProperties
		 */
		for(String key : properties.keySet()) {
			System.getProperties().remove(key);
		}
		System.getProperties().putAll(oldProperties);
		
		if(logfile != null) {
			result.removeListener(logfile);
		}
		
		testResult = null;
		runningTest = null;
	}
	
	/**
	 * The volatile fields are read once into locals so the null check and the calls use the same
	 * objects even if run clears them meanwhile. stop ends the loop in run, and cancel aborts the
	 * current test.
	 */
	public void cancel() {
		Testable test = runningTest;
		junit.framework.TestResult result = testResult;
		if(test != null && result != null) {
			result.stop();
			test.cancel();
		}
	}
	
	/**
	 * Containers are gathered from this suite (or its parent when includeTestSuiteOptions is
	 * false) up to the root, inserting each at the front so the root comes first. They are then
	 * merged into a new instance in that order. The result is null for a null type or when
	 * newInstance throws.
	 */
	public OptionContainer getInheritedOptions(TestType type, boolean includeTestSuiteOptions) {
		OptionContainer result = null;
		if(type != null) {
			ArrayList<OptionContainer> froms = new ArrayList<OptionContainer>();
			E2ETestSuite parent = includeTestSuiteOptions ? this : (E2ETestSuite) getParent();
			while(parent != null) {
				OptionContainer optionContainer = parent.getOptions().get(type);
				if(optionContainer != null) {
					froms.add(0, optionContainer);
				}
				parent = (E2ETestSuite) parent.getParent();
			}
			
			try {
				result = type.newInstance();
				for(OptionContainer from : froms) {
					Utilities.mergeOptions(from, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * A relative name is resolved against parentFile, then passed through
	 * FileUtilities.getAbsolutePath.
	 */
	public static File createTestsuiteFile(String filename, File parentFile) {
		File testsuiteFile = new File(filename);
		if(!testsuiteFile.isAbsolute()) {
			testsuiteFile = new File(parentFile, filename);
		}
		testsuiteFile = new File(FileUtilities.getAbsolutePath(testsuiteFile));
		return testsuiteFile;
	}
	
	public String toString() {
		return this.getName();
	}

	protected Map<String, Element> getTargets() {
		return targets;
	}

	protected Map<TestType, OptionContainer> getOptions() {
		return options;
	}

	/**
	 * Factory hook used by both loading paths; subclasses can return their own testcase types.
	 */
	public Testable createTestcase(Element testcaseElement, File parentFile) throws Exception {
		return new E2ETestcase(testcaseElement, parentFile);
	}
	
	protected void addTypeProperties(Properties typeProperties) {
		TypeFactory.getInstance().addTypes(typeProperties, false, false);
	}
	
	private Testable loadTestcase(Element testcaseElement, File parentFile) throws Exception {
		// Target calls are expanded before the testcase is created, so it sees the expanded
		// element.
		appendTargetCalls(testcaseElement);
		Testable testcase = createTestcase(testcaseElement, parentFile);

		addTest(testcase);

		return testcase;
	}

	/**
	 * The length is read once, so appended target children are not revisited. Removal waits for
	 * the second loop because the child list is live and removing during iteration would shift the
	 * indices. Expanded content is appended at the end, not at the call's position.
	 */
	private void appendTargetCalls(Element testcaseElement) {
		ArrayList<Node> elementsToRemove = new ArrayList<Node>();
		NodeList children = testcaseElement.getChildNodes();
		int length = children.getLength();
		for(int i=0; i<length; i++) {
			Node child = children.item(i);

			if(child.getNodeName().equalsIgnoreCase("call")) {
				String target = ((Element)child).getAttribute("target");
				appendTargetChildren(testcaseElement, target);	
				elementsToRemove.add(child);
			}
		}

		for(Node node : elementsToRemove) {
			testcaseElement.removeChild(node);
		}
	}

	private void appendTargetChildren(Element testcaseElement, String name) {
		Element targetNode = findTarget(name);
		if(targetNode != null) {
			NodeList children = targetNode.getChildNodes();
			int length = children.getLength();
			for(int i=0; i<length; i++) {
				// A deep copy is adopted into the testcase's document so the target's own element
				// stays intact for later calls.
				Node importedNode = testcaseElement.getOwnerDocument().adoptNode(children.item(i).cloneNode(true));
				testcaseElement.appendChild(importedNode);
			}
		}
	}

	/**
	 * This suite's targets come first, then each ancestor, nearest first.
	 */
	private Element findTarget(String name) {
		Element targetNode = targets.get(name);
		E2ETestSuite parent = this.parent;
		while((targetNode == null) && (parent != null)) {
			targetNode = parent.getTargets().get(name);
			parent = (E2ETestSuite) parent.getParent();
		}
		return targetNode;
	}

	/**
	 * A resource attribute names a properties file relative to the suite directory, and if no such
	 * file exists the value is used as a resource name. Otherwise name with type honours the
	 * create attribute (default true), and name with class always creates. An element with neither
	 * adds nothing.
	 */
	private void addType(Element type, File testcaseFile) throws ClassNotFoundException {
		PropertiesHelper.replaceProperties(type, properties);
		Properties typeProperties = null;
		if(type.hasAttribute("resource")) {
			String resource = type.getAttribute("resource").replace('\\', '/');
			File propertiesFile = createTestsuiteFile(resource, testcaseFile.getParentFile());
			if(propertiesFile.exists()) {
				typeProperties = new Properties(propertiesFile);
			}
			else {
				typeProperties = new Properties(resource);
			}
			addTypeProperties(typeProperties);
		}
		else if(type.hasAttribute("name")) {
			if(type.hasAttribute("type")) {
				TypeFactory.getInstance().addType(type.getAttribute("name"), type.getAttribute("type"), DomUtilities.getBoolean(type, "create", true), false, type.getAttribute("icon"));
			}
			else if(type.hasAttribute("class")) {
				TypeFactory.getInstance().addType(type.getAttribute("name"), type.getAttribute("class"), true, false, type.getAttribute("icon"));
			}
		}	
	}
	
	/**
	 * The type attribute takes precedence over name, both after property substitution. An unknown
	 * type stores nothing, and a later block for the same type replaces the earlier container.
	 */
	private void addOptions(Element testOptions) throws Exception {
		TestType type = null;
		if(testOptions.hasAttribute("type")) {
			type = TypeFactory.getInstance().getType(PropertiesHelper.replaceProperties(testOptions.getAttribute("type"), properties));				
		}
		else if(testOptions.hasAttribute("name")) {
			type = TypeFactory.getInstance().getType(PropertiesHelper.replaceProperties(testOptions.getAttribute("name"), properties));
		}
		if(type != null) {
			OptionContainer optionContainer = type.newInstance();
			optionContainer.setOwner(this);
			optionContainer.mergeOptions(testOptions, properties);
			options.put(type, optionContainer);	
		}
	}

	/**
	 * Called on every loading path, so each load or reload starts from empty collections.
	 */
	private void initialize() {
		properties = new TestProperties();
		targets = new HashMap<String, Element>();
		testcases = new ArrayList<Testable>();
		testcaseMap = new HashMap<String, Testable>();
		options = new HashMap<TestType,OptionContainer>();
	}
	
	/**
	 * The suite name comes from the root's name attribute, or else the file name.
	 */
	protected void loadTestSuiteDocument(Document document, File testcaseFile) throws Exception {
		initialize();
		if(document.getDocumentElement().hasAttribute("name")) {
			setName(document.getDocumentElement().getAttribute("name"));
		}
		else {
			setName(testcaseFile.getName());
		}
		addTestcaseDocument(document, testcaseFile);
	}

	/**
	 * Requires a template, like getTestSuiteFile.
	 */
	public boolean canWrite() {
		return template.getTestSuiteFile().canWrite();
	}
}
