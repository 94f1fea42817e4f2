package ch.e2e.test;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Writes a preprocessed document to a file.
 */
public interface DocumentSerializer {

    public void serialize(Document document, File file, boolean indent) throws TransformerException, IOException;
}
