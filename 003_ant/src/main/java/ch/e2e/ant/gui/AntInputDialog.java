/*
 * Answers Ant input requests in a modal dialog: handleInput rebuilds the dialog's content for each
 * request, shows it, and repeats until the request accepts the answer. Choice requests, whether
 * Ant's own or the ch.e2e.ant kind, get a two-column group of radio buttons with the cancel button
 * hidden, and other requests get a text field. The default answer comes from a
 * ch.e2e.ant.InputRequest or from a %DEFAULT% marker in the prompt. Whether bg is null tells
 * getUserInput which control to read, and dialogs are shared per owner frame.
 */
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

public class AntInputDialog
		extends ModalDialog
		implements InputHandler {
	/**
	 * Maps each owner frame to its dialog; getInstance() uses the null key, so all callers without
	 * an owner share one dialog.
	 */
	private static HashMap inputDialogs = new HashMap();
	private MultiLineLabel question;
	private ButtonGroup bg;
	private JTextField userInput;

	public AntInputDialog(JFrame owner) {
		super(owner, 3);
	}

	public static AntInputDialog getInstance() {
		return getInstance(null);
	}

	public static AntInputDialog getInstance(JFrame owner) {
		AntInputDialog inputDialog = (AntInputDialog) inputDialogs.get(owner);
		if (inputDialog == null) {
			inputDialog = new AntInputDialog(owner);
			inputDialogs.put(owner, inputDialog);
		}
		return inputDialog;
	}

	/**
	 * Repeatedly prompts for user input until the inputRequest is valid.
	 *
	 * @param request
	 *            The request to be answered, must not be <code>null</code>.
	 */
	public void handleInput(InputRequest request) {
		// Each pass rebuilds the GUI, so a rejected answer is asked for again with the original
		// prompt and default; closing without OK passes null to setInput.
		do {
			reset(request);
			request.setInput(getUserInput());
		}
		while (!request.isInputValid());
	}

	private void reset(InputRequest request) {
		removeAll();
		// Cleared so that a text request after a choice request reads the text field rather than
		// stale radio buttons.
		bg = null;
		createGui(request);
		doLayout();
	}

	private String getUserInput() {
		String s = null;

		int result = showDialog();
		// 1 is the dialog's OK result
		if (result == 1)
			if (bg == null)
				s = userInput.getText();
			else
				s = bg.getSelection().getActionCommand();
		return s;
	}

	private void createGui(InputRequest request) {
		String questionStr = request.getPrompt();
		String defaultStr = null;

		if (request instanceof ch.e2e.ant.InputRequest)
			defaultStr = ((ch.e2e.ant.InputRequest) request).getDefaultValue();

		// get default value form string
		if (defaultStr == null) {
			// Everything after the 9-character marker becomes the default, and the character just
			// before the marker is dropped: "Port? %DEFAULT%8080" gives index 6, default "8080"
			// and prompt "Port?".
			int index = questionStr.indexOf("%DEFAULT%");

			if (index != -1) {
				defaultStr = questionStr.substring(index + 9, questionStr
						.length());
				questionStr = questionStr.substring(0, Math.max(index - 1, 0));
			}
			else
				defaultStr = "";
		}

		setLayout(new BorderLayout());
		question = new MultiLineLabel(questionStr);
		question.setBorder(BorderFactory.createCompoundBorder(
				new SelectSideEtchedBorder(4), BorderFactory
				.createEmptyBorder(10, 10, 5, 10)));
		add(question, BorderLayout.NORTH);

		if (request instanceof MultipleChoiceInputRequest)
			createMultipleChoiceInput(
					((MultipleChoiceInputRequest) request).getChoices(),
					defaultStr);
		else if (request instanceof ch.e2e.ant.MultipleChoiceInputRequest)
			createMultipleChoiceInput(
					((ch.e2e.ant.MultipleChoiceInputRequest) request)
					.getChoices(), defaultStr);
		else
			createUserInputField(defaultStr);
	}

	protected void createMultipleChoiceInput(Vector valueList,
			String defaultStr) {
		setCancelButtonVisible(false);

		bg = new ButtonGroup();
		Enumeration values = valueList.elements();
		ArrayList choices = new ArrayList();
		boolean selected = false;

		while (values.hasMoreElements()) {
			String text = (String) values.nextElement();
			JRadioButton rb = new JRadioButton(text);

			rb.setActionCommand(text);
			choices.add(rb);
			bg.add(rb);

			if (defaultStr != null) {
				rb.setSelected(text.equals(defaultStr));
				selected = selected || text.equals(defaultStr);
			}
		}
		// If the default is null or matches no choice, the first choice is preselected, so a
		// selection exists whenever there is at least one choice.
		if (choices.size() > 0 && !selected)
			((JRadioButton) choices.get(0)).setSelected(true);

		JPanel choicePanel = new JPanel(new GridLayout(0, 2));

		choicePanel.setBorder(BorderFactory
				.createEmptyBorder(5, 10, 10, 10));
		for (int i = 0, length = choices.size(); i < length; i++) {
			choicePanel.add((JRadioButton) choices.get(i));
		}
		add(choicePanel, BorderLayout.CENTER);

	}

	private void createUserInputField(String defaultStr) {
		// The shared dialog may have hidden cancel for an earlier multiple-choice request.
		setCancelButtonVisible(true);
		JPanel center = new JPanel(new BorderLayout());
		center.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

		JLabel input = new JLabel("Input:");
		input.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		center.add(input, BorderLayout.NORTH);

		userInput = new JTextField(30);
		userInput.setText(defaultStr);
		// The caret goes to the end and the whole default is selected, so typing replaces it.
		// defaultStr cannot be null here because createGui substitutes an empty string.
		userInput.setCaretPosition(defaultStr.length());
		userInput.setSelectionStart(0);
		userInput.setSelectionEnd(defaultStr.length());
		center.add(userInput, BorderLayout.CENTER);

		// Pressing Enter in the field calls okDialog.
		userInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okDialog();
			}
		});

		add(center, BorderLayout.CENTER);

	}
}
