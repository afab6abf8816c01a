/*
 * Holds a lifecycle callback method and exposes it, with the JAM meta that maps a PsiMethod to
 * this wrapper.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.PsiMethod;

/**
 * A lifecycle callback method (@PrePersist, @PostLoad, ...).
 */
public class EntityListenerMethodImpl {
  public static final JamMemberMeta<PsiMethod, EntityListenerMethodImpl> METHOD_META = new JamMemberMeta<>(null, EntityListenerMethodImpl.class);
  private final PsiMethod myMethod;

  public EntityListenerMethodImpl(PsiMethod method) {
    myMethod = method;
  }

  public PsiMethod getPsiMethod() {
    return myMethod;
  }
}
