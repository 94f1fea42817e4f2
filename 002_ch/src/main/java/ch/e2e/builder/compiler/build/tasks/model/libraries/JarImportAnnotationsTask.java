/*
 * Extracts the annotations of an imported jar into an XML file and offers them as a
 * JarAnnotationsMap. executeTask reads the annotations from the matching jar under the jars
 * folder, marshals them with JAXB into a DOM and serializes that DOM to the destination file.
 * getJarAnnotationsMap returns the map kept in memory. Otherwise it first executes the task if
 * needed, then unmarshals the map from the file when the task is up to date.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JarAnnotationsMapSource;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.dom.DomUtilities;

import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

public class JarImportAnnotationsTask extends CacheAbleTask implements JarAnnotationsMapSource, XSLTTransformSource {

    public static Boolean select(String id) {
        return id.startsWith(Folders.jars_)
                && id.endsWith(Extensions._annotations_xml);
    }

    public JarImportAnnotationsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }
    /**
     * Null until executeTask builds it or getJarAnnotationsMap loads it from the destination file.
     */
    JarAnnotationsMap  jarAnnotationsMap=null;
    @Override
    protected Set<String> getSourceSet() {
        // Adds the jar to the inherited sources, so the task depends on that jar's file as well.
        Set<String> result = super.getSourceSet();
        result.add(Folders.jars_ + getDestinationFileNameWithoutExtension() + Extensions._jar);
        return result;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._annotations_xml;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // Each run replaces any previously held map.
            jarAnnotationsMap=new JarAnnotationsMap();
            JarSourceFile source=(JarSourceFile ) sourceManager.getSource(Folders.jars_ + getDestinationFileNameWithoutExtension() + Extensions._jar);
            jarAnnotationsMap.setMap(source.getAnnotations());
            DOMResult result = new DOMResult();
            JaxbUtils.marshalXml(jarAnnotationsMap, result);
            DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
        } catch (Exception e) {
            getErrorHandler().error(e);
        }

    }

    @Override
    public JarAnnotationsMap getJarAnnotationsMap() {
        // After execution the map is reloaded from the file whenever the task is up to date; if
        // unmarshalling fails, the field keeps its earlier value, which may be null.
        if (jarAnnotationsMap==null){
            if (!isExecuted()){
                execute();
            }
            if (isUpToDate()){
                try{
                    jarAnnotationsMap= JaxbUtils.unmarshalXml(getDestinationFile(),JarAnnotationsMap.class);

                }catch (Exception e){

                }

            }
        }
        return jarAnnotationsMap;
    }

    @Override
    public Source getXSLTTransformSource() {
        try {
            // The file is read only when the source is consumed.
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }
}
