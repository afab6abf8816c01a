// Stand-in for the IDE host: the reference of one segment of a path to the file or folder it names (resolved, in the
// host, through the web roots; not resolved here).
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class FileReference implements PsiFileReference, FileReferenceOwner {
  private final FileReferenceSet mySet;
  private final PsiElement myElement;
  private final TextRange myRange;
  private final String myText;

  public FileReference(FileReferenceSet set, PsiElement element, TextRange range, String text) {
    mySet = set;
    myElement = element;
    myRange = range;
    myText = text;
  }

  public FileReferenceSet getFileReferenceSet() {
    return mySet;
  }

  public PsiFileReference getLastFileReference() {
    return mySet.getLastReference();
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    return myRange;
  }

  public PsiElement resolve() {
    return null;
  }

  public String getCanonicalText() {
    return myText;
  }

  public PsiElement handleElementRename(String newElementName) {
    throw new UnsupportedOperationException();
  }

  public PsiElement bindToElement(PsiElement element) {
    throw new UnsupportedOperationException();
  }

  public boolean isReferenceTo(PsiElement element) {
    return false;
  }

  public Object[] getVariants() {
    return new Object[0];
  }

  public boolean isSoft() {
    return false;
  }
}
