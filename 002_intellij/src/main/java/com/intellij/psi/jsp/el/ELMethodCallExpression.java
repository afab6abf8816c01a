package com.intellij.psi.jsp.el;

/**
 * A call of a method of an object: {@code bean.name(arguments)}.
 */
public interface ELMethodCallExpression extends ELExpression {
  /** The method's name; its reference resolves to the method. */
  ELVariable getMethod();

  ELParameterList getParameterList();
}
