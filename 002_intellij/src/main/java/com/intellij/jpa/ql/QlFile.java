package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/** A JPQL, HQL or EQL file, or a query injected into another file. */
public interface QlFile extends PsiFile {
  Key<QlModel> PERSISTENCE_MODEL_KEY = Key.create("QL_PERSISTENCE_MODEL");

  @NotNull
  QlModel getQlModel();

  @NotNull
  Map<String, PsiElement> getParameterDeclarations();

  @Nullable
  QlQueryExpression getQuery();
}
