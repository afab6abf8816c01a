/*
 * Null literal node with no members beyond the inherited ones.
 */
package com.intellij.jpa.ql.psi;


public interface QlNullExpression extends QlExpression {
}
