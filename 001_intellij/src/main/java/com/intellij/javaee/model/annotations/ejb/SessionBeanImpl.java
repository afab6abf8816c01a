/*
 * Models a session bean from the annotations on its class. The bean annotation is @Stateful, or
 * @Stateless when the class has no @Stateful, and each getter reads one annotation or attribute of
 * the class on demand. The two metas are kept apart so the EJB root can list stateful beans and
 * then stateless ones. The service endpoint, component interfaces and security role refs are not
 * read and come back as the null value or an empty list.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.ejb.SecurityRoleRef;
import com.intellij.javaee.model.common.ejb.SessionBean;
import com.intellij.javaee.model.enums.SessionType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A session bean declared by {@code @Stateful} or {@code @Stateless}: its business interfaces from {@code @Local} and
 * {@code @Remote}, its EJB 2 homes from {@code @LocalHome} and {@code @RemoteHome}.
 */
public class SessionBeanImpl extends EnterpriseBeanImpl implements SessionBean {
  public static final JamMemberMeta<PsiClass, SessionBeanImpl> STATEFUL_META = new JamMemberMeta<>(null, SessionBeanImpl.class);
  public static final JamMemberMeta<PsiClass, SessionBeanImpl> STATELESS_META = new JamMemberMeta<>(null, SessionBeanImpl.class);

  public SessionBeanImpl(PsiClass psiClass) {
    super(psiClass);
  }

  @Override
  protected PsiAnnotation getBeanAnnotation() {
    // @Stateful is looked up first, so a class carrying both annotations is modelled as stateful.
    PsiAnnotation stateful = myClass.findAnnotation("javax.ejb.Stateful");
    return stateful != null ? stateful : myClass.findAnnotation("javax.ejb.Stateless");
  }

  public GenericValue<SessionType> getSessionType() {
    PsiAnnotation annotation = getBeanAnnotation();
    // The type follows from the annotation getBeanAnnotation found: javax.ejb.Stateful ends with
    // "Stateful" and gives STATEFUL, while javax.ejb.Stateless gives STATELESS. The class needs
    // one of the two annotations here.
    SessionType type = annotation.getQualifiedName().endsWith("Stateful") ? SessionType.STATEFUL : SessionType.STATELESS;
    return AnnotationGenericValue.getInstance(type, annotation, myClass);
  }

  public GenericValue<Boolean> getLocalBean() {
    // @LocalBean is a marker, so whether it is present gives the value, not any attribute.
    return AnnotationModelUtil.getMarkerValue(myClass, "javax.ejb.LocalBean");
  }

  public GenericValue<PsiClass> getServiceEndpoint() {
    return AnnotationGenericValue.nullInstance();
  }

  public List<? extends GenericValue<PsiClass>> getBusinessLocals() {
    // One value for each class listed in the value attribute of @Local; getBusinessRemotes does
    // the same for @Remote.
    return AnnotationModelUtil.getClassArrayValue(myClass, "javax.ejb.Local", "value");
  }

  public List<? extends GenericValue<PsiClass>> getBusinessRemotes() {
    return AnnotationModelUtil.getClassArrayValue(myClass, "javax.ejb.Remote", "value");
  }

  public List<? extends SecurityRoleRef> getSecurityRoleRefs() {
    return List.of();
  }

  public GenericValue<PsiClass> getHome() {
    // The EJB 2 home comes from the value of @RemoteHome, and the local home below from
    // @LocalHome.
    return AnnotationModelUtil.getObjectValue(myClass.findAnnotation("javax.ejb.RemoteHome"), "value", PsiClass.class);
  }

  public GenericValue<PsiClass> getLocalHome() {
    return AnnotationModelUtil.getObjectValue(myClass.findAnnotation("javax.ejb.LocalHome"), "value", PsiClass.class);
  }

  public GenericValue<PsiClass> getRemote() {
    return AnnotationGenericValue.nullInstance();
  }

  public GenericValue<PsiClass> getLocal() {
    return AnnotationGenericValue.nullInstance();
  }
}
