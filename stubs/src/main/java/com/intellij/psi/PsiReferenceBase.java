// Stand-in for the IDE host: a reference from a range of an element, resolved by the subclass.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  private final T myElement;
  private final TextRange myRange;

  protected PsiReferenceBase(T element, TextRange range) {
    myElement = element;
    myRange = range;
  }

  /** A reference over the element's value. */
  protected PsiReferenceBase(T element) {
    this(element, null);
  }

  protected TextRange calculateDefaultRangeInElement() {
    return ElementManipulators.getValueTextRange(myElement);
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange != null ? myRange : calculateDefaultRangeInElement();
  }

  @Override
  public String getCanonicalText() {
    return getRangeInElement().substring(myElement.getText());
  }

  /**
   * Always throws in this stub, unlike IntelliJ, which replaces the range's text through the
   * element's manipulator.
   */
  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("can't rename in " + myElement);
  }

  @Override
  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("can't bind " + myElement);
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return Objects.equals(resolve(), element);
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
