/*
 * Runs one stored synchronous testcase against an adapter and records the SOAP response, as a test
 * type of the E2E framework. Its options name the testcase home, the operation, the testcase, the
 * output folder and an optional host. doTest resolves the operation folder and its template,
 * builds the request and sends it. The other methods keep the source and output files in step when
 * the test is deleted, moved or re-rooted. The option keys double as ${...} placeholder names in
 * dependency strings, which tie the output folder and the compare options to the operation and
 * test name.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.execute.HttpClient;
import ch.e2e.builder.trace.execute.RequestPool;
import ch.e2e.builder.trace.request.SOAPFault;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.traceviewer.execute.test.TestcaseCompare;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcase;
import ch.e2e.io.FileUtilities;
import ch.e2e.secure.HttpsUtil;
import ch.e2e.test.E2ETest;
import ch.e2e.test.ResultCompare;
import ch.e2e.test.TypeFactory;
import ch.e2e.test.Utilities;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Used to send a testcase to a Adapter.
 * @see ch.e2e.builder.trace.execute.HttpClient
 * 
 */
@SuppressWarnings("nls")
public class RunTestcaseTest extends E2ETest {
    /**
     * Type key looked up in the constructor; getRecommendedCompareType names the matching compare
     * type.
     */
    public final static String KEY = "TestcaseTest";

    public final static String KEY_OPTION_TESTCASE_HOME = "run.testcase.test.testcase.home";

    /**
     * The literal value of this key is also written out by hand inside the placeholder strings of
     * setTestFolder, setReferenceFolder and prepareCompareType, so a rename must change those
     * strings too.
     */
    public final static String KEY_OPTION_OPERATION = "run.testcase.test.operation";

    public final static String KEY_OPTION_TESTCASE = "run.testcase.test.testcase";
    
    /**
     * Also written out by hand as "${run.testcase.test.output.folder}" in setTestFolder and
     * prepareCompareType.
     */
    public final static String KEY_OPTION_OUTPUT_FOLDER = "run.testcase.test.output.folder";
    
    /**
     * Optional override for the adapter address, given as "host" or "host:port"; see doTest.
     */
    public final static String KEY_OPTION_HOST = "run.testcase.test.host";
    
    static {
        // Runs once when the class is loaded, before any instance can send an HTTPS request.
        HttpsUtil.initialize();
    }

    public RunTestcaseTest() {
        try {
          // The test type is looked up by KEY in the shared TypeFactory.
          setType(TypeFactory.getInstance().getType(KEY));
        } catch (ClassNotFoundException cnfe) {

        }
    }

