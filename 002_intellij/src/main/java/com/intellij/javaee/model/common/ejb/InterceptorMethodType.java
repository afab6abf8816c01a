package com.intellij.javaee.model.common.ejb;

/**
 * The kinds of interceptor methods, with the annotation that marks each and, for a bean implementing a standard EJB
 * interface, the name its method must have.
 */
public enum InterceptorMethodType {
  AROUND_INVOKE("AroundInvoke", "javax.interceptor.AroundInvoke", null),
  POST_CONSTRUCT("PostConstruct", "javax.annotation.PostConstruct", "ejbCreate"),
  PRE_DESTROY("PreDestroy", "javax.annotation.PreDestroy", "ejbRemove"),
  POST_ACTIVATE("PostActivate", "javax.ejb.PostActivate", "ejbActivate"),
  PRE_PASSIVATE("PrePassivate", "javax.ejb.PrePassivate", "ejbPassivate");

  private final String myTypeName;
  private final String myAnnotation;
  private final String myMethodStandardName;

  InterceptorMethodType(String typeName, String annotation, String methodStandardName) {
    myTypeName = typeName;
    myAnnotation = annotation;
    myMethodStandardName = methodStandardName;
  }

  public String getTypeName() {
    return myTypeName;
  }

  /** The annotation that marks methods of the kind. */
  public String getAnnotation() {
    return myAnnotation;
  }

  /** The name of the method for a bean implementing a standard EJB interface; null when any name goes. */
  public String getMethodStandardName() {
    return myMethodStandardName;
  }
}
