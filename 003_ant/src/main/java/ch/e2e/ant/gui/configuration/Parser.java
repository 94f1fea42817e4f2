/*
 * Builds a tree of objects from an XML DOM by reflection. Each element becomes an object whose
 * class comes from the types mapping for its name, or else from its class attribute. Its
 * attributes go, translated and with properties replaced, to matching set methods, and its child
 * elements go to add or create methods. Every built object is registered with its element in three
 * maps, so update can later walk the same elements and call update methods on the stored objects.
 * Iterator elements repeat their children once per value under a temporary property, and any
 * ConfigurationTask runs after its attributes and children. The public parse(Object, Properties,
 * String) must run first, because it sets the properties and registers the roots that
 * parse(RootObject) and update(RootObject) look up.
 */
package ch.e2e.ant.gui.configuration;

import ch.e2e.ant.gui.configuration.types.ConfigurationTask;
import ch.e2e.ant.gui.configuration.types.Iterator;
import ch.e2e.ant.gui.configuration.types.PropertiesObject;
import ch.e2e.ant.gui.configuration.types.RootObject;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Parser implements Logging {

	/**
	 * Prefixes of method names. They are joined to attribute or element names and compared
	 * case-insensitively with the object's public method names.
	 */
	private static final String UPDATE = "update";
	private static final String ADD = "add";
	private static final String CREATE = "create";
	/**
	 * Map key for an element's text content; joined with UPDATE it also matches a method named
	 * updateText.
	 */
	private static final String TEXT = "TEXT";
	private static final String SET = "set";
	/**
	 * Id from createUniqueId mapped to the element of the object that holds that id.
	 */
	private HashMap<Integer,Element> elements = new HashMap<Integer,Element>();
	/**
	 * Element mapped to the object built for it; update, updateIterator and createIteratorMethods
	 * read it to find the object behind an element.
	 */
	private HashMap<Element,Object> objects = new HashMap<Element,Object>();
	/**
	 * Keyed by the object's own equals and hashCode, so two equal objects share one entry and the
	 * later registration replaces the earlier id.
	 */
	private HashMap<Object,Integer> uniqueIds = new HashMap<Object,Integer>();
	private Properties types;
	/**
	 * Set by the public parse; used for placeholder replacement, handed to PropertiesObject and
	 * tasks, and changed while iterators run.
	 */
	private Properties properties;
	private Document document;
	/**
	 * True while update runs. A panel is updated before its GUI is first built, so an update method
	 * may fail on a missing component after storing its value; that failure is dropped.
	 */
	private boolean updating;

	public Parser(Document document, Properties types) {
		this.document = document;
		this.types = types;
	}

	/**
	 * Looks up a root registered by an earlier parse and parses it again with parseRoot true, so
	 * its child elements are now built as well.
	 */
	public void parse(RootObject rootObject) {
		Integer id = uniqueIds.get(rootObject);
		Element rootElement = elements.get(id);
		parse(rootObject, rootElement, true);
	}

	/**
	 * The flag makes invoke drop failures thrown by update methods; finally clears it even when
	 * update throws.
	 */
	public void update(RootObject rootObject) {
		Integer id = uniqueIds.get(rootObject);
		Element rootElement = elements.get(id);
		updating = true;
		try {
			update(rootObject, rootElement);
		} finally {
			updating = false;
		}
	}

	/**
	 * Entry point. parseRoot is false, so a RootObject in the tree gets its attributes now but
	 * keeps its children until parse(RootObject) is called for it.
	 */
	public void parse(Object project, Properties properties, String root) {
		this.properties = properties;
		Element projectElement = document.getDocumentElement();
		if (projectElement.getNodeName().equals(root)) {
			parse(project, projectElement,false);
		} else {
			throw new ConfigurationParseException("No "+root + " project found.");
		}
	}

	/**
	 * A types entry for the element name wins over a class attribute; the attribute is read only
	 * when the name is not registered.
	 */
	private Object createClass(Element element) {
		String name = element.getNodeName();
		String classname = (String) types.get(name);
		if (classname == null && element.hasAttribute("class")) {
			classname = element.getAttribute("class");
		}
		if (classname == null) {
			throw new ConfigurationParseException("The element " + name
					+ " must be a registered type or must have a classname attribute.");
		}
		return createClass(classname);
	}

	/**
	 * Matches attributes to one-parameter update<name> methods and applies them without failing on
	 * unmatched names. It then either passes a lone text child to updateText or recurses into each
	 * child element through the object stored for it, and finally runs a ConfigurationTask.
	 */
	private void update(Object object, Element element) {
		NamedNodeMap attributes = element.getAttributes();
		// An empty parent array yields only this object's methods, with a null parent receiver
		// that is never used.
		ObjectMethod[] allMethods = copyMethods(object.getClass().getMethods(),new Method[0],object,null);
		HashMap methodMap = createUpdateMethods(attributes,allMethods);
		updateAttributes(attributes, methodMap);
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		// A single text child means text content; otherwise only element children count and text
		// between them is skipped.
		if (length == 1 && children.item(0) instanceof Text) {
			ObjectMethod method = (ObjectMethod)methodMap.get(TEXT);
			if (method != null) {
				callTextMethod(children.item(0), method);
			}
		} else {
			for (int i= 0; i<length; i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					// The child must have been registered by an earlier parse, since only the
					// objects map links it to an object.
					Object obj = objects.get(child);
					if (obj instanceof Iterator) {
						updateIterator((Iterator)obj,(Element)child);
					} else {
						update(obj,(Element)child);
					}
				}
			}
		}
		if (object instanceof ConfigurationTask) {
			((ConfigurationTask)object).execute(properties);
		}
	}

	/**
	 * Same loop as parseIterator, but it reuses the child objects already built. With three
	 * values, each child is updated three times, each time under a different property value.
	 */
	private void updateIterator(Iterator iterator, Element iteratorElement) {
		String oldPropertyValue = null;
		String property = iterator.getProperty();
		try {
			// getString throws when the property is absent; oldPropertyValue then stays null and
			// the property is removed at the end instead of restored.
			oldPropertyValue = properties.getString(property);
		} catch (MissingResourceException ex) {
			// ignore
		}
		ObjectMethod[] allMethods = createIteratorMethods(iterator,iteratorElement);
		NamedNodeMap attributes = iteratorElement.getAttributes();
		HashMap methodMap = createUpdateMethods(attributes,allMethods);
		updateAttributes(attributes, methodMap);
		NodeList children = iteratorElement.getChildNodes();
		while (iterator.hasNext()) {
			// index is set on every pass and is not restored afterwards, unlike the iterator's
			// property.
			properties.put("index",String.valueOf(iterator.getIndex()));
			properties.put(property,iterator.next());
			int length = children.getLength();
			for (int i= 0; i<length; i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					Object obj = objects.get(child);
					if (obj instanceof Iterator) {
						updateIterator((Iterator)obj,(Element)child);
					} else {
						update(obj,(Element)child);
					}
				}
			}
		}
		// Restores the outer value so a nested or sibling iterator with the same property sees it
		// unchanged.
		if (oldPropertyValue == null) {
			properties.removeProperty(property);
		} else {
			properties.setProperty(property,oldPropertyValue);
		}
	}

	/**
	 * Starts at the hash code and steps up past taken ids; for hash 42 with 42 and 43 taken, the
	 * id is 44. The int step wraps from the largest value to the smallest.
	 */
	private Integer createUniqueId(Object element) {
		int uniqueId = element.hashCode();
		while (elements.containsKey(uniqueId)) {
			uniqueId++;
		}
		return uniqueId;
	}

	/**
	 * Text is passed as a String without the type conversion that attributes get.
	 */
	private void callTextMethod(Node textNode, ObjectMethod method) {
		String text = textNode.getNodeValue();
		text = ConfigurationTools.getInstance().getTranslatedString(text);
		text = StringTools.replaceProperties(text,properties);
		invoke(method,text);
	}

	/**
	 * Methods are keyed by the attribute name as written, so the lookup uses that name directly.
	 */
	private void updateAttributes(NamedNodeMap attributes, HashMap methodMap) {
		int length = attributes.getLength();
		for (int i = 0; i<length; i++) {
			Attr attribute = (Attr)attributes.item(i);
			String name = attribute.getName();
			ObjectMethod method = (ObjectMethod)methodMap.get(name);
			if (method != null) {
				callAttributeMethod(method,createValue(attribute.getValue()));
			}
		}
	}

	/**
	 * Registration comes first so that an iterator child can find this object through the objects
	 * map. PropertiesObject gets the properties before any setter runs. A RootObject applies its
	 * attributes only once and its children only when parseRoot is true; other objects always get
	 * both.
	 */
	private Object parse(Object parserObject,Element element, boolean parseRoot) {
		registerObject(parserObject, element);
		if (parserObject instanceof PropertiesObject) {
			((PropertiesObject)parserObject).setProperties(properties);
		}
		Method[] methods = parserObject.getClass().getMethods();
		ObjectMethod[] objectMethods = new ObjectMethod[methods.length];
		for (int i=0;i<objectMethods.length;i++) {
			objectMethods[i] = new ObjectMethod(methods[i],parserObject);
		}
		NamedNodeMap attributes = element.getAttributes();
		if (parserObject instanceof Iterator) {
			parseIterator((Iterator)parserObject,element, parseRoot);
		} else if (parserObject instanceof RootObject) {
			RootObject root = (RootObject)parserObject;
			// The flag keeps a repeated parse(RootObject) from calling the setters again.
			if (!root.areAttributesParsed()) {
				HashMap setterMap = createSetterMethods(element.getNodeName(),attributes,objectMethods);
				setAttributes(setterMap, attributes);
				root.setAttributesParsed(true);
			}
			if (parseRoot) {
				addChildren(element, objectMethods, parseRoot);
			}
		} else {
			HashMap setterMap = createSetterMethods(element.getNodeName(),attributes,objectMethods);
			setAttributes(setterMap, attributes);
			addChildren(element, objectMethods, parseRoot);
		}
		// The task runs after its attributes and children are applied, so it sees the full
		// configuration.
		if (parserObject instanceof ConfigurationTask) {
			((ConfigurationTask)parserObject).execute(properties);
		}
		return parserObject;
	}

	/**
	 * Methods for every child name are resolved before any child is built, so an unsupported child
	 * fails before objects are created.
	 */
	private void addChildren(Element element, ObjectMethod[] objectMethods, boolean parseRoot) {
		NodeList children = element.getChildNodes();
		HashMap childMethodMap = createChildMethods(element.getNodeName(),children,objectMethods);
		addChildElements(children, childMethodMap, parseRoot);
	}

	/**
	 * The property name is read only after the attribute setters run, so a value set from an
	 * attribute is seen.
	 */
	private void parseIterator(Iterator iterator, Element iteratorElement, boolean parseRoot) {
		ObjectMethod[] allMethods = createIteratorMethods(iterator,iteratorElement);
		NamedNodeMap attributes = iteratorElement.getAttributes();
		HashMap setterMethods = createSetterMethods(iteratorElement.getNodeName(),attributes,allMethods);
		setAttributes(setterMethods, attributes);
		String oldPropertyValue = null;
		String property = iterator.getProperty();
		try {
			oldPropertyValue = properties.getString(property);
		} catch (MissingResourceException ex) {
			// ignore
		}
		// Methods are resolved once, but children are built anew on each pass: three values and
		// two child elements give six objects, each registered.
		HashMap childMethods = createChildMethods(iteratorElement.getNodeName(),iteratorElement.getChildNodes(),allMethods);
		NodeList children = iteratorElement.getChildNodes();
		while (iterator.hasNext()) {
			properties.put("index",String.valueOf(iterator.getIndex()));
			properties.put(property,iterator.next());
			addChildElements(children, childMethods, parseRoot);
		}
		if (oldPropertyValue == null) {
			properties.removeProperty(property);
		} else {
			properties.setProperty(property,oldPropertyValue);
		}
	}

	/**
	 * The parent is the object registered for the enclosing element, so nested elements and
	 * attributes of an iterator can also go to the parent's methods.
	 */
	private ObjectMethod[] createIteratorMethods(Iterator iterator, Element iteratorElement) {
		Element parentElement = (Element) iteratorElement.getParentNode();
		Object parent = objects.get(parentElement);
		Method[] parentMethods = parent.getClass().getMethods();
		Method[] iteratorMethods = iterator.getClass().getMethods();
		return copyMethods(iteratorMethods,parentMethods,iterator,parent);
	}

	/**
	 * The object's methods come first, then the parent's bound to the parent. Set and add lookups
	 * keep the first match, so on a name clash the object's method wins.
	 */
	private ObjectMethod[] copyMethods(Method[] iteratorMethods, Method[] parentMethods, Object object, Object parent) {
		ObjectMethod[] allMethods = new ObjectMethod[parentMethods.length+iteratorMethods.length];
		for (int i=0;i<iteratorMethods.length;i++) {
			allMethods[i] = new ObjectMethod(iteratorMethods[i],object);
		}
		for (int i=0;i<parentMethods.length;i++) {
			allMethods[iteratorMethods.length+i] = new ObjectMethod(parentMethods[i],parent);
		}
		return allMethods;
	}

	private void registerObject(Object parserObject, Element element) {
		Integer objectId = createUniqueId(parserObject);
		uniqueIds.put(parserObject,objectId);
		elements.put(objectId,element);
		objects.put(element,parserObject);
	}

	/**
	 * Builds the object from the element name or class attribute, then parses the element into it.
	 */
	private Object parse(Element element,boolean parseRoot) {
		Object parsedObject = createClass(element);
		parsedObject = parse(parsedObject, element, parseRoot);
		return parsedObject;
	}

	/**
	 * Every element child has a map entry, since createChildMethods throws otherwise. For an add
	 * method, the child is built from its own type and passed in. If that fails, the add method's
	 * parameter type is built with its no-argument constructor and the child is parsed into it; if
	 * that type cannot be built, the first error is thrown. For a create method, the returned
	 * object receives the child and nothing is added.
	 */
	private void addChildElements(NodeList children, HashMap methods, boolean parseRoot) {
		if (children != null) {
			try {
				int length = children.getLength();
				if (length == 1 && children.item(0) instanceof Text) {
					ObjectMethod method = (ObjectMethod)methods.get(TEXT);
					if (method != null) {
						callTextMethod(children.item(0), method);
					}
				} else {
					for (int i= 0; i<length; i++) {
						Node child = children.item(i);
						if (child instanceof Element) {
							String name = child.getNodeName();
							ObjectMethod method = (ObjectMethod)methods.get(name);
							// This prefix test is case-sensitive, while createChildMethods matched
							// the name case-insensitively.
							if (method.method.getName().startsWith(ADD)) {
								try {
									Object elementObject = parse((Element)child,parseRoot);
									invoke(method,elementObject);
								} catch (ConfigurationParseException cpEx) {
									// Any parse failure of the child, even one deep inside it,
									// leads to this second parse into a fresh object.
									Object elementObject = null;
									try {
										elementObject = createClass(method.method.getParameterTypes()[0]);
									} catch (ConfigurationParseException ex) {
										throw cpEx;
									}
									try {
										elementObject = parse(elementObject, (Element)child, parseRoot);
										invoke(method,elementObject);
									} catch (ConfigurationParseException ex) {
										throw ex;
									}
								}
							} else {
								// Create methods are matched with no parameters, so they are
								// invoked without arguments.
								Object elementObject = method.method.invoke(method.object);
								elementObject = parse(elementObject, (Element)child, parseRoot);
							}
						}
					}
				}
			} catch (InvocationTargetException ex) {
				if (ex.getTargetException() instanceof ConfigurationParseException) {
					throw (ConfigurationParseException)ex.getTargetException();
				} else {
					throw new ConfigurationParseException(ex.getTargetException());
				}
			} catch (Exception ex) {
				if (ex instanceof ConfigurationParseException) {
					throw (ConfigurationParseException)ex;
				} else {
					throw new ConfigurationParseException(ex);
				}
			}
		}
	}

	/**
	 * Each method removes the first attribute name it matches. Names left over raise
	 * MethodsNotFoundException naming the first one and carrying the whole list. Keys are "set"
	 * plus the attribute name as written, which setAttributes rebuilds for its lookup.
	 */
	private HashMap createSetterMethods(String elementName, NamedNodeMap attributes, ObjectMethod[] methods) {
		HashMap<String,ObjectMethod> setterMap = new HashMap<String,ObjectMethod>();
		ArrayList<String> setter = getAttributeNames(attributes);
		for (ObjectMethod method : methods) {
			String methodName = method.method.getName();
			checkSetter(setter,methodName,method,setterMap);
		}
		if (setter.size() > 0) {
			throw new MethodsNotFoundException("The element "+elementName+" does not support the "+setter.get(0)+" attribute.",setter,null);
		}
		return setterMap;
	}

	/**
	 * A non-blank lone text child appears as TEXT and matches addText with one parameter or
	 * createText with none.
	 */
	private HashMap createChildMethods(String elementName, NodeList children, ObjectMethod[] methods) {
		HashMap<String,ObjectMethod> childMethodMap = new HashMap<String,ObjectMethod>();
		ArrayList<String> elements = getElementNames(children);
		for (ObjectMethod method : methods) {
			String methodName = method.method.getName();
			checkElementMethods(elements,methodName,method,childMethodMap);
		}
		if (elements.size() > 0) {
			throw new MethodsNotFoundException("The element "+elementName+" does not support the nested "+elements.get(0)+" element.",null,elements);
		}
		return childMethodMap;
	}

	/**
	 * Because put replaces earlier entries, the last matching method in the array is kept. For an
	 * iterator, that means the parent's update method wins over the iterator's.
	 */
	private HashMap createUpdateMethods(NamedNodeMap attributes,ObjectMethod[] methods) {
		HashMap<String,ObjectMethod> methodMap = new HashMap<String,ObjectMethod>();
		ArrayList<String> attributeNames = getAttributeNames(attributes);
		for (ObjectMethod method : methods) {
			String methodName = method.method.getName();
			if (methodName.equalsIgnoreCase(UPDATE+TEXT)) {
				methodMap.put(TEXT,method);
			}
			int length = attributeNames.size();
			for (int j=0;j<length;j++) {
				if (methodName.equalsIgnoreCase(UPDATE+attributeNames.get(j))) {
					if (method.method.getParameterTypes().length == 1) {
						methodMap.put(attributeNames.get(j),method);
					}
				}
			}
		}
		return methodMap;
	}

	/**
	 * Whitespace-only text yields no names. Otherwise the names of distinct element children are
	 * returned in document order.
	 */
	private ArrayList<String> getElementNames(NodeList children) {
		ArrayList<String> elements = new ArrayList<String>();
		if (children != null) {
			int length = children.getLength();
			if (length == 1 && children.item(0) instanceof Text) {
				if (!DomUtilities.containsOnlyWhiteSpaces(children.item(0).getNodeValue())) {
					elements.add(TEXT);
				}
			} else {
				for (int i= 0; i<length; i++) {
					Node child = children.item(i);
					if (child instanceof Element) {
						if (!elements.contains(child.getNodeName())) {
							elements.add(child.getNodeName());
						}
					}
				}
			}
		}
		return elements;
	}

	/**
	 * Attributes with no set method still raise an error later, except class.
	 */
	private ArrayList<String> getAttributeNames(NamedNodeMap attributes) {
		ArrayList<String> setter = new ArrayList<String>();
		if (attributes != null) {
			int length = attributes.getLength();
			for (int i = 0; i<length; i++) {
				// The class attribute chooses the type in createClass and has no setter.
				if (!((Attr)attributes.item(i)).getName().equals("class")) {
					setter.add(((Attr)attributes.item(i)).getName());
				}
			}
		}
		return setter;
	}

	private void checkElementMethods(ArrayList<String> elements, String methodName, ObjectMethod method, HashMap<String,ObjectMethod> methodMap) {
		int length = elements.size();
		for (int j=0;j<length;j++) {
			String elementName = elements.get(j);
			// && binds tighter than ||: a one-parameter add<name> or a no-parameter create<name>
			// matches, for example addColumn(x) for a column element.
			if (methodName.equalsIgnoreCase(ADD+elementName) && method.method.getParameterTypes().length == 1|| methodName.equalsIgnoreCase(CREATE+elementName) && method.method.getParameterTypes().length == 0) {
				// Removing the name and breaking means the first method in array order keeps it.
				elements.remove(j);
				methodMap.put(elementName,method);
				break;
			}
		}
	}

	/**
	 * For attribute width, setWidth(int) matches and is stored under "setwidth". A set method with
	 * another parameter count is skipped and leaves the name unmatched.
	 */
	private void checkSetter(ArrayList<String> setter, String methodName, ObjectMethod method, HashMap<String,ObjectMethod> methodMap) {
		int length = setter.size();
		for (int i = 0; i<length; i++) {
			String searchMethodName = SET+setter.get(i);
			if (methodName.equalsIgnoreCase(searchMethodName)) {
				if (method.method.getParameterTypes().length == 1) {
					methodMap.put(searchMethodName,method);
					setter.remove(i);
					break;
				}
			}
		}
	}

	private Object createClass(String classname) throws ConfigurationParseException {
		try {
			return createClass(Class.forName(classname));
		} catch (Exception ex) {
			if (ex instanceof ConfigurationParseException) {
				throw (ConfigurationParseException)ex;
			} else {
				throw new ConfigurationParseException("Class '"+classname+"' could not be created.",ex);
			}
		}
	}

	/**
	 * newInstance needs an accessible no-argument constructor; any failure is wrapped with the
	 * class name.
	 */
	private Object createClass(Class elementClass) throws ConfigurationParseException {
		try {
			Object parserObject;
			parserObject = elementClass.newInstance();
			return parserObject;
		} catch (Exception ex) {
			throw new ConfigurationParseException("Class '"+elementClass.getName()+"' could not be created.",ex);
		}
	}

	/**
	 * createValue runs for every attribute, including those without a setter; those values are
	 * discarded.
	 */
	private void setAttributes(HashMap methods, NamedNodeMap attributes) {
		int length = attributes.getLength();
		for (int i=0;i<length; i++) {
			Attr attribute = (Attr)attributes.item(i);
			ObjectMethod setter = (ObjectMethod) methods.get(SET+attribute.getName());
			String value = createValue(attribute.getValue());
			if (setter != null) {
				callAttributeMethod(setter, value);
			}
		}
	}

	/**
	 * Translation comes first, so a translated string may itself contain property references that
	 * are then replaced.
	 */
	private String createValue(String value) {
		value = ConfigurationTools.getInstance().getTranslatedString(value);
		value = StringTools.replaceProperties(value,properties);
		return value;
	}

	/**
	 * Converts the string by the setter's first parameter type. "12" gives Integer 12, while
	 * "12.5" for int or "300" for byte fails with a format message. Any other type needs a public
	 * constructor taking one String.
	 */
	private void callAttributeMethod(ObjectMethod setter, String value) {
		Object param = null;
		Class valueType = setter.method.getParameterTypes()[0];
		if (valueType.equals(String.class)) {
			param = value;
		} else if (valueType.equals(char.class) || valueType.equals(Character.class)) {
			try {
				// "abc" gives 'a'; an empty string fails on charAt.
				param = new Character(value.charAt(0));
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a char value when calling "+setter);
			}
		} else if (valueType.equals(boolean.class) || valueType.equals(Boolean.class)) {
			param = ConfigurationTools.createBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
		} else if (valueType.equals(byte.class) || valueType.equals(Byte.class)) {
			try {
				param = new Byte(value);
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a byte value when calling "+setter);
			}
		} else if (valueType.equals(short.class) || valueType.equals(Short.class)) {
			try {
				param = new Short(value);
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a short value when calling "+setter);
			}
		} else if (valueType.equals(int.class) || valueType.equals(Integer.class)) {
			try {
				param = new Integer(value);
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a integer value when calling "+setter);
			}
		} else if (valueType.equals(long.class) || valueType.equals(Long.class)) {
			try {
				param = new Long(value);
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a long value when calling "+setter);
			}
		} else if (valueType.equals(float.class) || valueType.equals(Float.class)) {
			try {
				param = new Float(value);
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a float value when calling "+setter);
			}
		} else if (valueType.equals(double.class) || valueType.equals(Double.class)) {
			try {
				param = new Double(value);
			} catch (Exception ex) {
				throw new ConfigurationParseException("Wrong format for a double value when calling "+setter);
			}
		} else if (valueType.equals(Color.class)) {
			param = ConfigurationTools.createColor(value);
			if (param == null) {
				throw new ConfigurationParseException("Wrong format for a color value when calling "+setter);
			}
		} else {
			try {
				Constructor constructor = valueType.getConstructor(new Class[] { String.class });
				param = constructor.newInstance(new String[] { value });
			} catch (Exception ex) {
				throw new ConfigurationParseException("Error invoking setter method "+setter,ex);
			}
		}
		invoke(setter, param);
	}

	/**
	 * A ConfigurationParseException thrown by the method itself is always rethrown. Other failures
	 * inside the method are dropped while updating and wrapped otherwise, and reflection failures
	 * are always wrapped.
	 */
	private void invoke(ObjectMethod method, Object param) {
		try {
			method.method.invoke(method.object, param);
		} catch (InvocationTargetException itEx) {
			// the method has thrown an exception itself
			if (itEx.getTargetException() instanceof ConfigurationParseException) {
				throw (ConfigurationParseException)itEx.getTargetException();
			}
			if (!updating) {
				throw new ConfigurationParseException("Error invoking method "+method,itEx);
			}
		} catch (Exception ex) {
			throw new ConfigurationParseException("Error invoking method "+method,ex);
		}
	}

	/**
	 * Pairs a method with its receiver, so iterator and parent methods can share one array and
	 * each call goes to the right object.
	 */
	private class ObjectMethod {
		private Method method;
		private Object object;
		private ObjectMethod(Method method, Object object) {
			this.method = method;
			this.object = object;
		}
	}
}
