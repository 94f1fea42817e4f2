package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;

/**
 * <code>OutputExpansionNodeCell</code> is the cell of an output expansion node.
 * 
 */
public class OutputExpansionNodeCell extends ExpansionNodeCell {
  
  /**
   * Create a new <code>OutputExpansionNodeCell</code> that lies in the given module.
   * 
   * @see ExpansionNodeCell#ExpansionNodeCell(Object, E2EBuilderModule)
   */
  public OutputExpansionNodeCell(Object userObject, E2EBuilderModule module) {
    // Adds no state; the node kind is told by the class alone.
    super(userObject, module);
  }
}
