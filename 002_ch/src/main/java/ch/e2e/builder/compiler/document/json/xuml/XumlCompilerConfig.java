/*
 * Reads the compiler version of a project from a compilerConfig root element in the xUML
 * namespace.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The compiler settings of a project (compiler.config.json).
 */
@XmlRootElement(name = "compilerConfig", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlCompilerConfig implements XumlDocument {
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Only the exact id compiler.config.xml matches; a path with a folder before it gives false.
	 */
	public static Boolean select(String id) {
		return id.equals("compiler.config.xml");
	}
}
