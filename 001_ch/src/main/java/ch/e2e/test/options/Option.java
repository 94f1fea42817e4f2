/*
 * Holds the state that every option type shares: name and optional key, position index, current
 * and default value, required, inherited and visible flags, a group, and a list of dependency
 * names with an optional dependency string. Subclasses supply parsing from text (createValue) and
 * copying (createCopyInstance, createCopyOfValue), which initialize and createCopy build on.
 * setValue notifies a listener chain built by OptionChangeEventMulticaster only on real changes,
 * while setValueWithoutNotification and initialize skip it. toXml writes a named element whose
 * value is either an attribute or, for multi-line text, a text node.
 */
package ch.e2e.test.options;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public abstract class Option<T> {

	private int index = -1;
	protected T value;
	private T defaultValue;
	private String name;
	private String key;
	private boolean required;
	private ArrayList<String> dependencies;
	private String dependencyString;
    private boolean inherited = false;
	private boolean visible = true;
	private OptionGroup group = null;

	private OptionChangeListener optionChangeListener;

	protected Option(String name, int index) {
		this(name, null, null, index);
	}

	protected Option(String name, String key, int index) {
		this(name, key, null, index);
	}
	
	protected Option(String name, T defaultValue, int index) {
		this(name, null, defaultValue, index);
	}
	
	protected Option(String name, String key, T defaultValue, int index) {
		this.name = name;
		this.key = key;
		this.index = index;
		this.defaultValue = defaultValue;
		this.required = false;
		dependencies = new ArrayList<String>();
	}

	public void addOptionChangeListener(OptionChangeListener listener) {
		optionChangeListener = OptionChangeEventMulticaster.addListener(optionChangeListener, listener);
	}

	public void removeOptionChangeListener(OptionChangeListener listener) {
		optionChangeListener = OptionChangeEventMulticaster.removeListener(optionChangeListener, listener);
	}

    public boolean containsOptions() {
    	return false;
    }

    public List<Option> getOptions() {
    	return Collections.emptyList();
    }

    public void initialize(Element element) {
    	// Reads the value attribute when present and otherwise the element text, which matches how
    	// createXmlElement stores multi-line values. The value is set without notification, so
    	// loading fires no change events.
    	String value = element.hasAttribute("value") ? element.getAttribute("value") : DomUtilities.getTextValue(element, null); 
    	setValueWithoutNotification(createValue(value));
    }

    public abstract T createValue(String valueString);
	
    public boolean isInherited() {
        return inherited;
    }
    
    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public T getValue() {
        return value;
    }
    
    public void setValue(T value) {
    	T oldValue = this.value;
    	this.value = value;
        // Notifies only when old and new differ. Null to null and equal objects fire nothing,
        // while any switch between null and non-null fires. Equality comes from the value's
        // equals.
        if (optionChangeListener != null && (oldValue != null && value != null && !oldValue.equals(value) || oldValue == null && value != null || oldValue != null && value == null)) {
        	optionChangeListener.optionChanged(new OptionChangeEvent<T>(this, value, oldValue));
        }
    }

    public void setValueWithoutNotification(T value) {
    	this.value = value;
    }

	public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getKey() {
    	// Falls back to the name, so an option built without a key is stored and looked up under
    	// its name.
    	return key == null ? name : key;
    }
    
    public boolean isRequired() {
        return required;
    }
    
    public void setRequired(boolean required) {
        this.required = required;
    }
    
    public void addDependency(String dependency) {
        if (!dependencies.contains(dependency)) {
            dependencies.add(dependency);
        }
    }
    
    public List<String> getDependencies() {
        return dependencies;
    }
	
    public boolean hasDependency(String option) {
        return dependencies.contains(option);
    }

	public String getDependencyString() {
		// Resolution order is the explicit dependency string, then the value's toString, then the
		// default's toString, else null. For example, with no string and value 5 it returns "5".
		return dependencyString == null ? (value == null ? (getDefaultValue() == null ? null : getDefaultValue().toString()) : value.toString()) : dependencyString;
	}

	public void setDependencyString(String dependencyString) {
		this.dependencyString = dependencyString;
	}

	public OptionGroup getGroup() {
		return group;
	}

	public void setGroup(OptionGroup group) {
		this.group = group;
	}

	public void clearDependencies() {
        dependencies.clear();
		dependencyString = null;
    }

	public Option<T> createCopy() {
		Option<T> result = createCopyInstance();
		result.setDefaultValue(getDefaultValue());
        result.setValue(createCopyOfValue());
        result.setInherited(isInherited());        
		for (String dependency : dependencies) {
            result.addDependency(dependency);
        }
        // Stores the resolved dependency string, so a copy made while only the value supplied it
        // keeps that text fixed even if its own value later changes.
        result.setDependencyString(getDependencyString());
        // Assigned directly because key has no setter; copying the raw field keeps a null key
        // falling back to the name.
        result.key = key;
		return result;
	}
	
	public abstract Option<T> createCopyInstance();
	
	public abstract T createCopyOfValue();

	public void merge(Option<T> copy) {
    	// Fills in only an empty value and carries the source's inherited flag along with it; an
    	// existing value always wins.
    	if (getValue() == null && copy.getValue() != null) {
    		setValue(copy.getValue());
    		setInherited(copy.isInherited());
    	}
	}
	
	public void toXml(Element parent) {
		toXml("option", parent);
	}

    public void toXml(String elementName, Element parent) {
        if (value != null) {
            Element option = createXmlElement(elementName, parent);
            parent.appendChild(option);
        }
    }

	protected Element createXmlElement(String elementName, Element parent) {
		Element option = parent.getOwnerDocument().createElement(elementName);
		option.setAttribute("name", getKey());
		if (value instanceof File) {
			option.setAttribute("value", ((File) value).getPath().replace("\\", "/"));
		} else {
			String value = this.value.toString();
			// Text holding a line feed, carriage return or tab goes into a text node instead of an
			// attribute, keeping those characters as element content.
			if (isSimpleString(value)) {
				option.setAttribute("value", value);
			} else {
				option.appendChild(parent.getOwnerDocument().createTextNode(value));
			}
		}
		return option;
	}

	protected boolean isSimpleString(String value) {
		return value.indexOf('\n') == -1 && value.indexOf('\r') == -1 && value.indexOf('\t') == -1;
	}

}
