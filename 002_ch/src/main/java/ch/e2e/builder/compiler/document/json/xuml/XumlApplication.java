package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Application settings of a project: generateApplication is "always", "ifforms" or "never".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlApplication {
	private String generateApplication;

	public String getGenerateApplication() {
		return generateApplication;
	}

	public void setGenerateApplication(String generateApplication) {
		this.generateApplication = generateApplication;
	}
}
