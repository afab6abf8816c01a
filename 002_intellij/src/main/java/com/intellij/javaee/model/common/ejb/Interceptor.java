package com.intellij.javaee.model.common.ejb;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An interceptor of an EJB module.
 */
public interface Interceptor {
  GenericValue<PsiClass> getInterceptorClass();
}
