package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

/**
 * <code>IteratedView</code> shows an {@link IteratedCell}.
 * 
 */
public class IteratedView extends UmlVertexView {

	/**
	 * Create a new <code>IteratedView</code>.
	 * 
	 */
	public IteratedView() {
	}

	/**
	 * Initializes this view for the given cell.
	 * 
	 * @see VertexView#VertexView(Object)
	 */
	public IteratedView(Object object) {
		// Adds no behaviour beyond UmlVertexView.
		super(object);
	}
}
