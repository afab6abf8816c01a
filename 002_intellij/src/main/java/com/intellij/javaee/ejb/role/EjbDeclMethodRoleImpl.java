package com.intellij.javaee.ejb.role;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.util.MethodSignature;

import java.util.ArrayList;
import java.util.List;

/**
 * A method declared by a bean's interface. The bean class implements a business method of the remote or local interface
 * with the same signature, and a method of the home or local home interface as ejbCreate..., ejbFind... or ejbHome...
 * with the same parameters.
 */
public class EjbDeclMethodRoleImpl extends EjbMethodRoleImpl implements EjbDeclMethodRole {
  EjbDeclMethodRoleImpl(EjbClassRole classRole, PsiMethod method) {
    super(classRole, method);
  }

  private boolean isBusinessMethod() {
    EjbClassRoleEnum type = myClassRole.getType();
    return type == EjbClassRoleEnum.EJB_CLASS_ROLE_REMOTE_INTERFACE || type == EjbClassRoleEnum.EJB_CLASS_ROLE_LOCAL_INTERFACE;
  }

  private MethodSignature getImplementationSignature() {
    MethodSignature signature = myMethod.getSignature(PsiSubstitutor.EMPTY);
    if (isBusinessMethod()) return signature;
    String name = signature.getName();
    String implementationName = name.startsWith("create") ? "ejbCreate" + name.substring("create".length())
                                : name.startsWith("find") ? "ejbFind" + name.substring("find".length())
                                : "ejbHome" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    return new MethodSignature(implementationName, signature.getParameterTypes());
  }

  /** The business method itself, which the bean class must have as it is; none for a home method. */
  @Override
  public PsiMethod[] suggestImplementations() {
    return isBusinessMethod() ? new PsiMethod[]{myMethod} : new PsiMethod[0];
  }

  @Override
  public PsiMethod[] findImplementationsInEjbClass() {
    List<PsiMethod> result = new ArrayList<>();
    MethodSignature signature = getImplementationSignature();
    for (PsiClass aClass = getEnterpriseBean().getEjbClass().getValue(); aClass != null;
         aClass = aClass.getSupers().length == 0 ? null : aClass.getSupers()[0]) {
      for (PsiMethod method : aClass.getMethods()) {
        if (signature.equals(method.getSignature(PsiSubstitutor.EMPTY))) result.add(method);
      }
    }
    return result.toArray(new PsiMethod[0]);
  }

  @Override
  public boolean isCompletelyImplemented() {
    return findImplementationsInEjbClass().length != 0;
  }
}
