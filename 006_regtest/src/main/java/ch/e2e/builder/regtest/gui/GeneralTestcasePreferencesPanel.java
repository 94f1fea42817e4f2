/*
 * Edits one testcase's list of result compares with two lists: the left holds one entry per result
 * test type from TestClassFactory, the right holds the compares chosen for the testcase.
 * setTestcase loads the testcase and its compares into the right list. The arrow buttons move
 * entries between the lists and report each addition or removal to the optional
 * CompareTestActionListener. persist writes the name label and the right list back to the
 * testcase. The two cell renderers are static, so they and the test stored in the left one are
 * shared by every panel instance.
 */
package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ListSelectionLayout;
import ch.e2e.builder.base.gui.ListSelectionList;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.CompareTestActionEvent;
import ch.e2e.builder.regtest.event.CompareTestActionListener;
import ch.e2e.builder.regtest.gui.swing.OptionInputChangedEvent;
import ch.e2e.builder.regtest.gui.swing.OptionInputChangedListener;
import ch.e2e.builder.regtest.tools.TestClassFactory;
import ch.e2e.swing.model.SortedListModel;
import ch.e2e.test.E2ETask;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestcase;
import ch.e2e.test.ResultCompare;
import ch.e2e.test.TestType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel of general testcase preferences.
 */
