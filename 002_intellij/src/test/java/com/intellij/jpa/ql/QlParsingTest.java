/*
 * Checks the tree the query parser builds: clauses, aliases and paths of a select, operator
 * precedence, update, delete and HQL insert statements, functions, case, subqueries and literals,
 * and error elements for malformed text. Each test parses text through QlFixture, walks to nodes
 * by type and exact text with find, and for well-formed input confirms there are no error
 * elements.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.*;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class QlParsingTest extends QlFixture {
  @BeforeAll
  static void setUp() throws Exception {
    start();
  }

  @Test
  void selectQueryIntoClausesAliasesAndPaths() {
    // One query touches every clause, so a single parse checks select, from with join, where with
    // a named parameter, group by and order by.
    QlFile file = parse(JpqlLanguage.JPQL, "select e.name, count(d) from Emp e join e.dept d where e.salary > :min group by e.name order by e.name");
    QlQueryExpression query = file.getQuery();
    assertEquals(List.of("e.name", "count(d)"), texts(query.getSelectClause().getExpressionList()));
    // The join is the from clause's first expression, its first operand being the alias definition
    // Emp e.
    QlJoinExpression join = (QlJoinExpression)query.getFromClause().getExpressionList().get(0);
    assertEquals("Emp e", join.getExpressionList().get(0).getText());
    // The join argument e.dept d is an alias definition whose expression is the qualified path
    // e.dept.
    QlAliasDefinition dept = (QlAliasDefinition)join.getJoinArgument();
    assertEquals("d", dept.getName());
    QlReferenceExpression path = (QlReferenceExpression)dept.getExpression();
    assertEquals("e", path.getQualifier().getText());
    assertEquals("dept", path.getIdentifier().getText());
    QlComparisonExpression where = (QlComparisonExpression)find(query, QlWhereClause.class, "where e.salary > :min").getExpression();
    assertEquals(":min", where.getRight().getText());
    // The child at index 4 in the order-by clause is the ordered expression.
    assertEquals("e.name", find(query, QlOrderByClause.class, "order by e.name").getChildren()[4].getText());
    assertNoErrors(file);
  }

  @Test
  void operatorsByPrecedence() {
    // Precedence runs not, then comparison, then and, then or, with * above +.
    QlFile file = parse(JpqlLanguage.JPQL, "select e from Emp e where not e.a = 1 or e.b + 2 * 3 > 4 and e.c is not null");
    // substring(20) removes the 20 characters of "select e from Emp e ", leaving the where clause
    // text for find.
    QlOrExpression or = (QlOrExpression)find(file, QlWhereClause.class, file.getText().substring(20)).getExpression();
    assertInstanceOf(QlNotExpression.class, or.getLeft());
    QlAndExpression and = (QlAndExpression)or.getRight();
    QlPlusMinusExpression sum = (QlPlusMinusExpression)((QlComparisonExpression)and.getLeft()).getLeft();
    assertEquals("2 * 3", sum.getRight().getText());
    assertInstanceOf(QlMulDivExpression.class, sum.getRight());
    assertInstanceOf(QlIsNullExpression.class, and.getRight());
    assertNoErrors(file);
  }

  @Test
  void updateDeleteAndHqlInsertStatements() {
    // In HQL, semicolons separate statements, so three statements share a single file.
    QlFile file = parse(JpqlLanguage.HQL, "update Emp e set e.salary = e.salary + 1 where e.name = 'x'; delete from Emp e where e.salary < 0;" +
                                          " insert into Dept (name) select e.name from Emp e");
    // The update statement is the file's first child.
    PsiElement[] statements = file.getChildren();
    QlUpdateStatement update = (QlUpdateStatement)statements[0];
    assertEquals("e.name = 'x'", update.getWhereClause().getExpression().getText());
    assertEquals(List.of("e.salary = e.salary + 1"), texts(update.getSetClause().getExpressionList()));
    assertEquals("Emp e", update.getUpdateClause().getExpression().getText());
    QlDeleteStatement delete = find(file, QlDeleteStatement.class, "delete from Emp e where e.salary < 0");
    assertEquals("Emp e", delete.getDeleteClause().getExpression().getText());
    QlInsertStatement insert = find(file, QlInsertStatement.class, "insert into Dept (name) select e.name from Emp e");
    assertEquals("Dept", insert.getInsertClause().getReferenceExpression().getText());
    assertEquals("select e.name from Emp e", insert.getQueryExpression().getText());
    assertNoErrors(file);
  }

  @Test
  void functionsCaseSubqueriesAndLiterals() {
    // Every select item uses a different construct, and the where clause chains the remaining ones
    // with and.
    QlFile file = parse(JpqlLanguage.HQL, "select case when e.a > 1 then 'x' else upper(e.b) end, new list(e.a, e.b), key(e.m).c," +
                                          " cast(e.a as long), extract(year from e.d), {d '2020-01-01'}, function('f', e.a)" +
                                          " from Emp e where e.a in (select i.a from Item i) and exists (select 1 from Dept x)" +
                                          " and e.b in (1, 2) and e.items[0] is not empty and e.c like 'a%' escape '!' and ?1 member of e.items");
    List<QlExpression> items = file.getQuery().getSelectClause().getExpressionList();
    assertInstanceOf(QlCaseExpression.class, items.get(0));
    assertInstanceOf(QlNewExpression.class, items.get(1));
    // The key(e.m) call is the qualifier of the path key(e.m).c.
    assertInstanceOf(QlKeyValueExpression.class, ((QlReferenceExpression)items.get(2)).getQualifier());
    assertInstanceOf(QlCastExpression.class, items.get(3));
    assertInstanceOf(QlExtractExpression.class, items.get(4));
    assertInstanceOf(QlDateTimeLiteral.class, items.get(5));
    // The string argument of function is kept apart from the other operands.
    assertEquals("'f'", ((QlOperatorExpression)items.get(6)).getString().getText());
    QlInExpression in = find(file, QlInExpression.class, "e.a in (select i.a from Item i)");
    // A subquery on the right of in is the second expression of the in expression.
    assertInstanceOf(QlQueryExpression.class, in.getExpressionList().get(1));
    // The list is the tested value plus both listed values, 1 + 2 = 3.
    assertEquals(3, find(file, QlInExpression.class, "e.b in (1, 2)").getExpressionList().size());
    assertInstanceOf(QlArrayItemExpression.class, find(file, QlIsEmptyExpression.class, "e.items[0] is not empty").getExpression());
    // Subject, pattern and escape character make the three expressions of like.
    assertEquals(3, find(file, QlLikeExpression.class, "e.c like 'a%' escape '!'").getExpressionList().size());
    assertEquals("e.items", find(file, QlMemberOfExpression.class, "?1 member of e.items").getRight().getText());
    assertNoErrors(file);
  }

  @Test
  void textOutsideTheGrammarIsAnError() {
    // Three defects: a path ending in a dot, a comparison with no right side and trailing text
    // after the statement.
    QlFile file = parse(JpqlLanguage.JPQL, "select e. from Emp e where e.a = ; bogus");
    List<String> errors = new ArrayList<>();
    walk(file, element -> {
      if (element instanceof PsiErrorElement) errors.add(((PsiErrorElement)element).getErrorDescription());
    });
    // Errors come in text order because walk visits the tree in pre-order.
    assertEquals(List.of("Identifier expected", "Expression expected", "Unexpected text"), errors);
    // Even with parse errors the annotator runs, and e.a fails because Emp has no field a.
    assertEquals(List.of("a: Can't resolve symbol 'a'"), annotate(file));
  }

  private static List<String> texts(List<? extends PsiElement> elements) {
    List<String> texts = new ArrayList<>();
    for (PsiElement element : elements) texts.add(element.getText());
    return texts;
  }

  private static void assertNoErrors(QlFile file) {
    // The message is built only on failure, and the cast holds there because failure means the
    // element is an error element.
    walk(file, element -> assertFalse(element instanceof PsiErrorElement, () -> ((PsiErrorElement)element).getErrorDescription() + " in " + file.getText()));
  }
}
