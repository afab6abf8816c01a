// Stand-in for the IDE host: how the value of an annotation attribute is read.
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class JamAttributeMeta<T> {
  /** The class literals of the "value" attribute (one value or an array). */
  public static final JamAttributeMeta<List<JamClassAttributeElement>> CLASS_COLLECTION_VALUE_META = new JamAttributeMeta<>(annotation -> {
    List<JamClassAttributeElement> result = new ArrayList<>();
    Object value = annotation == null ? null : annotation.findAttributeValue("value");
    for (Object item : value instanceof Object[] array ? array : value == null ? new Object[0] : new Object[]{value}) {
      result.add(new JamClassAttributeElement(item instanceof PsiClass psiClass ? psiClass : null));
    }
    return result;
  });
  private final Function<PsiAnnotation, T> myReader;

  private JamAttributeMeta(Function<PsiAnnotation, T> reader) {
    myReader = reader;
  }

  /** The value in the annotation (which may be null). */
  public T getValue(PsiAnnotation annotation) {
    return myReader.apply(annotation);
  }
}
