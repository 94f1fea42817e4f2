package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputTextArea;
import ch.e2e.swing.RegexPasswordField;
import ch.e2e.swing.RegexTextField;
import ch.e2e.swing.document.RegexFieldDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 *
 * A TextField is a component where a single line string can be written to an fill, which
 * exists the specifications from the regular expression given to the GUI element.
 * @e2e.example
 * <br>to make a input dialog, which only want Strings
 * without any spaces in it and max 10 letters, the regular expression will look like ([^\s]*\b){0,10}
 * @e2e.note
 * <br>Example including Ant:
 * <br>A textfield with pattern ^[a-zA-Z]$ and columns "10"
 * @e2e.description
 * With &lt;model&gt;.getValue() you get the content of the InputTextField
 * With &lt;model&gt;.setPattern() you can set a new regular expression pattern
 * <br>With &lt;model&gt;.setText() you can change the text in the GUI
 * <br>With &lt;model&gt;.isEnabled() you get the information if the GUI component is enabled.
 * @e2e.ant
 * The user can enter a regular expression which defines how the field will work in the ant gui input
 * dialog. Only Java regular expressions can be used. Default is the pattern <code>.*</code>. This allow
 * to enter every possible data (default).<br>
 * <div class="attributes">
 * 	<table cellspacing="0" cellpadding="0" border="0">
 * 			<tr valign="top">
 * 			<td class="attribute">pattern</td>
 * 			<td width="10"/>
 * 			<td>A regular expression string which describes which data can be entered into the field</td>
 * 		</tr>
 * 	</table>
 * 	<br/>
 *</div>
 *
 */
public class TextField extends InputElement implements InputFieldListener
{
	/**
	 * Created on the first getGuiElement() call. Until then the setters only store values, and
	 * those values are read when the component is built.
	 */
	private JTextComponent textComponent;
	private JComponent component;
	private int rows = 1;
	/**
	 * -1 means "not configured". getGuiElement() checks columns against -1 to choose which
	 * constructor to call.
	 */
	private int columns = -1;
	private int maxRows = -1;
	private int maxColumns = -1;
	private int maxLength = -1;
	private String text;
	/**
	 * Cleared while setText() writes text from code, so any change notification raised during that
	 * write is not passed on to listeners.
	 */
	private boolean fireEvent = true;
	private boolean password = false;
	private boolean enabled = true;
	private boolean editable = true;

	/**
	 * Default pattern accepts any text.
	 */
	private String pattern = ".*";

	/**
	 *Returns the value of the Text Field
	 *@return
	 *string
	 */
	public String getValue()
	{
		String value = (String) ((InputField) textComponent).getContent();
		// An empty field is reported as null, never as "".
		return value.length() == 0 ? null : value;
	}
	
	
	/**
	 *Return false if setEnabled(false) was called on this element!
	 */
	public boolean isEnabled()
	{
	  	return textComponent.isEnabled();
	}


	public void requestFocus()
	{
	  	textComponent.requestFocus();
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
	}


	/**
	 * Programmatic write that listeners are not told about. If the component does not exist yet,
	 * the text is kept and applied when it is built.
	 */
	public void setText(String text)
	{
		fireEvent = false;
		this.text = text;
		if (textComponent != null)
		{
			textComponent.setText(text);
		}
		fireEvent = true;
	}


	/**
	 * Same as setText() but leaves fireEvent set, so the write is reported as an input change.
	 */
	public void addText(String text)
	{
		this.text = text;
		if (textComponent != null)
		{
			textComponent.setText(text);
		}
	}

	public void updateText(String text)
	{
		setText(text);
	}

