package ch.e2e.builder.trace.gui.uml.activity;

/**
 * <code>InputPinView</code> shows an input pin.
 * 
 */
public class InputPinView extends PinView {
  
  /**
   * Create a new <code>InputPinView</code> to visualize an input pin.
   */
  public InputPinView(Object cell) {
    // Adds no behaviour beyond PinView.
    super(cell);
  }
  
  /**
   * Create a new <code>InputPinView</code> to visualize an input pin.
   */
  public InputPinView() {
    super();
  }
}
