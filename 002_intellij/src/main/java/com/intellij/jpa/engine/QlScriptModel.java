/*
 * Models a JPA QL console file for the inherited script model. The whole file counts as a single
 * statement, and input-parameter ranges are found by a recursive walk of its PSI tree. Expected
 * result column names are taken from the select clause. The constructor passes the file's current
 * document to documentChanged, so the model is filled in as soon as it is created.
 */
package com.intellij.jpa.engine;

import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.database.settings.DatabaseSettings;
import com.intellij.persistence.run.ScriptModelBase;
import com.intellij.psi.PsiDocumentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QlScriptModel extends ScriptModelBase {
  private final QlFile myFile;

  public QlScriptModel(QlFile file) {
    // The text mode comes from the global database settings when the model is created.
    super(DatabaseSettings.getSettings().getTextMode());
    myFile = file;
    documentChanged(PsiDocumentManager.getInstance(file.getProject()).getDocument(file));
  }

  @NotNull
  public QlFile getFile() {
    return myFile;
  }

  protected TextRange[] reparseStatements(Document document) {
    // Committing first makes the PSI match the document; otherwise the file range could be stale.
    PsiDocumentManager.getInstance(myFile.getProject()).commitDocument(document);
    TextRange range = myFile.getTextRange();
    // An empty file yields no statements instead of one zero-length range.
    return range.getLength() == 0 ? new TextRange[0] : new TextRange[] {range};
  }

  protected TextRange[] reparseParameters() {
    return reparseParameters(myFile);
  }

  @NotNull
  public List<String> getExpectedColumnNames() {
    final QlQueryExpression query = myFile.getQuery();
    QlSelectClause selectClause = query == null ? null : query.getSelectClause();
    if (selectClause != null) {
      final List<QlExpression> list = selectClause.getExpressionList();
      final List<String> strings = new ArrayList<String>(list.size());
      for (QlExpression expression : list) {
        if (expression instanceof QlAliasDefinition) {
          strings.add(((QlAliasDefinition)expression).getName());
        } else if (expression instanceof QlObjectSelectExpression) {
          final QlReferenceExpression ref = ((QlObjectSelectExpression)expression).getReferenceExpression();
          strings.add(ref == null ? "object" : ref.getText());
        }
        else {
          strings.add(expression.getText());
        }
      }
      return strings;
    }
    return Collections.emptyList();
  }

  /**
   * Collects every input parameter's range in the order the visitor reaches them; a file without
   * parameters gives an empty array.
   */
  public static TextRange[] reparseParameters(QlFile file) {
    final  ArrayList<TextRange> result = new ArrayList<TextRange>();
    file.accept(new QlRecursiveVisitor() {
      @Override public void visitInputParameter(@NotNull QlInputParameter o) {
        result.add(o.getTextRange());
      }
    });
    return result.toArray(new TextRange[result.size()]);
  }
}
