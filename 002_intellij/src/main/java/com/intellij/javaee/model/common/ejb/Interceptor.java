package com.intellij.javaee.model.common.ejb;

import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;

/**
 * An interceptor of an EJB module.
 */
public interface Interceptor {
  GenericValue<PsiClass> getInterceptorClass();

  /**
   * Hands the interceptor's interceptor methods declared in the class (its interceptor class) to the processor, until it
   * returns false.
   */
  default boolean processInterceptorMethods(PsiClass psiClass, Processor<InterceptorMethod> processor) {
    return InterceptorMethod.processAnnotated(psiClass != null ? psiClass : getInterceptorClass().getValue(), processor);
  }
}
