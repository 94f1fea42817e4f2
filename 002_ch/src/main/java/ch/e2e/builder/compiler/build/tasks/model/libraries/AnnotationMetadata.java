package ch.e2e.builder.compiler.build.tasks.model.libraries;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A class of a jar and the names of the annotations it carries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AnnotationMetadata {
	private String className;
	private List<String> annotations;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<String> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<String> annotations) {
		this.annotations = annotations;
	}
}
