// Stand-in for the IDE host: the languages the host knows of itself.
package com.intellij.lang;

public final class StdLanguages {
  public static final Language JAVA = new Language("JAVA");
  public static final Language JSP = new Language("JSP");
  public static final Language JSPX = new Language("JSPX");
  public static final Language HTML = new Language("HTML");
  public static final Language XHTML = new Language("XHTML");
}
