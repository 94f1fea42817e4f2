/*
 * Produces a task's XML destination file by running the transformer named by getTransformerId over
 * input built from the task's sources. In single-source mode, the first source's own transform
 * source is passed straight through. Otherwise a wrapper DOM in the xuml namespace is assembled,
 * holding destination metadata, the transform parameters and one source element per source, with
 * XML content embedded or plain content stored as text. Each transform gets a unique task id, used
 * to register an XSLT error handler, passed as a stylesheet parameter, and used to delete caches
 * afterwards. The destination file is then offered as a transform source to other tasks.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.error.TaskFatalError;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.tools.TransformerFactory;
import ch.e2e.builder.compiler.xsltinterface.Cache;
import ch.e2e.builder.compiler.xsltinterface.XSLTOutput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XSLTTask subclasses must implement getTransformerId().
 * <p>
 * Dependencies: Sources
 */
public abstract class XSLTTask extends CacheAbleTask implements XSLTTransformSource
{
    public XSLTTask(SourceManager sourceManager, String id)
    {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension()
    {
        return Extensions._xml;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException
    {
        try
        {
            transform(getTransformSource(), new StreamResult(getDestinationFile()));
        }catch(Exception e)
        {
            getErrorHandler().error(e);
        }
        // Garbage collection is requested after every run, whether or not the transform failed.
        System.gc();
    }

    protected boolean isSingleSource()
    {
        return false;
    }

    protected Source getTransformSource() throws Exception
    {
        Set<String> sourceSet = getSourceSet();
        if(isSingleSource())
        {
            // An empty source set throws NoSuchElementException here, and a source that is not an
            // XSLTTransformSource throws ClassCastException. executeTask catches both and passes
            // them to the error handler.
            return ((XSLTTransformSource) getSource(sourceSet.iterator()
                                                             .next())).getXSLTTransformSource();
        }

        Document document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:sources");
        Element sources = document.getDocumentElement();
        sources.setAttribute("id", getId());
        sources.setAttribute("folder", getDestinationFolder());
        sources.setAttribute("name", getDestinationFileName());
        sources.setAttribute("extension", getDestinationFileExtension());
        sources.setAttribute("nameWithoutExtension", getDestinationFileNameWithoutExtension());

        Element paramters = document.createElementNS("http://elrorio-group.com/xuml", "xuml:parameters");

        for(Map.Entry<String, Object> entry : getTransformParameters().entrySet())
        {
            // Each parameter becomes an attribute on xuml:parameters through toString, so a null
            // value throws NullPointerException. getTransformParameters is called again later when
            // the transformer is configured.
            paramters.setAttribute(entry.getKey(), entry.getValue().toString());
        }

        sources.appendChild(paramters);

        for(String sourceKey : sourceSet)
        {
            Element source = document.createElementNS("http://elrorio-group.com/xuml", "xuml:source");
            sources.appendChild(source);
            source.setAttribute("id", sourceKey);
            // The key is split at its last separator: the text before it becomes the folder and
            // the text after it becomes the name. A key with no separator gets an empty folder and
            // the whole key as its name.
            if(sourceKey.lastIndexOf(Folders.SEPARATOR) >= 0)
            {
                source.setAttribute("folder",
                                    sourceKey.substring(0, sourceKey.lastIndexOf(Folders.SEPARATOR)));
                source.setAttribute("name", sourceKey.substring(sourceKey.lastIndexOf(Folders.SEPARATOR) + 1));
            }else
            {
                source.setAttribute("folder", "");
                source.setAttribute("name", sourceKey);
            }

            ch.e2e.builder.compiler.build.tasks.source.Source taskSource = getSource(sourceKey);
            if(taskSource instanceof XSLTTransformSource)
            {
                Node sourceNode = XSLTTransformSource.getNode(((XSLTTransformSource) taskSource).getXSLTTransformSource());
                Element element;
                // A Document contributes its root element. Any other node is cast to Element, so
                // other node types would throw ClassCastException. importNode makes a deep copy so
                // the foreign node can be appended to this document.
                element = sourceNode instanceof Document ? ((Document) sourceNode).getDocumentElement() : (Element) sourceNode;
                element = (Element) document.importNode(element, true);
                source.appendChild(element);
            }else if(taskSource instanceof InputStreamSource)
            {
                // Plain content is read with the platform default charset, and its lines are
                // joined with "\n". This normalises line endings and drops any trailing newline. A
                // source of any other type gets a source element with attributes only.
                Element text = document.createElementNS("http://elrorio-group.com/xuml", "xuml:text");
                try(InputStream inputStream = ((InputStreamSource) taskSource).getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
                {
                    text.setTextContent(reader.lines()
                                              .collect(Collectors.joining("\n")));
                }
                source.appendChild(text);
            }
        }

        // When the development system property is set or isDebug is true, the assembled document
        // is also written beside the destination file with an extra extension. Write failures are
        // ignored.
        if(Boolean.getBoolean("ch.e2e.builder.development") || isDebug())
        {
            try
            {
                DomUtilities.serialize(new File(getDestinationFile().getPath() + Extensions._sources),
                                       document,
                                       true);
            }catch(Exception ignored)
            {
            }
        }
        return new DOMSource(document);
    }

    protected abstract String getTransformerId();

    private Transformer getTransformer(String transformerId) throws TransformerLoadException
    {
        return TransformerFactory.getInstance().getTransformer(transformerId);
    }

    protected Map<String, Object> getTransformParameters()
    {
        return new HashMap<>();
    }

    /**
     * The counter is static, so it is shared by every XSLTTask instance. Ids increase across all
     * tasks: the first is "XSLTTask-0", the next "XSLTTask-1", and so on.
     */
    private static int taskIdCounter = 0;

    protected void transform(Source source, Result result)
    {
        String taskId = "XSLTTask-" + (taskIdCounter++);
        XSLTErrorHandler xsltErrorHandler = XSLTOutput.addXsltErrorHandler(taskId);
        try
        {
            newTransformer(taskId).transform(source, result);
        }catch(TransformerException e)
        {
            handleError(e, source);
        }catch(Exception e)
        {
            handleError(e);
        }finally
        {
            // Runs on success and on failure alike. The messages collected for this id are copied
            // into the task's error handler, then the handler is unregistered and the caches for
            // the id are deleted.
            xsltErrorHandler.addTo(getErrorHandler());
            XSLTOutput.removeXsltErorHandler(taskId);
            Cache.deleteTaskCaches(taskId);
        }
    }

    private Transformer newTransformer(String taskId) throws TransformerLoadException
    {
        // A transformer is fetched for every call. taskId is set first and the subclass parameters
        // second, so a subclass parameter also named "taskId" would replace it.
        Transformer transformer = getTransformer(getTransformerId());
        configureTransformerParameters(transformer, taskId);

        return transformer;
    }

    private void configureTransformerParameters(Transformer transformer, String taskId)
    {
        transformer.setParameter("taskId", taskId);

        getTransformParameters().forEach(transformer::setParameter);
    }

    protected void handleError(TransformerException e, Source source)
    {
        // Transformer failures are reported as a fatal error with code FXSLT0001, and also written
        // to the shared logger at SEVERE with the message and location.
        getErrorHandler().fatalError(new TaskFatalError("FXSLT0001", createErrorParameters(e)));
        log(e);
    }

    protected Map<String, String> createErrorParameters(TransformerException e)
    {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("task.name", getName());
        parameters.put("error.message", e.getMessage());
        // The location is added only when a locator is present. It is formatted as the system id,
        // then "; line#: ", then the line number.
        if(e.getLocator() != null)
        {
            parameters.put("error.location", String.format("%s; line#: %d",
                                                          e.getLocator().getSystemId(),
                                                          e.getLocator().getLineNumber()));
        }
        return parameters;
    }


    protected void log(TransformerException e)
    {
        Logging.logger.logp(Level.SEVERE, getClass().getName(), "transform", e.getMessageAndLocation());
    }

    protected void handleError(Exception e)
    {
        getErrorHandler().error(e);
        Logging.logger.throwing(getClass().getName(), "transform", e);
    }

    @Override
    public Source getXSLTTransformSource()
    {
        // Returns a stream source over the destination file, or null if constructing it throws.
        try
        {
            return new StreamSource(getDestinationFile());
        }catch(Exception e)
        {
        }
        return null;
    }
}
