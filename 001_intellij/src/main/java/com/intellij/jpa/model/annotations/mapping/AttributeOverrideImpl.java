/*
 * Describes one @AttributeOverride annotation, with the JAM metadata that finds it alone or listed
 * in @AttributeOverrides, and reads its name attribute on demand.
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
 * An @AttributeOverride of an embedded attribute.
 */
public class AttributeOverrideImpl {
  public static final JamAnnotationMeta ATTRIBUTE_OVERRIDE_ANNO_META = new JamAnnotationMeta("javax.persistence.AttributeOverride");
  public static final JamAnnotationAttributeMeta.Collection<AttributeOverrideImpl> ATTRIBUTE_OVERRIDES_VALUE_META = JamAttributeMeta.annoCollection("value", ATTRIBUTE_OVERRIDE_ANNO_META, AttributeOverrideImpl.class);
  public static final JamAnnotationMeta ATTRIBUTE_OVERRIDES_ANNO_META = new JamAnnotationMeta("javax.persistence.AttributeOverrides").addAttribute(ATTRIBUTE_OVERRIDES_VALUE_META);
  private final PsiElementRef<PsiAnnotation> myRef;

  public AttributeOverrideImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  /** The name of the attribute overridden. */
  public GenericValue<String> getName() {
    // Read anew from the referenced annotation on each call, so source edits show up without
    // rebuilding this object.
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "name", String.class);
  }
}
