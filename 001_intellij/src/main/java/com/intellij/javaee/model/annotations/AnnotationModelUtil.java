package com.intellij.javaee.model.annotations;

import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiModifierListOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the values of annotation attributes: enum constants (by name), booleans and other literals.
 */
public class AnnotationModelUtil {
  /** The attribute's value as the class; the value is null when the annotation or the attribute is absent. */
  public static <T> AnnotationGenericValue<T> getObjectValue(PsiAnnotation annotation, String name, Class<T> valueClass) {
    return AnnotationGenericValue.getInstance(convert(JamAttributeMeta.value(new PsiElementRef<>(annotation), name), valueClass), annotation, null);
  }

  /** One value for each item of the attribute's array (or its single value). */
  public static <T extends Enum<T>> List<AnnotationGenericValue<T>> getEnumArrayValue(PsiAnnotation annotation, String name, Class<T> enumClass) {
    List<AnnotationGenericValue<T>> result = new ArrayList<>();
    for (Object item : JamAttributeMeta.values(annotation, name)) {
      result.add(AnnotationGenericValue.getInstance(convert(item instanceof PsiLiteral literal ? literal.getValue() : item, enumClass), annotation, null));
    }
    return result;
  }

  /** True when the element carries the (marker) annotation, else no value. */
  public static AnnotationGenericValue<Boolean> getMarkerValue(PsiModifierListOwner owner, String annotationName) {
    PsiAnnotation annotation = owner.findAnnotation(annotationName);
    return AnnotationGenericValue.getInstance(annotation != null ? Boolean.TRUE : null, annotation, owner);
  }

  /** The classes an attribute of the element's annotation names (one class or an array). */
  public static List<AnnotationGenericValue<PsiClass>> getClassArrayValue(PsiModifierListOwner owner, String annotationName, String name) {
    PsiAnnotation annotation = owner.findAnnotation(annotationName);
    List<AnnotationGenericValue<PsiClass>> result = new ArrayList<>();
    for (Object item : JamAttributeMeta.values(annotation, name)) {
      if (item instanceof PsiClass psiClass) result.add(AnnotationGenericValue.getInstance(psiClass, annotation, owner));
    }
    return result;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static <T> T convert(Object value, Class<T> valueClass) {
    if (value == null || valueClass.isInstance(value)) return (T)value;
    if (valueClass.isEnum()) {
      try {
        return (T)Enum.valueOf((Class<? extends Enum>)valueClass, value.toString());
      }
      catch (IllegalArgumentException e) {
        return null;
      }
    }
    return valueClass == Boolean.class ? (T)Boolean.valueOf(value.toString()) : null;
  }
}
