/*
 * Acts as the single shared collector for stylesheet runs: each error, fatal error or warning is
 * stored through the base class and then forwarded to every currently registered handler. The
 * copy-on-write list lets handlers be added or removed while a report is being forwarded.
 */
package ch.e2e.builder.base.error;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Error handler for stylesheet runs. Everything reported here is passed on to the handlers added
 * with {@link #addErrorHandler(AbstractErrorHandler)}.
 */
public class XSLTErrorHandler extends AbstractErrorHandler {

    private static final XSLTErrorHandler instance = new XSLTErrorHandler();

    private final List<AbstractErrorHandler> errorHandlers = new CopyOnWriteArrayList<>();

    public static XSLTErrorHandler getInstance() {
        return instance;
    }

    public void addErrorHandler(AbstractErrorHandler errorHandler) {
        errorHandlers.add(errorHandler);
    }

    public void removeErrorHandler(AbstractErrorHandler errorHandler) {
        errorHandlers.remove(errorHandler);
    }

    @Override
    public void error(AbstractLocatedError error) {
        // The inherited error(Exception) also lands here by virtual dispatch, so exceptions are
        // forwarded too.
        super.error(error);
        errorHandlers.forEach(handler -> handler.error(error));
    }

    @Override
    public void fatalError(AbstractLocatedError error) {
        super.fatalError(error);
        errorHandlers.forEach(handler -> handler.fatalError(error));
    }

    @Override
    public void warning(AbstractLocatedError warning) {
        super.warning(warning);
        errorHandlers.forEach(handler -> handler.warning(warning));
    }
}
