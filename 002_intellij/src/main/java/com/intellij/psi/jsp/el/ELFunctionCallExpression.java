package com.intellij.psi.jsp.el;

/**
 * A call of a tag library's function: {@code prefix:name(arguments)}.
 */
public interface ELFunctionCallExpression extends ELExpression {
  /** The function's name; its reference resolves to the function's tag in the TLD. */
  ELVariable getMethod();

  ELParameterList getParameterList();

  /** The prefix of the function's tag library. */
  ELVariable getNamespace();
}
