// Stand-in for the IDE host: the languages the host knows of itself.
package com.intellij.lang;

public final class StdLanguages {
  public static final Language JAVA = new Language("JAVA");
}
