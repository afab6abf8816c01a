package com.intellij.psi.jsp.el;

/**
 * A name in an EL expression; its reference resolves it.
 */
public interface ELVariable extends ELExpression {
}