    public void doTest() throws Exception {
        File testcaseHome = (File) getOptionValue(KEY_OPTION_TESTCASE_HOME);
        String operation = (String) getOptionValue(KEY_OPTION_OPERATION);

        // The operation folder is first tried by operation name, e.g. testcaseHome/getQuote.
        File operationHome = new File(testcaseHome, operation);
        if (!operationHome.exists()) {
            try {
            // If no folder has that name, the ".synchronous.id" file maps the operation name to a
            // generated id, and that id is the folder name instead, e.g. getQuote -> a17 gives
            // testcaseHome/a17.
            File idFile = new File(testcaseHome, ".synchronous.id");
            assertTrue("Testcase ID file '"+idFile.getAbsolutePath()+"' does not exists", idFile.exists());
            HashMap<String, String> ids;
            
                ids = UniqueIdService.loadUniqueIds(idFile);
                String id = ids.get(operation);

                // An operation missing from the id map fails the test here rather than with a null
                // folder name.
                assertFalse("ID for operation '" + operation + "' does not exists", id == null);
          
            operationHome = new File(testcaseHome, id);
            } catch (WrongIDFileVersionException e) {
                throw e;
            }
        }
        assertTrue("Operation home '" + operationHome.getAbsolutePath() + "' does not exists", operationHome
                .exists());

        File templateFile = new File(operationHome, "template.xml");
        assertTrue("Template file for operation '" + operation + "' does not exists", templateFile.exists());

        // Each operation folder must hold a template.xml; the testcase is built from this template
        // and the operation folder.
        SynchronousTestcaseTemplate template = new SynchronousTestcaseTemplate(templateFile);

        String testcase = (String) getOptionValue(KEY_OPTION_TESTCASE);

        AbstractSynchronousTestcase test = new SynchronousTestcase(testcase, template, operationHome);
        // Clearing the result objects keeps earlier results of this testcase object out of the new
        // run.
        test.clearResultObjects();
        File outputFolder = (File)getOptionValue(KEY_OPTION_OUTPUT_FOLDER);
        // Without an output folder option the testcase keeps its own trace folder.
        if (outputFolder != null) {
            test.setTraceFolder(outputFolder);
        }

        try {
            // The trace folder is emptied before sending, so only this run's files remain for the
            // compare step.
            FileUtilities.deleteAllFiles(test.getTraceFolder());
        } catch (IOException ioe) {
            throw new IOException("Could not clear/delete 'Output Folder' " + test.getTraceFolder().getAbsolutePath());
        }
        String host = (String)getOptionValue(KEY_OPTION_HOST);
        String location;
        // With a host override, protocol and path come from the testcase's stored location, and
        // only host and port change.
        if (host != null) {
            URL url = new URL(test.getLocation());
            int port=url.getPort();
        	int index = host.indexOf(':');
		if (index != -1) {
		    String portString = host.substring(index+1);
		    port = Integer.parseInt(portString);
		    
        	    host=host.substring(0, index);
        	}
		location = new URL(url.getProtocol(), host, port, url.getFile()).toString();
        } else {
            location = test.getLocation();
        }
        
        // The adapter info is read from the testcase's own home folder.
        test.setAdapterInfoHome(test.getHome());
        
        // The request is built by the shared RequestPool from the testcase and posted to the
        // resolved location.
        SOAPResponse response = HttpClient.performRequest(RequestPool.getInstance().createRequest(test), location);

        // A SOAP fault fails the test with the fault's message, and that response is then never
        // stored.
        if ((Object) response instanceof SOAPFault) {
            assertFalse(((SOAPFault) (Object) response).getMessage(), true);
        }

        // Only a non-fault response reaches the testcase.
        test.setResponse(response, false);
    }

    /**
     * Names the compare type that setTestFolder, setReferenceFolder and prepareCompareType
     * configure.
     */
    public String getRecommendedCompareType() {
        return "TestcaseCompare";
    }

    /**
     * Points the output folder default at <testFolder>/${operation}/${test name}. The placeholders
     * stay in the path and are filled from the dependent options.
     */
    @Override
    public void setTestFolder(File testFolder) {
        super.setTestFolder(testFolder);
        FileOption outputFolder = (FileOption) getOption(KEY_OPTION_OUTPUT_FOLDER);
        File defaultValue = new File(testFolder, "${run.testcase.test.operation}/${key.option.test.name}");
        outputFolder.setDependencyString(defaultValue.getAbsolutePath());
        outputFolder.setDefaultValue(defaultValue);

        // Every TestcaseCompare already attached then reads its test file from the output folder
        // option.
        if (getResult() != null) {
            for (ResultCompare compare : getResult().getResultCompares()) {
                if (compare instanceof TestcaseCompare) {
                    Option testFile = compare.getOptions().get("xml.compare.test.file");
                    testFile.setDependencyString("${run.testcase.test.output.folder}");
                    testFile.setDefaultValue(new File("${run.testcase.test.output.folder}"));
                }
            }
        }
    }

