/*
 * Builds a Swing panel from configuration elements that a parser adds through the add methods,
 * which register this panel as input listener and as parent of sub panels. configureGui lays the
 * collected elements out once in a GridBagLayout and records each GUI element's component in the
 * components map. prepare then writes input values into the shared Properties, runs conditions,
 * and shows, hides, enables and locks components. inputFieldChanged repeats the value and enable
 * steps on a copy of the properties. Property, condition and enable passes walk child panels and
 * the parent chain, with a visited list so each panel is handled once.
 */
package ch.e2e.ant.gui.configuration;

import ch.e2e.ant.Substring;
import ch.e2e.ant.gui.configuration.border.AbstractBorder;
import ch.e2e.ant.gui.configuration.border.BevelBorder;
import ch.e2e.ant.gui.configuration.border.EtchedBorder;
import ch.e2e.ant.gui.configuration.border.LineBorder;
import ch.e2e.ant.gui.configuration.border.MatteBorder;
import ch.e2e.ant.gui.configuration.border.SoftBevelBorder;
import ch.e2e.ant.gui.configuration.border.TitledBorder;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.ant.gui.configuration.types.Addition;
import ch.e2e.ant.gui.configuration.types.Antcall;
import ch.e2e.ant.gui.configuration.types.Echo;
import ch.e2e.ant.gui.configuration.types.GuiElement;
import ch.e2e.ant.gui.configuration.types.LineBreak;
import ch.e2e.ant.gui.configuration.types.Loop;
import ch.e2e.ant.gui.configuration.types.PropertiesObject;
import ch.e2e.ant.gui.configuration.types.RootObject;
import ch.e2e.ant.gui.configuration.types.Test;
import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.ant.gui.configuration.types.condition.Modulo;
import ch.e2e.ant.gui.configuration.types.condition.Property;
import ch.e2e.ant.gui.configuration.types.display.Image;
import ch.e2e.ant.gui.configuration.types.display.Message;
import ch.e2e.ant.gui.configuration.types.input.CheckBox;
import ch.e2e.ant.gui.configuration.types.input.FolderSelection;
import ch.e2e.ant.gui.configuration.types.input.InputElement;
import ch.e2e.ant.gui.configuration.types.input.IntegerField;
import ch.e2e.ant.gui.configuration.types.input.List;
import ch.e2e.ant.gui.configuration.types.input.RadioButton;
import ch.e2e.ant.gui.configuration.types.input.TextField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.Properties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ConfigurationPanel extends JPanel implements InputFieldListener, PropertiesObject, GuiElement, RootObject {

	/**
	 * Filled by addElement while the layout is built; prepare and isRadioButtonSelected look
	 * components up here, so configureGui must have run before them.
	 */
	protected HashMap<GuiElement, JComponent> components = new HashMap<GuiElement, JComponent>();

	/**
	 * Kept in insertion order, which is also layout order; entries that are neither GuiElement nor
	 * InputElement are skipped by the layout and property passes.
	 */
	protected ArrayList<Object> elements = new ArrayList<Object>();

	/**
	 * Set by add when this panel is added to another; used to climb to the root in the tree walks
	 * and to route antcalls to the root.
	 */
	private ConfigurationPanel parentPanel;

	private Properties properties;

	/**
	 * Ensures configureGui adds the children only once, since a second pass would add every
	 * component again.
	 */
	private boolean guicreated = false;

	/**
	 * One ButtonGroup per radio button group name, created on first use in addElement.
	 */
	private HashMap<String, ButtonGroup> buttonGroups = new HashMap<String, ButtonGroup>();

	/**
	 * These margins become this panel's EmptyBorder in configureGui; the getters return 0, so a
	 * parent does not also turn them into insets.
	 */
	protected int top = 0;
	protected int left = 0;
	protected int bottom = 0;
	protected int right = 0;
	private String title;
	/**
	 * Added to the top, left and right insets of every child in addElements, but not to the
	 * bottom.
	 */
	private int insetsOffset = 0;
	private String anchor = "northwest";
	private String fill = "both";
	private ArrayList<AbstractBorder> borders = new ArrayList<AbstractBorder>();
	private boolean configured = false;
	/**
	 * -1 means unset; getGridwidth turns any value of 0 or less into 0.
	 */
	private int gridwidth = -1;
	private ArrayList<Antcall> antcalls = new ArrayList<Antcall>();
	private ArrayList<Test> tests = new ArrayList<Test>();
	private boolean attributesParsed = false;
	private ArrayList<Condition> conditions = new ArrayList<Condition>();
	private String visibleIf;
	private String visibleUnless;

	public ConfigurationPanel() {
		guicreated = false;
	}

	public ConfigurationPanel getParentPanel() {
		return parentPanel;
	}

	public void setParentPanel(ConfigurationPanel parentPanel) {
		this.parentPanel = parentPanel;
	}

	/**
	 * Builds the layout if needed, then replaces the EmptyBorder from configureGui with the
	 * combined configured borders whenever createBorder returns one.
	 */
	public JComponent getComponent() {
		configureGui();
		Border border = AbstractBorder.createBorder(borders);
		if (border != null) {
			setBorder(border);
		}
		return this;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public int getAnchor() {
		return AbstractGuiElement.getAnchor(anchor);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/**
	 * All four margin getters return 0 because the margins are applied as this panel's own border
	 * rather than as constraints in the parent.
	 */
	public int getBottom() {
		return 0;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getLeft() {
		return 0;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getRight() {
		return 0;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getTop() {
		return 0;
	}

	public int getFill() {
		return AbstractGuiElement.getFill(fill);
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public void setGridwidth(int gridwidth) {
		this.gridwidth = gridwidth;
	}

	public int getGridwidth() {
		// Example: 3 gives 3; -1 or 0 gives 0, which is GridBagConstraints.REMAINDER, so the panel
		// ends its row.
		return gridwidth > 0 ? gridwidth : 0;
	}

	public void addMessage(Message message) {
		add(message, null);
	}

	public void addList(List list) {
		add(list, "list");
	}

	public void addCheckBox(CheckBox checkbox) {
		add(checkbox, "checkbox");
	}

	public void addRadioButton(RadioButton radioButton) {
		add(radioButton, "radiobutton");
	}

	public void addLineBreak(LineBreak linebreak) {
		add(linebreak, null);
	}

	public void addIntegerInput(IntegerField integerField) {
		add(integerField, "integerinput");
	}

	public void addDoubleInput(IntegerField integerField) {
		add(integerField, "doubleinput");
	}

	public void addTextInput(TextField textField) {
		add(textField, "textinput");
	}

	public void addPasswordInput(TextField textField) {
		add(textField, "passwordinput");
		// The password flag is set on the element after it is registered.
		textField.setPassword(true);
	}

	public void addImage(Image image) {
		add(image, null);
	}

	public void addDirectorySelection(FolderSelection folderSelection) {
		add(folderSelection, "directoryselection");
	}

	public void setVisibleIf(String visibleIf) {
		this.visibleIf = visibleIf;
	}

	public boolean isPanelVisible() {
		// A null key sets no constraint. Example: visibleIf "a", visibleUnless "b": properties {a}
		// gives true, {a, b} gives false, {} gives false. properties must be set before this is
		// called.
		boolean result = visibleIf == null || properties.containsKey(visibleIf);
		result &= visibleUnless == null || !properties.containsKey(visibleUnless);
		return result;
	}

	public void setVisibleUnless(String visibleUnless) {
		this.visibleUnless = visibleUnless;
	}

	public void addCondition(Condition condition) {
		conditions.add(condition);
	}

	public void addEcho(Echo echo) {
		// Echo elements are printed as soon as they are added and are not stored.
		System.out.println(echo.getMessage());
	}

	public void prepare() {
		// add all properties (buttons are set / checkbox enabled ...)
		fillProperties(properties);
		// Walks only this panel's direct elements; deeper panels are handled by the recursive
		// prepare below.
		int length = elements.size();

		JComponent lastVisibleComponent = null;
		boolean weighty = false;

		for (int i = 0; i < length; i++) {
			Object element = elements.get(i);
			if (element instanceof GuiElement) {
				GuiElement guiElement = (GuiElement) element;
				JComponent component = components.get(element);
				// Each element decides its own visibility; the map lookup needs the component
				// created by configureGui.
				boolean visible = guiElement.isVisible();
				component.setVisible(visible);

				if (visible) {
					lastVisibleComponent = component;
					if (guiElement.getFill() == GridBagConstraints.BOTH
							|| guiElement.getFill() == GridBagConstraints.VERTICAL) {
						weighty = true;
					}
				}

				if (element instanceof ConfigurationPanel) {
					// Only visible sub panels are prepared, so a hidden subtree keeps its previous
					// enabled and visible states.
					if (((ConfigurationPanel) element).isPanelVisible()) {

						// load content of only visible sub panels.
						((ConfigurationPanel) element).prepare();
						((ConfigurationPanel) element).setVisible(true);
					} else {
						((ConfigurationPanel) element).setVisible(false);
					}
				} else if (element instanceof InputElement) {
					((InputElement) element).setEnabled(properties);
					((InputElement) element).setEditable(properties);
				}
			}
		}

		// if no visible component fills vertically, the last visible
		// component takes the remaining height.
		if (!weighty && lastVisibleComponent != null) {
			// The cast relies on configureGui having installed a GridBagLayout.
			GridBagLayout layout = (GridBagLayout) getLayout();
			if (lastVisibleComponent instanceof JTextField) {
				// addElement places text fields in a wrapper panel, so the layout constraints
				// belong to that wrapper.
				lastVisibleComponent = (JComponent) lastVisibleComponent.getParent();
			}
			GridBagConstraints c = layout.getConstraints(lastVisibleComponent);
			c.weighty = 1;
			layout.setConstraints(lastVisibleComponent, c);
		}
	}

	public void setInsetsOffset(int insetsOffset) {
		this.insetsOffset = insetsOffset;
	}

	public void fillProperties(Properties properties) {

		// fille the properties with default values / preferences ...
		// it enables the default values for all InputElements
		// activates conditions
		fillProperties(properties, new ArrayList<ConfigurationPanel>());
		// Runs as a second full pass so every condition sees the values of all inputs in the tree,
		// not only those of panels visited so far.
		fillConditions(properties, new ArrayList<ConfigurationPanel>());
	}

	/**
	 * Recurses into child panels and then into the parent, so starting from any panel reaches the
	 * whole tree; the visited list stops the loop from a child back to its parent.
	 */
	private void fillProperties(Properties properties, ArrayList<ConfigurationPanel> panels) {
		if (!panels.contains(this)) {
			panels.add(this);
			int length = elements.size();
			for (int i = 0; i < length; i++) {
				Object guiElement = elements.get(i);
				if (guiElement instanceof InputElement) {
					InputElement element = (InputElement) guiElement;
					String value = element.getValue();
					if (value == null) {
						// A radio button with no value removes its property only when it is not
						// the selected one, so a selected button in the group is not cleared by
						// its siblings.
						if (element instanceof RadioButton) {
							RadioButton button = (RadioButton) element;
							if (!isRadioButtonSelected(button)) {
								properties.removeProperty(button.getName());
							}
						} else {
							properties.removeProperty(element.getName());
						}
					} else if (element.isEnabled()) {
						properties.setProperty(element.getName(), value);
					} else {
						properties.removeProperty(element.getName());
					}
				}
				if (guiElement instanceof ConfigurationPanel) {
					((ConfigurationPanel) guiElement).fillProperties(properties, panels);
				}
			}

			if (parentPanel != null) {
				parentPanel.fillProperties(properties, panels);
			}
		}
	}

	/**
	 * Each panel runs its own conditions before those of its children and then its parent, so a
	 * later condition sees the properties set by earlier ones.
	 */
	private void fillConditions(Properties properties, ArrayList<ConfigurationPanel> panels) {
		if (!panels.contains(this)) {
			panels.add(this);
			for (Condition condition : conditions) {
				condition.execute(properties);
			}

			for (Object element : elements) {
				if (element instanceof ConfigurationPanel) {
					((ConfigurationPanel) element).fillConditions(properties, panels);
				}
			}

			if (parentPanel != null) {
				parentPanel.fillConditions(properties, panels);
			}
		}
	}

	private boolean isRadioButtonSelected(RadioButton radioButton) {
		// Without a group the button's own selection is read; with a group, the selected model's
		// action command must equal the radio button's name.
		ButtonGroup gp = buttonGroups.get(radioButton.getGroup());
		if (gp == null) {
			JComponent component = components.get(radioButton);
			return component instanceof AbstractButton && ((AbstractButton) component).isSelected();
		}
		ButtonModel selection = gp.getSelection();
		return selection != null && selection.getActionCommand().equals(radioButton.getName());
	}

	public void componentShown() {
	}

	public void inputFieldChanged(InputFieldEvent e) {
		// Works on a copy so that a single edit recomputes enabled and editable states without
		// changing the shared properties.
		Properties properties = new Properties();
		properties.putAll(getProperties());
		fillProperties(properties);
		enableInputElements(properties, new ArrayList<ConfigurationPanel>());
	}

	/**
	 * Same child-then-parent walk as fillProperties, applying the given properties to every input
	 * in the tree.
	 */
	public void enableInputElements(Properties properties, ArrayList<ConfigurationPanel> panels) {
		if (!panels.contains(this)) {
			panels.add(this);
			for (Object element : elements) {
				if (element instanceof InputElement) {
					((InputElement) element).setEnabled(properties);
					((InputElement) element).setEditable(properties);
				} else if (element instanceof ConfigurationPanel) {
					((ConfigurationPanel) element).enableInputElements(properties, panels);
				}
			}

			if (parentPanel != null) {
				parentPanel.enableInputElements(properties, panels);
			}
		}
	}

	public void configureGui() {
		// should be the top level of an input panel
		if (!guicreated) {
			guicreated = true;
			setBorder(new EmptyBorder(top, left, bottom, right));
			setLayout(new GridBagLayout());
			// One constraints object is shared by the prepend, add and append steps, so subclass
			// hooks can add rows around the elements; REMAINDER puts each element on its own row
			// unless changed.
			GridBagConstraints c = new GridBagConstraints();
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1;
			c.weighty = 0;
			prependElements(c);
			addElements(this, elements, c);
			appendElements(c);
		}
	}

	/**
	 * Hooks for subclasses; both do nothing here.
	 */
	protected void prependElements(GridBagConstraints c) {
	}

	protected void appendElements(GridBagConstraints c) {
	}

	/**
	 * Convenience variant that starts from the same default constraints as configureGui.
	 */
	protected void addElements(JPanel panel, ArrayList elements) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 0;
		addElements(panel, elements, c);
	}

	protected void addElements(JPanel panel, ArrayList elements, GridBagConstraints c) {
		int length = elements.size();

		// we have a weighty setter
		// we have a simple glue at the end of the panel, or
		// the last component in a panel set the weighty
		// if it is not already set.
		boolean weighty = false;
		for (int i = 0; i < length; i++) {
			Object element = elements.get(i);
			if (element instanceof InputElement) {
				InputElement input = (InputElement) element;
				// Every input must have a name because it is the property key; the display name
				// given in add identifies the element in the error.
				if (input.getName() == null) {
					throw new ConfigurationParseException(
							"The 'name' attribute of element '" + input.getDisplayName() + "' must be set.");
				}
			}

			if (element instanceof GuiElement) {
				GuiElement guiElement = (GuiElement) element;
				// Scans the following line breaks: invisible ones are skipped, the first visible
				// one sets this element's gridwidth to -1, and any other element ends the scan.
				// Example: [text, hidden break, visible break] sets -1 on text; [text, message]
				// leaves it unchanged.
				int nextIndex = i + 1;
				while (elements.size() > nextIndex) {
					if (elements.get(nextIndex) instanceof LineBreak) {
						LineBreak linebreak = (LineBreak) elements.get(nextIndex);
						if (linebreak.isVisible(properties)) {

							// the next is visible, so we don't have a remainder.
							guiElement.setGridwidth(-1);
							nextIndex = elements.size();
						} else {
							nextIndex++;
						}
					} else {
						// There are no more linebreak elements, so we can break out.
						nextIndex = elements.size();
					}
				}

				JComponent component = guiElement.getComponent();
				c.fill = guiElement.getFill();

				// Once any element fills vertically, the flag stays true for the rest of the list.
				if (c.fill == GridBagConstraints.BOTH || c.fill == GridBagConstraints.VERTICAL) {
					c.weighty = 1;
					weighty = true;
				}

				// the last element takes the remaining height, unless it is a panel
				if (i == length - 1 && weighty == false && !(guiElement instanceof ConfigurationPanel)) {
					c.weighty = 1;
				}
				c.anchor = guiElement.getAnchor();
				// Left gets an extra 5. Example: offset 2, element left 0 gives left 7; the bottom
				// never includes the offset.
				c.insets = new Insets(insetsOffset + guiElement.getTop(), 5 + insetsOffset + guiElement.getLeft(),
						guiElement.getBottom(), insetsOffset + guiElement.getRight());
				c.gridwidth = guiElement.getGridwidth();
				addElement(guiElement, component, c, panel);
				// Reset because the same constraints object is reused for the next element.
				c.weighty = 0;
			}
		}
	}

	protected void addElement(GuiElement element, JComponent component, GridBagConstraints c, JPanel panel) {
		// add components to buttongroups
		if (element instanceof RadioButton) {
			RadioButton radioButton = (RadioButton) element;
			if (radioButton.getGroup() != null) {
				ButtonGroup bg = buttonGroups.get(radioButton.getGroup());
				if (bg == null) {
					bg = new ButtonGroup();
					buttonGroups.put(radioButton.getGroup(), bg);
				}
				// The cast requires radio button components to be AbstractButtons.
				bg.add((AbstractButton) component);
			}
		}

		if (component instanceof JTextField) {
			// Create a mini panel on position.
			// To prevent, that all components must have the fill set to BOTH
			JPanel helpPanel = new JPanel(new GridBagLayout());
			Insets original = c.insets;
			c.insets = new Insets(0, 0, 0, 0);
			helpPanel.add(component, c);
			c.insets = original;

			if (c.fill != GridBagConstraints.BOTH) {
				c.fill = GridBagConstraints.HORIZONTAL;
			}
			panel.add(helpPanel, c);
		} else {
			panel.add(component, c);
		}

		if (element.getForeground() != null) {
			component.setForeground(element.getForeground());
		}
		if (element.getBackground() != null) {
			component.setBackground(element.getBackground());
		}

		// The key is the element and the value is the component itself, not the wrapper, which is
		// why prepare climbs to the parent for text fields.
		components.put(element, component);

	}

	/**
	 * Registering this panel as listener makes every input edit call inputFieldChanged; sub panels
	 * get this panel as parent.
	 */
	protected void add(Object element, String displayName) {
		if (element instanceof InputElement) {
			((InputElement) element).addInputFieldListener(this);
			((InputElement) element).setDisplayName(displayName);
		}
		if (element instanceof ConfigurationPanel) {
			((ConfigurationPanel) element).setParentPanel(this);
		}
		elements.add(element);
	}

	/**
	 * The first call parses this panel; later calls ask the parser to update it.
	 */
	public void configure(Parser parser) {
		if (configured) {
			parser.update(this);
		} else {
			configured = true;
			parser.parse(this);
		}
	}

	public void setAttributesParsed(boolean attributesParsed) {
		this.attributesParsed = attributesParsed;
	}

	public boolean areAttributesParsed() {
		return attributesParsed;
	}

	/**
	 * These five add methods accept the element but do not store it.
	 */
	public void addLoop(Loop loop) {
	}

	public void addModulo(Modulo modulo) {
	}

	public void addAddition(Addition modulo) {
	}

	public void addProperty(Property property) {

	}

	public void addSubstring(Substring substring) {
	}

	public ConfigurationPanel createPanel() {
		ConfigurationPanel panel = new ConfigurationPanel();
		// Going through add sets this panel as the new panel's parent.
		add((Object) panel, (String) null);
		return panel;
	}

	public void addEmptyBorder(ch.e2e.ant.gui.configuration.border.EmptyBorder border) {
		// Borders are combined in list order by AbstractBorder.createBorder when getComponent is
		// called.
		borders.add(border);
	}

	public void addLineBorder(LineBorder border) {
		borders.add(border);
	}

	public void addBevelBorder(BevelBorder border) {
		borders.add(border);
	}

	public void addEtchedBorder(EtchedBorder border) {
		borders.add(border);
	}

	public void addSoftBevelBorder(SoftBevelBorder border) {
		borders.add(border);
	}

	public void addMatteBorder(MatteBorder border) {
		borders.add(border);
	}

	public void addTitledBorder(TitledBorder border) {
		borders.add(border);
	}

	public void addAntcall(Antcall antcall) {
		// Antcalls climb the parent chain, so only the root panel's list fills.
		if (parentPanel == null) {
			antcalls.add(antcall);
		} else {
			parentPanel.addAntcall(antcall);
		}
	}

	public ArrayList<Antcall> getAntcalls() {
		return antcalls;
	}

	public void addTest(Test test) {
		// Tests go to the root panel's antcall list through addAntcall.
		addAntcall(test);
	}

	public ArrayList<Test> getTests() {
		return tests;
	}
}
