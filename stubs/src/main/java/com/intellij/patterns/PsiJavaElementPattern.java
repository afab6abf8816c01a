// Stand-in for the IDE host: patterns over Java source elements: by text, as an annotation's parameter, by ancestors.
package com.intellij.patterns;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;

public class PsiJavaElementPattern<T extends PsiElement, Self extends PsiJavaElementPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected PsiJavaElementPattern(Class<T> aClass) {
    super(aClass);
  }

  public Self withText(ElementPattern<String> text) {
    return with(new PatternCondition<T>("withText") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return t.getText() != null && text.accepts(t.getText(), context);
      }
    });
  }

  /** The element is (an item of) the value of the parameter of an annotation of that name. */
  public Self annotationParam(String annotationName, String parameterName) {
    return with(new PatternCondition<T>("annotationParam") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        if (!(t.getParent() instanceof PsiAnnotation annotation) || !annotationName.equals(annotation.getQualifiedName())) return false;
        Object value = annotation.findAttributeValue(parameterName);
        return value == t || value instanceof Object[] array && Arrays.asList(array).contains(t);
      }
    });
  }

  /** An ancestor of the element is accepted by the pattern. */
  public Self inside(ElementPattern<?> pattern) {
    return with(new PatternCondition<T>("inside") {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        for (PsiElement parent = t.getParent(); parent != null; parent = parent.getParent()) {
          if (pattern.accepts(parent, context)) return true;
        }
        return false;
      }
    });
  }

  public static class Capture<T extends PsiElement> extends PsiJavaElementPattern<T, Capture<T>> {
    Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
