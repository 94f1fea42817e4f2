package ch.e2e.builder.base.error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Collects the errors, fatal errors and warnings of one piece of work. Exceptions are kept as
 * errors with the code EXCEPTION.
 */
public class AbstractErrorHandler {

    private final List<AbstractLocatedError> fatalErrors = new ArrayList<>();
    private final List<AbstractLocatedError> errors = new ArrayList<>();
    private final List<AbstractLocatedError> warnings = new ArrayList<>();

    public void error(Exception exception) {
        error(new ExceptionError(exception));
    }

    public void error(AbstractLocatedError error) {
        add(errors, error);
    }

    public void fatalError(AbstractLocatedError error) {
        add(fatalErrors, error);
    }

    public void warning(AbstractLocatedError warning) {
        add(warnings, warning);
    }

    private static void add(List<AbstractLocatedError> list, AbstractLocatedError error) {
        // The same error reached through several dependencies is kept once.
        if (!list.contains(error)) {
            list.add(error);
        }
    }

    public boolean hasErrors() {
        return !errors.isEmpty() || !fatalErrors.isEmpty();
    }

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    public List<AbstractLocatedError> getFatalErrors() {
        return fatalErrors;
    }

    public List<AbstractLocatedError> getErrors() {
        return errors;
    }

    public List<AbstractLocatedError> getWarnings() {
        return warnings;
    }

    /**
     * Reports everything collected here to the other handler as well.
     */
    public void addTo(AbstractErrorHandler other) {
        fatalErrors.forEach(other::fatalError);
        errors.forEach(other::error);
        warnings.forEach(other::warning);
    }

    /**
     * An exception reported as an error; the exception class and its message are the parameters.
     */
    public static class ExceptionError extends AbstractLocatedError {

        public ExceptionError(Exception exception) {
            super("EXCEPTION", parameters(exception), null, null);
        }

        public ExceptionError(Element element) {
            super(element);
        }

        private static Map<String, String> parameters(Exception exception) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("exception", exception.getClass().getName());
            parameters.put("message", String.valueOf(exception.getMessage()));
            return parameters;
        }
    }
}
