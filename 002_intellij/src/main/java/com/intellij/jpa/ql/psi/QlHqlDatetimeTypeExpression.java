/*
 * HQL date-time type node with nothing beyond the inherited expression members.
 */
package com.intellij.jpa.ql.psi;


public interface QlHqlDatetimeTypeExpression extends QlExpression {
}
