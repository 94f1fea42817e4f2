package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.ConfigurationTask;
import ch.e2e.resource.Properties;

/**
 * This condition element models the modulo element. This element calculates the modulo and return <i>true</i> if the
 * rest of the division is zero.
 */
public class Modulo implements ConditionElement, ConfigurationTask {

    private String property;

    private int dividend;

    private int divisor;

    /**
     * Sets the dividend attribute which must be divided by the divisor attribute.
     *
     * @param dividend the dividend attribute
     */
    public void setDividend(int dividend) {
        this.dividend = dividend;
    }

    /**
     * Sets the divisor attribute by which the dividend attribute must be divided.
     *
     * @param divisor the divisor attribute
     */
    public void setDivisor(int divisor) {
        this.divisor = divisor;
    }

    /**
     * Sets the property attribute which is set when this condition element returns <i>true</i>.
     *
     * @param property the property attribute
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(Properties properties) {
        // The properties are not used. The sign of the remainder follows the dividend: 6 % 3 is 0,
        // and -7 % 3 is -1.
        int rest = dividend % divisor;
        return rest == 0;
    }

    /**
     * {@inheritDoc}
     */
    public void execute(Properties properties) throws ConfigurationParseException {
        if (property == null) {
            throw new ConfigurationParseException("The attribute 'property' must be specified for the element " +
                    "'modulo'.");
        }
        // This must be checked before check runs, because an int remainder by zero throws
        // ArithmeticException.
        if (divisor == 0) {
            throw new ConfigurationParseException("The divisor  must not be zero in the element 'modulo'.");
        }
        // The property is only ever set to "true". A false result leaves an existing value
        // untouched.
        if (check(properties)) {
            properties.setProperty(property, "true");
        }
    }
}
