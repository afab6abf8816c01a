package com.intellij.javaee.ejb;

import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.psi.PsiClass;

import java.util.Set;

/**
 * Helpers of the EJB support.
 */
public class EjbUtil {
  private static final Set<String> CONTEXT_METHODS =
    Set.of("setSessionContext", "setEntityContext", "unsetEntityContext", "setMessageDrivenContext");

  private static final Set<String> STANDARD_INTERFACES = Set.of("javax.ejb.SessionBean", "javax.ejb.EntityBean", "javax.ejb.MessageDrivenBean");

  /** True when the bean's class implements one of the EJB 2 bean interfaces (SessionBean, EntityBean, MessageDrivenBean). */
  public static boolean implementsStandardEjbInterface(EnterpriseBean bean) {
    return bean != null && implementsAny(bean.getEjbClass().getValue());
  }

  private static boolean implementsAny(PsiClass aClass) {
    if (aClass == null) return false;
    if (STANDARD_INTERFACES.contains(aClass.getQualifiedName())) return true;
    for (PsiClass aSuper : aClass.getSupers()) {
      if (implementsAny(aSuper)) return true;
    }
    return false;
  }

  /** True for the names of the methods the container calls on a bean class (ejbCreate, ejbRemove, setSessionContext...). */
  public static boolean isSpecialEjbClassMethod(String methodName) {
    return methodName.startsWith("ejb") || CONTEXT_METHODS.contains(methodName);
  }
}
