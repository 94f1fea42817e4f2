package ch.e2e.ant;

/**
 * Input request which additionally holds a default value.
 */
public class InputRequest extends org.apache.tools.ant.input.InputRequest
{
    /** Default value */
    private String defaultValue;
    
    public InputRequest(String prompt)
    {
        super(prompt);
    }

    /**
     * Only stores the default; nothing in this class applies it to the input.
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }
    
    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}
