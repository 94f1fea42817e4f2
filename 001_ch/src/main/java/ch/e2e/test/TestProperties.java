/*
 * Stores string properties as a map that keeps insertion order, using two lists aligned by index.
 * Each key sits in keys, and at the same position values holds a TestSuiteProperty carrying that
 * key and its value. put, remove and clear update both lists together, so the position of a key
 * also finds its value. The same object serves as a tree node whose children are the
 * TestSuiteProperty objects in key order, and clone copies both lists so a copy can change
 * independently.
 */
package ch.e2e.test;

import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class hold the &lt;property&gt; elements of a Testsuite or Testcase.
 */
public class TestProperties implements TreeObject, Map<String, String>, Cloneable {
  
  public final static int TREE_TYPE_TEST_PROPERTIES = -500;
  
  /** The properties */
  private ArraySet<String> keys = new ArraySet<String>();
  
  /** The values */
  private ArrayList<TestSuiteProperty> values = new ArrayList<TestSuiteProperty>();
  
  /**
   * @see java.util.Map#put(java.lang.Object, java.lang.Object)
   */
  public String put(String key, String value) {
    // A linear search. A missing key appends a new pair at the end of both lists, while an
    // existing key keeps its position and has its TestSuiteProperty changed in place.
    int index = keys.indexOf(key);
    String previous = null;
    if (index == -1) {
      keys.add(key);
      values.add(new TestSuiteProperty(key, value));
    } else {
      previous = values.get(index).getValue();
      values.get(index).setValue(value);
    }
    // Returns the previous value, or null if the key was new.
    return previous;
  }

  /**
   * @see java.util.Map#get(java.lang.Object)
   */
  public String get(String key) {
    // Finds the key's position in keys and reads the value at the same index in values; an unknown
    // key gives null.
    return keys.indexOf(key) == -1 ? null : values.get(keys.indexOf(key)).getValue();
  }
  
  /**
   * Returns the key of <code>index</code>
   */
  public String getKey(int index) {
    return keys.get(index);
  }
  
  /**
   * Returns the value of <code>index</code>
   */
  public String getValue(int index) {
    return values.get(index).getValue();
  }
  
  /**
   * @see ch.e2e.swing.TreeObject#getChild(int)
   */
  public Object getChild(int index) {
    // Children are the TestSuiteProperty objects, so the tree shows key and value together; index
    // must be below getChildCount.
    return values.get(index);
  }

  /** 
   * @see ch.e2e.swing.TreeObject#getChildCount()
   */
  public int getChildCount() {
    return keys.size();
  }

  /** 
   * @see ch.e2e.swing.TreeObject#getIndexOfChild(java.lang.Object)
   */
  public int getIndexOfChild(Object child) {
    // Matches a child by its key rather than by identity, so any TestSuiteProperty whose key is
    // stored here is found; other objects give -1.
    return child instanceof TestSuiteProperty ? keys.indexOf(((TestSuiteProperty)child).getKey())
                                              : -1;
  }

  /** 
   * @see ch.e2e.swing.TreeObject#isLeaf()
   */
  public boolean isLeaf() {
    return keys.size() == 0;
  }

  /** 
   * @see ch.e2e.swing.TreeObject#getType()
   */
  public int getType() {
    return TREE_TYPE_TEST_PROPERTIES;
  }

  /** 
   * @see java.util.Map#size()
   */
  public int size() {
    return keys.size();
  }

  /** 
   * @see java.util.Map#isEmpty()
   */
  public boolean isEmpty() {
    return keys.size() == 0;
  }

  /** 
   * @see java.util.Map#containsKey(java.lang.Object)
   */
  public boolean containsKey(Object key) {
    return keys.indexOf(key) != -1;
  }

  /** 
   * @see java.util.Map#containsValue(java.lang.Object)
   */
  public boolean containsValue(Object value) {
    return false;
  }

