package ch.e2e.swing;

import ch.e2e.resource.Translator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Modaler Dialog, der eine Frage mit Ja oder Nein beantworten laesst.
 */
public class QuestionDialog extends ModalDialog
  {
    private MultiLineLabel question;
    private JButton yesButton;
    private JButton noButton;

    /**
     * @param buttons weitere Knoepfe von {@link ModalDialog} neben Ja und Nein
     */
    public QuestionDialog(JFrame owner, int buttons)
      {
        super(owner, buttons);
        question = new MultiLineLabel(null);
        question.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(question, BorderLayout.CENTER);

        yesButton = new JButton(translator.getTranslation("question.dialog.yes"));
        yesButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                okDialog();
              }
          });
        noButton = new JButton(translator.getTranslation("question.dialog.no"));
        noButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                cancelDialog();
              }
          });
        buttonPanel.add(yesButton, 0);
        buttonPanel.add(noButton, 1);
        getRootPane().setDefaultButton(yesButton);
      }

    /**
     * Setzt die Sprache der Knoepfe Ja und Nein.
     */
    @Override
    public void setLocale(Locale locale)
      {
        super.setLocale(locale);
        // The JDialog constructor sets the locale before the buttons exist.
        if (yesButton != null)
          {
            Translator localTranslator = new Translator("ch.e2e.swing.translations", locale);
            yesButton.setText(localTranslator.getTranslation("question.dialog.yes"));
            noButton.setText(localTranslator.getTranslation("question.dialog.no"));
          }
      }

    /**
     * Fuegt einen weiteren Knopf in die Knopfleiste ein.
     *
     * @param button der Knopf
     * @param index Position in der Knopfleiste (0 ist Ja)
     * @param closesDialog true, wenn der Knopf den Dialog wie Ja schliesst
     */
    public void insertButton(JButton button, int index, boolean closesDialog)
      {
        buttonPanel.add(button, index);
        if (closesDialog)
          {
            button.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    okDialog();
                  }
              });
          }
      }

    /**
     * Stellt die Frage und wartet auf die Antwort.
     *
     * @return true fuer Ja
     */
    public boolean doQuestion(String question)
      {
        this.question.setText(question);
        return showDialog() == OK;
      }
  }
