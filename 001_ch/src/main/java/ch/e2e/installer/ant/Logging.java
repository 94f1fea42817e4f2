package ch.e2e.installer.ant;

import java.util.logging.Logger;

/**
 * Interface class for giving access to the public logger object.
 */
public interface Logging
{

   /** The logger. */
   Logger logger = Logger.getLogger( Logging.class.getPackage().getName() );

}

//===========================================================================
//= EOF                                                                     =
//===========================================================================
