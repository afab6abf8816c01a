/*
 * Double dispatch for the QL tree. Each element's accept calls the visit method for its own kind,
 * and a subclass overrides only the levels it cares about. Statements pass through visitStatement.
 * Expressions pass through visitExpression, and the binary operators pass through
 * visitBinaryExpression before that. Clauses and lists go straight to visitPsiElement. All chains
 * end in visitPsiElement.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

/** Visits QL elements; each kind falls back to the kind it extends, down to visitElement. */
public class QlVisitor extends PsiElementVisitor {
  /**
   * Reached from visitBinaryExpression and from the methods for literals, functions, references
   * and the other expression kinds. An override here sees them all in one place unless a narrower
   * override stops the chain first.
   */
  public void visitExpression(@NotNull QlExpression o) {
    visitPsiElement(o);
  }

  /**
   * Common stop for the select, delete, update and insert statements. An override here sees all
   * four before they reach visitPsiElement.
   */
  public void visitStatement(@NotNull QlStatement o) {
    visitPsiElement(o);
  }

  /**
   * Identifiers are not routed through visitExpression, so an expression-level override does not
   * see them.
   */
  public void visitIdentifier(@NotNull QlIdentifier o) {
    visitPsiElement(o);
  }

  /**
   * Example: a select statement that reaches this method goes on to visitStatement, then
   * visitPsiElement, then visitElement. An override along the way that returns without calling
   * super ends the chain there.
   */
  public void visitSelectStatement(@NotNull QlSelectStatement o) {
    visitStatement(o);
  }

  public void visitDeleteStatement(@NotNull QlDeleteStatement o) {
    visitStatement(o);
  }

  public void visitUpdateStatement(@NotNull QlUpdateStatement o) {
    visitStatement(o);
  }

  public void visitInsertStatement(@NotNull QlInsertStatement o) {
    visitStatement(o);
  }

  /**
   * A query expression is handled as an expression, not as a statement, so visitStatement never
   * sees it.
   */
  public void visitQueryExpression(@NotNull QlQueryExpression o) {
    visitExpression(o);
  }

  /**
   * The clause and list kinds from here through the else clause skip visitExpression and go
   * directly to visitPsiElement.
   */
  public void visitSelectClause(@NotNull QlSelectClause o) {
    visitPsiElement(o);
  }

  public void visitFromClause(@NotNull QlFromClause o) {
    visitPsiElement(o);
  }

  public void visitWhereClause(@NotNull QlWhereClause o) {
    visitPsiElement(o);
  }

  public void visitHavingClause(@NotNull QlHavingClause o) {
    visitPsiElement(o);
  }

  public void visitOrderByClause(@NotNull QlOrderByClause o) {
    visitPsiElement(o);
  }

  public void visitSetClause(@NotNull QlSetClause o) {
    visitPsiElement(o);
  }

  public void visitDeleteClause(@NotNull QlDeleteClause o) {
    visitPsiElement(o);
  }

  public void visitUpdateClause(@NotNull QlUpdateClause o) {
    visitPsiElement(o);
  }

  public void visitInsertClause(@NotNull QlInsertClause o) {
    visitPsiElement(o);
  }

  public void visitInsertItemsList(@NotNull QlInsertItemsList o) {
    visitPsiElement(o);
  }

  public void visitHqlWithClause(@NotNull QlHqlWithClause o) {
    visitPsiElement(o);
  }

  public void visitWhenClause(@NotNull QlWhenClause o) {
    visitPsiElement(o);
  }

  public void visitThenClause(@NotNull QlThenClause o) {
    visitPsiElement(o);
  }

  public void visitElseClause(@NotNull QlElseClause o) {
    visitPsiElement(o);
  }

  /**
   * Alias definitions count as expressions here, which matches QlAliasDefinitionImpl extending
   * QlExpressionImpl.
   */
  public void visitAliasDefinition(@NotNull QlAliasDefinition o) {
    visitExpression(o);
  }

  /**
   * Unlike the expression kinds around it, this declaration goes directly to visitPsiElement.
   */
  public void visitDerivedCollectionMemberDeclaration(@NotNull QlDerivedCollectionMemberDeclaration o) {
    visitPsiElement(o);
  }

  public void visitReferenceExpression(@NotNull QlReferenceExpression o) {
    visitExpression(o);
  }

  public void visitInputParameter(@NotNull QlInputParameter o) {
    visitExpression(o);
  }

  public void visitObjectSelectExpression(@NotNull QlObjectSelectExpression o) {
    visitExpression(o);
  }

  public void visitJoinExpression(@NotNull QlJoinExpression o) {
    visitExpression(o);
  }

  public void visitInVariableExpression(@NotNull QlInVariableExpression o) {
    visitExpression(o);
  }

  public void visitTableExpression(@NotNull QlTableExpression o) {
    visitExpression(o);
  }

  /**
   * Shared step for the seven binary kinds below (and, or, comparison, plus-minus, mul-div,
   * member-of and array item) before they reach visitExpression.
   */
  public void visitBinaryExpression(@NotNull QlBinaryExpression o) {
    visitExpression(o);
  }

  /**
   * Chain for an and expression: visitAndExpression, visitBinaryExpression, visitExpression,
   * visitPsiElement, then visitElement. Overriding this method without calling super cuts off the
   * last four.
   */
  public void visitAndExpression(@NotNull QlAndExpression o) {
    visitBinaryExpression(o);
  }

