/*
 * A configuration task that stores the sum of two integer attributes, both 0 by default, as a
 * string property.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.resource.Properties;

public class Addition implements ConfigurationTask {
  private int summand1 = 0;
  private int summand2 = 0;
  private String property;

  public void setProperty( String property ) {
    this.property = property;
  }

  public void setSummand1( int summand1 ) {
    this.summand1 = summand1;
  }

  public void setSummand2( int summand2 ) {
    this.summand2 = summand2;
  }

  @Override
  public void execute( Properties properties ) throws ConfigurationParseException {
    // The target property is required; execution fails before anything is written.
    if ( property == null ) {
      throw new ConfigurationParseException( "The attribute 'property' must be specified for the element 'addition'." );
    }
    // Plain int addition: 2 and 3 store "5", and sums past Integer.MAX_VALUE wrap around to
    // negative values.
    int sum = summand1 + summand2;
    properties.setProperty( property, String.valueOf( sum ) );
  }
}
