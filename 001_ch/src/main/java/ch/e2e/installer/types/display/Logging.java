/*
 * Gives implementing types one shared logger named after this package.
 */
package ch.e2e.installer.types.display;

import java.util.logging.Logger;

public interface Logging
{
	Logger logger = Logger.getLogger( Logging.class.getPackage().getName() ); 
}
