// Stand-in for the IDE host: a reference over an element's value that may resolve to several elements; it resolves
// when it has exactly one.
package com.intellij.psi;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  protected PsiPolyVariantReferenceBase(T element) {
    super(element);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }
}
