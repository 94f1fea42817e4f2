package ch.e2e.test;

import org.w3c.dom.Element;

/**
 * A difference found by an XML comparison. Its test result holds both documents.
 */
public class XMLDiffErrorDetail extends ErrorDetail<String> {

    public static int TYPE_XML_DIFF_ERROR_DETAIL = -5001;

    public XMLDiffErrorDetail(String message, TestResult testResult) {
        super(message);
        setTestResult(testResult);
        setDiffInfo(true);
    }

    public XMLDiffErrorDetail(Element detailElement) {
        super(detailElement);
    }

    @Override
    public boolean hasDiffInfo() {
        return true;
    }

    @Override
    public int getType() {
        return TYPE_XML_DIFF_ERROR_DETAIL;
    }
}
