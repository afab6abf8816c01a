// Stand-in for the IDE host: how the value of an annotation attribute is read.
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamConverter;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiLiteral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class JamAttributeMeta<T> {
  /** The class literals of the "value" attribute (one value or an array). */
  public static final JamAttributeMeta<List<JamClassAttributeElement>> CLASS_COLLECTION_VALUE_META = new JamAttributeMeta<>(annotation -> {
    List<JamClassAttributeElement> result = new ArrayList<>();
    for (Object item : values(annotation, "value")) {
      result.add(new JamClassAttributeElement(item instanceof PsiClass psiClass ? psiClass : null));
    }
    return result;
  });
  private final Function<PsiAnnotation, T> myReader;

  protected JamAttributeMeta(Function<PsiAnnotation, T> reader) {
    myReader = reader;
  }

  /** The value in the annotation (which may be null). */
  public T getValue(PsiAnnotation annotation) {
    return myReader.apply(annotation);
  }

  public static <T> JamStringAttributeMeta.Single<T> singleString(String name, JamConverter<T> converter) {
    return new JamStringAttributeMeta.Single<>(name, converter);
  }

  public static JamClassAttributeMeta.Single singleClass(String name) {
    return new JamClassAttributeMeta.Single(name);
  }

  public static JamTypeAttributeMeta.Single singleType(String name) {
    return new JamTypeAttributeMeta.Single(name);
  }

  public static <E extends Enum<E>> JamEnumAttributeMeta.Single<E> singleEnum(String name, Class<E> enumClass) {
    return new JamEnumAttributeMeta.Single<>(name, enumClass);
  }

  public static <T> JamAnnotationAttributeMeta.Collection<T> annoCollection(String name, JamAnnotationMeta annoMeta, Class<T> jamClass) {
    return new JamAnnotationAttributeMeta.Collection<>(name, annoMeta, jamClass);
  }

  /** The attribute's value in the annotation (a literal's value), null when the annotation or the value is absent. */
  public static Object value(PsiElementRef<PsiAnnotation> ref, String name) {
    PsiAnnotation annotation = ref == null ? null : ref.getPsiElement();
    Object value = annotation == null ? null : annotation.findAttributeValue(name);
    return value instanceof PsiLiteral literal ? literal.getValue() : value;
  }

  /** The attribute's values: the items of an array, or the one value. */
  public static List<Object> values(PsiAnnotation annotation, String name) {
    Object value = annotation == null ? null : annotation.findAttributeValue(name);
    return value instanceof Object[] array ? Arrays.asList(array) : value == null ? List.of() : List.of(value);
  }
}
