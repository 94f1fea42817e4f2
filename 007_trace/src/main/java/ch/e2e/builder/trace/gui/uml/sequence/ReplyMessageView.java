/*
 * Edge view for reply messages; only forwards to MessageView's constructors.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

public class ReplyMessageView extends MessageView {

	public ReplyMessageView() {
		this(null);
	}
	
	public ReplyMessageView(Object cell) {
		super(cell);
	}
}
