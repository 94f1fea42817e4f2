/*
 * Adapts Ant's own Os condition to this configuration model: each setter forwards its attribute to
 * one shared delegate instance, and check evaluates that delegate against the operating system the
 * JVM runs on.
 */
package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.resource.Properties;

/**
 * This condition element models the os element.
 */
public class Os implements ConditionElement {

    private org.apache.tools.ant.taskdefs.condition.Os os =
        new org.apache.tools.ant.taskdefs.condition.Os();

    public void setArch(String arch) {
        os.setArch(arch);
    }

    public void setFamily(String family) {
        os.setFamily(family);
    }

    public void setName(String name) {
        os.setName(name);
    }

    public void setVersion(String version) {
        os.setVersion(version);
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(Properties properties) {
        // Each call evaluates the delegate again, so attributes set after an earlier check also
        // count.
        return os.eval();
    }
}