public class GeneralTestcasePreferencesPanel extends JPanel
                                  implements OptionInputChangedListener {
  
  /**cell renderer of tests in left list*/
  private static LeftListCellRenderer leftListCellRenderer = 
                                            new LeftListCellRenderer();
  
  /**cell renderer of tests in right list*/
  private static RightListCellRenderer rightListCellRenderer = 
                                              new RightListCellRenderer();
  
  /**label containing the name of this testcase*/
  private JLabel nameField;
  
  /**label containing the action of this testcase*/
  private JLabel testactionLabel;
  
  /**button add compare to the right list*/
  private JButton addButton;
  
  /**button move compare to the left list*/
  private JButton removeButton;
  
  /**lists model of the left list*/
  private SortedListModel<ListElement> leftListModel;
  
  /**left list*/
  private ListSelectionList leftList;

  /**lists model of the right list*/
  private SortedListModel<ListElement> rightListModel;
  
  /**right list*/
  private ListSelectionList rightList;
  
  /**the Testcase that is edited*/
  private E2ETestcase testcase;
  
  /**listener for new test actions*/
  private CompareTestActionListener compareTestActionListener;
  
  /**
   * Creates a new GeneralTestcasePreferencesPanel.
   */
  public GeneralTestcasePreferencesPanel(E2EBuilderModule module) {
    // All components are built here, so setTestcase, persist and optionChanged depend on the
    // fields this call assigns.
    createGui(module);
  }
  
  @Override
  public void optionChanged(OptionInputChangedEvent event) {
    // Only the test name option is handled and any other key is ignored; a null value empties the
    // label.
    if (event.getKey().equals("key.option.test.name")) {
      nameField.setText(event.getValue() == null ? null : event.getValue().toString());
    }
  }
  
  /**
   * Sets the given testcase.
   */
  public void setTestcase(E2ETestcase testcase, boolean readOnly) {
    // The renderer is static, so the test set here decides which types appear bold in every open
    // panel; a null test makes every type plain.
    leftListCellRenderer.test = testcase.getTest();
    this.testcase = testcase;
    nameField.setText(testcase.getName());
    testactionLabel.setText(testcase.getTest() == null ? "Testaction not found" : testcase.getTest().getType().toString());
    // The right list is rebuilt on each call, while the left list keeps the types loaded once in
    // createTestSelectionPanel; a testcase without a result leaves the right list empty.
    rightListModel.clear();
    if (testcase.getResult() != null) {
      for (ResultCompare c : testcase.getResult().getResultCompares()) {
        // Right-list elements carry only a compare, which both right renderers and persist rely
        // on.
        rightListModel.add(new ListElement(null, c));
      }
    }
    // Editing is off for read-only use and for tests that are E2ETask instances.
    boolean listSelectionEnabled = !readOnly && !(testcase.getTest() instanceof E2ETask);
    leftList.setEnabled(listSelectionEnabled);
    rightList.setEnabled(listSelectionEnabled);
    // A selection left over from the previous testcase can keep a button enabled, so each button
    // follows both the enabled flag and its own list's selection.
    removeButton.setEnabled(listSelectionEnabled && rightList.getSelectedValue() != null);
    addButton.setEnabled(listSelectionEnabled && leftList.getSelectedValue() != null);
    if (!listSelectionEnabled) {
      // Clearing the selections fires the selection handlers, which also disable both buttons.
      leftList.clearSelection();
      rightList.clearSelection();
    }
  }
  
  /**
   * Writes current data back to the testcase.
   */
  public void persist() {
    // Assumes setTestcase has already run with a testcase whose result is not null.
    ArrayList<ResultCompare> resultCompares = new ArrayList<ResultCompare>();
    // The label is only changed by setTestcase and optionChanged, so a renamed test reaches the
    // testcase through the option event.
    testcase.setName(nameField.getText());
    int length = rightList.getModel().getSize();
    // The compares are written in the order of the sorted right-list model, not the order in which
    // they were added.
    for (int i = 0; i < length; i++) {
      resultCompares.add(((ListElement)rightList.getModel().getElementAt(i))
                                         .compare);
    }
    testcase.getResult().setResultCompares(resultCompares, this.testcase);
  }
  
  /**
   * Sets the compare test action listener.
   */
  public void setCompareTestActionListener(CompareTestActionListener l) {
    compareTestActionListener = l;
  }
  
  /**
   * Constructs all components.
   */
  private void createGui(E2EBuilderModule module) {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.insets = new Insets(2, 5, 2, 5);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    JLabel nameLabel = ComponentFactory.createLabel(
   "testcase.preferences.dialog.general.label.name", module);
    add(nameLabel, c);
    nameField = new JLabel();
    nameField.setFont(nameField.getFont().deriveFont(Font.BOLD));
    c.weightx = 1;
    // REMAINDER makes the value label the last cell of its row, so each caption and value pair
    // takes one row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    add(nameField, c);
    
    c.gridwidth = 1;
    c.insets = new Insets(4, 5, 2, 5);
    c.weightx = 0;
    JLabel testaction = ComponentFactory.createLabel(
   "testcase.preferences.dialog.general.label.testaction", module);
    add(testaction, c);
    
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    testactionLabel = new JLabel();
    testactionLabel.setFont(testactionLabel.getFont().deriveFont(Font.BOLD));
    add(testactionLabel, c);
    
    JLabel resultTests = ComponentFactory.createLabel(
      "testcase.preferences.dialog.general.label.resulttests", module);
    // The larger top inset separates the lists section from the two label rows above it.
    c.insets = new Insets(10, 5, 2, 5);
    add(resultTests, c);
    
    c.insets = new Insets(4, 5, 2, 5);
    c.fill = GridBagConstraints.BOTH;
    // Only this last row has vertical weight, so the selection panel takes all extra height and
    // fills it in both directions.
    c.weighty = 1;
    add(createTestSelectionPanel(module), c);
  }
  
  /**
   * Creates and returns panel for test selection.
   * @return test selection panel
   */
  private JPanel createTestSelectionPanel(E2EBuilderModule module) {
    JPanel result = new JPanel(new ListSelectionLayout());
    // The buttons must be created before the lists, because createList receives addButton and
    // removeButton; built later, those fields would still be null.
    result.add(createButtons(module), "buttons");
    
    //Create left list
    JPanel leftListPanel = new JPanel(new BorderLayout());
    JLabel leftLabel = new JLabel();
    leftListPanel.add(leftLabel, BorderLayout.NORTH);
    leftListModel = new SortedListModel<ListElement>();
    // Each entry holds a type and no compare, so the left renderer shows it by type and
    // doAddAction creates a new compare from it.
    for (TestType c : TestClassFactory.getInstance().getResultTests()
                                                    .values()) {
      leftListModel.add(new ListElement(c, null));
    }
    leftList = createList(leftListModel, new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        leftListSelectionChanged();
      }
    }, addButton, module);
    leftList.setCellRenderer(leftListCellRenderer);
    JScrollPane scrollPane = new JScrollPane(leftList, 
                                             ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    leftListPanel.add(scrollPane, BorderLayout.CENTER);
    result.add(leftListPanel, "leftList");
    
    //Create right list
    JPanel rightListPanel = new JPanel(new BorderLayout());
    JLabel rightLabel = new JLabel();
    rightListPanel.add(rightLabel, BorderLayout.NORTH);
    rightListModel = new SortedListModel<ListElement>();
    // The right list starts empty and is filled by setTestcase.
    rightList = createList(rightListModel, new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        rightListSelectionChanged();
      }
    }, removeButton, module);
    rightList.setCellRenderer(rightListCellRenderer);
    scrollPane = new JScrollPane(rightList, 
                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,   
                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    rightListPanel.add(scrollPane, BorderLayout.CENTER);
    result.add(rightListPanel, "rightList");
    
    return result;
  }
  
  /**
   * Reacts to a selection change in the right list.
   */
  private void rightListSelectionChanged() {
    // Selecting in one list clears the other, so at most one list has a selection and at most one
    // button is enabled.
    if (rightList.getSelectedValue() != null) {
      leftList.clearSelection();
      addButton.setEnabled(false);
    }
    // An empty selection, for example after a removal, disables the remove button.
    removeButton.setEnabled(rightList.getSelectedValue() != null);      
  }
  
  /**
   * Reacts to a selection change in the left list.
   */
  private void leftListSelectionChanged() {
    if (leftList.getSelectedValue() != null) {
      rightList.clearSelection();
      removeButton.setEnabled(false);
    }
    addButton.setEnabled(leftList.getSelectedValue() != null);
  }
  
  /**
   * Creates and returns a list containing the specified model.
   * @return list
   */
  private ListSelectionList createList(SortedListModel listModel,
                                ListSelectionListener selectionListener,
                                JButton action, E2EBuilderModule module) {
    ListSelectionList list = new ListSelectionList(listModel, action, module);
    list.addListSelectionListener(selectionListener);
    return list;    
  }
  
  /**
   * Creates and returns button panel.
   * @return button panel
   */
  private JPanel createButtons(E2EBuilderModule module) {
    addButton = ComponentFactory.createButton("-->", module);
    removeButton = ComponentFactory.createButton("<--", module);
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    
    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(15, 15, 15, 15);          
    buttonPanel.add(addButton, c);
    addButton.setEnabled(false);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        doAddAction();
      }
    });
    
    c.insets = new Insets(0, 15, 15, 15);          
    buttonPanel.add(removeButton, c);
    removeButton.setEnabled(false);
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        doRemoveAction();
      }
    });
    
    return buttonPanel;
  }
  
  /**
   * Removes the selected compare.
   */
  private void doRemoveAction() {
    // Nothing happens when no entry is selected.
    ListElement compareElement = (ListElement)rightList.getSelectedValue();
    if (compareElement == null) {
      return;
    }
    // The left list keeps its entry of the type, adding it again creates a new compare.
    rightListModel.remove(compareElement);
    // The listener is optional and only told about the removal after the model has changed.
    if (compareTestActionListener != null) {
      compareTestActionListener.compareTestRemoved(new CompareTestActionEvent(this, compareElement.compare));
    }
  }
  
  /**
   * Adds the selected compare type to the testcase.
   */
  private void doAddAction() {
    try {
      // The selected left entry is either a bare type, which yields a new compare, or an entry
      // that already holds a compare, which is moved out of the left list.
      ListElement value = (ListElement)leftList.getSelectedValue();
      ResultCompare compare;
      if (value.compare == null) {
        // Each press on a type entry creates another compare, so the same type can appear several
        // times on the right.
        compare = (ResultCompare)value.type.newInstance();
      } else {
        compare = value.compare;
        leftListModel.remove(value);
      }
      // The listener hears of the compare before it enters the right list and before the test
      // prepares it.
      if (compareTestActionListener != null) {
        compareTestActionListener.compareTestAdded(new CompareTestActionEvent(this, compare));
      }
      rightListModel.add(new ListElement(null, compare));
      // The test prepares the compare for its type only after it is shown in the right list.
      testcase.getTest().prepareCompareType(compare);
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Element used in the both lists. Encapsulates TestType and 
   * ResultCompare.
   */
  private class ListElement {
    
    /**
     * The type.
     */
    private TestType type;
    
    /**
     * The ResultCompare.
     */
    private ResultCompare compare;
    
    /**
     * Creates a new ListElement.
     * @param type type
     * @param compare ResultCompare
     */
    private ListElement(TestType type, ResultCompare compare) {
      // Left-list entries are created with a type and right-list entries with a compare; the
      // display methods choose their text by which one is null.
      this.type = type;
      this.compare = compare;
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
      // A type entry shows the type name; a compare entry shows the title from
      // TestcasePreferencesDialog.
      return compare == null ? type.getName() : TestcasePreferencesDialog.title(compare);
    }
    
    /**
     * Returns a string representing the type.
     * @return type string
     */
    public String toTypeString() {
      // The type's own string is preferred; without a type, the string of the compare's type is
      // used.
      return type == null ? compare.getType().toString() : type.toString();
    }
  }
  
  /**
   * Cell Renderer for left list.
   */
  private static class LeftListCellRenderer extends DefaultListCellRenderer {
    
    /**
     * E2ETest testaction.
     */
    private E2ETest test;
    
    /**
     * {@inheritDoc}
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value, int index,
                                                  boolean isSelected, 
                                                  boolean cellHasFocus) {
      ListElement element = (ListElement)value;
      // The text passed on is toTypeString instead of the element itself, so left cells show the
      // type string and not the name from toString.
      JLabel result = (JLabel)super.getListCellRendererComponent(list,
                                                                 element.toTypeString(),
                                                                 index,
                                                                 isSelected,
                                                                 cellHasFocus);
      // An entry that holds a compare gets its type's icon, and its font is left unchanged.
      if (element.type == null) {
        result.setIcon(element.compare.getType().getIcon());
      } else {
        // Recommended types appear bold for the test set in setTestcase.
        if (test != null && test.isRecommendedCompareType(element.type)) {
          result.setFont(result.getFont().deriveFont(Font.BOLD));
        } else {
          // The plain font is set explicitly because DefaultListCellRenderer returns the same
          // label for every cell, so a bold font would otherwise carry over to the next cell.
          result.setFont(result.getFont().deriveFont(Font.PLAIN));
        }
        result.setIcon(element.type.getIcon());
      }
      return result;
    }
  }
  
 /**
  * Cell Renderer for right list.
  */ 
  private static class RightListCellRenderer extends DefaultListCellRenderer {
    
    /**
     * E2ETest testaction.
     */
    private E2ETest test;
    
    /**
     * {@inheritDoc}
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value, int index,
                                                  boolean isSelected, 
                                                  boolean cellHasFocus) {
      // The element itself is passed on, so the label shows its toString, which is the dialog
      // title of the compare.
      JLabel result =(JLabel)super.getListCellRendererComponent(list, 
                                                                value, 
                                                                index, 
                                                                isSelected,
                                                                cellHasFocus);
      ListElement element = (ListElement)value;
      // Every right-list element holds a compare, so the icon always comes from the compare's
      // type.
      result.setIcon(element.compare.getType().getIcon());
      return result;
    }
  }
}
