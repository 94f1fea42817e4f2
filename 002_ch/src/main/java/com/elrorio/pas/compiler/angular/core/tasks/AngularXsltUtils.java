/*
 * Builds the marker strings that XSLT output embeds and that AngularBindingReplacementTask later
 * swaps for Angular binding characters. Each full marker is BEGIN_TOKEN, then a "b" or "e" prefix,
 * then a binding name, then END_TOKEN. The public B_/E_ constants are the bare prefixed names used
 * as substitution keys, while the getters return the full wrapped marker.
 */
package com.elrorio.pas.compiler.angular.core.tasks;

/**
 * Utility class to generate the special xml processing instructions to trigger the
 * angular-binding-replacement-task.
 */
public final class AngularXsltUtils {

  public static final String BEGIN_TOKEN = "_-";

  public static final String END_TOKEN = "-_";

  private static final String BEGIN_PREFIX = "b";

  private static final String END_PREFIX = "e";

  private static final String ONE_WAY_BINDING = "one_way";

  public static final String B_ONE_WAY_BINDING = BEGIN_PREFIX + ONE_WAY_BINDING;

  public static final String E_ONE_WAY_BINDING = END_PREFIX + ONE_WAY_BINDING;

  private static final String EVENT_BINDING = "event";

  public static final String B_EVENT_BINDING = BEGIN_PREFIX + EVENT_BINDING;

  public static final String E_EVENT_BINDING = END_PREFIX + EVENT_BINDING;

  private static final String STRUCTURAL_DIRECTIVE_BINDING = "sdir";

  public static final String B_STRUCTURAL_DIRECTIVE_BINDING = BEGIN_PREFIX + STRUCTURAL_DIRECTIVE_BINDING;

  private AngularXsltUtils() {
  }

  public static String getBeginOneWayBinding() {
    return getBeginBindingToken(ONE_WAY_BINDING);
  }

  public static String getEndOneWayBinding() {
    return getEndBindingToken(ONE_WAY_BINDING);
  }

  public static String getBeginEventBinding() {
    return getBeginBindingToken(EVENT_BINDING);
  }

  public static String getEndEventBinding() {
    return getEndBindingToken(EVENT_BINDING);
  }

  public static String getBeginStructuralDirectiveBinding() {
    return getBeginBindingToken(STRUCTURAL_DIRECTIVE_BINDING);
  }

  private static String getBeginBindingToken(String token) {
    // Example: getBeginOneWayBinding gives "_-" + "b" + "one_way" + "-_" = "_-bone_way-_".
    return BEGIN_TOKEN + BEGIN_PREFIX + token + END_TOKEN;
  }

  private static String getEndBindingToken(String token) {
    // End markers also open with BEGIN_TOKEN, so only the "e" prefix tells them apart, e.g.
    // "_-eevent-_".
    return BEGIN_TOKEN + END_PREFIX + token + END_TOKEN;
  }
}
