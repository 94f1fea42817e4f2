package ch.e2e.builder.compiler.build.tasks.cache;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The files written by a task with several outputs, each with its hash, and the compiler version
 * that wrote them.
 */
@XmlRootElement(name = "fileList")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileList
{
    public String compilerVersion;

    public Map<String, String> files = new HashMap<>();
}
