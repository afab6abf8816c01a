/*
 * Read-only view of what an EJB model holds for one bean method, next to the PsiMethod itself:
 * init and remove settings, transaction attribute, interceptor exclusions and classes, timeout,
 * exclusion and security permissions. Every setting except the PsiMethod is wrapped in a
 * GenericValue.
 */
package com.intellij.javaee.ejb;

import com.intellij.javaee.model.common.ejb.SecurityRole;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.xml.GenericValue;

import java.util.Collection;
import java.util.List;

/**
 * What an EJB model says of a method of a bean: transaction, interceptors, security, lifecycle.
 */
public interface EjbMethod {
  GenericValue<String> getInit();

  GenericValue<Boolean> isRetainIfException();

  GenericValue<Boolean> isRemoveMethod();

  GenericValue<TransAttribute> getTransactionAttribute();

  GenericValue<Boolean> isExcludeClassInterceptors();

  GenericValue<Boolean> isExcludeDefaultInterceptors();

  /**
   * Interceptor classes and allowed roles come as collections of GenericValue, one per entry.
   */
  List<? extends GenericValue<PsiClass>> getMethodInterceptors();

  GenericValue<Boolean> isTimeoutMethod();

  GenericValue<Boolean> isExcluded();

  PsiMethod getPsiMethod();

  GenericValue<Boolean> isPermitAll();

  GenericValue<Boolean> isDenyAll();

  Collection<? extends GenericValue<? extends SecurityRole>> getRolesAllowed();
}
