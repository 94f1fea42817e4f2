// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.editor.language;

import java.util.HashMap;
import java.util.Map;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

public class LanguageSpecManager {

    private static final LanguageSpecManager INSTANCE = new LanguageSpecManager();

    private final Map<String, LanguageSpec> specs = new HashMap<>();

    private LanguageSpecManager() {
        specs.put("XML", new LanguageSpec(SyntaxConstants.SYNTAX_STYLE_XML));
    }

    public static LanguageSpecManager getInstance() {
        return INSTANCE;
    }

    public LanguageSpec getLanguageSpec(String name) {
        return specs.get(name);
    }
}
