package com.intellij.javaee.ejb;

import java.util.Set;

/**
 * Helpers of the EJB support.
 */
public class EjbUtil {
  private static final Set<String> CONTEXT_METHODS =
    Set.of("setSessionContext", "setEntityContext", "unsetEntityContext", "setMessageDrivenContext");

  /** True for the names of the methods the container calls on a bean class (ejbCreate, ejbRemove, setSessionContext...). */
  public static boolean isSpecialEjbClassMethod(String methodName) {
    return methodName.startsWith("ejb") || CONTEXT_METHODS.contains(methodName);
  }
}
