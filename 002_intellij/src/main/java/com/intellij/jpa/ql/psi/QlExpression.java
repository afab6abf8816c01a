/*
 * Root type for expression nodes, adding nothing to its base.
 */
package com.intellij.jpa.ql.psi;

public interface QlExpression extends QlExpressionBase {
}
