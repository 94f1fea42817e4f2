package ch.e2e.test;

import ch.e2e.resource.ImageLoader;

import java.awt.Frame;

import javax.swing.Icon;

/**
 * A named test, task or result compare class. Types are equal when their names are equal.
 * The kind is decided from the class alone, without creating an instance: plug-ins look their
 * own type up in their constructors.
 */
public class TestType implements Comparable<TestType> {

    /**
     * Creates tests interactively, e.g. after asking the user for the objects to test.
     */
    public interface CreateAction {
        public E2ETest[] create(Frame owner);
    }

    private String name;
    private Class<?> typeClass;
    private boolean create;
    private boolean optionsEditable;
    private String iconPath;
    private Icon icon;
    private String createActionClass;
    private CreateAction createAction;

    public TestType(String name, Class<?> typeClass, boolean create, boolean optionsEditable, String iconPath,
                    String createActionClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.create = create;
        this.optionsEditable = optionsEditable;
        this.iconPath = iconPath;
        this.createActionClass = createActionClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    /**
     * Tasks are tests as well.
     */
    public boolean isTest() {
        return E2ETest.class.isAssignableFrom(typeClass);
    }

    public boolean isTask() {
        return E2ETask.class.isAssignableFrom(typeClass);
    }

    public boolean isResultCompare() {
        return ResultCompare.class.isAssignableFrom(typeClass);
    }

    public boolean isCreate() {
        return create;
    }

    public boolean isOptionsEditable() {
        return optionsEditable;
    }

    /**
     * Loaded on first use; null without an icon path.
     */
    public Icon getIcon() {
        if (icon == null && iconPath != null && iconPath.length() > 0) {
            icon = ImageLoader.loadIcon(iconPath, true);
        }
        return icon;
    }

    public boolean hasCreateAction() {
        return createActionClass != null && createActionClass.length() > 0;
    }

    /**
     * Created on first use; null when there is none or it cannot be created.
     */
    public CreateAction getCreateAction() {
        if (createAction == null && hasCreateAction()) {
            try {
                createAction = (CreateAction) Class.forName(createActionClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return createAction;
    }

    /**
     * The new instance knows its type.
     */
    public OptionContainer newInstance() throws IllegalAccessException, InstantiationException {
        OptionContainer result = (OptionContainer) typeClass.newInstance();
        result.setType(this);
        return result;
    }

    @Override
    public int compareTo(TestType o) {
        return name.compareTo(o.name);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TestType && name.equals(((TestType) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
