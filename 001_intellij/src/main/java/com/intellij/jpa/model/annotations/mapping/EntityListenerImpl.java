package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An entity listener declared by annotations: the classes an entity names in @EntityListeners.
 */
public class EntityListenerImpl implements PersistenceListener {
  public static final JamAnnotationMeta ENTITY_LISTENERS_ANNO_META = new JamAnnotationMeta("javax.persistence.EntityListeners");
  public static final JamMemberMeta<PsiClass, EntityListenerImpl> ENTITY_LISTENER_META = new JamMemberMeta<>(null, EntityListenerImpl.class);
  private final PsiClass myClass;

  public EntityListenerImpl(PsiClass psiClass) {
    myClass = psiClass;
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    return AnnotationGenericValue.getInstance(myClass, null, null);
  }
}
