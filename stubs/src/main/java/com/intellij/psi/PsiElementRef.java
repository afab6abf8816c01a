// Stand-in for the IDE host: a reference to an element that may be absent (null).
package com.intellij.psi;

public class PsiElementRef<T extends PsiElement> {
  private final T myElement;

  public PsiElementRef(T element) {
    myElement = element;
  }

  public T getPsiElement() {
    return myElement;
  }
}
