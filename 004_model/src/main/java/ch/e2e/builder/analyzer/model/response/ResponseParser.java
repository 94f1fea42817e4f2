package ch.e2e.builder.analyzer.model.response;

import ch.e2e.builder.analyzer.model.Trace;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;

import org.w3c.dom.Document;

/**
 * Reads the UML tree of an imported trace from its response document.
 */
public class ResponseParser extends AbstractResponseParser {

    public ResponseParser(Document response, Trace trace) {
        super(response, trace);
    }
}
