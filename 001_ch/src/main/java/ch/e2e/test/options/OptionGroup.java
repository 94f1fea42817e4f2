package ch.e2e.test.options;

/**
 * A tab of the advanced options dialog. All groups without a name are the same group.
 */
public class OptionGroup implements Comparable<OptionGroup> {
	private String name;

	public OptionGroup() {
	}

	public OptionGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The group without a name comes first.
	 */
	public int compareTo(OptionGroup o) {
		return name == null ? (o.name == null ? 0 : -1) : (o.name == null ? 1 : name.compareTo(o.name));
	}

	public boolean equals(Object obj) {
		return obj instanceof OptionGroup && compareTo((OptionGroup) obj) == 0;
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name == null ? "" : name;
	}
}
