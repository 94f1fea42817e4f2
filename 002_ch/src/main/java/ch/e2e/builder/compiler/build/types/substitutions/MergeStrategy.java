/*
 * Contract for recording one substitution declaration into a SubstitutionsTabfile.
 * DefaultMergeStrategy and its Java option subclass implement it and differ in how the variable is
 * found or created.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;

import java.util.ArrayList;

import org.w3c.dom.Element;

public interface MergeStrategy {

    void addSubstitute(SubstitutionsTabfile substitutions, Element element, String category, String section, String target, String template, String varName, String varFriendlyId, String varLabel, String varDefault, String type, ArrayList<Enumerator> enumerators);
}
