// Stand-in for the IDE host: the base of hand-written model element implementations.
package com.intellij.jam.model.common;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiManager;

public abstract class BaseImpl implements CommonDomModelElement {
  @Override
  public PsiManager getPsiManager() {
    Module module = getModule();
    return module == null ? null : PsiManager.getInstance(module.getProject());
  }
}
