/*
 * A class marked @MappedSuperclass, modelled as a persistent object like an entity.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.psi.PsiClass;

/**
 * A mapped superclass declared by @MappedSuperclass.
 */
public class MappedSuperclassImpl extends PersistentObjectImpl implements PersistentSuperclass {
  /**
   * JpaAttributeReference looks this meta up with the entity and embeddable metas to find the
   * object whose attributes a path name resolves among.
   */
  public static final JamMemberMeta<PsiClass, MappedSuperclassImpl> MAPPED_SUPERCLASS_META = new JamMemberMeta<>(null, MappedSuperclassImpl.class);

  public MappedSuperclassImpl(PsiClass psiClass) {
    super(psiClass);
  }
}
