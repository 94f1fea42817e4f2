/*
 * JAXB root element for a jar's annotation index: class names mapped to AnnotationMetadata, bound
 * through the field because access type is FIELD.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The annotated classes of a jar (jars/J.annotations.xml), by class name.
 */
@XmlRootElement(name = "jarAnnotationsMap", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class JarAnnotationsMap {
	/**
	 * Null until it is set or unmarshalled, since no default map is created.
	 */
	private Map<String, AnnotationMetadata> map;

	public Map<String, AnnotationMetadata> getMap() {
		return map;
	}

	public void setMap(Map<String, AnnotationMetadata> map) {
		this.map = map;
	}
}
