package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of the UML trace model, backed by one element of the trace XML. The element's name is
 * the simple class name of the node (see {@link UmlTree}); its children are built from the child
 * elements, elements of other names are skipped. Common attributes: <code>name</code> (the
 * original name), <code>label</code>, <code>stereotype</code>, <code>generated</code>,
 * <code>errorHandling</code> ("caught") and <code>filename</code>.
 */
public abstract class UmlObject implements TreeObject {
	/**
	 * How the error inside an object was handled by the service.
	 */
	public enum ErrorHandling {
		ERROR_CAUGHT, ERROR_NOT_CAUGHT
	}

	/**
	 * Type codes that have an error variant 9999 higher (the tree renderer's key scheme).
	 */
	private static final int[] ERROR_TYPES = { 10000, 10001, 10002, 10003, 10007, 10008, 10012, 10015, 10017, 10018, 10021 };

	private final Element element;
	private final UmlObject parent;
	private final File traceFolder;
	private final List<UmlObject> children = new ArrayList<UmlObject>();

	protected UmlObject(Element element, UmlObject parent) {
		this(element, parent, parent.getTraceFolder());
	}

	/**
	 * Creates a node with no parent, e.g. a root object or the tree itself.
	 */
	protected UmlObject(Element element, File traceFolder) {
		this(element, null, traceFolder);
	}

	private UmlObject(Element element, UmlObject parent, File traceFolder) {
		this.element = element;
		this.parent = parent;
		this.traceFolder = traceFolder;
		addChildren(element);
	}

	/**
	 * Adds a node for each child element whose name is a UML class name.
	 */
	protected void addChildren(Element e) {
		for (Node node = e.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				UmlObject child = UmlTree.create((Element) node, this);
				if (child != null) {
					children.add(child);
				}
			}
		}
	}

	protected Element getElement() {
		return element;
	}

	/**
	 * The folder of the trace files (per-state XML) of the testcase.
	 */
	protected File getTraceFolder() {
		return traceFolder;
	}

	/**
	 * Returns the attribute's value, or null when the element lacks it.
	 */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getOriginalName() {
		return getAttribute("name");
	}

	public String getName() {
		return getOriginalName();
	}

	/**
	 * The text of the diagram cell: the label attribute, else the name.
	 */
	public String getUmlLabel() {
		String label = getAttribute("label");
		return label == null ? getName() : label;
	}

	public String getIndicatedName() {
		return getUmlLabel();
	}

	public String getStereotype() {
		return getAttribute("stereotype");
	}

	/**
	 * The file name the diagram of this object is stored under, or null when it has none.
	 */
	public String getFilename() {
		return getAttribute("filename");
	}

	/**
	 * Turns a name into a file name: characters other than letters, digits, '.', '_' and '-'
	 * become '_'.
	 */
	protected String getFilename(String name) {
		return name == null ? null : name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public boolean isGenerated() {
		return "true".equals(getAttribute("generated"));
	}

	/**
	 * True when an error message lies anywhere below this object.
	 */
	public boolean hasErrors() {
		return findErrorMessage() != null;
	}

	/**
	 * True when this object itself holds an error message.
	 */
	public boolean hasCausedError() {
		for (UmlObject child : children) {
			if (child instanceof Message) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first error message below this object, depth first.
	 */
	public Message findErrorMessage() {
		for (UmlObject child : children) {
			Message message = child instanceof Message ? (Message) child : child.findErrorMessage();
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public ErrorHandling getErrorHandling() {
		return "caught".equals(getAttribute("errorHandling")) ? ErrorHandling.ERROR_CAUGHT : ErrorHandling.ERROR_NOT_CAUGHT;
	}

	public int getChildCount() {
		return children.size();
	}

	public Object getChild(int index) {
		return children.get(index);
	}

	public int getIndexOfChild(Object child) {
		return children.indexOf(child);
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	protected List<UmlObject> getChildren() {
		return children;
	}

	/**
	 * Returns the children that are instances of the given class, in order.
	 */
	protected <T> List<T> getChildren(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (UmlObject child : children) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
		}
		return result;
	}

	/**
	 * Returns the first child that is an instance of the given class, or null.
	 */
	protected <T> T getFirstChild(Class<T> type) {
		List<T> list = getChildren(type);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The parent node; the tree for its top-level nodes, null above the top.
	 */
	public UmlObject getParent() {
		return parent;
	}

	public TreeObject getTreeParent() {
		if (parent instanceof UmlTree) {
			Object[] treePath = parent.getPath();
			return treePath.length == 0 ? null : (TreeObject) treePath[treePath.length - 1];
		}
		return parent;
	}

	/**
	 * The path in the testcase tree: the testcase's path, then the nodes from the tree's child
	 * down to this one (the tree itself is no tree node).
	 */
	public Object[] getPath() {
		List<Object> path = new ArrayList<Object>();
		UmlObject o = this;
		while (o != null && !(o instanceof UmlTree)) {
			path.add(0, o);
			o = o.getParent();
		}
		if (o != null) {
			Object[] treePath = o.getPath();
			for (int i = treePath.length - 1; i > -1; i--) {
				path.add(0, treePath[i]);
			}
		}
		return path.toArray();
	}

	/**
	 * The icon and type code of the node.
	 */
	public abstract int getType();

	/**
	 * Returns the error variant of a type code (9999 higher) when this object has errors.
	 */
	protected int withErrors(int type) {
		if (hasErrors()) {
			for (int errorType : ERROR_TYPES) {
				if (errorType == type) {
					return type + 9999;
				}
			}
		}
		return type;
	}

	@Override
	public String toString() {
		return getUmlLabel();
	}
}
