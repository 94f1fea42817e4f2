package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.logging.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * Visitor of the UML model. {@link #visit(UmlObject)} and {@link #visitChilds(UmlObject)} call the
 * most specific <code>visit</code> method the concrete visitor declares for the object's runtime
 * class, else the one for its nearest superclass. Without any, an overridden
 * <code>visit(UmlObject)</code> is called, else nothing happens. The methods of this class are
 * never chosen, so they do not hide a subclass's method for a superclass.
 */
public abstract class UmlObjectVisitor {
	protected static final Logger LOGGER = LogManager.getLogger(UmlObjectVisitor.class.getPackage().getName());

	public void visit(UmlObject object) {
		dispatch(object);
	}

	public void visit(RootObject rootObject) {
		dispatch(rootObject);
	}

	public void visit(Activity activity) {
		dispatch(activity);
	}

	public void visit(Message message) {
		dispatch(message);
	}

	public void visit(Flow flow) {
		dispatch(flow);
	}

	public void visit(IteratorFlow iteratorFlow) {
		dispatch(iteratorFlow);
	}

	public void visit(IOUmlObject object) {
		dispatch(object);
	}

	public void visit(Function function) {
		dispatch(function);
	}

	public void visit(Pin pin) {
		dispatch(pin);
	}

	public void visit(Branches branches) {
		dispatch(branches);
	}

	public void visit(Catches catches) {
		dispatch(catches);
	}

	public void visit(Action action) {
		dispatch(action);
	}

	public void visit(Throw t) {
		dispatch(t);
	}

	protected void visitChilds(UmlObject object) {
		visitChilds(object, UmlObject.class);
	}

	/**
	 * Visits the children that are instances of the given class.
	 */
	protected void visitChilds(UmlObject object, Class<?> type) {
		for (int i = 0; i < object.getChildCount(); i++) {
			Object child = object.getChild(i);
			if (type.isInstance(child)) {
				dispatch((UmlObject) child);
			}
		}
	}

	private void dispatch(UmlObject object) {
		for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
			Method method = findVisit(c);
			if (method != null) {
				invoke(method, object);
				break;
			}
		}
	}

	/**
	 * Returns the visit method for the parameter class declared below this class, or null.
	 */
	private Method findVisit(Class<?> parameter) {
		for (Class<?> c = getClass(); c != UmlObjectVisitor.class; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod("visit", parameter);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private void invoke(Method method, UmlObject object) {
		try {
			method.invoke(this, object);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			} else if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
