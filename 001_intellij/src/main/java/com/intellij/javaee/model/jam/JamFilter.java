/*
 * Wraps a class that FILTER_CLASS_META reads as a web filter. Its module is looked up from the
 * class's containing file on each call rather than stored.
 */
package com.intellij.javaee.model.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.javaee.web.CommonFilter;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiClass;

/**
 * A filter declared by a class annotated @WebFilter.
 */
public class JamFilter implements CommonFilter {
  public static final JamClassMeta<JamFilter> FILTER_CLASS_META = new JamClassMeta<>(JamFilter.class);
  private final PsiClass myPsiClass;

  public JamFilter(PsiClass psiClass) {
    myPsiClass = psiClass;
  }

  @Override
  public Module getModule() {
    return ModuleUtil.findModuleForPsiElement(myPsiClass.getContainingFile());
  }
}
