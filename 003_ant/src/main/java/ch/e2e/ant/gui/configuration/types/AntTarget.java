/*
 * Describes an Ant target with a name, if/unless and OS conditions and an ordered list of AntParam
 * children; clone resolves property references in the target and in each of its params.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.util.ArrayList;

/**
 * A class representing Ant targets.
 */
public class AntTarget {
  private String name;
  private String ifString;
  private String unless;
  private String os;
  private ArrayList<AntParam> params = new ArrayList<>();

  public AntTarget() {}

  public void setIf( String ifString ) {
    this.ifString = ifString;
  }

  public void setOs( String os ) {
    this.os = os;
  }

  public void setUnless( String unless ) {
    this.unless = unless;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean isExecutable( Properties properties ) {
    // The OS check runs first and short-circuits, so the if/unless check is skipped when it fails.
    return ConfigurationTools.checkOs( os ) && ConfigurationTools.checkIfUnless(ifString, unless, properties );
  }

  public void addParam( AntParam param ) {
    params.add( param );
  }

  /**
   * Returns the live list, so changes made by callers alter this target.
   */
  public ArrayList<AntParam> getParams() {
    return params;
  }

  /**
   * Builds a fresh target with its own list; each param is cloned with the same properties, in the
   * same order, and null fields stay null.
   */
  public AntTarget clone( Properties properties ) {
    AntTarget result = new AntTarget();
    if ( name != null ) {
      result.setName( StringTools.replaceProperties( name, properties ) );
    }
    if ( ifString != null ) {
      result.setIf( StringTools.replaceProperties( ifString, properties ) );
    }
    if ( unless != null ) {
      result.setUnless( StringTools.replaceProperties( unless, properties ) );
    }
    if ( os != null ) {
      result.setOs( StringTools.replaceProperties( os, properties ) );
    }
    for ( AntParam antParam : params ) {
      result.addParam( antParam.clone( properties ) );
    }
    return result;
  }
}
