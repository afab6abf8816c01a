package com.intellij.javaee.ejb.role;

/**
 * What a class is to an enterprise bean or interceptor.
 */
public enum EjbClassRoleEnum {
  EJB_CLASS_ROLE_EJB_CLASS,
  EJB_CLASS_ROLE_HOME_INTERFACE,
  EJB_CLASS_ROLE_REMOTE_INTERFACE,
  EJB_CLASS_ROLE_LOCAL_HOME_INTERFACE,
  EJB_CLASS_ROLE_LOCAL_INTERFACE,
  EJB_CLASS_ROLE_INTERCEPTOR_CLASS
}
