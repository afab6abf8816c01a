package com.intellij.persistence.model.manipulators;

import com.intellij.psi.PsiElement;

import java.util.Collection;

/**
 * A change of the persistence model, run as one command: it says which elements it changes, then makes the change.
 */
public interface PersistenceAction {
  /** Makes the change; what it creates goes into the result. */
  void invokeAction(Collection result);

  /** The elements the change touches. */
  void addAffectedElements(Collection<PsiElement> affectedElements);

  /** The name of the command. */
  String getName();
}
