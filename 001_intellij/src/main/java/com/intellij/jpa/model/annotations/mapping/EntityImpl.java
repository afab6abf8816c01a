package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.mapping.Entity;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An entity declared by @Entity (or by a mapping file for an annotated class).
 */
public class EntityImpl extends PersistentObjectImpl implements Entity {
  public static final JamAnnotationMeta ENTITY_ANNO_META = new JamAnnotationMeta("javax.persistence.Entity");
  public static final JamMemberMeta<PsiClass, EntityImpl> ENTITY_META = new JamMemberMeta<>(null, EntityImpl.class);

  public EntityImpl(PsiClass psiClass) {
    super(psiClass);
  }

  /** The entity's name: @Entity's name, else the class's short name. */
  public GenericValue<String> getName() {
    PsiClass psiClass = (PsiClass)getPsiElement();
    String name = AnnotationModelUtil.getObjectValue(ENTITY_ANNO_META.getAnnotation(psiClass), "name", String.class).getValue();
    return AnnotationGenericValue.getInstance(name != null ? name : psiClass.getName(), ENTITY_ANNO_META.getAnnotation(psiClass), null);
  }
}
