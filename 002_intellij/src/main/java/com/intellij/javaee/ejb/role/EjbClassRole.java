package com.intellij.javaee.ejb.role;

import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.Interceptor;
import com.intellij.psi.PsiClass;

/**
 * The role of a class in an enterprise bean (its bean class or one of its interfaces) or in an interceptor.
 */
public class EjbClassRole {
  private final EjbClassRoleEnum myType;
  private final EnterpriseBean myEnterpriseBean;
  private final Interceptor myInterceptor;

  public EjbClassRole(EjbClassRoleEnum type, EnterpriseBean enterpriseBean, Interceptor interceptor) {
    myType = type;
    myEnterpriseBean = enterpriseBean;
    myInterceptor = interceptor;
  }

  public EjbClassRoleEnum getType() {
    return myType;
  }

  public EnterpriseBean getEnterpriseBean() {
    return myEnterpriseBean;
  }

  public Interceptor getInterceptor() {
    return myInterceptor;
  }

  /** True for the interfaces that declare what the bean class implements. */
  public boolean isDeclarationRole() {
    return myType != EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS && myType != EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS;
  }

  /** The bean class implementing a declaration role's interface; none for the other roles. */
  public PsiClass[] findImplementations() {
    PsiClass ejbClass = isDeclarationRole() ? myEnterpriseBean.getEjbClass().getValue() : null;
    return ejbClass == null ? new PsiClass[0] : new PsiClass[]{ejbClass};
  }
}
