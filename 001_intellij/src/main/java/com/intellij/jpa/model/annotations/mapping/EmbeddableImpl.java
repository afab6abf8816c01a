/*
 * Models an @Embeddable class, taking its class, access mode and attribute lookup from
 * PersistentObjectImpl.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.psi.PsiClass;

/**
 * An embeddable class declared by @Embeddable.
 */
public class EmbeddableImpl extends PersistentObjectImpl implements PersistentEmbeddable {
  /**
   * The JAM member meta that yields an EmbeddableImpl for a PsiClass.
   */
  public static final JamMemberMeta<PsiClass, EmbeddableImpl> EMBEDDABLE_META = new JamMemberMeta<>(null, EmbeddableImpl.class);

  public EmbeddableImpl(PsiClass psiClass) {
    super(psiClass);
  }
}
