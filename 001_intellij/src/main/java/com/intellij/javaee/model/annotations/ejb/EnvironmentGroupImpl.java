/*
 * Collects the @EJB injection points of one class as references. It is also the base of the bean
 * and interceptor elements, which share its class field. EjbJamContributor attaches it only to
 * classes for which this collection is non-empty.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.common.EjbReference;
import com.intellij.javaee.model.common.EnvironmentGroup;
import com.intellij.javaee.model.common.Resource;
import com.intellij.javaee.model.common.ServiceRef;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The environment a class declares by annotations: the {@code @EJB} references injected into its fields and setters
 * (resources and web services are read from the descriptors only).
 */
public class EnvironmentGroupImpl extends CommonModelElement.PsiBase implements EnvironmentGroup {
  public static final JamMemberMeta<PsiClass, EnvironmentGroupImpl> JAVAEE_ENVIRONMENT_KEY = new JamMemberMeta<>(null, EnvironmentGroupImpl.class);
  protected final PsiClass myClass;

  public EnvironmentGroupImpl(PsiClass psiClass) {
    myClass = psiClass;
  }

  @Override
  public PsiElement getPsiElement() {
    return myClass;
  }

  public List<? extends EjbReference> getEjbReferences() {
    List<EjbReference> result = new ArrayList<>();
    // Fields come before methods in the result, each in the order getFields and getMethods return
    // them.
    List<PsiMember> members = new ArrayList<>(List.of(myClass.getFields()));
    members.addAll(List.of(myClass.getMethods()));
    for (PsiMember member : members) {
      // A new reference is made for each annotated member on every call; nothing is cached.
      if (EjbReferenceImpl.EJB_ANNO_META.getAnnotation(member) != null) result.add(new EjbReferenceImpl(member));
    }
    return result;
  }

  public List<? extends Resource> getResources() {
    return List.of();
  }

  public List<? extends ServiceRef> getServiceRefs() {
    return List.of();
  }
}
