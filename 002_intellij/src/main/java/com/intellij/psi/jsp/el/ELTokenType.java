/*
 * The comma and closing-parenthesis token types of EL, each created once as a shared constant.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.tree.IElementType;

/**
 * Tokens of EL expressions.
 */
public interface ELTokenType {
  IElementType JSP_EL_COMMA = new IElementType("JSP_EL_COMMA", null);
  IElementType JSP_EL_RPARENTH = new IElementType("JSP_EL_RPARENTH", null);
}
