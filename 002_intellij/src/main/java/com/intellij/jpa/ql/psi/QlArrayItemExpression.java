/*
 * Array item access node, a binary expression without added members.
 */
package com.intellij.jpa.ql.psi;


public interface QlArrayItemExpression extends QlBinaryExpression {
}
