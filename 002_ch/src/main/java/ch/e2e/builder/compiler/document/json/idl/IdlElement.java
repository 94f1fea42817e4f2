package ch.e2e.builder.compiler.document.json.idl;

import ch.e2e.builder.compiler.document.json.xuml.XumlStereotyped;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An element of an IDL: id, name and applied stereotypes, as a stereotyped model element has them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IdlElement extends XumlStereotyped {
}
