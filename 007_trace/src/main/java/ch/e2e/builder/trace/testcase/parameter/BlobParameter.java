/*
 * Holds a binary parameter whose text is base64, decoded on parse and encoded on format. A File
 * passed to setValue is remembered as the source and is only read when the value is formatted. A
 * file that is missing at that point therefore fails then, not at setValue.
 */
package ch.e2e.builder.trace.testcase.parameter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;

import org.w3c.dom.Element;

/**
 * Binary data, sent base64 encoded. A value may be given as bytes or as the file to read them from.
 */
public class BlobParameter extends SimpleTypeParameter {

    private File sourceFile;

    public BlobParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_BLOB;
    }

    @Override
    public boolean isBlob() {
        return true;
    }

    @Override
    public byte[] getValue() {
        return (byte[]) super.getValue();
    }

    public byte[] getBlob() {
        return getValue();
    }

    /**
     * The file the value was last read from; null if none.
     */
    public File getSourceFile() {
        return sourceFile;
    }

    @Override
    public void setValue(Object value) {
        // Any value that is not a File clears the remembered source.
        sourceFile = value instanceof File ? (File) value : null;
        super.setValue(value);
    }

    @Override
    protected Object parse(String text) {
        try {
            // The MIME decoder skips line breaks; text that is still not base64 gives null.
            return Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected String format(Object value) {
        if (value instanceof File) {
            try {
                value = Files.readAllBytes(((File) value).toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // The basic encoder writes one unbroken line.
        return Base64.getEncoder().encodeToString((byte[]) value);
    }

    @Override
    public String getDisplayValue() {
        byte[] blob = getValue();
        return blob == null ? "null" : "[" + blob.length + " bytes]";
    }
}
