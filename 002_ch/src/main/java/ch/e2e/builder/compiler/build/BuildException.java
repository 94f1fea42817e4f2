package ch.e2e.builder.compiler.build;

/**
 * Thrown by a task that cannot be built. Unchecked: AngularDistZipTask runs executeTask outside a try.
 */
public class BuildException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public BuildException(String message)
    {
        super(message);
    }
}
