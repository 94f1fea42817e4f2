package ch.e2e.builder.compiler.document.json.xuml.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A component of a components document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlComponent extends ch.e2e.builder.compiler.document.json.xuml.XumlStereotyped {
}
