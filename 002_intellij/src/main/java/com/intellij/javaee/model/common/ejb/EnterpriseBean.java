package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.NameValue;

/**
 * An enterprise bean of an EJB module (declared in ejb-jar.xml or by annotations): its name and bean class.
 */
public interface EnterpriseBean extends JavaeeModelElement {
  @NameValue
  GenericValue<String> getEjbName();

  GenericValue<PsiClass> getEjbClass();

  /**
   * Hands the bean's interceptor methods declared in the class (its bean class) to the processor, until it
   * returns false.
   */
  default boolean processInterceptorMethods(PsiClass psiClass, Processor<InterceptorMethod> processor) {
    return InterceptorMethod.processAnnotated(psiClass != null ? psiClass : getEjbClass().getValue(), processor);
  }
}
