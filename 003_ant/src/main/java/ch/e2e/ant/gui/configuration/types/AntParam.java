/*
 * Describes one Ant parameter with a name, a value, a fallback default and if/unless conditions;
 * clone produces a copy with property references resolved, and isUseable checks the conditions
 * against configuration properties or an Ant project.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import org.apache.tools.ant.Project;

/**
 * A class representing Ant parameters.
 */
public class AntParam {
  private String name;
  private String value;
  private String defaultValue;
  private String ifString;
  private String unless;

  public AntParam() {}

  public String getName() {
    return name;
  }

  public void setName( String name ) {
    this.name = name;
  }

  /**
   * Same effect as setName.
   */
  public void updateName( String name ) {
    this.name = name;
  }

  /**
   * The default is used only while value is null; an empty value string is returned as is.
   */
  public String getValue() {
    String result;
    if ( value == null && defaultValue != null ) {
      result = defaultValue;
    }
    else {
      result = value;
    }
    return result;
  }

  public void setValue( String value ) {
    this.value = value;
  }

  /**
   * Same effect as setValue.
   */
  public void updateValue( String value ) {
    this.value = value;
  }

  public void setDefault( String defaultString ) {
    defaultValue = defaultString;
  }

  public String getDefault() {
    return defaultValue;
  }

  /**
   * Both overloads delegate to the same if/unless check and differ only in the source they pass
   * along.
   */
  public boolean isUseable( Properties properties ) {
    return ConfigurationTools.checkIfUnless( ifString, unless, properties );
  }

  public boolean isUseable( Project project ) {
    return ConfigurationTools.checkIfUnless( ifString, unless, project );
  }

  public void setIf( String ifString ) {
    this.ifString = ifString;
  }

  public void setUnless( String unless ) {
    this.unless = unless;
  }

  /**
   * Not an override of Object.clone: builds a new param whose non-null fields have property
   * references replaced via StringTools, while null fields stay null.
   */
  public AntParam clone( Properties properties ) {
    AntParam result = new AntParam();
    if ( name != null ) {
      result.setName( StringTools.replaceProperties( name, properties ) );
    }
    if ( ifString != null ) {
      result.setIf( StringTools.replaceProperties( ifString, properties ) );
    }
    if ( unless != null ) {
      result.setUnless( StringTools.replaceProperties( unless, properties ) );
    }
    if ( defaultValue != null ) {
      result.setDefault( StringTools.replaceProperties( defaultValue, properties ) );
    }
    if ( value != null ) {
      result.setValue( StringTools.replaceProperties( value, properties ) );
    }
    return result;
  }
}
