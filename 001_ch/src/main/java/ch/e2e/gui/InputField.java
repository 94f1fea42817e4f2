package ch.e2e.gui;

import ch.e2e.gui.event.InputFieldListener;

/**
 * A field the user enters a value into. Its listeners hear every change of the content.
 */
public interface InputField
  {
    public void addInputFieldListener(InputFieldListener listener);

    public void removeInputFieldListener(InputFieldListener listener);

    /**
     * Returns the content; a text field returns its text, never null.
     */
    public Object getContent();

    public void setContent(Object content);
  }
