/*
 * Wraps a class that LISTENER_CLASS_META reads as a web listener and hands out that class. Unlike
 * the EJB root, which holds its module, it finds the module of the class's containing file on
 * every call to getModule.
 */
package com.intellij.javaee.model.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.model.CommonListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiClass;

/**
 * A listener declared by a class annotated @WebListener.
 */
public class JamListener implements CommonListener {
  public static final JamClassMeta<JamListener> LISTENER_CLASS_META = new JamClassMeta<>(JamListener.class);
  private final PsiClass myPsiClass;

  public JamListener(PsiClass psiClass) {
    myPsiClass = psiClass;
  }

  public PsiClass getPsiClass() {
    return myPsiClass;
  }

  @Override
  public Module getModule() {
    return ModuleUtil.findModuleForPsiElement(myPsiClass.getContainingFile());
  }
}
