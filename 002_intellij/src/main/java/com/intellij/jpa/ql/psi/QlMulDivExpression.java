/*
 * Multiply or divide node, a binary expression without its own members.
 */
package com.intellij.jpa.ql.psi;


public interface QlMulDivExpression extends QlBinaryExpression {
}
