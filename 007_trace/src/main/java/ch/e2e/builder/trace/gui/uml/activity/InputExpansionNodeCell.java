package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;

/**
 * <code>InputExpansionNodeCell</code> is the cell of an input expansion node.
 * 
 */
public class InputExpansionNodeCell extends ExpansionNodeCell {

  /**
   * Create a new <code>InputExpansionNodeCell</code> that lies in the given module.
   * 
   * @see ExpansionNodeCell#ExpansionNodeCell(Object, E2EBuilderModule)
   */
  public InputExpansionNodeCell(Object userObject, E2EBuilderModule module) {
    // Adds no state; the node kind is told by the class alone.
    super(userObject, module);
  }
}
