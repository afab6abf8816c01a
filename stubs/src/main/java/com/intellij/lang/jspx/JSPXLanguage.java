// Stand-in for the IDE host: the language of JSP documents (JSPX), the one StdLanguages names.
package com.intellij.lang.jspx;

import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;

public final class JSPXLanguage {
  public static final Language INSTANCE = StdLanguages.JSPX;
}
