package ch.e2e.ant;

import java.util.Vector;

/**
 * Input request with a default value whose input must be one of the given choices.
 */
public class MultipleChoiceInputRequest extends InputRequest
{
    /** Allowed inputs */
    private Vector choices;

    public MultipleChoiceInputRequest(String prompt, Vector choices)
    {
        super(prompt);
        this.choices = choices;
    }

    public Vector getChoices()
    {
        return choices;
    }

    /**
     * The input is valid if it equals one of the choices.
     */
    public boolean isInputValid()
    {
        return choices.contains(getInput());
    }
}
