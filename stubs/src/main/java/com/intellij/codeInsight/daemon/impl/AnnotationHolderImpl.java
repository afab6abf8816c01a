// Stand-in for the IDE host: the holder the highlighting pass gives the annotators; it keeps their messages.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;

public class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
  @Override
  public Annotation createErrorAnnotation(PsiElement element, String message) {
    return createErrorAnnotation(element.getTextRange(), message);
  }

  @Override
  public Annotation createErrorAnnotation(TextRange range, String message) {
    Annotation annotation = new Annotation(range, message);
    add(annotation);
    return annotation;
  }
}
