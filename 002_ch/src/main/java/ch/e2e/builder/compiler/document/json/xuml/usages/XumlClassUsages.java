/*
 * A class, by its class path, with the list of classes it uses; the list is null until set and is
 * returned as is, not copied.
 */
package ch.e2e.builder.compiler.document.json.xuml.usages;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A class and the classes it uses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlClassUsages {
	private String classPath;
	private List<XumlClassUsage> classUsage;

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public List<XumlClassUsage> getClassUsage() {
		return classUsage;
	}

	public void setClassUsage(List<XumlClassUsage> classUsage) {
		this.classUsage = classUsage;
	}
}
