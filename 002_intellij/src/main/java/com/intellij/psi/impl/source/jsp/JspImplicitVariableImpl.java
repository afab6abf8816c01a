package com.intellij.psi.impl.source.jsp;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.JspImplicitVariable;

/**
 * An implicit variable of a page: its name, type and declaration, in the scope of the element that sees it.
 */
public class JspImplicitVariableImpl implements JspImplicitVariable {
  private final PsiElement myScope;
  private final String myName;
  private final PsiType myType;
  private final PsiElement myDeclaration;
  private final String myVariableScope;

  public JspImplicitVariableImpl(PsiElement scope, String name, String typeFqn, PsiElement declaration) {
    this(scope, name, JavaPsiFacade.getInstance(scope.getProject()).getElementFactory().createTypeFromText(typeFqn, scope), declaration, null);
  }

  /** @param variableScope where the variable is visible in a tag file (NESTED, AT_BEGIN, AT_END); null for the page */
  public JspImplicitVariableImpl(PsiElement scope, String name, PsiType type, PsiElement declaration, String variableScope) {
    myScope = scope;
    myName = name;
    myType = type;
    myDeclaration = declaration;
    myVariableScope = variableScope;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiType getType() {
    return myType;
  }

  @Override
  public PsiElement getDeclaration() {
    return myDeclaration;
  }

  public String getVariableScope() {
    return myVariableScope;
  }

  @Override
  public PsiElement getParent() {
    return myScope;
  }
}
