package ch.e2e.builder.trace.gui.uml.activity;

/**
 * <code>InputExpansionNodeView</code> shows an input expansion node.
 * 
 */
public class InputExpansionNodeView extends ExpansionNodeView {
  
  /**
   * 
   * Empty constructor.
   */
  public InputExpansionNodeView() {
    // Adds no behaviour of its own.
    super();
  }

  public InputExpansionNodeView(Object cell) {
    super(cell);
  }
}
