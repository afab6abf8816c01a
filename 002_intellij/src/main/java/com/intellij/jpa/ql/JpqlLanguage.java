package com.intellij.jpa.ql;

import com.intellij.lang.Language;

/** The query languages: JPQL, and its dialects HQL (Hibernate) and EQL (EclipseLink), compared by identity. */
public final class JpqlLanguage extends Language {
  public static final JpqlLanguage JPQL = new JpqlLanguage(null, "JPQL");
  public static final JpqlLanguage HQL = new JpqlLanguage(JPQL, "HQL");
  public static final JpqlLanguage EQL = new JpqlLanguage(JPQL, "EQL");

  private JpqlLanguage(Language base, String id) {
    super(base, id);
  }
}
