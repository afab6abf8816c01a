/*
 * Date-time function node with no members beyond the inherited expression ones.
 */
package com.intellij.jpa.ql.psi;


public interface QlDatetimeFunctionExpression extends QlExpression {
}
