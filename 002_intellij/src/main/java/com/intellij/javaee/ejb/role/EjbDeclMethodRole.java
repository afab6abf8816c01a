package com.intellij.javaee.ejb.role;

import com.intellij.psi.PsiMethod;

/**
 * A method declared by a bean's interface, which the bean class implements.
 */
public interface EjbDeclMethodRole extends EjbMethodRole {
  /** The methods the bean class must have for this one. */
  PsiMethod[] suggestImplementations();

  /** Those of the suggested methods the bean class has. */
  PsiMethod[] findImplementationsInEjbClass();

  boolean isCompletelyImplemented();
}
