package ch.e2e.builder.compiler.models;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows the stereotypes of the base model profile.
 */
public class EBMHelper {

	private static final Set<String> STEREOTYPES = new HashSet<>(Arrays.asList("E2EAlias", "E2EArtifact", "E2EAttribute", "E2EComponent",
			"E2EJavaPort", "E2ESOAPAlias", "E2EHTTPAlias", "E2ERESTAlias", "E2ESQLAlias", "E2EDatabaseAlias", "E2EFileAlias", "E2EMailAlias"));

	/**
	 * The stereotype of the base model of that name, or null when there is none.
	 */
	public static Object getStereotype(String name) {
		return name != null && STEREOTYPES.contains(name) ? name : null;
	}
}
