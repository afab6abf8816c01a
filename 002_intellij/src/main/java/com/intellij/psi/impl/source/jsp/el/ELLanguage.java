package com.intellij.psi.impl.source.jsp.el;

import com.intellij.lang.Language;

/**
 * The expression language of JSP pages ({@code ${...}}).
 */
public class ELLanguage extends Language {
  public static final ELLanguage INSTANCE = new ELLanguage();

  private ELLanguage() {
    super("EL");
  }
}
