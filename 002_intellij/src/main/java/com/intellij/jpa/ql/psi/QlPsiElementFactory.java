/*
 * Builds a standalone input parameter element from text. It parses a throwaway JPQL query that
 * compares a reference with the text, then takes the right side of the comparison in the where
 * clause.
 */
package com.intellij.jpa.ql.psi;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.Nullable;

/** Makes QL elements from text, by parsing a query that holds them. */
public final class QlPsiElementFactory {
  private QlPsiElementFactory() {
  }

  @Nullable
  public static QlInputParameter createInputParameter(String text, Project project) {
    // The text is placed after "x = ", so a parameter such as ":name" or "?1" parses as the right
    // side of the comparison.
    QlFile file = (QlFile)PsiFileFactory.getInstance(project).createFileFromText("dummy.jpql", JpqlLanguage.JPQL, "select x from x x where x = " + text);
    QlWhereClause where = PsiTreeUtil.getChildrenOfTypeAsList(file.getQuery(), QlWhereClause.class).get(0);
    QlExpression comparison = where.getExpression();
    // Text that does not parse into a comparison whose right side is an input parameter, such as
    // "1", yields null.
    return comparison instanceof QlComparisonExpression && ((QlComparisonExpression)comparison).getRight() instanceof QlInputParameter
           ? (QlInputParameter)((QlComparisonExpression)comparison).getRight() : null;
  }
}
