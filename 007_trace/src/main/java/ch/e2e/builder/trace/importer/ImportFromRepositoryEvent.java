/*
 * Empty menu event subclass; listeners can tell it apart by its type alone.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.swing.event.MenuEventObject;

public class ImportFromRepositoryEvent extends MenuEventObject
{
    
}
