package com.intellij.javaee.model.annotations;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

/**
 * A value read from an annotation (or given in its place), with the annotation and the element that hold it.
 */
public class AnnotationGenericValue<T> implements GenericValue<T>, JamElement {
  private static final AnnotationGenericValue<?> NULL = new AnnotationGenericValue<>(null, null, null);
  private final T myValue;
  private final PsiAnnotation myAnnotation;
  private final PsiElement myElement;

  private AnnotationGenericValue(T value, PsiAnnotation annotation, PsiElement element) {
    myValue = value;
    myAnnotation = annotation;
    myElement = element;
  }

  public static <T> AnnotationGenericValue<T> getInstance(T value, PsiAnnotation annotation, PsiElement element) {
    return new AnnotationGenericValue<>(value, annotation, element);
  }

  @SuppressWarnings("unchecked")
  public static <T> AnnotationGenericValue<T> nullInstance() {
    return (AnnotationGenericValue<T>)NULL;
  }

  @Override
  public T getValue() {
    return myValue;
  }

  @Override
  public String getStringValue() {
    return myValue == null ? null : myValue instanceof PsiClass psiClass ? psiClass.getQualifiedName() : myValue instanceof Enum<?> e ? e.name() : myValue.toString();
  }

  /** The annotation the value is read from, which removing the value deletes. */
  public PsiAnnotation getIdentifyingAnnotation() {
    return myAnnotation;
  }

  public PsiAnnotation getAnnotation() {
    return myAnnotation;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
