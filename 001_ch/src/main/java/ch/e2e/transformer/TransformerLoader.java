package ch.e2e.transformer;

import java.io.File;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Creates transformers for XSL scripts, read from a folder if one is given, else from the class
 * path.
 */
public class TransformerLoader
  {
    private String xmlPath;

    private ClassLoader loader;

    /**
     * @param xmlPath the folder holding the scripts, or null to read them from the class path.
     */
    public TransformerLoader(String xmlPath, ClassLoader loader)
      {
        this.xmlPath = xmlPath;
        this.loader = loader;
      }

    /**
     * @param scriptBase the script path without ".xsl", e.g. "ch/e2e/xslt/toHTML".
     */
    public Transformer getTransformer(String scriptBase) throws TransformerLoadException
      {
        String script = scriptBase + ".xsl";
        StreamSource source;
        if (xmlPath != null)
          {
            File file = new File(xmlPath, script);
            if (!file.isFile())
              {
                throw new TransformerLoadException("Can't find script " + file);
              }
            source = new StreamSource(file);
          }
        else
          {
            URL url = loader.getResource(script);
            if (url == null)
              {
                throw new TransformerLoadException("Can't find script " + script + " on the class path");
              }
            source = new StreamSource(url.toExternalForm());
          }
        try
          {
            return TransformerFactory.newInstance().newTransformer(source);
          }
        catch (TransformerConfigurationException ex)
          {
            throw new TransformerLoadException("Can't compile script " + script + ": " + ex.getMessage(), ex);
          }
      }
  }
