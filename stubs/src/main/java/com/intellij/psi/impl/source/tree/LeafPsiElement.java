// Stand-in for the IDE host: a token of a parsed tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

public class LeafPsiElement extends ASTWrapperPsiElement {
  public LeafPsiElement(ASTNode node) {
    super(node);
  }
}