  public void visitOrExpression(@NotNull QlOrExpression o) {
    visitBinaryExpression(o);
  }

  public void visitComparisonExpression(@NotNull QlComparisonExpression o) {
    visitBinaryExpression(o);
  }

  public void visitPlusMinusExpression(@NotNull QlPlusMinusExpression o) {
    visitBinaryExpression(o);
  }

  public void visitMulDivExpression(@NotNull QlMulDivExpression o) {
    visitBinaryExpression(o);
  }

  public void visitMemberOfExpression(@NotNull QlMemberOfExpression o) {
    visitBinaryExpression(o);
  }

  public void visitArrayItemExpression(@NotNull QlArrayItemExpression o) {
    visitBinaryExpression(o);
  }

  /**
   * A not expression is not routed through visitBinaryExpression. It goes straight to
   * visitExpression, as does the unary arithmetic kind below.
   */
  public void visitNotExpression(@NotNull QlNotExpression o) {
    visitExpression(o);
  }

  public void visitUnaryArithmeticExpression(@NotNull QlUnaryArithmeticExpression o) {
    visitExpression(o);
  }

  public void visitParenthesizedArithmeticExpression(@NotNull QlParenthesizedArithmeticExpression o) {
    visitExpression(o);
  }

  public void visitConditionalExpression(@NotNull QlConditionalExpression o) {
    visitExpression(o);
  }

  public void visitOperatorExpression(@NotNull QlOperatorExpression o) {
    visitExpression(o);
  }

  public void visitBetweenExpression(@NotNull QlBetweenExpression o) {
    visitExpression(o);
  }

  public void visitLikeExpression(@NotNull QlLikeExpression o) {
    visitExpression(o);
  }

  public void visitInExpression(@NotNull QlInExpression o) {
    visitExpression(o);
  }

  public void visitIsNullExpression(@NotNull QlIsNullExpression o) {
    visitExpression(o);
  }

  public void visitIsEmptyExpression(@NotNull QlIsEmptyExpression o) {
    visitExpression(o);
  }

  public void visitExistsExpression(@NotNull QlExistsExpression o) {
    visitExpression(o);
  }

  public void visitAggregateExpression(@NotNull QlAggregateExpression o) {
    visitExpression(o);
  }

  public void visitNumericFunctionExpression(@NotNull QlNumericFunctionExpression o) {
    visitExpression(o);
  }

  public void visitStringFunctionExpression(@NotNull QlStringFunctionExpression o) {
    visitExpression(o);
  }

  public void visitConcatFunctionExpression(@NotNull QlConcatFunctionExpression o) {
    visitExpression(o);
  }

  public void visitDatetimeFunctionExpression(@NotNull QlDatetimeFunctionExpression o) {
    visitExpression(o);
  }

  public void visitCastExpression(@NotNull QlCastExpression o) {
    visitExpression(o);
  }

  public void visitExtractExpression(@NotNull QlExtractExpression o) {
    visitExpression(o);
  }

  public void visitCoalesceExpression(@NotNull QlCoalesceExpression o) {
    visitExpression(o);
  }

  public void visitNullifExpression(@NotNull QlNullifExpression o) {
    visitExpression(o);
  }

  public void visitCaseExpression(@NotNull QlCaseExpression o) {
    visitExpression(o);
  }

  public void visitCollectionExpression(@NotNull QlCollectionExpression o) {
    visitExpression(o);
  }

  public void visitElementExpression(@NotNull QlElementExpression o) {
    visitExpression(o);
  }

  public void visitIndicesExpression(@NotNull QlIndicesExpression o) {
    visitExpression(o);
  }

  public void visitKeyValueExpression(@NotNull QlKeyValueExpression o) {
    visitExpression(o);
  }

  public void visitConstructorExpression(@NotNull QlConstructorExpression o) {
    visitExpression(o);
  }

  /**
   * The constructor argument list is a plain element, so it bypasses visitExpression, although the
   * constructor expression above goes through it.
   */
  public void visitConstructorArgumentsList(@NotNull QlConstructorArgumentsList o) {
    visitPsiElement(o);
  }

  public void visitNewExpression(@NotNull QlNewExpression o) {
    visitExpression(o);
  }

  public void visitRowConstructorExpression(@NotNull QlRowConstructorExpression o) {
    visitExpression(o);
  }

  public void visitTypeExpression(@NotNull QlTypeExpression o) {
    visitExpression(o);
  }

  public void visitHqlTypeExpression(@NotNull QlHqlTypeExpression o) {
    visitExpression(o);
  }

  public void visitHqlDatetimeTypeExpression(@NotNull QlHqlDatetimeTypeExpression o) {
    visitExpression(o);
  }

  public void visitNumericLiteral(@NotNull QlNumericLiteral o) {
    visitExpression(o);
  }

  public void visitStringLiteral(@NotNull QlStringLiteral o) {
    visitExpression(o);
  }

  public void visitBooleanLiteral(@NotNull QlBooleanLiteral o) {
    visitExpression(o);
  }

  public void visitDateTimeLiteral(@NotNull QlDateTimeLiteral o) {
    visitExpression(o);
  }

  public void visitNullExpression(@NotNull QlNullExpression o) {
    visitExpression(o);
  }

  /**
   * Final hop before the platform's visitElement. QlCompositeElementImpl.accept also calls this
   * directly for elements that have no more specific accept.
   */
  public void visitPsiElement(@NotNull PsiElement o) {
    visitElement(o);
  }
}
