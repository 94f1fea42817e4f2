/*
 * Tree model over a TestUnit root: the root's children come from its own list, a TestSuite's
 * children from its tests, and any other Test is a leaf. For each node it asks the root whether
 * that test failed, erred or ran, and that state chooses the icon and the tooltip suffix. setRoot
 * swaps the root and fires a root change so attached trees reload.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.Properties;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.junit.TestUnit;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
   * Tree model showing a JUnit test hierarchy with the run state of each test.
   */
  public class JUnitTestTreeModel extends AbstractTreeModel
    {
    /**
     * Node states; getType checks failure before error before run, so a test that failed and also
     * ran counts as a failure.
     */
    private static final int TYPE_TESTSUITE 	= 0;
    private static final int TYPE_TESTPASSED 	= 1;
    private static final int TYPE_TESTFAILURE = 2;
    private static final int TYPE_TESTERROR 	= 3;

    private Icon errorIcon;
    private Icon okIcon;
    private Icon failureIcon;
    private Icon testsuiteIcon;
    
    private TestUnit root;

    public JUnitTestTreeModel(TestUnit root)
      {
      super(new Properties());
      this.root = root;
      loadIcons();
      }

    public TestUnit getRoot()
      {
      return root;
      }
      
    public void setRoot(TestUnit root)
      {
      this.root = root;
      fireRootChanged();
      }

    /**
     *
     * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
     */
    public Object getChild(Object parent, int index)
      {
			Object result=null;
      // The root is checked before the TestSuite case, so it always uses its own get, size and
      // indexOf; other parents have no children (null, 0, -1).
      if (parent.equals(root))
				{
				result = root.get(index);
				}
			else if (parent instanceof TestSuite)
			  {
			  TestSuite suite=(TestSuite)parent;
			  result = suite.testAt(index);
			  }
			return result;
      }

    /**
     *
     * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
     */
    public int getChildCount(Object parent)
      {
      int childCount=0;
      if (parent.equals(root))
        {
        childCount = root.size();
        }
      else if (parent instanceof TestSuite)
        {
        TestSuite suite=(TestSuite)parent;
        childCount = suite.testCount();
        }
			return childCount;
      }

    /**
     *
     * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
     */
    public int getIndexOfChild(Object parent, Object child)
      {
			int index=-1;
      if (parent.equals(root))
        {
        // Children of the root are expected to be E2ETestSuite; any other child object fails this
        // cast.
        index = root.indexOf((E2ETestSuite)child);
        }
      else if (parent instanceof TestSuite)
        {
        TestSuite suite=(TestSuite)parent;
				int i=0;
				// Stops once the child is found; with the child as third element, index becomes 2;
				// not found leaves -1.
				for (Enumeration e=suite.tests();index==-1 && e.hasMoreElements();i++)
          {
					if (child.equals(e.nextElement()))
					  {
						index = i;
            }
          }
        }
			return index;
      }

    /**
     *
     * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
     */
    public boolean isLeaf(Object node)
      {
      boolean result;
      if (node.equals(root)) 
        {
        // An empty root is shown as a leaf.
        result = (root.size()==0);
        }
			else
        {
        result = !(node instanceof TestSuite);
        }
			return result;
      }

    /**
     *
     * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
     */
    public void valueForPathChanged(TreePath path, Object newValue)
      {
      System.out.println("TreeModel.valueForPathChanged: not implemented");    
      }

    /**
     *
     * @see ch.e2e.swing.model.AbstractTreeModel#getType(java.lang.Object)
     */
    public int getType(Object value)
      {
			// A test that has not run keeps -1, and getTypeIcon passes that to the superclass;
			// non-test values use the superclass type.
			int result = -1;
      if (value instanceof TestSuite)
        {
				result = TYPE_TESTSUITE;
        }
			else if (value instanceof Test)
        {
				Test test = (Test)value;
				if (root.isFailure(test))
          {
					result = TYPE_TESTFAILURE;
          }
				else if (root.isError(test))
          {
					result = TYPE_TESTERROR;
        	}
		    else if (root.wasRun(test))
          {
					result = TYPE_TESTPASSED;
          }
        }
      else
        {
        result = super.getType(value);  
        }  
      return result;
      }

    /**
     * @see ch.e2e.swing.model.AbstractTreeModel#getTypeIcon(int, boolean, boolean, boolean)
     */
    public Icon getTypeIcon(int type, boolean leaf, boolean expanded, boolean selected)
      {
			Icon result;
      switch (type)
        {
        case TYPE_TESTSUITE:
          {
          result = testsuiteIcon;
          break;	
          }
        case TYPE_TESTPASSED:
          {
          result = okIcon;
          break;  
          }
        case TYPE_TESTFAILURE:
          {
          result = failureIcon;
          break;  
          }
        case TYPE_TESTERROR:
          {
          result = errorIcon;
          break;  
          }
        default:
          {
          result = super.getTypeIcon(type, leaf, expanded, selected);
          break;  
          }
        }
      return result;
      }

    /**
     * @see ch.e2e.swing.model.AbstractTreeModel#getTypeString(int)
     */
    public String getTypeString(int type)
      {
			// No type label is given for any node type.
			return null;
      }

    /**
     * @see ch.e2e.swing.model.AbstractTreeModel#getTooltip(java.lang.Object)
     */
    public String getTooltip(Object value)
      {
			String result;
      if (value instanceof TestSuite)
        {
				result = super.getTooltip(value);
        }
			else if (value instanceof Test)
        {
				// The suffix follows the same order as getType; a test that has not run gets its
				// name alone, and a failed test whose toString is "t" gets "t - Failed".
				String s="";
      	Test t=(Test)value;
      	if (root.isFailure(t))
        	{
        	s=" - Failed";
        	}
      	else if (root.isError(t))
        	{
        	s=" - Error";
        	}
      	else if (root.wasRun(t))
        	{
        	s=" - Passed";
        	}
      	result = value.toString()+s;
        }
      else
        {
        result = super.getTooltip(value);  
        }  
			return result;
      }

			/**
     * @see ch.e2e.swing.model.AbstractTreeModel#getPopupMenu(javax.swing.tree.TreePath[])
     */
    public javax.swing.JPopupMenu getPopupMenu(TreePath[] paths)
      {
			return super.getPopupMenu(paths);
      }

		/**
		 * Loaded once per model from fixed resource paths and reused for every node.
		 */
		private void loadIcons()
      {
      errorIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/error.gif", true);
      okIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/ok.gif", true);
      failureIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/failure.gif", true);
      testsuiteIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/testunit.gif", true);
      }
    }
