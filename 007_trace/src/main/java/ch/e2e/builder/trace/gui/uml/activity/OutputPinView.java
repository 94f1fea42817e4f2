package ch.e2e.builder.trace.gui.uml.activity;

/**
 * <code>OutputPinView</code> shows an output pin.
 * 
 */
public class OutputPinView extends PinView {

  /**
   * Create a new <code>OutputPinView</code> to visualize an output pin.
   */
  public OutputPinView(Object cell) {
    // Adds no behaviour beyond PinView.
    super(cell);
  }

  /**
   * Create a new <code>OutputPinView</code> to visualize an output pin.
   */
  public OutputPinView() {
    super();
  }
}
