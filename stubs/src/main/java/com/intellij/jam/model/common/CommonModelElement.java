// Stand-in for the IDE host: an element of a Java EE model, from XML or from annotations.
package com.intellij.jam.model.common;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiManager;

public interface CommonModelElement {
  Module getModule();

  PsiManager getPsiManager();
}
