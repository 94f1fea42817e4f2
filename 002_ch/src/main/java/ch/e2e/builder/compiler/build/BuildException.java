package ch.e2e.builder.compiler.build;

/**
 * Thrown by a task that cannot be built.
 */
public class BuildException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BuildException(String message)
    {
        super(message);
    }
}
