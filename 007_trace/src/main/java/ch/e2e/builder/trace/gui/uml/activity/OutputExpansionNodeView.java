package ch.e2e.builder.trace.gui.uml.activity;

/**
 * <code>OutputExpansionNodeView</code> shows an output expansion node.
 * 
 */
public class OutputExpansionNodeView extends ExpansionNodeView {

  /**
   * 
   * Empty constructor.
   */
  public OutputExpansionNodeView() {
    // Adds no behaviour of its own.
    super();
  }

  public OutputExpansionNodeView(Object cell) {
    super(cell);
  }
}
