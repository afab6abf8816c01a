/*
 * Combines the transaction management of a non-entity bean with home and component interfaces. It
 * adds the session kind, a local-bean flag, a service endpoint, business interfaces and role
 * references.
 */
package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.enums.SessionType;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A session bean.
 */
public interface SessionBean extends NonEntityBean, EjbWithHome {
  GenericValue<SessionType> getSessionType();

  GenericValue<Boolean> getLocalBean();

  GenericValue<PsiClass> getServiceEndpoint();

  /**
   * EjbCommonModelUtil.getEjbClasses reads these and the business remotes as the bean's local and
   * remote views.
   */
  List<? extends GenericValue<PsiClass>> getBusinessLocals();

  List<? extends GenericValue<PsiClass>> getBusinessRemotes();

  List<? extends SecurityRoleRef> getSecurityRoleRefs();
}
