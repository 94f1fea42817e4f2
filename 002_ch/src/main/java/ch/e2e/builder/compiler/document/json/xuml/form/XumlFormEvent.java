package ch.e2e.builder.compiler.document.json.xuml.form;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An event a form element sends.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlFormEvent extends ch.e2e.builder.compiler.document.json.xuml.XumlNamed {
}
