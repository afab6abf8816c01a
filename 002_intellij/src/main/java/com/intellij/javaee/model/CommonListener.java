package com.intellij.javaee.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

/**
 * A listener of a web module, from web.xml or an annotated class.
 */
public interface CommonListener {
  Module getModule();

  PsiClass getPsiClass();
}
