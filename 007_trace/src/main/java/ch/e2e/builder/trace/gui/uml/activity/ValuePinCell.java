/*
 * Pin cell whose text is always "v"; all other behaviour comes from PinCell.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;

@SuppressWarnings("serial")
public class ValuePinCell extends PinCell
{
  public ValuePinCell (Object userObject, E2EBuilderModule module)
  {
    super(userObject, module);
  }

  @Override
  public String toString()
  {
    return "v";
  }
}
