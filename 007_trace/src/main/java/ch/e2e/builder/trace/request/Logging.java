package ch.e2e.builder.trace.request;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * Logger of the request package.
 */
public interface Logging
{
    Logger logger = LogManager.getLogger( "ch.e2e.builder.trace.request" );
}
