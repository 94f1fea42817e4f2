package ch.e2e.builder.trace.testcase;

import org.w3c.dom.Element;

/**
 * An adapter that can be mocked: a UniqueId element (attributes id, name and package) of
 * adapter.template.ids.
 */
public class AdapterTemplateInfo {

    private final String id;
    private final String name;
    private final String packageName;

    public AdapterTemplateInfo(Element uniqueId) {
        id = uniqueId.getAttribute("id");
        name = uniqueId.getAttribute("name");
        packageName = uniqueId.getAttribute("package");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackage() {
        return packageName;
    }
}