  /** 
   * @see java.util.Map#get(java.lang.Object)
   */
  public String get(Object key) {
    // Only String keys are looked up; any other type, and null, yields null.
    return key instanceof String ? get((String)key) : null;
  }

  /** 
   * @see java.util.Map#remove(java.lang.Object)
   */
  public String remove(Object key) {
    String result = null;
    // Removes the same index from both lists so keys and values stay aligned; a missing or
    // non-String key leaves the map unchanged and returns null.
    if (key instanceof String && keys.indexOf(key)!=-1) {
      int index = keys.indexOf(key);
      result = values.get(index).getValue();
      values.remove(index);
      keys.remove(index);
    }
    return result;
  }

  /** 
   * @see java.util.Map#putAll(java.util.Map)
   */
  public void putAll(Map<? extends String, ? extends String> m) {
    for(Iterator<? extends String> iter= m.keySet().iterator(); iter.hasNext(); ) {
      String key = iter.next();
      // Removing before put moves an existing key to the end: with keys [a, b], putAll of {a=x}
      // gives keys [b, a] with a=x.
      if(containsKey(key))
        remove(key);
      put(key, m.get(key));
    }
  }

  /** 
   * @see java.util.Map#clear()
   */
  public void clear() {
    keys.clear();
    values.clear();
  }

  /** 
   * @see java.util.Map#keySet()
   */
  public Set<String> keySet() {
    // Returns the internal key list itself, in insertion order; changing it directly would not
    // touch values.
    return keys;
  }

  /** 
   * @see java.util.Map#values()
   */
  public Collection<String> values() {
    // Builds a new list of the current values in key order; later changes to the map do not show
    // in it.
    ArrayList<String> values = new ArrayList<String>();
    for(Iterator<TestSuiteProperty> iter = this.values.iterator(); iter.hasNext(); ) {
      TestSuiteProperty property = iter.next();
      values.add(property.getValue());
    }
    return values;
  }

  /** 
   * @see java.util.Map#entrySet()
   */
  public Set<Entry<String, String>> entrySet() {
    // Each entry is a new PropertyEntry holding the key and value, so setting an entry's value
    // does not change this map.
    ArraySet<Entry<String, String>> result = new ArraySet<Entry<String, String>>();
    for(Iterator<TestSuiteProperty> iter = values.iterator(); iter.hasNext(); ) {
      TestSuiteProperty property = iter.next();
      result.add(new PropertyEntry(property.getKey(), property.getValue()));
    }
    return result;
  }
  
  public String toString() {
    return "Properties";
  }
  
  protected Object clone() throws CloneNotSupportedException {
    TestProperties clone = (TestProperties)super.clone();
    // The lists and the TestSuiteProperty objects are copied, so changes to the clone do not
    // affect the original.
    clone.keys = (ArraySet<String>)keys.clone();
    clone.values = new ArrayList<TestSuiteProperty>();
    for(Iterator<TestSuiteProperty> iter = values.iterator(); iter.hasNext(); ) {
      TestSuiteProperty property = iter.next();
      clone.values.add(new TestSuiteProperty(property.getKey(), property.getValue()));
    }
    return clone;
  }
  
  /**
   * An ArrayList presented as a Set; it does not reject duplicates itself, so keys stay unique
   * only because put checks indexOf before adding.
   */
  private class ArraySet<T> extends ArrayList<T> implements Set<T>{
    
  }
  
  /**
   * An entry for the entry set map
   */
  private class PropertyEntry implements Entry<String, String> {
    
    private String key, value;
    
    private PropertyEntry(String key, String value) {
      this.key = key;
      this.value = value;
    }
    
    /** 
     * @see java.util.Map.Entry#getKey()
     */
    public String getKey() {
      return key;
    }

    /** 
     * @see java.util.Map.Entry#getValue()
     */
    public String getValue() {
      return value;
    }

    /** 
     * @see java.util.Map.Entry#setValue(java.lang.Object)
     */
    public String setValue(String value) {
      this.value = value;
      return value;
    }
  }
}
