// Stand-in for the IDE host: where an annotator puts its messages.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface AnnotationHolder {
  Annotation createErrorAnnotation(PsiElement element, String message);

  Annotation createErrorAnnotation(TextRange range, String message);
}
