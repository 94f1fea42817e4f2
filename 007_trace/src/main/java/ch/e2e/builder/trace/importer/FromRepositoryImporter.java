package ch.e2e.builder.trace.importer;

/**
 * Holds no state or behaviour; it only has a no-argument constructor.
 */
public class FromRepositoryImporter
{
    
    public FromRepositoryImporter()
    {
    }

}
