/*
 * View for value pins; only passes the cell on to PinView.
 */
package ch.e2e.builder.trace.gui.uml.activity;

public class ValuePinView extends PinView
{
  public ValuePinView ()
  {
  }

  public ValuePinView (Object cell)
  {
    super(cell);
  }
}
