/*
 * Reads the key class of a map attribute from the value attribute of a @MapKeyClass annotation.
 * The two static metas describe the annotation and its single class attribute. An instance pairs a
 * pointer to one annotation with a value meta, and getClazz asks that meta for the value at the
 * annotation.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/**
 * The @MapKeyClass of a map-valued attribute: the class of the map's keys.
 */
public class MapKeyClassImpl {
  public static final JamClassAttributeMeta.Single MAP_KEY_CLASS_VALUE_ATTR_META = JamAttributeMeta.singleClass("value");
  /**
   * The annotation meta carries the value attribute's meta, so both describe one annotation.
   */
  public static final JamAnnotationMeta MAP_KEY_CLASS_ANNO_META = new JamAnnotationMeta("javax.persistence.MapKeyClass").addAttribute(MAP_KEY_CLASS_VALUE_ATTR_META);
  private final PsiElementRef<PsiAnnotation> myRef;
  private final JamClassAttributeMeta.Single myValueMeta;

  public MapKeyClassImpl(PsiElementRef<PsiAnnotation> ref, JamClassAttributeMeta.Single valueMeta) {
    myRef = ref;
    myValueMeta = valueMeta;
  }

  /**
   * Read through the meta on each call; nothing is cached in this object.
   */
  public GenericValue<PsiClass> getClazz() {
    return myValueMeta.getJam(myRef, () -> null);
  }
}
