// Stand-in for the IDE host: splits names into their words ("getFooBar" -> get, Foo, Bar).
package com.intellij.psi.codeStyle;

public final class NameUtil {
  public static String[] nameToWords(String name) {
    return name.split("(?<=[a-z0-9])(?=[A-Z])|_");
  }
}
