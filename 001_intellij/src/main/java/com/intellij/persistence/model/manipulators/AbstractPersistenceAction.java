package com.intellij.persistence.model.manipulators;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

/**
 * A persistence action made through a manipulator of the element it changes, named as its command (the description and
 * icon would show it in a menu).
 */
public abstract class AbstractPersistenceAction<M> implements PersistenceAction {
  private final M myManipulator;
  private final String myName;

  protected AbstractPersistenceAction(M manipulator, String name, String description, Icon icon) {
    myManipulator = manipulator;
    myName = name;
  }

  public M getManipulator() {
    return myManipulator;
  }

  /** The element the action is about. */
  protected abstract PsiElement getTargetElement();

  /** Actions of one group stand together in a menu. */
  public abstract int getGroupId();

  @Override
  public String getName() {
    return myName;
  }
}
