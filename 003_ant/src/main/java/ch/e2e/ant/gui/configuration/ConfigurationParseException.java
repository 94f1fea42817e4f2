package ch.e2e.ant.gui.configuration;

/**
 * Thrown when a configuration document cannot be turned into its objects or a configuration task fails.
 */
public class ConfigurationParseException extends RuntimeException {

    /**
     * Creates a new ConfigurationParseException with the specified message.
     * 
     * @param message the error message for the exception.
     */
    public ConfigurationParseException(String message) {
        super(message);
    }

    /**
     * Creates a new ConfigurationParseException wrapping the given cause.
     * 
     * @param cause the exception that stopped the parsing.
     */
    public ConfigurationParseException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new ConfigurationParseException with the specified message and cause.
     * 
     * @param message the error message for the exception.
     * @param cause the exception that stopped the parsing.
     */
    public ConfigurationParseException(String message, Throwable cause) {
        super(message, cause);
    }

}
