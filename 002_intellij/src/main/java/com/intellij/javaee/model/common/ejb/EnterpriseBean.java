package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.ejb.EjbMethod;
import com.intellij.javaee.model.common.EnvironmentGroup;
import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.Processor;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.NameValue;

import java.util.Collection;
import java.util.List;

/**
 * An enterprise bean of an EJB module (declared in ejb-jar.xml or by annotations): its name and bean class.
 */
public interface EnterpriseBean extends JavaeeModelElement, EnvironmentGroup {
  @NameValue
  GenericValue<String> getEjbName();

  GenericValue<PsiClass> getEjbClass();

  EjbDescriptorVersion getEjbVersion();

  GenericValue<TransAttribute> getTransactionAttribute();

  GenericValue<SecurityRole> getRunAs();

  List<? extends GenericValue<SecurityRole>> getDeclaredRoles();

  GenericValue<Boolean> isExcludeDefaultInterceptors();

  List<? extends GenericValue<PsiClass>> getClassInterceptors();

  GenericValue<PsiMethod> getTimeoutMethodValue();

  List<? extends GenericValue<PsiClass>> getBusinessInterfaces();

  List<? extends EjbMethod> getEjbMethods();

  GenericValue<Boolean> isPermitAll();

  GenericValue<Boolean> isDenyAll();

  Collection<? extends GenericValue<? extends SecurityRole>> getRolesAllowed();

  /** Hands the bean's interceptor methods declared in the class (its bean class) to the processor, until it returns false. */
  default void processInterceptorMethods(PsiClass psiClass, Processor<InterceptorMethod> processor) {
    InterceptorMethod.processAnnotated(psiClass != null ? psiClass : getEjbClass().getValue(), processor);
  }
}
