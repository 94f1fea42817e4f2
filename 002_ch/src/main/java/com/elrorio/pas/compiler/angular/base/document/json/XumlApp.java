/*
 * Binds the app document to an object, whether it comes from the XML or the JSON file name, and
 * the object's only field is the Angular version. Build tasks read this version to pick
 * version-specific folders.
 */
package com.elrorio.pas.compiler.angular.base.document.json;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import com.elrorio.pas.compiler.angular.core.constants.Files;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="app", namespace="http://elrorio-group.com/xuml")
public class XumlApp implements XumlDocument {
	/**
	 * True only for the XML app file name; the JSON name is matched separately by selectDefault.
	 */
	public static Boolean select(String filename) {
		return filename.equals(Files.app_xml);
	}
	
	public static Boolean selectDefault(String filename) {
		return filename.equals(Files.app_json);
	}
	
	/**
	 * Read from an XML attribute rather than a child element.
	 */
	@XmlAttribute
	private String angularVersion;
	
	public String getAngularVersion() {
		return angularVersion;
	}

	public void setAngularVersion(String angularVersion) {
		this.angularVersion = angularVersion;
	}
}
