/*
 * Wraps one class that carries @ApplicationException and reads its rollback flag from that
 * annotation; EjbJamContributor registers the meta below for such classes.
 */
package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.ejb.ApplicationException;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

/**
 * An exception class declared an application exception by {@code @ApplicationException}.
 */
public class ApplicationExceptionImpl extends CommonModelElement.PsiBase implements ApplicationException {
  public static final JamMemberMeta<PsiClass, ApplicationExceptionImpl> APPLICATION_EXCEPTION_META =
    new JamMemberMeta<>(null, ApplicationExceptionImpl.class);
  private final PsiClass myClass;

  public ApplicationExceptionImpl(PsiClass psiClass) {
    myClass = psiClass;
  }

  @Override
  public PsiElement getPsiElement() {
    return myClass;
  }

  public GenericValue<PsiClass> getExceptionClass() {
    // The value is the class itself, and the annotation is looked up again on every call.
    return AnnotationGenericValue.getInstance(myClass, myClass.findAnnotation("javax.ejb.ApplicationException"), myClass);
  }

  public GenericValue<Boolean> getRollback() {
    // Read through getObjectValue: a Boolean value is returned as is and any other value is parsed
    // from its text, so only a text equal to "true" (in any case) gives TRUE.
    return AnnotationModelUtil.getObjectValue(myClass.findAnnotation("javax.ejb.ApplicationException"), "rollback", Boolean.class);
  }
}
