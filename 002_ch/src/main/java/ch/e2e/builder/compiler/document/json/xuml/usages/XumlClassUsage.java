/*
 * One used class, named by its class path as a plain string; the path is not resolved or checked
 * here.
 */
package ch.e2e.builder.compiler.document.json.xuml.usages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A class used by another class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlClassUsage {
	private String classPath;

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}
}
