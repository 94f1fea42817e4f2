/*
 * Base for installer wizard panels that are built from parsed elements and then taken through a
 * show cycle. During parsing, the add and set methods collect conditions, buttons, a prepare call
 * list and visibility rules. checkVisibility and check decide whether the panel is used, and check
 * runs the prepare list and executables first. prepare applies the button settings, and finish
 * copies the inputs into the shared properties and runs checknext. Every input field registered
 * through addElement shares one listener, which clicks next when the last enabled field fires an
 * action.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.gui.configuration.ConfigurationPanel;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.Parser;
import ch.e2e.ant.gui.configuration.types.AntcallList;
import ch.e2e.ant.gui.configuration.types.Executable;
import ch.e2e.ant.gui.configuration.types.GuiElement;
import ch.e2e.ant.gui.configuration.types.PropertiesObject;
import ch.e2e.ant.gui.configuration.types.RootObject;
import ch.e2e.ant.gui.configuration.types.condition.Available;
import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.ant.gui.configuration.types.condition.Property;
import ch.e2e.ant.gui.configuration.types.input.InputElement;
import ch.e2e.installer.Installer;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.installer.InstallerConstants;
import ch.e2e.installer.InstallerProject;
import ch.e2e.installer.InstallerTools;
import ch.e2e.installer.types.Button;
import ch.e2e.installer.types.CheckNext;
import ch.e2e.util.StringTools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.xml.transform.TransformerException;

public abstract class AbstractInstallerPanel
            extends ConfigurationPanel
         implements PropertiesObject,
                    InstallerConstants,
                    RootObject {

   /**
    * One listener shared by every input field; InputAction describes when it triggers next.
    */
   private InputAction     inputAction        = new InputAction();


   private String          nextPanel          = null;
   private int             index;

   protected JButton       backButton;
   protected Button        definedBackButton;
   protected JButton       nextButton;
   protected Button        definedNextButton;
   protected JButton       cancelButton;
   protected Button        definedCancelButton;

   /**
    * The panel this one was reached from; callers read it through getFrom, which skips
    * installation panels.
    */
   private AbstractInstallerPanel from;
   /**
    * Holds conditions and availables in the order they were added; execute runs them against the
    * properties in that same order.
    */
   private ArrayList       executables        = new ArrayList();
   private String          subtitle;
   private String          os;
   private String          visibleIf;
   private String          visibleUnless;
   private Condition       preCondition;
   private Condition       postCondition;
   /**
    * After the first configure call this switches configure from a full parse to an update.
    */
   private boolean         configured         = false;

   private String          name;
   private InstallerProject project;

   private AntcallList     prepare;

   private boolean         attributesParsed   = false;

   private CheckNext       checknext;

   /**
    * The first input element laid out; componentShown gives it focus.
    */
   private InputElement    firstInput;
   /**
    * Every input element in layout order, scanned by InputAction.
    */
   private ArrayList       inputFields        = new ArrayList();

   /**
    * If name is still null, one is derived from the index, so index 3 yields NextPanel3; a name
    * that is already set is kept.
    */
   public void setIndex(int index) {
      this.index = index;
      if (name == null) {
         name = "NextPanel" + String.valueOf(index);
      }
   }

   public int getIndex() {
      return index;
   }

   public String getNextPanel() {
      return nextPanel;
   }

   public void addPrepare(AntcallList prepare) {
      this.prepare = prepare;
   }

   protected void setNextPanel(String nextPanel) {
      this.nextPanel = nextPanel;
   }

   /**
    * getFrom recurses, so a run of consecutive InstallationPanel predecessors is skipped as a
    * whole and the first other panel is returned, or null if the chain ends.
    */
   public AbstractInstallerPanel getFrom() {
      AbstractInstallerPanel from = this.from;
      if (from instanceof InstallationPanel) {
         from = from.getFrom();
      }
      return from;
   }

   public void setFrom(AbstractInstallerPanel from) {
      this.from = from;
   }

   public void setButtons(JButton backButton, JButton nextButton, JButton cancelButton) {
      this.backButton = backButton;
      this.nextButton = nextButton;
      this.cancelButton = cancelButton;
   }

   /**
    * @return the project
    */
   public InstallerProject getProject() {
      return project;
   }

   /**
    * @param project
    *            the project to set
    */
   public void setProject(InstallerProject project) {
      this.project = project;
   }

   public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public void setOs(String os) {
      this.os = os;
   }

   public void setVisibleIf(String visibleIf) {
      this.visibleIf = visibleIf;
   }

   public void setVisibleUnless(String visibleUnless) {
      this.visibleUnless = visibleUnless;
   }

   /**
    * This and the other single-element add methods throw InstallerConfigurationException when a
    * second element of the same kind is added.
    */
   public void addPreCondition(Condition preCondition) {
      if (this.preCondition == null) {
         this.preCondition = preCondition;
      }
      else {
         throw new InstallerConfigurationException("Only one 'precondition' element allowed in a panel element.");
      }
   }

   public Condition getPreCondition() {
      return preCondition;
   }

   public void addPostCondition(Condition postCondition) {
      if (this.postCondition == null) {
         this.postCondition = postCondition;
      }
      else {
         throw new InstallerConfigurationException("Only one 'postcondition' element allowed in a panel element.");
      }
   }

   public Condition getPostCondition() {
      return postCondition;
   }

   public void addCondition(Condition condition) {
      executables.add(condition);
   }

   /**
    * Property values are computed against the current properties and merged at once, unlike
    * conditions and availables, which wait for execute.
    */
   public void addProperty(Property property) {
      getProperties().putAll(property.getProperties(getProperties()));
   }

   public void addAvailable(Available available) {
      executables.add(available);
   }

   public void addCheckNext(CheckNext checknext) {
      if (this.checknext == null) {
         this.checknext = checknext;
      }
      else {
         throw new InstallerConfigurationException("Only one 'checknext' element allowed in a panel element.");
      }
   }

   public void addNextButton(Button nextButton) {
      if (definedNextButton == null) {
         definedNextButton = nextButton;
      }
      else {
         throw new InstallerConfigurationException("Only one 'nextbutton' element allowed in a panel element.");
      }
   }

   public void addBackButton(Button backButton) {
      if (definedBackButton == null) {
         definedBackButton = backButton;
      }
      else {
         throw new InstallerConfigurationException("Only one 'backbutton' element allowed in a panel element.");
      }
   }

   public void addCancelButton(Button cancelButton) {
      if (definedCancelButton == null) {
         definedCancelButton = cancelButton;
      }
      else {
         throw new InstallerConfigurationException("Only one 'cancelbutton' element allowed in a panel element.");
      }
   }

   public String getSubtitle() {
      return subtitle;
   }

   /**
    * Property references in os, visibleIf and visibleUnless are resolved first. The panel is
    * visible only if the OS check passes, the resolved visibleIf name (when set) is a defined
    * property, and the resolved visibleUnless name (when set) is not. Only the presence of a key
    * is tested, not its value.
    */
   public boolean checkVisibility() {
      String os = this.os == null ? null : StringTools.replaceProperties(this.os, getProperties());
      String visibleIf = this.visibleIf == null ? null : StringTools.replaceProperties(this.visibleIf, getProperties());
      String visibleUnless = this.visibleUnless == null ? null : StringTools.replaceProperties(this.visibleUnless, getProperties());
      boolean result = ConfigurationTools.checkOs(os);
      result &= (visibleIf == null) || getProperties().containsKey(visibleIf);
      result &= (visibleUnless == null) || !getProperties().containsKey(visibleUnless);
      return result;
   }

   /**
    * The prepare list and executables run before the precondition, so it sees their results; any
    * failure goes to showErrorAndExit. The panel is updated only when the precondition is absent
    * or holds, and that outcome is returned.
    */
   public boolean check() {
      try {
         execute();
      }
      catch (Exception e) {
         Installer.getInstance().showErrorAndExit(e);
      }
      boolean result = (preCondition == null) || preCondition.check(getProperties());
      if (result) {
         InstallerTools.getInstance().updatePanel(this);
      }
      return result;
   }

   /**
    * This needs setButtons to have been called. A postcondition overrides the enabled state that
    * definedNextButton gave the next button.
    */
   public void prepare() {
      super.prepare();
      setButtonProperties(definedNextButton, nextButton);
      setButtonProperties(definedBackButton, backButton);
      setButtonProperties(definedCancelButton, cancelButton);
      if (postCondition != null) {
         nextButton.setEnabled(postCondition.check(getProperties()));
      }
   }

   /**
    * The first call parses the panel's element; later calls only ask the parser to update the
    * panel.
    */
   public void configure(Parser parser) {
      if (configured) {
         parser.update(this);
      }
      else {
         parser.parse(this);
         configured = true;
      }
   }

   /**
    * Without a defined element the button is reset to visible and enabled, so settings left by an
    * earlier prepare do not carry over. With one, the text is replaced only when given, while
    * visibility and enablement are always taken from it.
    */
   private void setButtonProperties(Button definedButton, JButton button) {
      if (definedButton == null) {
         button.setVisible(true);
         button.setEnabled(true);
      }
      else {
         if (definedButton.getText() != null)
            button.setText(definedButton.getText());
         button.setVisible(definedButton.isVisible());
         button.setEnabled(definedButton.isEnabled());
      }
   }

   /**
    * Focus goes to the first input if there is one; otherwise to next, then back if enabled, and
    * finally to cancel.
    */
   public void componentShown() {
      if (firstInput != null) {
         firstInput.requestFocus();
      }
      else if (nextButton.isEnabled()) {
         nextButton.requestFocus();
      }
      else if (backButton.isEnabled()) {
         backButton.requestFocus();
      }
      else {
         cancelButton.requestFocus();
      }
   }

   public abstract void configureGui(Dimension size);

   /**
    * Fields are copied into the properties before checknext reads them. If checknext throws,
    * result is false and the step does not proceed.
    */
   public boolean finish() {
      boolean result = true;
      fillProperties(getProperties());
      if (checknext != null) {
         try {
            result = checknext.check(getProperties());
         }
         catch (Exception e) {
            result = false;
         }
      }
      return result;
   }

   /**
    * @return the attributesParsed
    */
   final public boolean areAttributesParsed() {
      return attributesParsed;
   }

   /**
    * @param attributesParsed
    *            the attributesParsed to set
    */
   final public void setAttributesParsed(boolean attributesParsed) {
      this.attributesParsed = attributesParsed;
   }

   /**
    * Default constraints put each element on its own row (REMAINDER), let it stretch horizontally
    * and give it no extra vertical space.
    */
   protected void addElements(JPanel panel, ArrayList elements) {
      GridBagConstraints c = new GridBagConstraints();
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0.0;

      addElements(panel, elements, c);
   }

   /**
    * The prepare list takes the project's debug level when it has none of its own, and it runs
    * before the executables.
    */
   protected void execute() throws InstallerConfigurationException, IOException, TransformerException {
      if (prepare != null) {
         if (prepare.getDebugLevel() == null) {
            prepare.setDebugLevel(project.getDebugLevel());
         }
         prepare.execute(null, getProperties());
      }

      int length = executables.size();
      for (int i = 0; i < length; i++) {
         Executable executable = (Executable) executables.get(i);
         executable.execute(getProperties());
      }
   }

   /**
    * Input elements are recorded before the superclass lays them out, which makes firstInput the
    * first input in layout order.
    */
   protected void addElement(GuiElement element, JComponent component, GridBagConstraints c, JPanel panel) {
      if (element instanceof InputElement) {
         if (firstInput == null) {
            firstInput = (InputElement) element;
         }
         inputFields.add(element);
         ((InputElement) element).addActionListener(inputAction);
      }
      super.addElement(element, component, c, panel);
   }

   /**
    * Clicks next only when the source field has no enabled input after it in inputFields. With
    * fields A, B (disabled) and C: an action in B does not click next because C is enabled, while
    * an action in C does. A source that is not in the list never clicks next.
    */
   private class InputAction implements ActionListener {

      public void actionPerformed(ActionEvent e) {
         InputElement lastInput = null;
         int length = inputFields.size();
         for (int i = 0; i < length; i++) {
            InputElement element = (InputElement) inputFields.get(i);
            if (lastInput == null) {
               if (element.equals(e.getSource()))
                  lastInput = element;
            }
            else {
               if (element.isEnabled()) {
                  lastInput = null;
                  break;
               }
            }
         }
         if (lastInput != null) {
            nextButton.doClick();
         }
      }
   }
}
