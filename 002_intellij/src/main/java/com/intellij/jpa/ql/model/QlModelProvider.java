package com.intellij.jpa.ql.model;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gives the model of a query, by the element the query is in (registered as com.intellij.javaee.qlModelProvider). */
public interface QlModelProvider {
  ExtensionPointName<QlModelProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.qlModelProvider");

  @Nullable
  QlModel getQlModel(@NotNull PsiElement host);
}
