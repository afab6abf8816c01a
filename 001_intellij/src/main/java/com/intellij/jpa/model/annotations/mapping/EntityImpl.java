package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.PsiClass;

/**
 * An entity declared by @Entity (or by a mapping file for an annotated class).
 */
public class EntityImpl extends PersistentObjectImpl {
  public static final JamMemberMeta<PsiClass, EntityImpl> ENTITY_META = new JamMemberMeta<>(null, EntityImpl.class);

  public EntityImpl(PsiClass psiClass) {
    super(psiClass);
  }
}
