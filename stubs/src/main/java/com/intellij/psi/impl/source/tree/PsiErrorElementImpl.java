// Stand-in for the IDE host: the element a parser leaves where the text does not fit its grammar.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiErrorElement;

public class PsiErrorElementImpl extends ASTWrapperPsiElement implements PsiErrorElement {
  private final String myErrorDescription;

  public PsiErrorElementImpl(ASTNode node, String errorDescription) {
    super(node);
    myErrorDescription = errorDescription;
  }

  @Override
  public String getErrorDescription() {
    return myErrorDescription;
  }
}
