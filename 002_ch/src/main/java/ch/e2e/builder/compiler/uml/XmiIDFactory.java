package ch.e2e.builder.compiler.uml;

/**
 * Makes the xmi ids of an imported model: the global prefix followed by the id of the element, so
 * that ids of different models stay apart.
 */
public class XmiIDFactory {
	private String globalPrefix = "";

	public String getGlobalPrefix() {
		return globalPrefix;
	}

	public void setGlobalPrefix(String globalPrefix) {
		this.globalPrefix = globalPrefix;
	}

	public String createXmiID(String id) {
		return globalPrefix + id;
	}
}
