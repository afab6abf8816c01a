// Stand-in for the IDE host: an element of the source model. Tests build the few elements a job reads; an element knows
// its parent, children, file and range only where whoever made it gives them. A parsed element gets its tree members from
// ASTWrapperPsiElement.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  default Language getLanguage() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getLanguage();
  }

  default PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  default PsiElement getParent() {
    return null;
  }

  default PsiElement getContext() {
    return getParent();
  }

  default PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  default PsiElement getFirstChild() {
    return null;
  }

  default PsiElement getNextSibling() {
    return null;
  }

  default ASTNode getNode() {
    return null;
  }

  default String getText() {
    return null;
  }

  default TextRange getTextRange() {
    return null;
  }

  default int getTextOffset() {
    TextRange range = getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  default int getTextLength() {
    return getText() == null ? 0 : getText().length();
  }

  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  default PsiReference getReference() {
    return null;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default GlobalSearchScope getResolveScope() {
    return null;
  }

  /** Removes the element from the source model; an element that can't be removed says so. */
  default void delete() {
    throw new IncorrectOperationException("cannot delete " + this);
  }

  default boolean isValid() {
    return true;
  }

  default PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException("can't replace " + this);
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  /** Whether it stands in a file on disk (not in text made in memory). */
  default boolean isPhysical() {
    return getContainingFile() != null && getContainingFile().getVirtualFile() != null;
  }

  default boolean isWritable() {
    return true;
  }

  default PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("can't add to " + this);
  }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement child : getChildren()) child.accept(visitor);
  }

  /** Hands the declarations this element makes visible at the place to the processor; false when it stopped. */
  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  @Override
  default <T> T getUserData(Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(Key<T> key, T value) {
    throw new UnsupportedOperationException("no user data on " + this);
  }
}
