package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

/**
 * Helpers of EL resolution.
 */
public class ELResolveUtil {
  /** {@code java.util.Map<K, V>} of the key and value classes. */
  public static PsiType createTypedMapType(PsiElement context, String keyClass, String valueClass) {
    return JavaPsiFacade.getInstance(context.getProject()).getElementFactory()
      .createTypeFromText("java.util.Map<" + keyClass + "," + valueClass + ">", context);
  }
}
