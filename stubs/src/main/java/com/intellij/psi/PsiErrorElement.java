// Stand-in for the IDE host: the element a parser leaves where the text does not fit its grammar.
package com.intellij.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

public class PsiErrorElement extends ASTWrapperPsiElement {
  private final String myErrorDescription;

  public PsiErrorElement(ASTNode node, String errorDescription) {
    super(node);
    myErrorDescription = errorDescription;
  }

  public String getErrorDescription() {
    return myErrorDescription;
  }
}
