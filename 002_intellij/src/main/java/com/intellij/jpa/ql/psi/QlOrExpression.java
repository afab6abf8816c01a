/*
 * OR node, a binary expression with no members of its own.
 */
package com.intellij.jpa.ql.psi;


public interface QlOrExpression extends QlBinaryExpression {
}