    /**
     * Gives each TestcaseCompare a reference file at <referenceFolder>/${operation}/${test name},
     * the mirror of the output folder layout set in setTestFolder.
     */
    @Override
    public void setReferenceFolder(File referenceFolder) {
        super.setReferenceFolder(referenceFolder);
        
        if (getResult() != null) {
            for (ResultCompare compare : getResult().getResultCompares()) {
                if (compare instanceof TestcaseCompare) {
                    FileOption referenceFileOption = ((FileOption) compare.getOptions()
                            .get("xml.compare.reference.file"));
                    File defaultValue = new File(referenceFolder, "${run.testcase.test.operation}/${key.option.test.name}");
                    referenceFileOption.setDependencyString(defaultValue.getAbsolutePath());
                    referenceFileOption.setDefaultValue(defaultValue);
                }
            }
        }
    }
    
    /**
     * Deletes this testcase's source files from testcaseHome/operation and drops shared files once
     * no testcase still uses them. Only the folder named after the operation is looked at, not one
     * found through the id file. Nothing happens when the home, the operation or the folder is
     * missing.
     */
    public void removeSourceData() {
        File testcaseHome = (File) getOptionValue(KEY_OPTION_TESTCASE_HOME);
        if (testcaseHome != null) {
            String operation = (String) getOptionValue(KEY_OPTION_OPERATION);
            if (operation != null) {
                testcaseHome = new File(testcaseHome, operation);
                if (testcaseHome.exists()) {
                    String testcase = (String) getOptionValue(KEY_OPTION_TESTCASE);
                    
                    File testcaseFile = new File(testcaseHome, testcase+".testcase");
                    if (testcaseFile.exists()) {
                        testcaseFile.delete();
                    }
                    
                    
                    File request = new File(testcaseHome, testcase+".request");
                    if (request.exists()) {
                        request.delete();
                    }
                    
                    
                    // template.xml is shared by all testcases of the operation, so it is removed
                    // only after the last .testcase file is gone.
                    File template = new File(testcaseHome, "template.xml");
                    File[] testcases = FileUtilities.getFileList(testcaseHome, new FileFilter() {
                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".testcase");
                        }});
                    
                    if (template.exists() && testcases.length == 0) {
                        template.delete();
                    }
                    
                    
                    // Each testcase has its own .adapters file. The zip of adapter templates and
                    // the ids file are shared and go only when no .adapters file is left.
                    File adapterTemplatesData = new File(testcaseHome, testcase + ".adapters");

                    if (adapterTemplatesData.exists()) {
                        adapterTemplatesData.delete();
                    }
                    File[] adapterFiles = FileUtilities.getFileList(testcaseHome, new FileFilter() {
                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".adapters");
                        }});
                    
