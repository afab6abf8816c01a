package com.intellij.jpa.ql.annotations;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** Reports the errors QlAnnotationVisitor finds in each element of a query. */
public class QlAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    element.accept(new QlAnnotationVisitor(holder));
  }
}
