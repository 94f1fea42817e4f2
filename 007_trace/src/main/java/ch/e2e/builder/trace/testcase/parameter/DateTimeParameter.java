/*
 * Holds an xsd:dateTime parameter as an XMLGregorianCalendar, parsed from trimmed XML lexical text
 * and written back with toXMLFormat.
 */
package ch.e2e.builder.trace.testcase.parameter;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Element;

/**
 * A date and time (xsd:dateTime).
 */
public class DateTimeParameter extends SimpleTypeParameter {

    public DateTimeParameter(Element template) {
        super(template);
    }

    public int getType() {
        return TYPE_DATETIME;
    }

    @Override
    public XMLGregorianCalendar getValue() {
        return (XMLGregorianCalendar) super.getValue();
    }

    @Override
    protected Object parse(String text) {
        try {
            // A new DatatypeFactory is looked up on each parse. Text the factory rejects, or a
            // failed factory lookup, gives null instead of an exception.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim());
        } catch (DatatypeConfigurationException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected String format(Object value) {
        return ((XMLGregorianCalendar) value).toXMLFormat();
    }

    @Override
    public boolean isDateTime() {
        return true;
    }
}
