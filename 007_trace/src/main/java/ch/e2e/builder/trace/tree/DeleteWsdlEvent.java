package ch.e2e.builder.trace.tree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Event asking for the WSDL folder at the given tree path to be deleted.
 * 
 */
public class DeleteWsdlEvent extends EventObject {
	private TreePath path;

	public DeleteWsdlEvent(Object source, TreePath path) {
		super(source);
		this.path = path;
	}

	public TreePath getPath() {
		return path;
	}
}
