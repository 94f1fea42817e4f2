/*
 * Collects the mocked answers of one adapter, identified by the id and name of its
 * AdapterTemplateInfo. Outputs keep the order in which they were added. getAdapterOutputs returns
 * the live list, and toString gives the adapter name.
 */
package ch.e2e.builder.trace.testcase;

import java.util.ArrayList;
import java.util.List;

/**
 * The mocked answers of one adapter.
 */
public class AdapterOutputContainer {

    private final AdapterTemplateInfo adapterTemplate;
    private final List<AdapterOutput> adapterOutputs = new ArrayList<>();

    public AdapterOutputContainer(AdapterTemplateInfo adapterTemplate) {
        this.adapterTemplate = adapterTemplate;
    }

    public String getId() {
        return adapterTemplate.getId();
    }

    public String getAdapterName() {
        return adapterTemplate.getName();
    }

    public AdapterTemplateInfo getAdapterTemplate() {
        return adapterTemplate;
    }

    public void addAdapterOutput(AdapterOutput adapterOutput) {
        adapterOutputs.add(adapterOutput);
    }

    public List<AdapterOutput> getAdapterOutputs() {
        return adapterOutputs;
    }

    @Override
    public String toString() {
        return getAdapterName();
    }
}
