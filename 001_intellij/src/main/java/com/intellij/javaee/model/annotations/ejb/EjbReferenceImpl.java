/*
 * Models one @EJB injection point on a field or method and reads each attribute from the member's
 * annotation, which is looked up again on every call. getName falls back to a name derived from
 * the class and the property. getEjbLink resolves beanName to a bean of the member's EJB facet.
 * EnvironmentGroupImpl creates one instance for each annotated member.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.EjbReference;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.Description;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A reference to a bean that {@code @EJB} injects into a field or setter: its name (by default the class's name and the
 * property's), the bean it links to by name and the bean interface.
 */
public class EjbReferenceImpl implements EjbReference {
  public static final JamAnnotationMeta EJB_ANNO_META = new JamAnnotationMeta("javax.ejb.EJB");
  private final PsiMember myMember;

  public EjbReferenceImpl(PsiMember member) {
    myMember = member;
  }

  public PsiElementRef<PsiAnnotation> getAnnotationRef() {
    return EJB_ANNO_META.getAnnotationRef(myMember);
  }

  private AnnotationGenericValue<String> attribute(String name) {
    // A value that is not a string becomes null, so callers see a missing attribute and a
    // non-string attribute alike.
    Object value = JamAttributeMeta.value(getAnnotationRef(), name);
    return AnnotationGenericValue.getInstance(value instanceof String s ? s : null, getAnnotationRef().getPsiElement(), myMember);
  }

  public GenericValue<String> getName() {
    AnnotationGenericValue<String> name = attribute("name");
    if (name.getValue() != null) return name;
    // A setter loses its "set" prefix and is decapitalised; fields and other methods keep their
    // own name.
    String property = myMember instanceof PsiMethod && myMember.getName().startsWith("set") ? StringUtil.decapitalize(myMember.getName().substring(3))
                                                                                           : myMember.getName();
    // Example: @EJB on setOrderService in class com.x.Client with no name gives
    // "com.x.Client/orderService", and on a field cart it gives "com.x.Client/cart". The
    // annotation is null because the value is derived rather than read.
    return AnnotationGenericValue.getInstance(myMember.getContainingClass().getQualifiedName() + "/" + property, null, myMember);
  }

  public GenericValue<String> getMappedName() {
    return attribute("mappedName");
  }

  public List<? extends GenericValue<PsiMember>> getTargetMembers() {
    // There is always exactly one target: the annotated member itself.
    return List.of(AnnotationGenericValue.getInstance(myMember, getAnnotationRef().getPsiElement(), myMember));
  }

  /** The bean named by {@code beanName}, looked up in the member's EJB facet. */
  public JamStringAttributeElement<EnterpriseBean> getEjbLink() {
    PsiAnnotation annotation = getAnnotationRef().getPsiElement();
    return new JamStringAttributeElement<>(annotation == null ? null : annotation.findAttributeValue("beanName"), new JamConverter<>() {
      @Override
      public EnterpriseBean fromString(String s, JamStringAttributeElement<EnterpriseBean> context) {
        // The first of several matching beans wins, and no match gives null.
        List<EnterpriseBean> beans = EjbUtil.findEjbsByLink(EjbUtil.getEjbFacet(myMember), null, s);
        return beans.isEmpty() ? null : beans.get(0);
      }
    });
  }

  public JamClassAttributeElement getBeanInterface() {
    return JamAttributeMeta.singleClass("beanInterface").getJam(getAnnotationRef(), () -> null);
  }

  public List<? extends Description> getDescriptions() {
    return List.of();
  }

  public Description addDescription() {
    return null;
  }
}
