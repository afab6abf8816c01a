/*
 * Describes one @AssociationOverride annotation, with the JAM metadata that finds such annotations
 * either alone or inside the value array of @AssociationOverrides; getName reads the name
 * attribute through the stored reference.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/**
 * An @AssociationOverride of a relationship.
 */
public class AssociationOverrideImpl {
  public static final JamAnnotationMeta ASSOCIATION_OVERRIDE_ANNO_META = new JamAnnotationMeta("javax.persistence.AssociationOverride");
  public static final JamAnnotationAttributeMeta.Collection<AssociationOverrideImpl> ASSOCIATION_OVERRIDES_VALUE_META = JamAttributeMeta.annoCollection("value", ASSOCIATION_OVERRIDE_ANNO_META, AssociationOverrideImpl.class);
  public static final JamAnnotationMeta ASSOCIATION_OVERRIDES_ANNO_META = new JamAnnotationMeta("javax.persistence.AssociationOverrides").addAttribute(ASSOCIATION_OVERRIDES_VALUE_META);
  private final PsiElementRef<PsiAnnotation> myRef;

  public AssociationOverrideImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  /** The name of the attribute overridden. */
  public GenericValue<String> getName() {
    // The annotation is resolved through the reference at call time, so this object stores no name
    // of its own.
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "name", String.class);
  }
}