	/**
	 * Only stores the pattern for components created later. updatePattern() also pushes it into an
	 * existing document.
	 */
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}


	public void updatePattern(String pattern)
	{
		this.setPattern(pattern);
		if (textComponent != null)
		{
			((RegexFieldDocument) textComponent.getDocument()).setPattern(pattern);
		}
	}

	public int getColumns()
	{
		return this.columns;
	}


	public void setMaxColumns(int maxColumns)
	{
		this.maxColumns = maxColumns;
	}


	public int getMaxColumns()
	{
		return this.maxColumns;
	}


	public void setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
	}

	public int getMaxRows()
	{
		return this.maxRows;
	}

	public void setRows(int rows)
	{
		this.rows = rows;
	}

	public int getRows()
	{
		return this.rows;
	}


	public void setPassword(boolean password)
	{
		this.password = password;
	}

	/**
	 * Sets the maximum number of characters to be accepted by
	 * this text field.
	 */
	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}


	/**
	 * Builds the component once and returns the same one afterwards. With rows == 1 it is a
	 * one-line regex field. Otherwise it is a text area inside a scroll pane that fills both
	 * directions, configured from rows, columns and the text.
	 */
	public JComponent getGuiElement()
	{
		if (textComponent == null)
		{
			// if rows == 1 then no TextArea have to be created!
			if (rows == 1)
			{
				textComponent = getOneLineComponent();
				component = textComponent;
			}
			else
			{
				// With no configured columns the area gets 0 columns, so its width comes from the
				// layout.
				if (columns == -1)
				{
					textComponent = new InputTextArea(rows, 0);
				}
				else
				{
					textComponent = new InputTextArea(rows, columns);
				}
				if (text != null)
				{
					textComponent.setText(text);
				}

				JScrollPane scrollPane = new JScrollPane(textComponent);
				component = scrollPane;
				setFill("both");
			}
			textComponent.setEnabled(enabled);
			textComponent.setEditable(editable);
			((InputField) textComponent).addInputFieldListener(this);

			// select the whole content when the field gains focus
			textComponent.addFocusListener(new FocusAdapter()
			{
				// Selects the whole content on focus so typing replaces it. An empty field is left
				// alone.
				public void focusGained(FocusEvent e)
				{
					String text = textComponent.getText();
					if (text.length() > 0)
					{
						textComponent.setSelectionStart(0);
						textComponent.setSelectionEnd(text.length());
					}
				}
			});

		}
		return component;
	}


	private JTextComponent getOneLineComponent()
	{
		JTextComponent textComponent;
		// Without a column count the field is stretched horizontally. With one, no fill is set
		// here, so it keeps its column width.
		if (columns == -1) // no columns have been defined
		{
			if (password){
				textComponent = createPasswordField();
			}else{
				textComponent = createTextField();
			}
			setFill("horizontal");
		}
		else
		// columns have been defined for the text field
		{
			if (password)
			{
				textComponent = new RegexPasswordField(pattern, columns, maxLength);
				((RegexPasswordField) textComponent).addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						fireAction(e);
					}
				}); // enter action
			}
			else
			{
				textComponent = new RegexTextField(pattern, columns, maxLength);
				((RegexTextField) textComponent).addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						fireAction(e);
					}
				}); // enter action
			}
		}

		// set content text
		if (text != null)
		{
			textComponent.setText(text);
		}
		return textComponent;
	}

	private JTextComponent createTextField(){
		// The pattern-only constructor takes no length, so maxLength is set afterwards.
		JTextComponent textComponent = new RegexTextField(pattern);
		((RegexTextField) textComponent).setMaxLength(maxLength);
		((RegexTextField) textComponent).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fireAction(e);
				}
		}); // enter action
		return textComponent;
	}
	private JTextComponent createPasswordField(){
		JTextComponent textComponent = new RegexPasswordField(pattern);
		((RegexPasswordField) textComponent).setMaxLength(maxLength);
		((RegexPasswordField) textComponent).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fireAction(e);
				}
		}); // enter action
		return textComponent;
	}

	/**
	 * Forwards only changes made outside setText().
	 */
	public void inputFieldChanged(InputFieldEvent e)
	{
		if (fireEvent)
		{
			fireInputFieldChanged(this);
		}
	}

	/**
	 *Enables or disables the TextField
	 *@param
	 *boolean true/false
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (textComponent != null)
		{
			textComponent.setEnabled(enabled);
		}
	}

	public void setEditable(boolean enabled)
	{
		this.editable = enabled;
		if (textComponent != null)
		{
			textComponent.setEditable(enabled);
		}
	}
}
