package ch.e2e.builder.base.module;

/**
 * A module as named in the host's module list: its name and the class the host instantiates.
 */
public class ModuleInfo {

    private final String name;
    private final String className;

    public ModuleInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

}
