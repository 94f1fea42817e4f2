package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base of the model elements that have an id and a name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlNamed {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
