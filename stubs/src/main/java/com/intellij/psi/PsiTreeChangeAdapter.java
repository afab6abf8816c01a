// Stand-in for the IDE host: a source-model listener to override in part.
package com.intellij.psi;

public abstract class PsiTreeChangeAdapter implements PsiTreeChangeListener {
  @Override
  public void childAdded(PsiTreeChangeEvent event) {
  }

  @Override
  public void childRemoved(PsiTreeChangeEvent event) {
  }

  @Override
  public void childReplaced(PsiTreeChangeEvent event) {
  }

  @Override
  public void childMoved(PsiTreeChangeEvent event) {
  }

  @Override
  public void childrenChanged(PsiTreeChangeEvent event) {
  }
}
