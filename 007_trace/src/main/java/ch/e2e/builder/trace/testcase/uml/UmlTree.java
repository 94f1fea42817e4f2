package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The UML model of one testcase run, read from the <code>Trace</code> element (namespace
 * {@link AbstractResponseParser#BRIDGE_NAMESPACE}) of a response, or from the given element itself
 * when it holds none. Each child element named like a class of
 * this package becomes an object of that class, e.g.
 * <pre>
 * &lt;Trace xmlns="http://e2e.ch/bridge"&gt;
 *   &lt;RootObject name="urn:shop.OrderPort.order" runtime="42"&gt;
 *     &lt;Input&gt;&lt;Data name="order" type="complex" value="IO_1"/&gt;&lt;/Input&gt;
 *     &lt;Adapter name="db" adapterType="SQL" target="orders"&gt;...&lt;/Adapter&gt;
 *   &lt;/RootObject&gt;
 * &lt;/Trace&gt;
 * </pre>
 * Its children are the top-level objects; it is not itself a node of the testcase tree.
 */
public class UmlTree extends UmlObject {
	private static final Class<?>[] CLASSES = { Action.class, Activity.class, Adapter.class, AdapterIO.class,
			Branches.class, Catch.class, Catches.class, Data.class, DefaultAction.class, DeleteStateObject.class,
			DoAction.class, EntryAction.class, Event.class, ExitAction.class, Function.class, GenericFlow.class,
			Input.class, InputExpansionNode.class, InputPin.class, IteratorFlow.class, Message.class, Output.class,
			OutputExpansionNode.class, OutputPin.class, ParentState.class, Postprocessor.class, Preprocessor.class,
			RootObject.class, Script.class, ScriptObject.class, SourceState.class, SourceStateParent.class,
			State.class, StateTransition.class, TargetState.class, TargetStateParent.class, Throw.class,
			TransformerFlow.class, TransitionAction.class, ValuePin.class };

	private static final Map<String, Constructor<?>> CONSTRUCTORS = new HashMap<String, Constructor<?>>();

	static {
		for (Class<?> c : CLASSES) {
			try {
				CONSTRUCTORS.put(c.getSimpleName(), c.getDeclaredConstructor(Element.class, UmlObject.class));
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Testcase testcase;
	private Map<String, UmlObject> filenames;
	private Map<String, UmlObject> originalNames;

	public UmlTree(Element root, File traceFolder) {
		super(findTraceElement(root), traceFolder);
	}

	private static Element findTraceElement(Element root) {
		Element result = root;
		if (!isTraceElement(root)) {
			NodeList list = root.getElementsByTagName("*");
			for (int i = 0; i < list.getLength(); i++) {
				if (isTraceElement((Element) list.item(i))) {
					result = (Element) list.item(i);
					break;
				}
			}
		}
		return result;
	}

	private static boolean isTraceElement(Element element) {
		return "Trace".equals(localName(element))
				&& (element.getNamespaceURI() == null || AbstractResponseParser.BRIDGE_NAMESPACE.equals(element.getNamespaceURI()));
	}

	private static String localName(Element element) {
		String name = element.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Creates the object for an element, or returns null when its name is no UML class name.
	 */
	static UmlObject create(Element element, UmlObject parent) {
		UmlObject result = null;
		Constructor<?> constructor = CONSTRUCTORS.get(localName(element));
		if (constructor != null) {
			try {
				result = (UmlObject) constructor.newInstance(element, parent);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException) {
					throw (RuntimeException) e.getCause();
				}
				throw new IllegalStateException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return result;
	}

	/**
	 * Sets the testcase the tree belongs to; it is the tree parent and path prefix of its objects.
	 */
	public void setTestcase(Testcase testcase) {
		this.testcase = testcase;
	}

	public Testcase getTestcase() {
		return testcase;
	}

	/**
	 * Finds an object by its diagram file name or, failing that, by its original name (first in
	 * document order); null when there is none.
	 */
	public UmlObject findChild(String name) {
		if (filenames == null) {
			filenames = new HashMap<String, UmlObject>();
			originalNames = new HashMap<String, UmlObject>();
			index(this);
		}
		UmlObject result = filenames.get(name);
		return result == null ? originalNames.get(name) : result;
	}

	private void index(UmlObject object) {
		for (UmlObject child : object.getChildren()) {
			if (child.getFilename() != null && !filenames.containsKey(child.getFilename())) {
				filenames.put(child.getFilename(), child);
			}
			if (child.getOriginalName() != null && !originalNames.containsKey(child.getOriginalName())) {
				originalNames.put(child.getOriginalName(), child);
			}
			index(child);
		}
	}

	@Override
	public TreeObject getTreeParent() {
		return (Object) testcase instanceof TreeObject ? (TreeObject) (Object) testcase : null;
	}

	@Override
	public Object[] getPath() {
		return testcase == null ? new Object[0] : testcase.getPath();
	}

	@Override
	public int getType() {
		return 10002;
	}
}
