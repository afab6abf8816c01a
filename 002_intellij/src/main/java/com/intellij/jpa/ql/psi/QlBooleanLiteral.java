/*
 * Boolean literal node; its operator, operands and type come from inherited members.
 */
package com.intellij.jpa.ql.psi;


public interface QlBooleanLiteral extends QlExpression {
}
