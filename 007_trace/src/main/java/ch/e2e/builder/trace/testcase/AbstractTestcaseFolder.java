package ch.e2e.builder.trace.testcase;

import java.io.File;
import java.io.IOException;

/**
 * An operation's folder (type 5). Each testcase is stored in it as &lt;name&gt;.testcase and
 * &lt;name&gt;.request, with the optional &lt;name&gt;.httpheader and &lt;name&gt;.adapters.
 */
public abstract class AbstractTestcaseFolder extends TestcaseContainer {

    public static final String DEFAULT_TESTCASE_NAME = "testcase";

    private final SynchronousTestcaseTemplate template;
    private final File home;

    public AbstractTestcaseFolder(SynchronousTestcaseTemplate template, File home) {
        super(template.getOperationName(), 5);
        this.template = template;
        this.home = home;
        File[] files = home.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.endsWith(".testcase") && file.isFile()) {
                    add(createNewTestcase(fileName.substring(0, fileName.length() - ".testcase".length())));
                }
            }
        }
    }

    public SynchronousTestcaseTemplate getTemplate() {
        return template;
    }

    public File getHome() {
        return home;
    }

    public String findDefaultTestcaseName() {
        return findUniqueTestcaseName(DEFAULT_TESTCASE_NAME);
    }

    /**
     * The name itself if it is free, otherwise the name followed by the lowest free number
     * (a trailing number of the name is replaced).
     */
    public String findUniqueTestcaseName(String name) {
        if (!exists(name)) {
            return name;
        }
        String base = name.replaceFirst("\\d+$", "");
        int i = 1;
        while (exists(base + i)) {
            i++;
        }
        return base + i;
    }

    /**
     * Writes the files of a new testcase with the template's default request and adds it.
     */
    public AbstractSynchronousTestcase createTestcase(String name) throws IOException {
        AbstractSynchronousTestcase testcase = createNewTestcase(name);
        testcase.createDefaultProperties();
        testcase.saveProperties();
        try {
            testcase.getRequest().save(true);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString(), e);
        }
        add(testcase);
        return testcase;
    }

    /**
     * Creates the testcase object for files that are already in the folder; it is not added.
     */
    public abstract AbstractSynchronousTestcase createNewTestcase(String name);

    public void add(AbstractSynchronousTestcase testcase) {
        super.add(testcase);
    }

    /**
     * Renames the testcase's files and folders; the testcase object keeps its place.
     */
    public void renameTestcase(AbstractSynchronousTestcase testcase, String name) {
        getChildren().remove(testcase.getName());
        testcase.rename(name);
        super.add(testcase);
    }
}
