/*
 * XMLUnit Diff that tags its report with a reference string and, while the comparison runs,
 * records each difference as an ErrorDetail message that callers read back through getMessages.
 */
package ch.e2e.test;

import java.util.ArrayList;

import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.DifferenceEngine;
import org.w3c.dom.Document;

public class E2EDiff extends Diff {
    private String reference;
    private ArrayList<ErrorDetail<String>> messages;

    public E2EDiff(Document controlDoc, Document testDoc, DifferenceEngine comparator, String reference) {
        super(controlDoc, testDoc, comparator);
        this.reference = reference;
        messages = new ArrayList<ErrorDetail<String>>();
    }

    @Override
    public StringBuffer appendMessage(StringBuffer toAppendTo) {
        StringBuffer message;

        message = super.appendMessage(toAppendTo);
        // Inserts at index 0 of the returned buffer, so the reference line comes before any text
        // already in it as well as before the diff description.
        message.insert(0, "[Reference = " + reference + "]" + "\n");
        return message;
    }

    @Override
    public int differenceFound(Difference difference) {
        int result;

        result = super.differenceFound(difference);
        // After the base class has processed the difference, its haltComparison decides the tag:
        // differences that would stop the comparison are marked different and the rest not
        // identical.
        if (haltComparison(difference)) {
            messages.add(new ErrorDetail<String>("[different] " + difference));
        } else {
            messages.add(new ErrorDetail<String>("[not identical] " + difference));
        }
        return result;
    }

    public ArrayList<ErrorDetail<String>> getMessages() {
        return messages;
    }

    public String getReference() {
        return reference;
    }
}
