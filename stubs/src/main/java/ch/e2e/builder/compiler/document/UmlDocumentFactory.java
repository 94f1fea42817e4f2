/*
 * Stand-in for the document factory of the product's UML model compiler, which is not part of the
 * code base. A name such as "P.xml" opens <work folder>/uml/P.xml.
 */
package ch.e2e.builder.compiler.document;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UmlDocumentFactory {

    private final UmlDocumentCompilerSettings settings;
    private final Map<String, UmlDocument> documents = new HashMap<>();

    public UmlDocumentFactory(UmlDocumentCompilerSettings settings) {
        this.settings = settings;
    }

    public UmlDocument getUmlDocumentByName(String name) {
        return documents.computeIfAbsent(name, key -> new UmlDocument(new File(new File(settings.getWorkFolder(), "uml"), key), settings));
    }
}
