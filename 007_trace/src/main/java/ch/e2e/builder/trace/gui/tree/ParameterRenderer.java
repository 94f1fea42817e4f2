/*
 * Tree cell component that draws a testcase parameter as an icon followed by a row of labels in
 * the form name: type (diagram) =, and can hold an inline editor at the end of that row. The
 * constructor builds one panel, with the icon on the west and a GridBag label row in the center.
 * getContainerComponent rewrites that same panel for each parameter, choosing which labels show
 * from the parameter's kind and painting them in selection colors or per-part colors. addEditor
 * and removeEditor add and remove a component in the label row.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.resource.Properties;
import ch.e2e.swing.renderer.EditorContainer;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ParameterRenderer extends JPanel implements EditorContainer
{
	
	protected Color unselectedBackground;
	protected Color selectedBackground;
	protected Color selectedForeground;
	
	/**
	 * Read from properties in createGui, each falling back to black; used only in the unselected
	 * state.
	 */
	private Color nameColor;
	private Color typeColor;
	private Color diagramColor;
	private Color unselectedForeground;

	private JLabel iconLabel;
	private JLabel nameLabel;
	private JLabel typeLabel;
	private JLabel equalsLabel;
	private JLabel diagramLabel;
	private JLabel colonLabel;
	
	private RendererPreferences preferences;
    
    /**
     * Holds the labels in one GridBag row and also receives editor components, so its children
     * change while an editor is shown.
     */
    protected JPanel labelPanel;
    
	public ParameterRenderer(RendererPreferences preferences)
	{
		super(new BorderLayout());
		
		this.preferences = preferences;
		
		createGui(preferences.getProperties());
	}
	
	protected JLabel getIconLabel()
	{
		return iconLabel;
	}
	
	protected JLabel getNameLabel()
	{
		return nameLabel;
	}
	
	protected JLabel getTypeLabel()
	{
		return typeLabel;
	}
	
	protected JLabel getEqualsLabel()
	{
		return equalsLabel;
	}
	
	protected JLabel getDiagramLabel()
	{
		return diagramLabel;
	}
	
	protected JLabel getColonLabel()
	{
		return colonLabel;
	}
	
	public void addEditor(Component editorComponent)
    {
    	// REMAINDER makes the editor the last cell of the label row, and weightx 1 with horizontal
    	// fill lets it take all spare width while the labels keep their preferred width.
    	GridBagConstraints c = new GridBagConstraints();
    	c.gridwidth = GridBagConstraints.REMAINDER;
    	c.weightx = 1;
    	c.fill = GridBagConstraints.HORIZONTAL;
    	labelPanel.add(editorComponent, c);
    }

    /**
     * Counterpart of addEditor; removing a component that is not a child of labelPanel leaves the
     * panel unchanged.
     */
    public void removeEditor(Component editorComponent)
    {
    	labelPanel.remove(editorComponent);
    }
	
	/**
	 * The same panel is returned for every row, so every label is overwritten per call.
	 * Non-parameter values keep whatever the previous row set. Colors are set to selected
	 * when sel is true and to unselected otherwise.
	 */
	public Component getContainerComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row)
	{
		if (value instanceof TestcaseParameter)
		{
			int type = preferences.getType(value);
			
			TestcaseParameter parameter = (TestcaseParameter)value;
			
			setLabelVisibility(parameter);
			setIcon(type, leaf, expanded, sel);
			
			if (sel)
			{
				setSelectedColors();
			}
			else
			{
				setUnselectedColors();
			}
		}
		
		return this;
	}
	
	protected void setLabelVisibility(TestcaseParameter parameter)
	{
		// Array items and ellipsis rows show no name of their own, so the name is blanked and the
		// colon hidden; for example, an array item of type int shows just int.
		if (parameter.isArrayItem() || parameter.isEllipsis())
		{
			nameLabel.setText("");
			colonLabel.setVisible(false);
		}
		else
		{
			nameLabel.setText(parameter.getName());
			colonLabel.setVisible(true);
		}
		
		typeLabel.setText(parameter.getTypeName());
		
		// The equals sign shows only when the parameter has no items, is not complex and is not an
		// ellipsis; any one of those conditions hides it.
		if (!parameter.hasItems() && !parameter.isComplex() && !parameter.isEllipsis())
		{
			equalsLabel.setVisible(true);
		}
		else
		{
			equalsLabel.setVisible(false);
		}
		
		// A null diagram name must blank the label, because the shared panel would otherwise keep
		// the previous row's text; a name such as Order is shown as (Order).
		if (parameter.getDiagramName() == null)
		{
			diagramLabel.setText("");
		}
		else
		{
			diagramLabel.setText('(' + parameter.getDiagramName() + ')');
		}
	}
	
	protected void setIcon(int type, boolean leaf, boolean expanded, boolean selected)
	{
		// Index 0 is the normal icon and index 1 the disabled one. When index 0 is null, neither
		// is set, so the label keeps the icon of the row drawn before.
		Icon[] icons = preferences.getIcons(type, leaf, expanded, selected);
		
		if (icons[0] != null)
		{
			iconLabel.setIcon(icons[0]);
			iconLabel.setDisabledIcon(icons[1]);
		}
	}
	
	/**
	 * Selection paints the row and every text label in the UIManager selection colors, but
	 * iconLabel keeps its fixed white background.
	 */
	protected void setSelectedColors()
	{
		labelPanel.setBackground(selectedBackground);
		
		nameLabel.setBackground(selectedBackground);
		nameLabel.setForeground(selectedForeground);
		
		typeLabel.setBackground(selectedBackground);
		typeLabel.setForeground(selectedForeground);
		
		equalsLabel.setBackground(selectedBackground);
		equalsLabel.setForeground(selectedForeground);
		
		colonLabel.setForeground(selectedForeground);
		colonLabel.setBackground(selectedBackground);
		
		diagramLabel.setForeground(selectedForeground);
		diagramLabel.setBackground(selectedBackground);
	}
	
	/**
	 * Unlike the selected state, the unselected state gives name, type and diagram their
	 * configured colors, while colon and equals use the look-and-feel text color.
	 */
	protected void setUnselectedColors()
	{
		labelPanel.setBackground(unselectedBackground);

		nameLabel.setBackground(unselectedBackground);
		colonLabel.setBackground(unselectedBackground);
		typeLabel.setBackground(unselectedBackground);
		diagramLabel.setBackground(unselectedBackground);
		equalsLabel.setBackground(unselectedBackground);

		nameLabel.setForeground(nameColor);
		colonLabel.setForeground(unselectedForeground);
		typeLabel.setForeground(typeColor);
		diagramLabel.setForeground(diagramColor);
		equalsLabel.setForeground(unselectedForeground);
	}
	
	/**
	 * Labels are made opaque so their background colors are painted, since a JLabel is transparent
	 * by default.
	 */
	protected JLabel createLabel(String text)
	{
		JLabel label = new JLabel(text);
		label.setOpaque(true);
		return label;
	}
	
	/**
	 * Must run before any rendering, since every color and label field is null until it runs.
	 */
	private void createGui(Properties properties)
	{
		unselectedForeground = UIManager.getColor("Tree.textForeground");
		unselectedBackground = UIManager.getColor("Tree.textBackground");
		selectedForeground = UIManager.getColor("Tree.selectionForeground");
		selectedBackground = UIManager.getColor("Tree.selectionBackground");
		
		nameColor = properties.getColor("watches.name.color", Color.BLACK);
		typeColor = properties.getColor("watches.type.color", Color.BLACK);
		diagramColor = properties.getColor("watches.diagram.color", Color.BLACK);
	
		setBackground(unselectedBackground);
		setOpaque(true);
		
		labelPanel = new JPanel(new GridBagLayout());
		labelPanel.setOpaque(true);

		iconLabel = createLabel("");
		iconLabel.setBackground(Color.WHITE);
		iconLabel.setBorder(new EmptyBorder(0, 0, 0, 3));
		
		nameLabel = createLabel("");
		colonLabel = createLabel(": ");
		typeLabel = createLabel("");
		diagramLabel = createLabel("");
		equalsLabel = createLabel(" = ");
		
		add(iconLabel, BorderLayout.WEST);
		
		labelPanel.add(nameLabel);
		labelPanel.add(colonLabel);
		labelPanel.add(typeLabel);
		labelPanel.add(diagramLabel);
		labelPanel.add(equalsLabel);
		
		add(labelPanel, BorderLayout.CENTER);
	}
}
