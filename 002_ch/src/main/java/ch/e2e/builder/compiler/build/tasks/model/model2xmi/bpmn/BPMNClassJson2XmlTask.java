package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;
import ch.e2e.builder.compiler.document.json.xuml.XumlClass;
import ch.e2e.builder.compiler.document.json.xuml.XumlProperty;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValueBoolean;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a json2xml task which manipulates some information in the class json file. 
 */
public class BPMNClassJson2XmlTask extends Json2XmlTask {

    public static Boolean select(String workfileId) {
        // Both tests must pass: the id has the class extension and the bpmn folder prefix.
        return workfileId.endsWith(Extensions._class_xml) && workfileId.startsWith(Folders.bpmn);
    }

    public BPMNClassJson2XmlTask(SourceManager sourceManager, String destinationId) {
        super(sourceManager, destinationId);
    }
    
    /**
     * Checks each class property inside the BPMN class diagram. If some of them have a default value set, the information is represented as an E2EAttribute.
     */
    @Override
    protected void transform(JsonDocument jsonDocument) {
        // Documents of any other type pass through unchanged.
        if (jsonDocument instanceof XumlClass) {
            final XumlClass bpmnClass = (XumlClass)jsonDocument;
            
            // We must set setting=true for each attribute that has a default value
            for (XumlProperty property : bpmnClass.getAttributes()) {
                // Null and empty defaults are both skipped.
                if (property.getDefault() != null && !property.getDefault().isEmpty()) {
                    // The list is created when absent, so the add below has a target.
                    if (property.getAppliedStereotypes() == null) {
                        property.setAppliedStereotypes(new ArrayList<>());
                    }
                    XumlAppliedStereotype appliedStereotype = new XumlAppliedStereotype();
                    appliedStereotype.setStereotype("E2EAttribute");
                    List<XumlValue> tagValues = new ArrayList<>();
                    tagValues.add(new XumlValueBoolean("setting", Boolean.valueOf(true)));
                    appliedStereotype.setTagValues(tagValues);
                    // The stereotype is appended, never merged. A property that already carries an
                    // E2EAttribute gets a second one, and each further run adds another.
                    property.getAppliedStereotypes().add(appliedStereotype);
                }
            }
        }
    }
}
