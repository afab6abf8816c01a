// Stand-in for the IDE host: annotates each element of a file of its language (registered as annotator).
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

public interface Annotator {
  void annotate(PsiElement element, AnnotationHolder holder);
}
