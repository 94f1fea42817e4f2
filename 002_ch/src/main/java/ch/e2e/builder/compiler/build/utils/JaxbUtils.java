/*
 * Keeps one JAXBContext per class and one shared Jackson mapper. The XML methods get their context
 * through getContext, and every XML write is formatted. The JSON methods use the mapper, which
 * indents its output and ignores unknown properties on read. Each write to a file first creates
 * the file's parent folders. JAXB and Jackson failures are rethrown unchecked.
 */
package ch.e2e.builder.compiler.build.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.dom.DOMResult;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;

/**
 * Reads and writes JAXB classes as XML (JAXB) and as JSON (Jackson reading the JAXB annotations).
 * Failures are thrown as {@link IllegalStateException}.
 */
public class JaxbUtils
{
    /**
     * Keyed by the class passed in; once a context is built for a class, later calls reuse it
     * instead of building it again.
     */
    private static final Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<>();

    /**
     * Configured once here and shared by both JSON methods, so a setting changed on it applies to
     * every read and write.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper().registerModule(new JaxbAnnotationModule())
                                                                       .enable(SerializationFeature.INDENT_OUTPUT)
                                                                       .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private static JAXBContext getContext(Class<?> type) throws JAXBException
    {
        JAXBContext context = contexts.get(type);
        if(context == null)
        {
            context = JAXBContext.newInstance(type);
            contexts.put(type, context);
        }
        return context;
    }

    private static Marshaller createMarshaller(Object object) throws JAXBException
    {
        // The context is looked up by the object's runtime class, so an instance of a subclass
        // gets and caches a context of its own.
        Marshaller marshaller = getContext(object.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        return marshaller;
    }

    public static void marshalXml(Object object, DOMResult result)
    {
        try
        {
            createMarshaller(object).marshal(object, result);
        }catch(JAXBException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static void marshalXml(Object object, File file)
    {
        try
        {
            // Parent folders are created first, so a file in a subfolder that does not exist yet
            // can still be written.
            file.getParentFile().mkdirs();
            createMarshaller(object).marshal(object, file);
        }catch(JAXBException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T unmarshalXml(File file, Class<T> type)
    {
        try
        {
            // unmarshal returns Object; type.cast turns a root of another class into a
            // ClassCastException instead of returning it unchecked.
            return type.cast(getContext(type).createUnmarshaller().unmarshal(file));
        }catch(JAXBException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static void marshallJson(Object object, File file)
    {
        try
        {
            file.getParentFile().mkdirs();
            // Written through the JAXB annotation module, so names and structure follow the same
            // annotations as the XML form.
            objectMapper.writeValue(file, object);
        }catch(IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T unmarshallJson(File file, Class<T> type)
    {
        try
        {
            // Unknown JSON properties are skipped because of the mapper settings; a missing or
            // malformed file is rethrown as IllegalStateException.
            return objectMapper.readValue(file, type);
        }catch(IOException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
