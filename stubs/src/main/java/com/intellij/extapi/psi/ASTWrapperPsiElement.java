// Stand-in for the IDE host: an element of a parsed tree over its node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ASTWrapperPsiElement extends UserDataHolderBase implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(ASTNode node) {
    myNode = node;
  }

  static PsiElement psi(ASTNode node) {
    return node == null ? null : node.getPsi();
  }

  static PsiElement[] children(ASTNode node) {
    ASTNode[] nodes = node.getChildren();
    PsiElement[] children = new PsiElement[nodes.length];
    for (int i = 0; i < nodes.length; i++) children[i] = nodes[i].getPsi();
    return children;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public PsiElement getParent() {
    return psi(myNode.getTreeParent());
  }

  @Override
  public PsiElement[] getChildren() {
    // Gives the PSI of every child node, tokens included; the IDE's element lists only composite
    // children.
    return children(myNode);
  }

  @Override
  public PsiElement getFirstChild() {
    return psi(myNode.getFirstChildNode());
  }

  @Override
  public PsiElement getNextSibling() {
    return psi(myNode.getTreeNext());
  }

  @Override
  public PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  @Override
  public String getText() {
    return myNode.getText();
  }

  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @Override
  public boolean isValid() {
    return getContainingFile() != null;
  }

  @Override
  public PsiElement replace(PsiElement newElement) {
    myNode.getTreeParent().replaceChild(myNode, newElement.getNode());
    return newElement;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myNode.getElementType() + ")";
  }
}
