/*
 * Plus or minus node, a binary expression without its own members.
 */
package com.intellij.jpa.ql.psi;


public interface QlPlusMinusExpression extends QlBinaryExpression {
}
