package ch.e2e.builder.compiler.build.tasks.model.libraries;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The interface description of every library the project uses (libs/libraryIdlMap.xml): library
 * name to the id of its IDL source, e.g. "L" to "libs/L/L.library.idl.json".
 */
@XmlRootElement(name = "libraryIdlMap", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryIdlMap {
	Map<String, String> map = new HashMap<>();

	public Map<String, String> getMap() {
		return map;
	}
}
