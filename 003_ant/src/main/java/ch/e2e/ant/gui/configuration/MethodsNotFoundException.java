package ch.e2e.ant.gui.configuration;

import java.util.ArrayList;

/**
 * A ConfigurationParseException carrying the attributes and elements for which no methods were found.
 */
public class MethodsNotFoundException extends ConfigurationParseException {

    private ArrayList attributes;
    private ArrayList elements;

    /**
     * Creates a new MethodsNotFoundException with the specified message.
     * 
     * @param message the error message for the exception.
     */
    public MethodsNotFoundException(String message, ArrayList attributes, ArrayList elements) {
        super(message);
        // Both lists are kept exactly as passed in, without copy or null check, and the getters
        // return those same instances.
        this.attributes = attributes;
        this.elements = elements;
    }

    public ArrayList getAttributes() {
        return attributes;
    }

    public ArrayList getElements() {
        return elements;
    }

}
