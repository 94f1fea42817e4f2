/*
 * View for call message edges; the no-argument constructor passes a null cell to MessageView.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

public class CallMessageView extends MessageView
{
  public CallMessageView ()
  {
    this(null);
  }

  public CallMessageView (Object cell)
  {
    super(cell);
  }
}