                    if (adapterFiles.length == 0) {
                        File adapterTemplates = new File(testcaseHome, "adapter.templates.zip");
                        if (adapterTemplates.exists()) {
                            adapterTemplates.delete();
                        }
                        File adapterIds = new File(testcaseHome, "adapter.template.ids");
                        if (adapterIds.exists()) {
                            adapterIds.delete();
                        }
                    }
                    
                    
                    // When one file is left over the whole folder is deleted with it. Empty parent
                    // folders are then removed as well.
                    if (testcaseHome.listFiles().length == 1) {
                        FileUtilities.silentDeleteDirectory(testcaseHome);
                    }
                    Utilities.deleteEmptyParents(testcaseHome);
                }
            }
        }
    }
    
    /**
     * Deletes the whole output folder and any parents it leaves empty; a null or missing folder is
     * skipped.
     */
    public void removeOutputData() {
        File outputFolder = (File) getOptionValue(KEY_OPTION_OUTPUT_FOLDER);
        if (outputFolder != null && outputFolder.exists()) {
            FileUtilities.silentDeleteDirectory(outputFolder);
            Utilities.deleteEmptyParents(outputFolder);
        }
    }

    /**
     * Sets options from XML source elements by their name and value attributes. Both
     * "testcaseHome" and "testcase.home" set the home, and unknown names are ignored. Folder
     * values go through FileOption.createValue, other values are stored as strings, and only
     * options that were matched get the inherited flag.
     */
    public void readSources(NodeList sources, boolean inherited) {
        int length = sources.getLength();
        for (int i = 0; i < length; i++) {
            Element source = (Element) sources.item(i);

            String name = source.getAttribute("name");
            String valueStr = source.getAttribute("value");
            Option option = null;
            if (name.equals("testcaseHome") || name.equals("testcase.home")) {
                option = getOption(KEY_OPTION_TESTCASE_HOME);
                File value = ((FileOption) option).createValue(valueStr);
                option.setValue(value);
            } else if (name.equals("operation")) {
                option = getOption(KEY_OPTION_OPERATION);
                option.setValue(valueStr);
            } else if (name.equals("testcase")) {
                option = getOption(KEY_OPTION_TESTCASE);
                option.setValue(valueStr);
            } else if (name.equals("output.folder")) {
                option = getOption(KEY_OPTION_OUTPUT_FOLDER);
                File value = ((FileOption) option).createValue(valueStr);
                getOption(KEY_OPTION_OUTPUT_FOLDER).setValue(value);
            } else if (name.equals("host")) {
                option = getOption(KEY_OPTION_HOST);
                option.setValue(valueStr);
            }

            if (option != null) {
                option.setInherited(inherited);
            }

        }
    }
    
    /**
     * Wires a TestcaseCompare to this test. Its name follows the test name, and its test file
     * follows the output folder. Its reference file follows the operation and the test name.
     */
    public void prepareCompareType(ResultCompare compare) {
        if (compare instanceof TestcaseCompare) {
            StringOption nameOption = ((StringOption) compare.getOptions().get("key.option.result.compare.name"));
            String defaultName = "Compare run of ${key.option.test.name}";
            nameOption.addDependency("key.option.test.name");
            nameOption.setDependencyString(defaultName);
            nameOption.setDefaultValue(defaultName);
            
            FileOption testFileOption = ((FileOption) compare.getOptions().get("xml.compare.test.file"));
            testFileOption.addDependency(KEY_OPTION_OUTPUT_FOLDER);
            testFileOption.setDependencyString("${run.testcase.test.output.folder}");
            FileOption output = (FileOption)getOption(KEY_OPTION_OUTPUT_FOLDER);
            // The output folder's own value is used when set, otherwise its default, so the
            // compare starts on the folder the run will write.
            testFileOption.setDefaultValue(output.getValue() == null ? output.getDefaultValue() : output.getValue());
            
            FileOption referenceFileOption = ((FileOption) compare.getOptions().get("xml.compare.reference.file"));
            referenceFileOption.addDependency(KEY_OPTION_OPERATION);
            referenceFileOption.addDependency("key.option.test.name");
            // Only the dependency pattern is set here; the absolute default comes from
            // setReferenceFolder.
            referenceFileOption.setDependencyString("${run.testcase.test.operation}/${key.option.test.name}");
        }
    }
    
    /**
     * Moves the testcase's source files from under oldSourceFolder to the same relative place
     * under newSourceFolder, then points the testcase home option at newSourceFolder.
     */
    public void moveSources(File oldSourceFolder, File newSourceFolder) {
        File testcaseHome = (File) getOptionValue(KEY_OPTION_TESTCASE_HOME);
        if (testcaseHome != null) {
            boolean moved = true;
            String operation = (String) getOptionValue(KEY_OPTION_OPERATION);
            if (operation != null) {
                File oldOperationHome = new File(testcaseHome, operation);
                if (oldOperationHome.exists()) {
                    String testcase = (String) getOptionValue(KEY_OPTION_TESTCASE);
                    
                    File testcaseFile = new File(oldOperationHome, testcase+".testcase");
                    if (testcaseFile.exists()) {
                        // moved turns false as soon as any move fails. Failed copies further down
                        // do not change it.
                        moved &= moveFile(oldSourceFolder, newSourceFolder, testcaseFile) != null;
                    }
                    
                    
                    File request = new File(oldOperationHome, testcase+".request");
                    if (request.exists()) {
                        moved &= moveFile(oldSourceFolder, newSourceFolder, request) != null;
                    }
                    
                    // shared files are moved only once no other testcase of the operation is left
                    boolean move = FileUtilities.getFileList(oldOperationHome, new FileFilter() {
                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".testcase");
                        }}).length == 0;
                    
                    File template = new File(oldOperationHome, "template.xml");
                    if (template.exists()) {
                        if (move) {
                            moved &= moveFile(oldSourceFolder, newSourceFolder, template) != null;
                        } else {
                            copyFile(oldSourceFolder, newSourceFolder, template);
                        }
                    }
                    
                    
                    // The .adapters file belongs to this testcase but follows the same
                    // move-or-copy choice as the shared files.
                    File adapterTemplatesData = new File(oldOperationHome, testcase + ".adapters");

                    if (adapterTemplatesData.exists()) {
                        if (move) {
                            moved &= moveFile(oldSourceFolder, newSourceFolder, adapterTemplatesData) != null;
                        } else {
                            copyFile(oldSourceFolder, newSourceFolder, adapterTemplatesData);
                        }
                    }
                    
                    File adapterTemplates = new File(oldOperationHome, "adapter.templates.zip");
                    if (adapterTemplates.exists()) {
                        if (move) {
                            moved &= moveFile(oldSourceFolder, newSourceFolder, adapterTemplates) != null;
                        } else {
                            copyFile(oldSourceFolder, newSourceFolder, adapterTemplates);
                        }
                    }
                    
                    File adapterIds = new File(oldOperationHome, "adapter.template.ids");
                    if (adapterIds.exists()) {
                        if (move) {
                            moved &= moveFile(oldSourceFolder, newSourceFolder, adapterIds) != null;
                        } else {
                            copyFile(oldSourceFolder, newSourceFolder, adapterIds);
                        }
                    }
                    
                    File namespacesList = new File(oldOperationHome, "namespaces.list");
                    if (namespacesList.exists()) {
                        if (move) {
                            moved &= moveFile(oldSourceFolder, newSourceFolder, namespacesList) != null;
                        } else {
                            copyFile(oldSourceFolder, newSourceFolder, namespacesList);
                        }
                    }
                    
                    // Removes the old operation folder and its parents only where they are left
                    // empty.
                    Utilities.deleteEmptyParents(oldOperationHome);
                }
            }
            
            // The testcase home is switched even when the operation folder did not exist, as long
            // as a testcase home was set and no file failed to move.
            if (moved) {
                getOption(KEY_OPTION_TESTCASE_HOME).setValue(newSourceFolder);
            }
        }
    }    
    
    /**
     * Rebases absolute output paths from oldOutputFolder to newOutputFolder by text replacement.
     * Backslashes become slashes first, so Windows paths match, e.g. old C:\out, new D:\res and
     * output C:\out\op\t1 give D:/res/op/t1. String.replace changes every occurrence of the old
     * path, not just a leading one.
     */
    public void resetOutputFolder(File oldOutputFolder, File newOutputFolder) {
        File outputFolder = ((FileOption)getOption(KEY_OPTION_OUTPUT_FOLDER)).getValue();
        String oldPath = FileUtilities.getAbsolutePath(oldOutputFolder).replace('\\', '/');
        String newPath = FileUtilities.getAbsolutePath(newOutputFolder).replace('\\', '/');
        // Relative values, such as the default "${operation}/${test name}" pattern, are left alone
        // because they are resolved against the folder later.
        if (outputFolder != null && outputFolder.isAbsolute()) {
            String outputPath = FileUtilities.getAbsolutePath(outputFolder).replace('\\', '/');
            outputPath = outputPath.replace(oldPath, newPath);
            getOption(KEY_OPTION_OUTPUT_FOLDER).setValue(new File(outputPath));
        }
        
        if (getResult() != null) {
            for(ResultCompare compare: getResult().getResultCompares()) {
                // The test file of each TestcaseCompare is rebased in the same way as the output
                // folder.
                if (compare instanceof TestcaseCompare) {
                    File testFile = ((FileOption)compare.getOptions().get("xml.compare.test.file")).getValue();
                    if(testFile != null && testFile.isAbsolute()) {
                        String testPath = FileUtilities.getAbsolutePath(testFile).replace('\\', '/');
                        testPath = testPath.replace(oldPath, newPath);
                        compare.getOptions().get("xml.compare.test.file").setValue(new File(testPath));
                    }
                }
            }
        }
        
    }
    
    /**
     * Moves oldFile to the same relative path under newSourceFolder; e.g. old/opA/t1.testcase
     * becomes new/opA/t1.testcase. Returns the new file, or null when the rename fails.
     */
    private File moveFile(File oldSourceFolder, File newSourceFolder, File oldFile) {
        String relativPath = FileUtilities.getRelativePath(oldFile, oldSourceFolder);
        File result = new File(newSourceFolder, relativPath);
        // An existing target is deleted first, because File.renameTo may fail on some platforms
        // when the target exists. Otherwise the parent folders are created.
        if (result.exists()) {
            result.delete();
        } else {
            result.getParentFile().mkdirs();
        }
        
        if (!oldFile.renameTo(result)) {
            System.out.println("Could not move "+oldFile+" to "+result);
            result = null;
        }
        
        return result; 
    }
    
    /**
     * Copies oldFile to the same relative path under newSourceFolder and returns whether the copy
     * succeeded. moveSources ignores this result.
     */
    private boolean copyFile(File oldSourceFolder, File newSourceFolder, File oldFile) {
        String relativPath = FileUtilities.getRelativePath(oldFile, oldSourceFolder);
        File newFile = new File(newSourceFolder, relativPath);
        if (newFile.exists()) {
            newFile.delete();
        } else {
            newFile.getParentFile().mkdirs();
        }
        
        boolean result;
        try {
            FileUtilities.copyFile(oldFile, newFile);
            result = true;
        } catch (IOException ioe) {
            result = false;
        }
        
        return result; 
    }
    

    /**
     * Registers the options with display order 0 to 4. Testcase, testcase home and operation are
     * required, and the home must be a folder.
     */
    protected void createOptions() {
        StringOption testcase = new StringOption("Testcase", KEY_OPTION_TESTCASE, 0);
        testcase.setRequired(true);
        addOption(KEY_OPTION_TESTCASE, testcase);
        FileOption source = new FileOption("Testcase home", KEY_OPTION_TESTCASE_HOME, 1);
        source.setRequired(true);
        source.setDirectory(true);
        addOption(KEY_OPTION_TESTCASE_HOME, source);

        StringOption operation = new StringOption("Operation", KEY_OPTION_OPERATION, 2);
        operation.setRequired(true);
        addOption(KEY_OPTION_OPERATION, operation);

        // The output folder defaults to the relative pattern ${operation}/${test name}. It is
        // recomputed when either option changes, and setTestFolder later makes it absolute.
        FileOption fileOption = new FileOption("Output folder", KEY_OPTION_OUTPUT_FOLDER, new File("${" + KEY_OPTION_OPERATION
                + "}/${key.option.test.name}"), 3);
        addOption(KEY_OPTION_OUTPUT_FOLDER, fileOption);
        fileOption.addDependency(KEY_OPTION_OPERATION);
        fileOption.addDependency("key.option.test.name");
        fileOption.setDependencyString("${" + KEY_OPTION_OPERATION + "}/${key.option.test.name}");
        fileOption.setRequired(true);
        fileOption.setDirectory(true);
        
        // Host is optional; when left empty, doTest sends to the testcase's stored location.
        addOption(KEY_OPTION_HOST, new StringOption("Host",KEY_OPTION_HOST, 4));

        // The test name defaults to the testcase name and follows it when the testcase option
        // changes.
        String defaultName = "${" + KEY_OPTION_TESTCASE + "}";
        getNameOption().addDependency(KEY_OPTION_TESTCASE);
        getNameOption().setDependencyString(defaultName);
        getNameOption().setDefaultValue(defaultName);
    }
}
