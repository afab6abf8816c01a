package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.common.EnvironmentGroup;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;

/**
 * An interceptor of an EJB module.
 */
public interface Interceptor extends EnvironmentGroup {
  GenericValue<PsiClass> getInterceptorClass();

  void processInterceptorBindings(Processor<InterceptorBinding> processor);

  /**
   * Hands the interceptor's interceptor methods declared in the class (its interceptor class) to the processor, until it
   * returns false.
   */
  default void processInterceptorMethods(PsiClass psiClass, Processor<InterceptorMethod> processor) {
    InterceptorMethod.processAnnotated(psiClass != null ? psiClass : getInterceptorClass().getValue(), processor);
  }
}
