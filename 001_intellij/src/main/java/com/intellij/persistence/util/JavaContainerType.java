package com.intellij.persistence.util;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/**
 * The Java types that hold the many values of an attribute.
 */
public enum JavaContainerType {
  COLLECTION("java.util.Collection");

  private final String myClassName;

  JavaContainerType(String className) {
    myClassName = className;
  }

  /** The container of the element type, made in the context's project (a map's key type would be the key type's). */
  public PsiType createCollectionType(PsiElement context, PsiType elementType, PsiType keyType) {
    return JavaPsiFacade.getInstance(context.getProject()).getElementFactory().createTypeFromText(myClassName + "<" + elementType.getCanonicalText() + ">", context);
  }
}
