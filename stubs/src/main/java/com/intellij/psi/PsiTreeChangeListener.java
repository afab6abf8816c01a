// Stand-in for the IDE host: told of changes in the source model.
package com.intellij.psi;

public interface PsiTreeChangeListener {
  void childAdded(PsiTreeChangeEvent event);

  void childRemoved(PsiTreeChangeEvent event);

  void childReplaced(PsiTreeChangeEvent event);

  void childMoved(PsiTreeChangeEvent event);

  void childrenChanged(PsiTreeChangeEvent event);
}
