/*
 * Supplies a project XML file as an XSLT input by wrapping it in a StreamSource; any id ending in
 * the XML extension is claimed.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;

import java.io.File;

import javax.xml.transform.stream.StreamSource;

public class XSLTTransformSourceFile extends ProjectFileSource implements XSLTTransformSource {

    static public Boolean select(String id) {
        return id.endsWith(Extensions._xml);
    }

    public XSLTTransformSourceFile(File file) {
        super(file);
    }

    @Override
    public javax.xml.transform.Source getXSLTTransformSource() {
        return new StreamSource(getFile());
    }

}
