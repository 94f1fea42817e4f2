/*
 * Converts an XML file to text with a fixed XSLT transformer, one input per output. Any id ending
 * with the txt extension is claimed, and the input is the destination path with the XML extension
 * added.
 */
package ch.e2e.builder.compiler.build.tasks.model.xml2Txt;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * simple conversion from xml to txt
 */
public class Xml2TxtTask extends XSLTTask {

    static public Boolean selectTXT(String id) {
        return id.endsWith(Extensions._txt);
    }

    public Xml2TxtTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        // With an empty extension, the path without extension is the whole destination id, such as
        // notes.txt.
        return "";
    }

    @Override
    protected String getTransformerId() {
        return "model.xml2Txt";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        // For a destination of notes.txt, the input is notes.txt followed by the XML extension.
        result.add(getDestinationFilePathWithoutExtension() + Extensions._xml);

        return result;
    }

    @Override
    protected boolean isSingleSource() {
        // Marks the task as taking exactly one source file.
        return true;
    }
}
