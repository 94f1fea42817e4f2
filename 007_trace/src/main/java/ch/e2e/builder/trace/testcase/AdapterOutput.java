/*
 * Holds one AdapterOutput DOM element, an enabled flag and the adapter it belongs to. The element
 * is kept by reference, so it stays in the parsed adapters document. The flag is separate, and
 * setEnabled does not change the element's enabled attribute.
 */
package ch.e2e.builder.trace.testcase;

import org.w3c.dom.Element;

/**
 * One mocked answer of an adapter: an AdapterOutput element holding the output values.
 */
public class AdapterOutput {

    private final Element output;
    private boolean enabled;
    private final AdapterTemplateInfo adapterTemplate;

    public AdapterOutput(Element output, boolean enabled, AdapterTemplateInfo adapterTemplate) {
        this.output = output;
        this.enabled = enabled;
        this.adapterTemplate = adapterTemplate;
    }

    public Element getOutput() {
        return output;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AdapterTemplateInfo getAdapterTemplate() {
        return adapterTemplate;
    }
}
