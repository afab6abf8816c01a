package com.intellij.javaee.model.common;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiElement;

/**
 * An element of a Java EE model (from a descriptor or from annotations), with the source element that stands for it.
 */
public interface JavaeeModelElement extends CommonModelElement {
  PsiElement getIdentifyingPsiElement();
}
