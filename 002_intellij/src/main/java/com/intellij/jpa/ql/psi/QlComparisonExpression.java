/*
 * Comparison node, a binary expression; the parameter factory reads its right side.
 */
package com.intellij.jpa.ql.psi;


public interface QlComparisonExpression extends QlBinaryExpression {
}
