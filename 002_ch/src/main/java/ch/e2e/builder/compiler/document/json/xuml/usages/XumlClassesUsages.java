/*
 * Root of a usages document: one entry per class, each with the classes it uses, so together they
 * form a use graph keyed by class path. select recognises the document by an id ending in
 * ".usages.xml".
 */
package ch.e2e.builder.compiler.document.json.xuml.usages;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The classes a model uses, with the classes each of them uses (*.usages.xml).
 */
@XmlRootElement(name = "classesUsages", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlClassesUsages implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	private List<XumlClassUsages> classUsages;

	public List<XumlClassUsages> getClassUsages() {
		return classUsages;
	}

	public void setClassUsages(List<XumlClassUsages> classUsages) {
		this.classUsages = classUsages;
	}

	public static Boolean select(String id) {
		return id.endsWith(".usages.xml");
	}
}
