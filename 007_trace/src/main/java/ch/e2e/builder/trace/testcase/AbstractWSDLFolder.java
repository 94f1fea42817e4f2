/*
 * Builds one WSDL's subtree from its .synchronous.id file. Only the file's values, the operation
 * folder names, are used. Each operation folder that holds a template.xml is parsed into a
 * SynchronousTestcaseTemplate. The subclass's createTestcaseFolder then turns it into a folder
 * object. That object is added under the type 3 container named by the template's service and,
 * inside it, the type 4 container named by its port.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;

import java.io.File;
import java.util.Map;

/**
 * A WSDL's folder: its .synchronous.id maps each operation's full name to the operation folder.
 * The operations are grouped by service (type 3) and port (type 4).
 */
public abstract class AbstractWSDLFolder extends TestcaseContainer {

    private final File home;

    public AbstractWSDLFolder(String prefix, File wsdlFolder, File synchronousIdFile) {
        super(prefix, 2);
        home = wsdlFolder;
        Map<String, String> ids;
        try {
            ids = UniqueIdService.loadUniqueIds(synchronousIdFile);
        } catch (WrongIDFileVersionException e) {
            // A wrong id-file version is logged and construction ends early, which leaves an empty
            // folder whose home is already set.
            Logging.logger.warning(e.getMessage());
            return;
        }
        for (String id : ids.values()) {
            File operationHome = new File(wsdlFolder, id);
            File templateFile = new File(operationHome, "template.xml");
            // Folders without template.xml are skipped. A template that fails to parse, or fails
            // while its folder is built, is logged and skips only that operation.
            if (templateFile.exists()) {
                try {
                    SynchronousTestcaseTemplate template = new SynchronousTestcaseTemplate(templateFile);
                    getContainer(template.getServiceName(), true, 3).getContainer(template.getPortName(), true, 4)
                            .add(createTestcaseFolder(template, operationHome));
                } catch (Exception e) {
                    Logging.logger.warning("Could not read " + templateFile + ": " + e);
                }
            }
        }
    }

    public File getHome() {
        return home;
    }

    public abstract AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File home);

    public abstract String getModuleName();

    public abstract String getMessageView();
}
