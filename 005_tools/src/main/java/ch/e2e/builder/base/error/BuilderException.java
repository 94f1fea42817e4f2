package ch.e2e.builder.base.error;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An exception that may be carried inside a JAXB document. Only the message is bound.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class BuilderException extends Exception {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "message")
    private String text;

    public BuilderException() {
    }

    public BuilderException(Exception cause) {
        super(cause);
        text = cause.getMessage();
    }

    @Override
    public String getMessage() {
        return text;
    }
}
