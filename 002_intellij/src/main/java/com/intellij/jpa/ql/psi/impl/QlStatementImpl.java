/*
 * Common abstract base of statement nodes; findAlias in references treats it as an alias scope.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.lang.ASTNode;

public abstract class QlStatementImpl extends QlCompositeElementImpl implements QlStatement {
  public QlStatementImpl(ASTNode node) {
    super(node);
  }
}
