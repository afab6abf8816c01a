/*
 * Exposes the EJB settings of one annotated method, reading each one from its annotation through
 * AnnotationModelUtil on every call. A marker annotation gives TRUE when present and a null value,
 * not FALSE, when absent. Attribute values are converted to the requested type and become null
 * when the conversion fails. Instances come from METHOD_META, which EjbJamContributor registers
 * and EnterpriseBeanImpl.getEjbMethods queries for each method.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.ejb.EjbMethod;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.ejb.SecurityRole;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.xml.GenericValue;

import java.util.Collection;
import java.util.List;

/**
 * A bean method with EJB annotations: transaction, interceptors, security, {@code @Remove}, {@code @Init},
 * {@code @Timeout}. Exclusion and role names come from the descriptor only.
 */
public class EjbMethodImpl implements EjbMethod {
  public static final JamMemberMeta<PsiMethod, EjbMethodImpl> METHOD_META = new JamMemberMeta<>(null, EjbMethodImpl.class);
  /** The annotations that make a method an EJB method of the annotation model. */
  public static final String[] ANNOTATIONS = {"javax.ejb.TransactionAttribute", "javax.ejb.Remove", "javax.ejb.Init", "javax.ejb.Timeout",
    "javax.interceptor.Interceptors", "javax.interceptor.ExcludeClassInterceptors", "javax.interceptor.ExcludeDefaultInterceptors",
    "javax.annotation.security.PermitAll", "javax.annotation.security.DenyAll", "javax.annotation.security.RolesAllowed"};
  private final PsiMethod myMethod;

  public EjbMethodImpl(PsiMethod method) {
    myMethod = method;
  }

  public PsiMethod getPsiMethod() {
    return myMethod;
  }

  public GenericValue<String> getInit() {
    // Only a String attribute value is kept; a value of any other kind converts to null.
    return AnnotationModelUtil.getObjectValue(myMethod.findAnnotation("javax.ejb.Init"), "value", String.class);
  }

  public GenericValue<Boolean> isRetainIfException() {
    // A Boolean value is kept as is and anything else is parsed from its text.
    return AnnotationModelUtil.getObjectValue(myMethod.findAnnotation("javax.ejb.Remove"), "retainIfException", Boolean.class);
  }

  public GenericValue<Boolean> isRemoveMethod() {
    // Unlike isRetainIfException, this reports only whether @Remove is present.
    return AnnotationModelUtil.getMarkerValue(myMethod, "javax.ejb.Remove");
  }

  public GenericValue<TransAttribute> getTransactionAttribute() {
    // Converted with Enum.valueOf on the value's text; a text that names no TransAttribute
    // constant gives null rather than an exception.
    return AnnotationModelUtil.getObjectValue(myMethod.findAnnotation("javax.ejb.TransactionAttribute"), "value", TransAttribute.class);
  }

  public GenericValue<Boolean> isExcludeClassInterceptors() {
    return AnnotationModelUtil.getMarkerValue(myMethod, "javax.interceptor.ExcludeClassInterceptors");
  }

  public GenericValue<Boolean> isExcludeDefaultInterceptors() {
    return AnnotationModelUtil.getMarkerValue(myMethod, "javax.interceptor.ExcludeDefaultInterceptors");
  }

  public List<? extends GenericValue<PsiClass>> getMethodInterceptors() {
    // Only items that resolve to classes are kept, and each is paired with the annotation and this
    // method.
    return AnnotationModelUtil.getClassArrayValue(myMethod, "javax.interceptor.Interceptors", "value");
  }

  public GenericValue<Boolean> isTimeoutMethod() {
    // Reports only whether @Timeout is present; EnterpriseBeanImpl.getTimeoutMethodValue picks the
    // first such method of the class.
    return AnnotationModelUtil.getMarkerValue(myMethod, "javax.ejb.Timeout");
  }

  public GenericValue<Boolean> isExcluded() {
    return AnnotationGenericValue.nullInstance();
  }

  public GenericValue<Boolean> isPermitAll() {
    return AnnotationModelUtil.getMarkerValue(myMethod, "javax.annotation.security.PermitAll");
  }

  public GenericValue<Boolean> isDenyAll() {
    return AnnotationModelUtil.getMarkerValue(myMethod, "javax.annotation.security.DenyAll");
  }

  public Collection<? extends GenericValue<? extends SecurityRole>> getRolesAllowed() {
    return List.of();
  }
}
