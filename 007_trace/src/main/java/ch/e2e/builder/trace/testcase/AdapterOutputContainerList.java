/*
 * Builds a testcase's adapter mocks in two steps. First, one empty container is made for each
 * UniqueId element of adapter.template.ids in the adapter-info folder. Then, if outputs are
 * requested and the adapters file exists, each AdapterOutput element is attached to every
 * container whose id equals its enclosing Adapter element's id. Adapter elements with no matching
 * template are dropped. Read errors are only logged, so the list may be partly filled or have no
 * containers.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One container an adapter of adapter.template.ids, filled from &lt;name&gt;.adapters: root
 * AdapterOutputs, one Adapter element (attribute id) an adapter, holding its AdapterOutput elements
 * (attribute enabled).
 */
public class AdapterOutputContainerList implements Iterable<AdapterOutputContainer> {

    private final List<AdapterOutputContainer> containers = new ArrayList<>();

    public AdapterOutputContainerList(AbstractSynchronousTestcase testcase) {
        this(testcase, true);
    }

    /**
     * @param loadOutputs false for empty containers.
     */
    public AdapterOutputContainerList(AbstractSynchronousTestcase testcase, boolean loadOutputs) {
        // The number and order of containers come from the template ids alone, whatever the
        // adapters file contains.
        for (AdapterTemplateInfo info : readTemplateInfos(testcase)) {
            containers.add(new AdapterOutputContainer(info));
        }
        File file = testcase.getAdapterOutputsFile();
        if (loadOutputs && file.exists()) {
            try {
                // getElementsByTagName searches all descendants of the root, not only its direct
                // children.
                NodeList adapters = DomUtilities.parse(file, false, false, true).getDocumentElement().getElementsByTagName("Adapter");
                for (int i = 0; i < adapters.getLength(); i++) {
                    Element adapter = (Element) adapters.item(i);
                    // Each container with an equal id receives the same output elements, so
                    // duplicate ids in the template file share them.
                    for (AdapterOutputContainer container : containers) {
                        if (container.getId().equals(adapter.getAttribute("id"))) {
                            NodeList outputs = adapter.getElementsByTagName("AdapterOutput");
                            for (int j = 0; j < outputs.getLength(); j++) {
                                Element output = (Element) outputs.item(j);
                                // Only the exact value "false" disables an output. A missing
                                // attribute or "False" counts as enabled.
                                container.addAdapterOutput(new AdapterOutput(output, !"false".equals(output.getAttribute("enabled")),
                                        container.getAdapterTemplate()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Outputs already attached before the failure stay in their containers.
                Logging.logger.warning("Could not read " + file + ": " + e);
            }
        }
    }

    /**
     * Never returns null. A missing or unreadable id file gives an empty list, and elements read
     * before a failure are kept.
     */
    static List<AdapterTemplateInfo> readTemplateInfos(AbstractSynchronousTestcase testcase) {
        List<AdapterTemplateInfo> infos = new ArrayList<>();
        File ids = new File(testcase.getAdapterInfoHome(), "adapter.template.ids");
        if (ids.exists()) {
            try {
                Document document = DomUtilities.parse(ids, false, false, false);
                NodeList elements = document.getDocumentElement().getElementsByTagName("UniqueId");
                for (int i = 0; i < elements.getLength(); i++) {
                    infos.add(new AdapterTemplateInfo((Element) elements.item(i)));
                }
            } catch (Exception e) {
                Logging.logger.warning("Could not read " + ids + ": " + e);
            }
        }
        return infos;
    }

    public Iterator<AdapterOutputContainer> iterator() {
        return containers.iterator();
    }
}
