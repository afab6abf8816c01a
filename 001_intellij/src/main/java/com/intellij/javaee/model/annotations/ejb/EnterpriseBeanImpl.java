/*
 * Base for beans declared by annotations on their class. Subclasses supply only the bean
 * annotation, and every other property is read from the class's annotations or methods on each
 * call. The @EJB environment is inherited from EnvironmentGroupImpl, and method-level data is
 * gathered through EjbMethodImpl.METHOD_META. Class-level marker values follow
 * AnnotationModelUtil, so an absent annotation gives a null value rather than FALSE.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.javaee.ejb.EjbMethod;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.SecurityRole;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.javaee.model.enums.TransactionType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A bean its class declares by annotations: the name its bean annotation gives (else the class's short name), its
 * transaction, interceptor and security annotations, and the annotated methods. Run-as and role names come from the
 * descriptor only.
 */
public abstract class EnterpriseBeanImpl extends EnvironmentGroupImpl implements EnterpriseBean {
  protected EnterpriseBeanImpl(PsiClass psiClass) {
    super(psiClass);
  }

  /** The annotation that declares the bean ({@code @Stateless}, {@code @MessageDriven}...). */
  protected abstract PsiAnnotation getBeanAnnotation();

  public GenericValue<String> getEjbName() {
    // Example: @Stateless on class com.x.OrderBean with no name attribute gives "OrderBean", and
    // @Stateless(name = "Orders") gives "Orders". A non-string name attribute also falls back to
    // the short name.
    String name = AnnotationModelUtil.getObjectValue(getBeanAnnotation(), "name", String.class).getValue();
    return AnnotationGenericValue.getInstance(name != null ? name : myClass.getName(), getBeanAnnotation(), myClass);
  }

  public GenericValue<PsiClass> getEjbClass() {
    // The bean class is always the annotated class itself.
    return AnnotationGenericValue.getInstance(myClass, getBeanAnnotation(), myClass);
  }

  /** The version of the EJB facet of the class's module. */
  public EjbDescriptorVersion getEjbVersion() {
    EjbFacet facet = EjbUtil.getEjbFacet(myClass);
    // A class for which no EJB facet is found is treated as EJB 3.2.
    return facet != null ? EjbUtil.getVersion(facet) : EjbDescriptorVersion.EJB_VERSION_3_2;
  }

  public GenericValue<TransAttribute> getTransactionAttribute() {
    // This is the class-level value only; a method's own @TransactionAttribute is read by
    // EjbMethodImpl.
    return AnnotationModelUtil.getObjectValue(myClass.findAnnotation("javax.ejb.TransactionAttribute"), "value", TransAttribute.class);
  }

  public GenericValue<TransactionType> getTransactionManagementType() {
    // Converted to TransactionType by constant name; a name that matches no constant gives null.
    return AnnotationModelUtil.getObjectValue(myClass.findAnnotation("javax.ejb.TransactionManagement"), "value", TransactionType.class);
  }

  public GenericValue<SecurityRole> getRunAs() {
    return AnnotationGenericValue.nullInstance();
  }

  public List<? extends GenericValue<SecurityRole>> getDeclaredRoles() {
    return List.of();
  }

  public Collection<? extends GenericValue<? extends SecurityRole>> getRolesAllowed() {
    return List.of();
  }

  public GenericValue<Boolean> isExcludeDefaultInterceptors() {
    return AnnotationModelUtil.getMarkerValue(myClass, "javax.interceptor.ExcludeDefaultInterceptors");
  }

  public List<? extends GenericValue<PsiClass>> getClassInterceptors() {
    return AnnotationModelUtil.getClassArrayValue(myClass, "javax.interceptor.Interceptors", "value");
  }

  public GenericValue<PsiMethod> getTimeoutMethodValue() {
    // Scans the methods getMethods returns, in that order, and returns the first that carries
    // @Timeout, with that annotation and method attached; when no method has it, the null instance
    // is returned.
    for (PsiMethod method : myClass.getMethods()) {
      PsiAnnotation timeout = method.findAnnotation("javax.ejb.Timeout");
      if (timeout != null) return AnnotationGenericValue.getInstance(method, timeout, method);
    }
    return AnnotationGenericValue.nullInstance();
  }

  public List<? extends GenericValue<PsiClass>> getBusinessInterfaces() {
    List<GenericValue<PsiClass>> result = new ArrayList<>(AnnotationModelUtil.getClassArrayValue(myClass, "javax.ejb.Local", "value"));
    // Local interfaces come first, then remote ones; a class listed in both appears twice.
    result.addAll(AnnotationModelUtil.getClassArrayValue(myClass, "javax.ejb.Remote", "value"));
    return result;
  }

  public List<? extends EjbMethod> getEjbMethods() {
    List<EjbMethod> result = new ArrayList<>();
    for (PsiMethod method : myClass.getMethods()) {
      // This is null for methods the registered method pattern did not match, so only annotated
      // EJB methods are collected.
      EjbMethod ejbMethod = EjbMethodImpl.METHOD_META.getJamElement(method);
      if (ejbMethod != null) result.add(ejbMethod);
    }
    return result;
  }

  public GenericValue<Boolean> isPermitAll() {
    return AnnotationModelUtil.getMarkerValue(myClass, "javax.annotation.security.PermitAll");
  }

  public GenericValue<Boolean> isDenyAll() {
    return AnnotationModelUtil.getMarkerValue(myClass, "javax.annotation.security.DenyAll");
  }
}
