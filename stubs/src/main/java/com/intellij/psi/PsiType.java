// Stand-in for the IDE host: a Java type, known by its canonical text.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public abstract class PsiType {
  public static final PsiPrimitiveType BOOLEAN = new PsiPrimitiveType("boolean");
  public static final PsiPrimitiveType INT = new PsiPrimitiveType("int");
  public static final PsiPrimitiveType LONG = new PsiPrimitiveType("long");
  public static final PsiPrimitiveType DOUBLE = new PsiPrimitiveType("double");
  public static final PsiPrimitiveType VOID = new PsiPrimitiveType("void");
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

  public abstract String getCanonicalText();

  /** The type's text with short class names. */
  public String getPresentableText() {
    return getCanonicalText().replaceAll("\\b[a-z][\\w$]*\\.", "");
  }

  public boolean equalsToText(String text) {
    return getCanonicalText().equals(text);
  }

  /**
   * Only equal types match here, unlike IntelliJ, which also accepts subtypes and allowed
   * conversions.
   */
  public boolean isAssignableFrom(PsiType type) {
    return equals(type);
  }

  /**
   * The scope is ignored in this stub.
   */
  public static PsiClassType getJavaLangString(PsiManager manager, GlobalSearchScope scope) {
    return (PsiClassType)JavaPsiFacade.getInstance(manager.getProject()).getElementFactory().createTypeFromText("java.lang.String", null);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiType && ((PsiType)o).getCanonicalText().equals(getCanonicalText());
  }

  @Override
  public int hashCode() {
    return getCanonicalText().hashCode();
  }

  @Override
  public String toString() {
    return getCanonicalText();
  }
}
