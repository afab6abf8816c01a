package com.intellij.psi.jsp.el;

/**
 * The arguments of an EL call, between its parentheses.
 */
public interface ELParameterList extends ELExpression {
  ELExpression[] getParameters();
}
