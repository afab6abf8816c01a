package com.intellij.javaee.ejb.role;

import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.psi.PsiMethod;

/**
 * The role of a method of a class that has a role in an enterprise bean.
 */
public class EjbMethodRoleImpl implements EjbMethodRole {
  protected final EjbClassRole myClassRole;
  protected final PsiMethod myMethod;

  protected EjbMethodRoleImpl(EjbClassRole classRole, PsiMethod method) {
    myClassRole = classRole;
    myMethod = method;
  }

  /** A declaration role for a method of a bean's interface, a plain role for the others. */
  public static EjbMethodRole suggestMethodRole(EjbClassRole classRole, PsiMethod method) {
    return classRole.isDeclarationRole() ? new EjbDeclMethodRoleImpl(classRole, method) : new EjbMethodRoleImpl(classRole, method);
  }

  @Override
  public EnterpriseBean getEnterpriseBean() {
    return myClassRole.getEnterpriseBean();
  }
}
