package ch.e2e.builder.compiler.build.tasks;

/**
 * Thrown when a file holds none of the annotations looked for.
 */
public class AnnotationNotFoundException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String filename;

    public AnnotationNotFoundException(String filename)
    {
        super("No annotations found in " + filename);
        this.filename = filename;
    }

    public String getFilename()
    {
        return filename;
    }
}
