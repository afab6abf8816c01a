/*
 * Reads the name attribute of a @MapKey annotation as a reference to a persistent attribute. The
 * name meta turns the string into an attribute through JamAttributeConverter.ATTRIBUTE_CONVERTER.
 * An instance holds a pointer to one annotation and a name meta, and getTargetAttribute reads the
 * converted value at that annotation.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/**
 * The @MapKey of a map-valued relationship: the attribute of the target entity that keys the map.
 */
public class MapKeyImpl {
  /**
   * The converter is what lets the string's value be typed as a PersistentAttribute rather than
   * plain text.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAP_KEY_NAME_ATTR_META = JamAttributeMeta.singleString("name", JamAttributeConverter.ATTRIBUTE_CONVERTER);
  public static final JamAnnotationMeta MAP_KEY_ANNO_META = new JamAnnotationMeta("javax.persistence.MapKey").addAttribute(MAP_KEY_NAME_ATTR_META);
  private final PsiElementRef<PsiAnnotation> myRef;
  private final JamStringAttributeMeta.Single<PersistentAttribute> myNameMeta;

  public MapKeyImpl(PsiElementRef<PsiAnnotation> ref, JamStringAttributeMeta.Single<PersistentAttribute> nameMeta) {
    myRef = ref;
    myNameMeta = nameMeta;
  }

  /**
   * Read anew from the annotation on each call, not stored here.
   */
  public GenericValue<PersistentAttribute> getTargetAttribute() {
    return myNameMeta.getJam(myRef);
  }
}
