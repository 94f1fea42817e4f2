package ch.e2e.ant.gui;

import ch.e2e.swing.ModalDialog;
import ch.e2e.swing.MultiLineLabel;
import ch.e2e.swing.border.SelectSideEtchedBorder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * A modal input dialog.  This dialog implements the <code>InputHandler</code>
 * interface and can be set as the input handler of a ant project.
 */
public class AntInputDialog extends ModalDialog implements InputHandler {
	
	/**
	 * One dialog per owner frame. HashMap accepts a null key, so every getInstance() call shares
	 * the single ownerless dialog.
	 */
	private static HashMap inputDialogs = new HashMap();
	
	private MultiLineLabel question;
	
	private ButtonGroup bg;
	
	private JTextField userInput;
	
	/**
	 * Creates an input dialog. The owner frame may be <code>null</code>.
	 */
	public AntInputDialog(JFrame owner) {
		super(owner, 3);
	}

	/**
	 * Returns an instance of an anonymous dialog that is attached to no owner frame.
	 * @return An instance of the AntInputDialog.
	 */
	public static AntInputDialog getInstance() {
		return getInstance(null);
	}
	
	/**
	 * Returns an instance of the dialog that is attached to the given owner frame.
	 * If there is no dialog attached to the frame, a new one is created.
	 * 
	 * @param owner The JFrame that owns the dialog. This can be <code>null</code>.
	 * @return An instance of an AntInputDialog attached to the specified owner frame.
	 */
	public static AntInputDialog getInstance(JFrame owner) {
		AntInputDialog inputDialog = (AntInputDialog)inputDialogs.get(owner);
		if (inputDialog == null) {
			inputDialog = new AntInputDialog(owner);
			inputDialogs.put(owner, inputDialog);
		}
		return inputDialog;
	}
	
	/**
	 * @see org.apache.tools.ant.input.InputHandler#handleInput(org.apache.tools.ant.input.InputRequest)
	 */
	public void handleInput(InputRequest request) {
		// ask again until the input is valid
		do {
			// The GUI is rebuilt on every round, so a repeated question starts again from the
			// default. Cancelling sets null input, and the request's isInputValid decides whether
			// that ends the loop.
			reset(request);
			request.setInput(getUserInput());
			
		} while(!request.isInputValid());
	}
	
	/**
	 * Removes all gui components, creates new components and lays out the dialog.
	 * 
	 * @param request The request for which the gui is to be created.
	 */
	private void reset(InputRequest request) {
		removeAll();
		// getUserInput tells a choice request from a text request by whether bg is null, so it
		// must be cleared before createGui.
		bg = null;
		createGui(request);
		doLayout();
	}
	
	/**
	 * Blocks till <code>okDialog</code> or <code>cancelDialog</code> are called
	 * and returns the user input; <code>null</code> if input was canceled.
	 * 
	 * @return The user input, <code>null</code> if input was canceled.
	 */
	private String getUserInput() {
		String s = null;
		int result = showDialog();
		// Only result 1 counts as confirmation; any other result yields null.
		if (result == 1) {
			if (bg == null) {
				s = userInput.getText();
			} else {
				// createMultipleChoiceInput always preselects a button when there is at least one
				// choice, so a selection exists here.
				s = bg.getSelection().getActionCommand();
			}
		}
		return s;
	}
	
	/**
	 * Creates the dialog contents.
	 * 
	 * @param request The inputRequest for which the dialog contents must be created.
	 */
	private void createGui(InputRequest request) {
		String questionStr = request.getPrompt();
		String defaultStr = null;
		
		// A default given by the request object takes precedence over a %DEFAULT% marker in the
		// prompt.
		if (request instanceof ch.e2e.ant.InputRequest) {
			defaultStr = ((ch.e2e.ant.InputRequest)request).getDefaultValue();
		}
		if (defaultStr == null) {
			// Text after the 9-character marker is the default, and the question ends one
			// character before it. "Go? %DEFAULT%yes" gives question "Go?" and default "yes". A
			// marker at the start of the prompt gives an empty question.
			int index = questionStr.indexOf("%DEFAULT%");
			if (index != -1) {
				defaultStr = questionStr.substring(index + 9, questionStr.length());
				questionStr = questionStr.substring(0, Math.max(index - 1, 0));
			} else {
				defaultStr = "";
			}
		}
		
		setLayout(new BorderLayout());
		
		question = new MultiLineLabel(questionStr);
		question.setBorder(BorderFactory.createCompoundBorder(new SelectSideEtchedBorder(4), BorderFactory.createEmptyBorder(10, 10, 5, 10)));
		add(question, BorderLayout.NORTH);
		
		if (request instanceof MultipleChoiceInputRequest) {
			createMultipleChoiceInput(((MultipleChoiceInputRequest)request).getChoices(), defaultStr);
		} else if (request instanceof ch.e2e.ant.MultipleChoiceInputRequest) {
			createMultipleChoiceInput(((ch.e2e.ant.MultipleChoiceInputRequest)request).getChoices(), defaultStr);
		} else {
			createUserInputField(defaultStr);
		}
	}
	
	protected void createMultipleChoiceInput(Vector valueList, String defaultStr) {
		// A choice request cannot be cancelled.
		setCancelButtonVisible(false);
			
		bg = new ButtonGroup();
		Enumeration values = valueList.elements();
		ArrayList choices = new ArrayList();
		boolean selected = false;
		while (values.hasMoreElements()) {
			String text = (String)values.nextElement();
			JRadioButton rb = new JRadioButton(text);
			rb.setActionCommand(text);
			choices.add(rb);
			bg.add(rb);
			// Only the choice equal to the default ends up selected. If none matches, the first
			// choice is selected below.
			if (defaultStr != null) {
				rb.setSelected(text.equals(defaultStr));
				selected = selected || text.equals(defaultStr);
			}
		}
		if (choices.size() > 0 && !selected) {
			((JRadioButton)choices.get(0)).setSelected(true);
		}
		
		// Two columns, with as many rows as the choices need.
		JPanel choicePanel = new JPanel(new GridLayout(0,2));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		
		int length = choices.size();
		for (int i = 0; i < length; i++) {
			choicePanel.add((JRadioButton)choices.get(i));
		}
		add(choicePanel, BorderLayout.CENTER);
	}
	
	private void createUserInputField(String defaultStr) {
		setCancelButtonVisible(true);
		JPanel center = new JPanel(new BorderLayout());
		center.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		
		JLabel input = new JLabel("Input:");
		input.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		center.add(input, BorderLayout.NORTH);
		
		userInput = new JTextField(30);
		userInput.setText(defaultStr);
		// The whole default is selected so typing replaces it. Pressing Enter in the field
		// confirms like OK.
		userInput.setCaretPosition(defaultStr.length());
		userInput.setSelectionStart(0);
		userInput.setSelectionEnd(defaultStr.length());
		center.add(userInput, BorderLayout.CENTER);
		userInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okDialog();
			}
		});
		
		add(center, BorderLayout.CENTER);
	}		
}
