package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;

/**
 * <code>OutputPinCell</code> is the cell of an output pin.
 * 
 */
public class OutputPinCell extends PinCell {
  
  /**
   * Create a new <code>OutputPinCell</code> which represents the given user object and lies in the given module.
   * 
   * @see PinCell#PinCell(Object, ch.e2e.builder.base.module.E2EBuilderModule)
   */
  public OutputPinCell(Object userObject, E2EBuilderModule module) {
    // Adds no state; the pin kind is told by the class alone.
    super(userObject, module);
  }
}
