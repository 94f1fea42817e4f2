/*
 * Entry cell subclass that adds nothing, so it gets the same 24 by 24 black single-port setup.
 */
package ch.e2e.builder.trace.gui.uml.state;

public class HistoryCell extends EntryCell {
	public HistoryCell() {
		this(null);
	}

	public HistoryCell(Object userObject) {
		super(userObject);
	}
}
