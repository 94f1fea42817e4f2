package ch.e2e.builder.trace.importer;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;
import ch.e2e.xuml.settings.Settings;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports WSDL files into the project's testcase folder. Each WSDL becomes a testcases document
 * (the script wsdl2testcases, read from the folder named by the system property
 * ch.e2e.builder.trace.xmlpath or from the class path): a "wsdl" element a WSDL with one
 * "template" a SOAP operation. The templates are then written as template.xml of the operation
 * folders of a WSDL folder: .wsdl.folder.ids maps the WSDL's name to its folder, the folder's
 * .synchronous.id maps "service.port.operation" to the operation folder.
 */
public class WSDLImport
{
    public static final String SCRIPT = "ch/e2e/builder/trace/importer/wsdl2testcases";
    public static final String WSDL_FOLDER_IDS = ".wsdl.folder.ids";
    public static final String SYNCHRONOUS_IDS = ".synchronous.id";
    public static final String TEMPLATE = "template.xml";
    public static final int DEFAULT_NESTING_LEVEL = 8;

    private WSDLImport()
    {
    }

    /**
     * Writes the templates of the source into the WSDL folder.
     *
     * @param host replaces the host (and the port, if given as host:port) of each operation's
     *            location; null keeps the locations of the WSDL.
     * @param idPrefix the prefix of the ids of new operation folders; null: the operation's name.
     * @param wsdlFolder the WSDL folder below the project's testcase folder; its name is the name of
     *            the WSDL in the project, the files go to the folder named by its id.
     * @param merge true keeps the operation folders and testcases already in the WSDL folder, false
     *            replaces them.
     * @param nestingLevel the depth to which complex types are expanded.
     */
    public static void importWSDLFiles(ImportSource source, String host, String idPrefix, File wsdlFolder, boolean merge,
            int nestingLevel) throws IOException, XSLTErrorException, TransformerException
    {
        Document testcases = source.createTestcasesDocument(nestingLevel);

        File testcaseHome = wsdlFolder.getParentFile();
        File wsdlIdFile = new File(testcaseHome, WSDL_FOLDER_IDS);
        Map<String, String> wsdlIds = loadIds(wsdlIdFile);
        String name = wsdlFolder.getName();
        String id = UniqueIdService.createUniqueId(name, name, wsdlIds);
        File home = new File(testcaseHome, id);
        if (!merge)
        {
            FileUtilities.deleteAll(home);
        }
        home.mkdirs();
        wsdlIds.put(name, id);
        saveIds(wsdlIdFile, wsdlIds);

        File operationIdFile = new File(home, SYNCHRONOUS_IDS);
        Map<String, String> operationIds = loadIds(operationIdFile);
        NodeList templates = testcases.getElementsByTagName("template");
        for (int i = 0; i < templates.getLength(); i++)
        {
            Element template = (Element) templates.item(i);
            if (host != null)
            {
                template.setAttribute("location", replaceHost(template.getAttribute("location"), host));
            }
            String operation = template.getAttribute("operation");
            String key = template.getAttribute("service") + '.' + template.getAttribute("port") + '.' + operation;
            String operationId = UniqueIdService.createUniqueId(key, idPrefix == null ? operation : idPrefix, operationIds);
            operationIds.put(key, operationId);
            File operationHome = new File(home, operationId);
            operationHome.mkdirs();
            DomUtilities.serialize(new File(operationHome, TEMPLATE), template, true);
        }
        saveIds(operationIdFile, operationIds);
    }

    /**
     * The repository settings are not part of this program: a repository can not be imported.
     *
     * @throws ImportError always
     */
    public static void importSyncFromRepository(File repository, File wsdlFolder, boolean merge, int nestingLevel,
            String host, Settings settings) throws ImportError
    {
        throw new ImportError(StringConstants.WSDL_IMPORT_REPOSITORY_NOT_SUPPORTED, repository.getName());
    }

    /**
     * @throws ImportError always, see importSyncFromRepository
     */
    public static void importAsyncFromRepository(File repository, TestcaseRoot asynchronousTestcaseRoot, String projectName,
            String host, Settings settings) throws ImportError
    {
        throw new ImportError(StringConstants.WSDL_IMPORT_REPOSITORY_NOT_SUPPORTED, repository.getName());
    }

    private static String replaceHost(String location, String host) throws IOException
    {
        URL url = new URL(location);
        int port = url.getPort();
        int index = host.indexOf(':');
        if (index != -1)
        {
            port = Integer.parseInt(host.substring(index + 1));
            host = host.substring(0, index);
        }
        return new URL(url.getProtocol(), host, port, url.getFile()).toString();
    }

