package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;

/**
 * <code>InputPinCell</code> is the cell of an input pin.
 * 
 */
public class InputPinCell extends PinCell {
  
  /**
   * Create a new <code>InputPinCell</code> which represents the given user object and lies in the given module.
   * 
   * @see PinCell#PinCell(Object, ch.e2e.builder.base.module.E2EBuilderModule)
   */
  public InputPinCell(Object userObject, E2EBuilderModule module) {
    // Adds no state; the pin kind is told by the class alone.
    super(userObject, module);
  }
}