    private static Map<String, String> loadIds(File idFile) throws IOException
    {
        if (!idFile.exists())
        {
            return new HashMap<String, String>();
        }
        try
        {
            return UniqueIdService.loadUniqueIds(idFile);
        }
        catch (WrongIDFileVersionException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static void saveIds(File idFile, Map<String, String> ids) throws IOException
    {
        Properties properties = new Properties();
        properties.putAll(ids);
        properties.setProperty(UniqueIdService.VERSION_KEY, UniqueIdService.VERSION);
        try (OutputStream out = new FileOutputStream(idFile))
        {
            properties.store(out, null);
        }
    }

    /**
     * The WSDL documents to import.
     */
    public abstract static class ImportSource
    {
        protected abstract URL[] getUrls() throws IOException;

        public Document createTestcasesDocument() throws IOException, XSLTErrorException, TransformerException
        {
            return createTestcasesDocument(DEFAULT_NESTING_LEVEL);
        }

        /**
         * The "testcases" document: one "wsdl" element (attribute name: the file name without
         * .wsdl) a WSDL document.
         *
         * @throws XSLTErrorException if the script reported errors, e.g. a type that is not found.
         */
        public Document createTestcasesDocument(int nestingLevel) throws IOException, XSLTErrorException, TransformerException
        {
            Transformer transformer;
            try
            {
                transformer = new TransformerLoader(System.getProperty("ch.e2e.builder.trace.xmlpath"),
                        WSDLImport.class.getClassLoader()).getTransformer(SCRIPT);
            }
            catch (TransformerLoadException e)
            {
                throw new TransformerException(e.getMessage(), e);
            }
            transformer.setParameter("nestingLevel", Integer.valueOf(nestingLevel));

            Document testcases = DomUtilities.newDocument("testcases");
            for (URL url : getUrls())
            {
                DOMResult result = new DOMResult(DomUtilities.newDocument());
                transformer.transform(new StreamSource(url.toExternalForm()), result);
                Element wsdl = (Element) testcases.importNode(((Document) result.getNode()).getDocumentElement(), true);
                wsdl.setAttribute("name", getName(url));
                testcases.getDocumentElement().appendChild(wsdl);
            }

            NodeList errors = testcases.getElementsByTagName("error");
            if (errors.getLength() > 0)
            {
                StringBuilder message = new StringBuilder();
                for (int i = 0; i < errors.getLength(); i++)
                {
                    Element wsdl = (Element) errors.item(i);
                    while (!"wsdl".equals(wsdl.getTagName()))
                    {
                        wsdl = (Element) wsdl.getParentNode();
                    }
                    message.append(wsdl.getAttribute("name")).append(": ")
                            .append(((Element) errors.item(i)).getAttribute("message")).append('\n');
                }
                throw new XSLTErrorException(message.toString().trim());
            }
            return testcases;
        }

        private static String getName(URL url)
        {
            String name = new File(url.getPath()).getName();
            if (name.toLowerCase().endsWith("." + StringConstants.WSDL_EXT))
            {
                name = name.substring(0, name.length() - StringConstants.WSDL_EXT.length() - 1);
            }
            return name.isEmpty() ? url.getHost() : name;
        }
    }

    public static class FileImportSource extends ImportSource
    {
        private final File[] files;

        public FileImportSource(File[] files)
        {
            this.files = files;
        }

        @Override
        protected URL[] getUrls() throws IOException
        {
            URL[] urls = new URL[files.length];
            for (int i = 0; i < files.length; i++)
            {
                urls[i] = files[i].toURI().toURL();
            }
            return urls;
        }
    }

    public static class URLImportSource extends ImportSource
    {
        private final URL url;

        public URLImportSource(URL url)
        {
            this.url = url;
        }

        @Override
        protected URL[] getUrls()
        {
            return new URL[] {url};
        }
    }

    /**
     * Accepts the .wsdl files.
     */
    public static class WSDLFileFilter implements FileFilter
    {
        public boolean accept(File file)
        {
            return file.isFile() && file.getName().toLowerCase().endsWith("." + StringConstants.WSDL_EXT);
        }
    }

    /**
     * What the module's import action passes to the import transaction.
     */
    public static class Data
    {
        private final URL url;
        private final File wsdlFolder;
        private final boolean merge;
        private final int nestingLevel;
        private final String host;
        private final TestcaseRoot asynchronousTestcaseRoot;
        private final String projectName;

        /**
         * @param wsdlFolder see importWSDLFiles
         * @param host the custom host, or null
         */
        public Data(URL url, File wsdlFolder, boolean merge, int nestingLevel, String host,
                TestcaseRoot asynchronousTestcaseRoot, String projectName)
        {
            this.url = url;
            this.wsdlFolder = wsdlFolder;
            this.merge = merge;
            this.nestingLevel = nestingLevel;
            this.host = host;
            this.asynchronousTestcaseRoot = asynchronousTestcaseRoot;
            this.projectName = projectName;
        }

        public URL getUrl()
        {
            return url;
        }

        public File getWsdlFolder()
        {
            return wsdlFolder;
        }

        public boolean isMerge()
        {
            return merge;
        }

        public int getNestingLevel()
        {
            return nestingLevel;
        }

        public String getHost()
        {
            return host;
        }

        public TestcaseRoot getAsynchronousTestcaseRoot()
        {
            return asynchronousTestcaseRoot;
        }

        public String getProjectName()
        {
            return projectName;
        }
    }

    /**
     * An import that failed; the message is a translation key with the placeholder
     * ${repository}.
     */
    public static class ImportError extends Exception
    {
        private final String repository;

        public ImportError(String messageKey, String repository)
        {
            super(messageKey);
            this.repository = repository;
        }

        public String getRepository()
        {
            return repository;
        }
    }

    /**
     * An import that was done only in part; the message is a translation key with the placeholder
     * ${repository}.
     */
    public static class ImportWarning extends Exception
    {
        private final String repository;

        public ImportWarning(String messageKey, String repository)
        {
            super(messageKey);
            this.repository = repository;
        }

        public String getRepository()
        {
            return repository;
        }
    }

    /**
     * The import script reported errors (one a line).
     */
    public static class XSLTErrorException extends Exception
    {
        public XSLTErrorException(String message)
        {
            super(message);
        }
    }
}
